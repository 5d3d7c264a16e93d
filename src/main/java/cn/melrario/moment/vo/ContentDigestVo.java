/*
 * Summarises one piece of content for list views: title, description, dates, images, media paths,
 * channel, special-topic and topic data, and counters. Identity rests on contentId: equals
 * compares that id, and hashCode hashes the class name with the id and caches the result.
 * setContentId clears that cache, so the hash follows the current id. Title text is trimmed both
 * when stored and when read.
 */
package cn.melrario.moment.vo;

import java.util.Date;
import java.util.List;

public class ContentDigestVo extends BaseVo{
	/**
	 * Cached hash; Integer.MIN_VALUE means it has not been computed for the current contentId, and
	 * setContentId puts it back to this sentinel.
	 */
	private int hashCode = Integer.MIN_VALUE;
	private Integer contentId;
	private String title;
	private String description;
	//发布时间
	private Date sortDate;
	private Date realSortDate;
	//发生时间
	private Date occursTime;
	/**
	 * Stored and returned as the same list reference, so callers that change the list change what
	 * this object holds.
	 */
	private List<String> titlePics;
	private Integer titlePicsType;
	private Integer contentType;
	private Integer contentShowType;
	/**
	 * 内容标题图片
	 */
	private String titleImg;
	private String bigImgUrl;
	private String tagImg;
	/**
	 * 视频播放时间
	 */
	private String duration;
	private Integer picsCount;
	private String h5Link;
	/**
	 * 专题id
	 */
	private Integer specialChannelId;
	private String specialChannelName;
	private Integer channelId;
	private String shareIco;
	/**
	 * 视频地址
	 */
	private String mediaPath;	
	/**
	 * 开放视频地址
	 */
	private String newMediaPath;
	private String logoUrl;
	/**
	 * Defaults give isTop false and specialType 0 for objects built without calling those setters.
	 */
	private boolean isTop = false;
	private Integer specialType = 0;
	private Integer topicFlag;
	private Integer topicId;
	private String topicName;
	private Integer topicTemplateId;
	/**
	 * 话题标题图片
	 */
	private String topicTagImg;
	/**
	 * 图片宽度
	 */
	private Integer bigImgWidth;
	/**
	 * 图片高度
	 */
	private Integer bigImgHeight;
	/**
	 * 内容来源
	 */
	private String origin;
	/**
	 * 类型（图片和视频）
	 */
	private String mediaType;
	/**
	 * 频道名称
	 */
	private String channelName;
	/**
	 * 焦点大图
	 */
	private String focusBigImg;
	/**
	 *浏览量
	 */
	private Integer viewCount;
	/**
	 * 评论控制
	 */
	private Integer commentControl;
	
	/**
	 * Like viewCount and the other Integer fields, this is null until set, so unboxing it into an
	 * int without a check throws NullPointerException.
	 */
	private Integer commentCount;	
	
	
	public Date getOccursTime() {
		return occursTime;
	}

	public void setOccursTime(Date occursTime) {
		this.occursTime = occursTime;
	}

	public Date getRealSortDate() {
		return realSortDate;
	}

	public void setRealSortDate(Date realSortDate) {
		this.realSortDate = realSortDate;
	}

	public String getBigImgUrl() {
		return bigImgUrl;
	}

	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}

	public String getTagImg() {
		return tagImg;
	}

	public void setTagImg(String tagImg) {
		this.tagImg = tagImg;
	}

	public String getH5Link() {
		return h5Link;
	}

	public void setH5Link(String h5Link) {
		this.h5Link = h5Link;
	}

	public Integer getTopicFlag() {
		return topicFlag;
	}

	public void setTopicFlag(Integer topicFlag) {
		this.topicFlag = topicFlag;
	}

	public Integer getViewCount() {
		return viewCount;
	}

	public void setViewCount(Integer viewCount) {
		this.viewCount = viewCount;
	}

	public Integer getCommentControl() {
		return commentControl;
	}

	public void setCommentControl(Integer commentControl) {
		this.commentControl = commentControl;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public Integer getChannelId() {
		return channelId;
	}

	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public String getNewMediaPath() {
		return newMediaPath;
	}

	public void setNewMediaPath(String newMediaPath) {
		this.newMediaPath = newMediaPath;
	}

	public String getSpecialChannelName() {
		return specialChannelName;
	}

	public void setSpecialChannelName(String specialChannelName) {
		this.specialChannelName = specialChannelName;
	}

	/**
	 * The accessors isTop and setTop make the JavaBeans property name top, not isTop.
	 */
	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public Integer getSpecialType() {
		return specialType;
	}

	public void setSpecialType(Integer specialType) {
		this.specialType = specialType;
	}

	public Integer getSpecialChannelId() {
		return specialChannelId;
	}

	public void setSpecialChannelId(Integer specialChannelId) {
		this.specialChannelId = specialChannelId;
	}

	public Integer getTopicId() {
		return topicId;
	}

	public void setTopicId(Integer topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public Integer getTopicTemplateId() {
		return topicTemplateId;
	}

	public void setTopicTemplateId(Integer topicTemplateId) {
		this.topicTemplateId = topicTemplateId;
	}

	public String getTopicTagImg() {
		return topicTagImg;
	}

	public void setTopicTagImg(String topicTagImg) {
		this.topicTagImg = topicTagImg;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public Integer getContentId() {
		return contentId;
	}

	/**
	 * Resetting the cache first means a later hashCode() recomputes from the new id; changing id 7
	 * to 8, for example, yields the hash of the string ending in ":8". An object already stored in
	 * a HashSet or HashMap still sits in the bucket of its old hash after its id changes.
	 */
	public void setContentId(Integer contentId) {
		this.hashCode = Integer.MIN_VALUE;
		this.contentId = contentId;
	}

	/**
	 * Trims on read as well as on write; a null title stays null, and "  News " comes back as
	 * "News".
	 */
	public String getTitle() {
		return title == null ? null : title.trim();
	}

	/**
	 * Stores the trimmed title, so " A " is kept as "A"; trimming again in getTitle changes
	 * nothing for values set here.
	 */
	public void setTitle(String title) {
		this.title = title == null ? null : title.trim();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getSortDate() {
		return sortDate;
	}

	public void setSortDate(Date sortDate) {
		this.sortDate = sortDate;
	}

	public List<String> getTitlePics() {
		return titlePics;
	}

	public void setTitlePics(List<String> titlePics) {
		this.titlePics = titlePics;
	}

	public Integer getTitlePicsType() {
		return titlePicsType;
	}

	public void setTitlePicsType(Integer titlePicsType) {
		this.titlePicsType = titlePicsType;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public Integer getPicsCount() {
		return picsCount;
	}

	public void setPicsCount(Integer picsCount) {
		this.picsCount = picsCount;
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

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getShareIco() {
		return shareIco;
	}

	public void setShareIco(String shareIco) {
		this.shareIco = shareIco;
	}

	public Integer getBigImgWidth() {
		return bigImgWidth;
	}

	public void setBigImgWidth(Integer bigImgWidth) {
		this.bigImgWidth = bigImgWidth;
	}

	public Integer getBigImgHeight() {
		return bigImgHeight;
	}

	public void setBigImgHeight(Integer bigImgHeight) {
		this.bigImgHeight = bigImgHeight;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getFocusBigImg() {
		return focusBigImg;
	}

	public void setFocusBigImg(String focusBigImg) {
		this.focusBigImg = focusBigImg;
	}

	/**
	 * Lazily computes and caches the hash from contentId. With no contentId it returns the
	 * inherited hashCode without caching, which agrees with equals, since such objects only equal
	 * themselves.
	 */
	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == hashCode) {
			if (this.getContentId() == null) {
				return super.hashCode();
			}
			// For contentId 7 this hashes the string "cn.melrario.moment.vo.ContentDigestVo:7".
			String hashStr = this.getClass().getName() + ":"
					+ this.getContentId().hashCode();
			// A computed hash equal to Integer.MIN_VALUE would look uncached and be recomputed on
			// each call, still returning the same number.
			this.hashCode = hashStr.hashCode();
		}
		return this.hashCode;
	}

	/**
	 * Two objects are equal when both have the same non-null contentId, compared with
	 * Integer.equals so boxed ids 1000 and 1000 match even as different Integer objects; title,
	 * dates and all other fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		if (!(obj instanceof ContentDigestVo)) {
			return false;
		}
		ContentDigestVo content = (ContentDigestVo) obj;
		// If either side has no contentId, the result is true only when both objects are the same
		// instance.
		if (null == this.getContentId() || null == content.getContentId()) {
			return this == obj;
		}
		return (this.getContentId().equals(content.getContentId()));
	}
	
}
