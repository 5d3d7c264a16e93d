package com.qualatec.share;

/**
 * Integer status codes passed to the callbacks: 0 means success in every group, while
 * authorization failures use 100 to 104, friend-list failure 200 and share failure 300.
 */
public interface ShareStatus {

	public static final int OAUTH_SUCCESS = 0;				//授权成功
	public static final int OAUTH_NULL = 100;				//授权信息为空
	public static final int OAUTH_EXPIRES = 101;			//授权已过期
	public static final int OAUTH_INVALID = 102;			//访问权限无效
	public static final int OAUTH_CANCEL = 103;				//取消授权
	public static final int OAUTH_ERROR = 104;				//其他错误
	
	public static final int SHARE_SUCCESS = 0;				//分享成功
	public static final int SHARE_ERROR = 300;				//其他错误
	
	public static final int GET_FRIENDS_SUCCESS = 0;	//获取朋友列表成功
	public static final int GET_FRIENDS_EXCEPTION = 200;				//获取朋友列表失败，需要授权
}
