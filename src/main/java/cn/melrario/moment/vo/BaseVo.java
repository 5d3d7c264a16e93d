/*
 * Serializable root that the vo classes here extend, holding one shareUrl string. The string is
 * null until set.
 */
package cn.melrario.moment.vo;

import java.io.Serializable;

/**
 * 所有VO的基类，带分享链接
 */
public class BaseVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String shareUrl;

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
