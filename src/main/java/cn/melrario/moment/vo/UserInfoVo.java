/*
 * User profile returned to a client. It holds a numeric user id, user name, nickname, phone
 * number, avatar URL, device imei, area and organization codes, three binding flags and a token.
 * Every field is a plain reference with a getter and setter and no checks, so each is null until
 * set and any string is accepted.
 */
package cn.melrario.moment.vo;

/**
 * 用户信息
 */
public class UserInfoVo extends BaseVo {

	private static final long serialVersionUID = 1L;
	private Integer userId;
	private String userName;
	private String nickName;
	/**
	 * The phone number is a string, so leading zeros survive and no format is enforced.
	 */
	private String phoneNum;
	private String avatarUrl;
	private String imei;
	private String areaCode;
	private String organizationCode;
	/**
	 * The three binding flags are strings rather than booleans, and this class defines no accepted
	 * values for them, so compare them with equals.
	 */
	private String isbingdingQQ;
	private String isbingdingWX;
	private String isbingdingWB;
	/**
	 * The token is an ordinary field, so Java serialization of this object writes it out along
	 * with every other field.
	 */
	private String token;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getIsbingdingQQ() {
		return isbingdingQQ;
	}

	public void setIsbingdingQQ(String isbingdingQQ) {
		this.isbingdingQQ = isbingdingQQ;
	}

	public String getIsbingdingWX() {
		return isbingdingWX;
	}

	public void setIsbingdingWX(String isbingdingWX) {
		this.isbingdingWX = isbingdingWX;
	}

	public String getIsbingdingWB() {
		return isbingdingWB;
	}

	public void setIsbingdingWB(String isbingdingWB) {
		this.isbingdingWB = isbingdingWB;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
