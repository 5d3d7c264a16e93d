/*
 * Serializable data holder for one addressee entry: an id, a display name and a sort value, each
 * stored as given.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape and changing the
 * fields changes it.
 */
public class GuestbookAddressee implements Serializable {

	private Integer guestbookGqId;

	private String guestbookGqName;

	private Integer guestbookGqSort;

	public Integer getGuestbookGqId() {
		return guestbookGqId;
	}

	public void setGuestbookGqId(Integer guestbookGqId) {
		this.guestbookGqId = guestbookGqId;
	}

	public Integer getGuestbookGqSort() {
		return guestbookGqSort;
	}

	public void setGuestbookGqSort(Integer guestbookGqSort) {
		this.guestbookGqSort = guestbookGqSort;
	}
	
	
	public String getGuestbookGqName() {
		return guestbookGqName;
	}

	public void setGuestbookGqName(String guestbookGqName) {
		this.guestbookGqName = guestbookGqName;
	}

}
