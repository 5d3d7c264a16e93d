/*
 * Holds the outcome of a file upload: a code plus a body that, on success, is split into normal,
 * small and cover image URLs. getResult must be called before the URL getters, since it is the
 * only caller of parseBody.
 */
package com.melrario.news.net.result;

import android.text.TextUtils;

import com.melrario.news.bean.BaseModel;

public class FileUploadResult extends BaseModel {

	private final static long serialVersionUID = 1L;

	private String code;
	private String body;

	private String normalImageUrl;
	private String smallImageUrl;
	private String coverImageUrl;

	private void parseBody(String body) {
		this.body = body;
		if (body != null && !TextUtils.isEmpty(body)) {
			// body holds three image URLs separated by ';'
			String arrImage[] = body.split(";");
			// Any other count leaves all three URLs null. For example, "a;b;" splits into two
			// parts because String.split drops trailing empty strings.
			if (3 == arrImage.length) {
				normalImageUrl = arrImage[0];
				smallImageUrl = arrImage[1];
				coverImageUrl = arrImage[2];
			}
		}
	}

	public boolean getResult() {
		// Only the exact code "0000" counts as success. Each successful call parses body again.
		if ((code != null && "0000".equals(code))) {
			parseBody(body);
			return true;
		}
		return false;
	}

	public String getNormalImageUrl() {
		return normalImageUrl;
	}

	public String getSmallImageUrl() {
		if (smallImageUrl == null || smallImageUrl.startsWith("http")) {
			return smallImageUrl;
		}
		return "https://img.example" + smallImageUrl;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

}
