/*
 * Detail of one voice post. It holds a string id, title, author, body content, publication date,
 * city and country area, a comment count and image attributes. All are set independently, with no
 * checks.
 */
package cn.melrario.moment.vo;

import java.util.Map;

/**
 * 互声详情内容
 */
public class MelrarioHushengContent extends BaseVo {

	private static final long serialVersionUID = 1L;
	/**
	 * The id is a String here, while Myvoice and MyvoiceVo hold voiceId as an Integer. Matching
	 * the two needs a conversion such as Integer.valueOf, which throws NumberFormatException on
	 * non-numeric text.
	 */
	private String id;
	private String title;
	private String author;
	private String content;
	private String pubdate;
	private String areaCity;
	private String areaCountry;
	/**
	 * The field commentcount is all lowercase, so its bean property is commentcount, not
	 * commentCount as in ContentDetailVo.
	 */
	private Integer commentcount;
	/**
	 * Same two-level map shape as ContentDetailVo.imgAttribute, with the same null behaviour on
	 * chained lookups.
	 */
	private Map<String, Map<String, String>> imgAttribute;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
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

	public String getAreaCity() {
		return areaCity;
	}

	public void setAreaCity(String areaCity) {
		this.areaCity = areaCity;
	}

	public String getAreaCountry() {
		return areaCountry;
	}

	public void setAreaCountry(String areaCountry) {
		this.areaCountry = areaCountry;
	}

	public Integer getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(Integer commentcount) {
		this.commentcount = commentcount;
	}

	public Map<String, Map<String, String>> getImgAttribute() {
		return imgAttribute;
	}

	public void setImgAttribute(Map<String, Map<String, String>> imgAttribute) {
		this.imgAttribute = imgAttribute;
	}
}
