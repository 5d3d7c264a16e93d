/*
 * Serializable bean for one picture in a picture set, holding its image path and description text.
 * Both start null until set.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 图集图片
 */
public class ContentPicture implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imgPath;
	private String description;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
