/*
 * Unchecked exception carrying a string code and message; the exception message joins them with a
 * colon, so code -1 with message "timeout" gives "-1:timeout".
 */
package cn.melrario.openx.client.model;

/**
 * 调用过程中的传输错误（连接失败、HTTP状态非200、应答无法解析）
 */
public class RpcException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private String code;
	private String errorMsg;

	public RpcException(String code, String errorMsg, Throwable cause) {
		super(code + ":" + errorMsg, cause);
		this.code = code;
		this.errorMsg = errorMsg;
	}

	public String getCode() {
		return code;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
