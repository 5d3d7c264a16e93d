/*
 * Checked exception that keeps a server error code and its message as separate fields, readable
 * through getCode and getMsg.
 */
package cn.melrario.moment.exception;

/**
 * 服务端业务异常：code 与 msg 由服务端给出
 */
public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;

	public ApiException(String code, String msg) {
		// The exception message joins the two with a colon, so code "E01" and msg "fail" give
		// "E01:fail", and a null part prints as "null".
		super(code + ":" + msg);
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
