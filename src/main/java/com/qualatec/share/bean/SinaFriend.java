/*
 * Plain data holder for one user entry in a friend list.
 */
package com.qualatec.share.bean;

public class SinaFriend {
	
	/**字符串型的用户ID*/
	public String idstr;
	/**友好显示名称*/
	public String screen_name;
	/**用户昵称*/ 
	public String name;
	/**用户头像地址*/ 
	public String profile_image_url;
	
}
