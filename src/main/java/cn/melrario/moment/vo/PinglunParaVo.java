/*
 * Parameters for commenting on a voice post. They hold the target's id and title, the comment text
 * and the commenter's nickname, all as strings.
 */
package cn.melrario.moment.vo;

/**
 * 互声评论参数
 */
public class PinglunParaVo extends BaseVo {

	private static final long serialVersionUID = 1L;
	private String pinglunId;
	private String pinglunTitle;
	private String pinglunContent;
	/**
	 * Spelled nickname in lower case, so its bean property differs from the nickName used in
	 * HushengParaVo and UserInfoVo.
	 */
	private String nickname;

	public String getPinglunId() {
		return pinglunId;
	}

	public void setPinglunId(String pinglunId) {
		this.pinglunId = pinglunId;
	}

	public String getPinglunTitle() {
		return pinglunTitle;
	}

	public void setPinglunTitle(String pinglunTitle) {
		this.pinglunTitle = pinglunTitle;
	}

	public String getPinglunContent() {
		return pinglunContent;
	}

	public void setPinglunContent(String pinglunContent) {
		this.pinglunContent = pinglunContent;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
