/*
 * Bean carrying a user's id and phone along with several codes and flow values, all set and read
 * through plain accessors without validation.
 */
package cn.melrario.moment.vo;

public class FlowInfoVo extends BaseVo{
	private Integer userId;
	private String phone;
	private String setCode;
	private String resultCode;
	/**
	 * successFlow is a boxed Integer while the other flow values are Strings, so numeric handling
	 * must differ between them.
	 */
	private Integer successFlow;
	/**
	 * The field name is capitalised, but the accessors getErrorMsg and setErrorMsg make the bean
	 * property errorMsg.
	 */
	private String ErrorMsg;
	private String userFlow;
	private String obtainFlow;
	private String exchangeFlow;
	
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getSetCode() {
		return setCode;
	}
	public void setSetCode(String setCode) {
		this.setCode = setCode;
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public Integer getSuccessFlow() {
		return successFlow;
	}
	public void setSuccessFlow(Integer successFlow) {
		this.successFlow = successFlow;
	}
	public String getErrorMsg() {
		return ErrorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}
	public String getUserFlow() {
		return userFlow;
	}
	public void setUserFlow(String userFlow) {
		this.userFlow = userFlow;
	}
	public String getObtainFlow() {
		return obtainFlow;
	}
	public void setObtainFlow(String obtainFlow) {
		this.obtainFlow = obtainFlow;
	}
	public String getExchangeFlow() {
		return exchangeFlow;
	}
	public void setExchangeFlow(String exchangeFlow) {
		this.exchangeFlow = exchangeFlow;
	}
}
