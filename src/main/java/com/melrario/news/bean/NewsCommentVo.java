/*
 * Carries a comment to be posted: the target content, the writer, an optional reply target and a
 * location, each with a getter and setter and no checks. Ids are nullable Integers, while names,
 * text, type and coordinates are Strings, so callers must format the coordinates themselves.
 */
package com.melrario.news.bean;

import java.io.Serializable;

/**
 * 要发表的评论
 */
public class NewsCommentVo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Nullable, so an id that was never set is null rather than 0.
	 */
	private Integer contentId;
	private String commentType;
	private String commentText;
	private Integer commentUserId;
	private String commentUserName;
	/**
	 * The reply fields are independent of one another; nothing here checks that they are set
	 * together.
	 */
	private Integer replyCommentId;
	private String replyCommentText;
	private Integer replyUserId;
	private String replyUserName;
	private String areaSite;
	/**
	 * Coordinates are stored as text; nothing here parses or validates them.
	 */
	private String longitude;
	private String latitude;

	public Integer getContentId() {
		return contentId;
	}

	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public Integer getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(Integer commentUserId) {
		this.commentUserId = commentUserId;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public Integer getReplyCommentId() {
		return replyCommentId;
	}

	public void setReplyCommentId(Integer replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public String getReplyCommentText() {
		return replyCommentText;
	}

	public void setReplyCommentText(String replyCommentText) {
		this.replyCommentText = replyCommentText;
	}

	public Integer getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(Integer replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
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
}
