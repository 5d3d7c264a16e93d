/*
 * Serializable bean holding a single hotWords string with a getter and setter. It is null until
 * set.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 热门搜索词
 */
public class SearchHot implements Serializable {

	private static final long serialVersionUID = 1L;
	private String hotWords;

	public String getHotWords() {
		return hotWords;
	}

	public void setHotWords(String hotWords) {
		this.hotWords = hotWords;
	}
}
