package com.melrario.news.widget.galleryview;

/**
 * One gallery entry: image URL and title.
 */
public class GalleryEntity {
	public String imgUrl;
	public String title;
}
