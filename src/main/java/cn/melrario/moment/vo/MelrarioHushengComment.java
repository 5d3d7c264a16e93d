/*
 * One comment on a voice post, holding the commenter name idname, the comment content and its
 * publication date. All are strings, and the date is not parsed.
 */
package cn.melrario.moment.vo;

/**
 * 互声评论
 */
public class MelrarioHushengComment extends BaseVo {

	private static final long serialVersionUID = 1L;
	private String idname;
	private String content;
	private String pubdate;

	public String getIdname() {
		return idname;
	}

	public void setIdname(String idname) {
		this.idname = idname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
}
