/*
 * Bean for one guestbook entry: id, title, addressee, creation time, content, pictures, reply flag
 * and reply text.
 */
package cn.melrario.moment.vo;

import java.util.Date;

public class GuestbookInfoVo extends BaseVo {
	/**
	 * Fields start with capitals, but bean tools read properties from the accessors, so names such
	 * as guestbookId and guestbookTitle are what mappers and serializers see.
	 */
	private int GuestbookId;
	private String GuestbookTitle;
	private String GuestbookAddressee;
	private Date createtime;
	private String GuestbookContent;
	/**
	 * setGuestbookPicture keeps the caller's array and getGuestbookPicture hands out that same
	 * array, so element changes on either side show up in this object.
	 */
	private String[] GuestbookPicture;
	/**
	 * Primitive int, so an entry that was never marked reads 0.
	 */
	private int isReply;
	private String GuestbookReply;
	public int getGuestbookId() {
		return GuestbookId;
	}
	public void setGuestbookId(int guestbookId) {
		GuestbookId = guestbookId;
	}
	public String getGuestbookTitle() {
		return GuestbookTitle;
	}
	public void setGuestbookTitle(String guestbookTitle) {
		GuestbookTitle = guestbookTitle;
	}
	public String getGuestbookAddressee() {
		return GuestbookAddressee;
	}
	public void setGuestbookAddressee(String guestbookAddressee) {
		GuestbookAddressee = guestbookAddressee;
	}
	public Date getCreatetime() {
		return createtime;
	}
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
	public String getGuestbookContent() {
		return GuestbookContent;
	}
	public void setGuestbookContent(String guestbookContent) {
		GuestbookContent = guestbookContent;
	}
	public String[] getGuestbookPicture() {
		return GuestbookPicture;
	}
	public void setGuestbookPicture(String[] guestbookPicture) {
		GuestbookPicture = guestbookPicture;
	}
	public int getIsReply() {
		return isReply;
	}
	public void setIsReply(int isReply) {
		this.isReply = isReply;
	}
	public String getGuestbookReply() {
		return GuestbookReply;
	}
	public void setGuestbookReply(String guestbookReply) {
		GuestbookReply = guestbookReply;
	}
	
}
