/*
 * Describes a startup picture for an area. It holds an id, the picture URL and size string, an
 * http URI, a wait time and a skip flag. All of these are boxed types, so each reads null when
 * absent.
 */
package cn.melrario.moment.vo;

/**
 * 区域启动图
 */
public class AreaPicVo extends BaseVo {

	private static final long serialVersionUID = 1L;
	private Long id;
	private String picUrl;
	private String picSize;
	private String httpUri;
	/**
	 * The code here fixes no unit for the wait time; the value is passed through as given.
	 */
	private Integer waitTime;
	/**
	 * The skip flag is an Integer rather than a boolean, so callers compare its value and must
	 * guard against null before unboxing.
	 */
	private Integer isSkip;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPicSize() {
		return picSize;
	}

	public void setPicSize(String picSize) {
		this.picSize = picSize;
	}

	public String getHttpUri() {
		return httpUri;
	}

	public void setHttpUri(String httpUri) {
		this.httpUri = httpUri;
	}

	public Integer getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(Integer waitTime) {
		this.waitTime = waitTime;
	}

	public Integer getIsSkip() {
		return isSkip;
	}

	public void setIsSkip(Integer isSkip) {
		this.isSkip = isSkip;
	}
}
