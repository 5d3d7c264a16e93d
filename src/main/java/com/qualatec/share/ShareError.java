/*
 * Holds fixed message strings that label share failures, from bad input and tokens to timeouts,
 * busy state, missing permissions and a cancelled OAuth step.
 */
package com.qualatec.share;

public interface ShareError {
    String ERROR = "error";
	String UNKNOWN_ERROR = "unknown error";
	String INVALID_INPUT_PARAMS = "invalid input params";
	String INVALID_ACCESS_TOKEN = "invalid access token";
	String CONNECT_TIMEOUT = "connect timeout";
	String ANOTHER_ROUTINE_IN_PROCESS = "another routine in process";
	String READ_TENCENT_WEIBO_CONFIG_ERROR = "read tencent weibo config error";
	String REQUIRE_INTERNET_PERMISSIONS = "require internet permissions";
	String ACCESS_TOKEN_EXPIRED = "acess token expired";
	String OAUTH_CANCEL = "oauth cancel";
}
