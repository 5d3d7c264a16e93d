/*
 * Area details carrying a logo string and an Integer isCustom flag, on top of the inherited
 * shareUrl.
 */
package cn.melrario.moment.vo;

/**
 * 区域信息
 */
public class AreaVo extends BaseVo {

	private static final long serialVersionUID = 1L;
	private String areaLogo;
	private Integer isCustom;

	public String getAreaLogo() {
		return areaLogo;
	}

	public void setAreaLogo(String areaLogo) {
		this.areaLogo = areaLogo;
	}

	public Integer getIsCustom() {
		return isCustom;
	}

	public void setIsCustom(Integer isCustom) {
		this.isCustom = isCustom;
	}
}
