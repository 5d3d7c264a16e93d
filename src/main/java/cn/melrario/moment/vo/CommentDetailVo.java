/*
 * Carries one comment for display: who wrote it, who it replies to, the content it belongs to,
 * timing, location, counters and flags. Identity is defined by commentId alone: equals compares
 * only that id, and hashCode derives from the class name plus the id and caches the result in a
 * field. All other members are plain getters and setters, so two objects with the same commentId
 * but different text count as the same element in hash-based collections.
 */
package cn.melrario.moment.vo;

import java.util.Date;

public class CommentDetailVo extends BaseVo{
	/**
	 * Cache for hashCode(); Integer.MIN_VALUE marks it as not yet computed, and once set it is
	 * reused on every later call.
	 */
	private int hashCode = Integer.MIN_VALUE;
	private Integer commentId;
	private Integer commentUserId;
	private String commentUserName;
	private Integer replyUserId;
	private String replyUserName;
	private Integer contentId;
	private String contentTitle;
	private Integer contentType;
	/**
	 * Starts at 0 rather than null, so getSpecialType returns 0 until a caller sets another value.
	 */
	private Integer specialType = 0;
	private Integer replyCommentId;
	private Date createTime;
	private String commentTime;
	private String releaseDate;
	private int ups;
	/**
	 * Boxed Boolean, so it can be null; the getter is named getIsChecked, giving the bean property
	 * name isChecked.
	 */
	private Boolean isChecked;
	private Integer status;
	private String areaSite;
	private String longitude;
	private String latitude;
	private String commentText;
	private String replyCommentText;
	private String replyAreaSite;
	/**
	 * The accessors are isHot and setHot, so under JavaBeans naming the property is hot rather
	 * than isHot.
	 */
	private boolean isHot;
	private String userImg;
	private String origin;
	
	public Integer getContentType() {
		return contentType;
	}

	public void setContentType(Integer contentType) {
		this.contentType = contentType;
	}

	public Integer getSpecialType() {
		return specialType;
	}

	public void setSpecialType(Integer specialType) {
		this.specialType = specialType;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public Integer getCommentId() {
		return commentId;
	}

	public void setCommentId(Integer commentId) {
		this.commentId = commentId;
	}

	
	public Integer getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(Integer commentUserId) {
		this.commentUserId = commentUserId;
	}

	public Integer getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(Integer replyUserId) {
		this.replyUserId = replyUserId;
	}

	public Integer getContentId() {
		return contentId;
	}

	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}

	public Integer getReplyCommentId() {
		return replyCommentId;
	}

	public void setReplyCommentId(Integer replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getUps() {
		return ups;
	}

	public void setUps(int ups) {
		this.ups = ups;
	}

	public Boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getAreaSite() {
		return areaSite;
	}

	public void setAreaSite(String areaSite) {
		this.areaSite = areaSite;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public String getReplyCommentText() {
		return replyCommentText;
	}

	public void setReplyCommentText(String replyCommentText) {
		this.replyCommentText = replyCommentText;
	}

	public String getReplyAreaSite() {
		return replyAreaSite;
	}

	public void setReplyAreaSite(String replyAreaSite) {
		this.replyAreaSite = replyAreaSite;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}
	
	public String getOrigin() {
		return origin;
	}
	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	/**
	 * Computes the hash once from commentId and stores it in the cache field. With no commentId it
	 * returns the inherited hashCode and caches nothing, so the value may differ once an id is
	 * set.
	 */
	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == hashCode) {
			if (this.getCommentId() == null) {
				return super.hashCode();
			}
			// For commentId 42 this hashes the string "cn.melrario.moment.vo.CommentDetailVo:42",
			// because Integer.hashCode of 42 is 42.
			String hashStr = this.getClass().getName() + ":"
					+ this.getCommentId().hashCode();
			// If the string hash itself happens to be Integer.MIN_VALUE, the sentinel check passes
			// again on the next call and the hash is recomputed, giving the same number.
			this.hashCode = hashStr.hashCode();
		}
		return this.hashCode;
	}

	/**
	 * Matches hashCode: only commentId is compared, via Integer.equals, so ids 42 and 42 are equal
	 * even when the two comments differ in text or status; arguments that are not CommentDetailVo
	 * instances compare false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		if (!(obj instanceof CommentDetailVo)) {
			return false;
		}
		CommentDetailVo content = (CommentDetailVo) obj;
		if (null == this.getCommentId() || null == content.getCommentId()) {
			return false;
		}
		return (this.getCommentId().equals(content.getCommentId()));
	}

	@Override
	public String toString() {
		// Prints the hashCode field directly, so it reads -2147483648 (Integer.MIN_VALUE) until
		// hashCode() has run with a commentId set.
		return "CommentDetailVo [hashCode=" + hashCode + ", commentId=" + commentId + ", commentUserId="
				+ commentUserId + ", commentUserName=" + commentUserName + ", replyUserId=" + replyUserId
				+ ", replyUserName=" + replyUserName + ", contentId=" + contentId + ", contentTitle=" + contentTitle
				+ ", contentType=" + contentType + ", specialType=" + specialType + ", replyCommentId="
				+ replyCommentId + ", createTime=" + createTime + ", commentTime=" + commentTime + ", ups=" + ups
				+ ", isChecked=" + isChecked + ", status=" + status + ", areaSite=" + areaSite + ", longitude="
				+ longitude + ", latitude=" + latitude + ", commentText=" + commentText + ", replyCommentText="
				+ replyCommentText + ", isHot=" + isHot + ", userImg=" + userImg + "]";
	}
	
	
}
