/*
 * One row of the voice list, holding a string id, title, author, city and country area, and a
 * reply count. AppHushengList holds a list of these rows as its hsl page.
 */
package cn.melrario.moment.vo;

/**
 * 互声列表项
 */
public class MelrarioHushengList extends BaseVo {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String author;
	/**
	 * The area is split into two strings, areaCity and areaCountry, which are set separately and
	 * may differ in which one is null.
	 */
	private String areaCity;
	private String areaCountry;
	/**
	 * Reply count as a boxed Integer, null when not set. MelrarioHushengContent names its count
	 * commentcount instead.
	 */
	private Integer reply;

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

	public Integer getReply() {
		return reply;
	}

	public void setReply(Integer reply) {
		this.reply = reply;
	}
}
