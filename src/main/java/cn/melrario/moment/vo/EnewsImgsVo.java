/*
 * Bean bundling an id, an area code, a date kept as a String, and a list of picture records; the
 * list is stored and returned as the same reference, without copying.
 */
package cn.melrario.moment.vo;

import cn.melrario.moment.pojo.EnewsPicture;

import java.util.List;

public class EnewsImgsVo extends BaseVo {
	private Integer enewsId;
	private String areaCode;
	private String newsDate;
	private List<EnewsPicture> enewsPictureList;
	public Integer getEnewsId() {
		return enewsId;
	}
	public void setEnewsId(Integer enewsId) {
		this.enewsId = enewsId;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getNewsDate() {
		return newsDate;
	}
	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}
	public List<EnewsPicture> getEnewsPictureList() {
		return enewsPictureList;
	}
	public void setEnewsPictureList(List<EnewsPicture> enewsPictureList) {
		this.enewsPictureList = enewsPictureList;
	}

}
