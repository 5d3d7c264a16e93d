/*
 * Paged result of voice list items. It holds the item list hsl, the page index and a status code,
 * plus the shareUrl inherited from BaseVo.
 */
package cn.melrario.moment.vo;

import java.util.List;

/**
 * 互声列表分页结果
 */
public class AppHushengList extends BaseVo {

	private static final long serialVersionUID = 1L;
	private List<MelrarioHushengList> hsl;
	/**
	 * Primitive int, so an unset page index reads 0, while status is an Integer that reads null.
	 */
	private int pageindex;
	private Integer status;

	public List<MelrarioHushengList> getHsl() {
		return hsl;
	}

	public void setHsl(List<MelrarioHushengList> hsl) {
		this.hsl = hsl;
	}

	public int getPageindex() {
		return pageindex;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
