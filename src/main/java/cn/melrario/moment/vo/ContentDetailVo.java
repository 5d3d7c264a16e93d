/*
 * Full detail of one content item. It holds ids and type codes, title and title image, origin,
 * release date, and view, comment and up counts. It also holds a comment-control value, the text
 * body, media type and path, a vote link, and advertisement fields. Beyond these it carries its
 * Topic, image attributes, and three lists: pictures, related items and comment details. The
 * accessors store and return references as given, so lists, maps and the date are shared with the
 * caller rather than copied.
 */
package cn.melrario.moment.vo;

import cn.melrario.moment.pojo.ContentExt;
import cn.melrario.moment.pojo.ContentPicture;
import cn.melrario.moment.pojo.Topic;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 内容详情
 */
public class ContentDetailVo extends BaseVo {

	private static final long serialVersionUID = 1L;
	private Integer contentId;
	private Integer channelId;
	/**
	 * contentType and contentShowType are separate Integer codes. This class interprets neither
	 * and never checks them against each other.
	 */
	private Integer contentType;
	private Integer contentShowType;
	private String title;
	private String titleImg;
	private String origin;
	/**
	 * java.util.Date is mutable, and the getter returns the same instance. Calling setTime on the
	 * returned value therefore changes this object's release date.
	 */
	private Date releaseDate;
	/**
	 * The counters are boxed Integers, so an unset count reads null, which differs from a real
	 * count of 0. Unboxing a null count throws NullPointerException.
	 */
	private Integer viewCount;
	private Integer commentCount;
	private Integer upCount;
	private Integer commentControl;
	/**
	 * The field is spelled contentTex, and its accessors are getContentTex and setContentTex, so
	 * the bean property name is contentTex.
	 */
	private String contentTex;
	private String mediaType;
	private String newMediaPath;
	private String voteLink;
	/**
	 * The five advertisement fields are independent: adId, adImg, adLink, adTitle and adTypeImg.
	 * Nothing here keeps them consistent, so any of them may be null while the others are set.
	 */
	private Integer adId;
	private String adImg;
	private String adLink;
	private String adTitle;
	private String adTypeImg;
	/**
	 * A Topic bean with id, name and template id. It is null when no topic has been set.
	 */
	private Topic topic;
	/**
	 * Two-level map from an outer string key to an inner string-to-string map. A chained lookup
	 * get(a).get(b) throws NullPointerException when the field itself is null or the outer key is
	 * absent. It yields null when only the inner key is absent, for standard Map implementations.
	 */
	private Map<String, Map<String, String>> imgAttribute;
	/**
	 * Pictures kept in list order, each with an image path and description. The field is null
	 * until set, which callers must tell apart from an empty list.
	 */
	private List<ContentPicture> contentPictureList;
	/**
	 * Related recommendations as ContentExt beans. Like the other two lists, it is null until set
	 * and shared by reference with whoever set it.
	 */
	private List<ContentExt> contentExtList;
	private List<CommentDetailVo> commentDetailVoList;

	public Integer getContentId() {
		return contentId;
	}

	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}

	public Integer getChannelId() {
		return channelId;
	}

	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}

	public Integer getContentType() {
		return contentType;
	}

	public void setContentType(Integer contentType) {
		this.contentType = contentType;
	}

	public Integer getContentShowType() {
		return contentShowType;
	}

	public void setContentShowType(Integer contentShowType) {
		this.contentShowType = contentShowType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public Date getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(Date releaseDate) {
		this.releaseDate = releaseDate;
	}

	public Integer getViewCount() {
		return viewCount;
	}

	public void setViewCount(Integer viewCount) {
		this.viewCount = viewCount;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public Integer getUpCount() {
		return upCount;
	}

	public void setUpCount(Integer upCount) {
		this.upCount = upCount;
	}

	public Integer getCommentControl() {
		return commentControl;
	}

	public void setCommentControl(Integer commentControl) {
		this.commentControl = commentControl;
	}

	public String getContentTex() {
		return contentTex;
	}

	public void setContentTex(String contentTex) {
		this.contentTex = contentTex;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getNewMediaPath() {
		return newMediaPath;
	}

	public void setNewMediaPath(String newMediaPath) {
		this.newMediaPath = newMediaPath;
	}

	public String getVoteLink() {
		return voteLink;
	}

	public void setVoteLink(String voteLink) {
		this.voteLink = voteLink;
	}

	public Integer getAdId() {
		return adId;
	}

	public void setAdId(Integer adId) {
		this.adId = adId;
	}

	public String getAdImg() {
		return adImg;
	}

	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}

	public String getAdLink() {
		return adLink;
	}

	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public String getAdTypeImg() {
		return adTypeImg;
	}

	public void setAdTypeImg(String adTypeImg) {
		this.adTypeImg = adTypeImg;
	}

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	public Map<String, Map<String, String>> getImgAttribute() {
		return imgAttribute;
	}

	public void setImgAttribute(Map<String, Map<String, String>> imgAttribute) {
		this.imgAttribute = imgAttribute;
	}

	public List<ContentPicture> getContentPictureList() {
		return contentPictureList;
	}

	public void setContentPictureList(List<ContentPicture> contentPictureList) {
		this.contentPictureList = contentPictureList;
	}

	public List<ContentExt> getContentExtList() {
		return contentExtList;
	}

	public void setContentExtList(List<ContentExt> contentExtList) {
		this.contentExtList = contentExtList;
	}

	public List<CommentDetailVo> getCommentDetailVoList() {
		return commentDetailVoList;
	}

	public void setCommentDetailVoList(List<CommentDetailVo> commentDetailVoList) {
		this.commentDetailVoList = commentDetailVoList;
	}
}
