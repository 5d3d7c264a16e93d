/*
 * Carries one question together with its list of answer items, the activity it belongs to, its
 * answer key and its tips. The string setters trim their input and pass null through, so stored
 * titles, answers and tips never carry leading or trailing whitespace.
 */
package cn.melrario.moment.vo;

import java.util.List;

/**
 * 活动题库表单信息对象
 */
public class AnswerSubjectVo {
	/**
	 * 题目id
	 */
	private Integer btId;
	/**
	 * 题目标题
	 */
	private String btTitle;
	/**
	 * 题目类型
	 */
	private Integer btType;
	/**
	 * 正确答案,多选以英文逗号分割
	 */
	private String btAnswer;
	/**
	 * 题目分享活动id
	 */
	private Integer activityId;
	/**
	 * 题目提示
	 */
	private String btTips;
	/**
	 * 题目下所属答案
	 */
	private List<AnswerItemVo> answerItems;
	
	public Integer getBtId() {
		return btId;
	}
	public void setBtId(Integer btId) {
		this.btId = btId;
	}
	public String getBtTitle() {
		return btTitle;
	}
	public void setBtTitle(String btTitle) {
		this.btTitle = btTitle == null ? null : btTitle.trim();
	}
	public Integer getBtType() {
		return btType;
	}
	public void setBtType(Integer btType) {
		this.btType = btType;
	}
	public String getBtAnswer() {
		return btAnswer;
	}
	/**
	 * Trimming touches only the ends: " A,B " is stored as "A,B", while "A, B" keeps its inner
	 * space, so code splitting on commas must still trim each part.
	 */
	public void setBtAnswer(String btAnswer) {
		this.btAnswer = btAnswer == null ? null : btAnswer.trim();
	}
	public Integer getActivityId() {
		return activityId;
	}
	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}
	public String getBtTips() {
		return btTips;
	}
	public void setBtTips(String btTips) {
		this.btTips = btTips == null ? null : btTips.trim();
	}
	public List<AnswerItemVo> getAnswerItems() {
		return answerItems;
	}
	public void setAnswerItems(List<AnswerItemVo> answerItems) {
		this.answerItems = answerItems;
	}
	
}
