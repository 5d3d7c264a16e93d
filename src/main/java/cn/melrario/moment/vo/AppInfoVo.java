/*
 * Version information for an update check. It holds a numeric version code, a display name, a
 * path, memo text and a forced-update value.
 */
package cn.melrario.moment.vo;

/**
 * app版本信息（检查更新）
 */
public class AppInfoVo extends BaseVo {

	private static final long serialVersionUID = 1L;
	/**
	 * versionCode and forceUp are primitive ints, so each reads 0 when the source never sets it.
	 * This class gives no meaning to other values of forceUp.
	 */
	private int versionCode;
	private String versionName;
	private String path;
	private String memo;
	private int forceUp;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getForceUp() {
		return forceUp;
	}

	public void setForceUp(int forceUp) {
		this.forceUp = forceUp;
	}
}
