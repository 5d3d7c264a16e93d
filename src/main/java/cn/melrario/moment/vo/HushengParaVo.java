/*
 * Parameters for publishing a voice post. They cover the posting user's id, nickname, real name,
 * mobile number and area info, plus the post's title and content. All are plain fields with no
 * validation, so empty or malformed values pass through unchanged.
 */
package cn.melrario.moment.vo;

/**
 * 互声发布参数
 */
public class HushengParaVo extends BaseVo {

	private static final long serialVersionUID = 1L;
	private Integer userId;
	private String nickName;
	private String realName;
	/**
	 * The mobile number is kept as a string, so leading zeros and a leading plus sign survive. No
	 * format check is made here.
	 */
	private String mobile;
	private String areaInfo;
	private String title;
	private String content;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAreaInfo() {
		return areaInfo;
	}

	public void setAreaInfo(String areaInfo) {
		this.areaInfo = areaInfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
