/*
 * Groups one content record with its comment list and two status values so that a single object
 * can carry a detail view; every field is a reference and stays null until its setter is called.
 */
package cn.melrario.moment.vo;

import java.util.List;

/**
 * 互声app端详情封装对象
 */
public class AppHushengDetail extends BaseVo{
	private static final long serialVersionUID = 1L;
	private MelrarioHushengContent content;
	private List<MelrarioHushengComment> hsc;
	private String replyStatus;
	private Integer status;
	
	
	
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public MelrarioHushengContent getContent() {
		return content;
	}
	public void setContent(MelrarioHushengContent content) {
		this.content = content;
	}
	public List<MelrarioHushengComment> getHsc() {
		return hsc;
	}
	public void setHsc(List<MelrarioHushengComment> hsc) {
		this.hsc = hsc;
	}
	public String getReplyStatus() {
		return replyStatus;
	}
	public void setReplyStatus(String replyStatus) {
		this.replyStatus = replyStatus;
	}
	
}
