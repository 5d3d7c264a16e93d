/*
 * A UserChannelVo that also carries a list of content digests. It therefore has all the
 * subscribed-column fields plus specialContentList.
 */
package cn.melrario.moment.vo;

import java.util.List;

/**
 * 推荐订阅栏目，附带其内容列表
 */
public class ReUserChannelVo extends UserChannelVo {

	private static final long serialVersionUID = 1L;
	private List<ContentDigestVo> specialContentList;

	public List<ContentDigestVo> getSpecialContentList() {
		return specialContentList;
	}

	public void setSpecialContentList(List<ContentDigestVo> specialContentList) {
		this.specialContentList = specialContentList;
	}
}
