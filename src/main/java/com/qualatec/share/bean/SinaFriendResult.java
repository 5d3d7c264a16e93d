/*
 * One page of friend entries plus cursors for requesting the neighbouring pages.
 */
package com.qualatec.share.bean;

import java.util.List;

public class SinaFriendResult {
	
	/**返回值列表*/
	public List<SinaFriend> users;
	/**下一页游标，用来请求下一页*/
	public int next_cursor;
	/**上一页游标，用来请求上一页*/
	public int previous_cursor;
	/**总数*/ 
	public int total_number;
	
}
