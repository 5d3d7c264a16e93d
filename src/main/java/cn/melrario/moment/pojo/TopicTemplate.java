/*
 * Serializable style set for one topic template: a name plus background and banner images and four
 * text colors for the normal look, each repeated by a Night counterpart. All fields are Strings
 * except the Integer id, and every accessor stores or returns the value unchanged, so neither
 * format nor presence is checked.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * Function: 专题模板POJO
 */
public class TopicTemplate implements Serializable {
	/**
	 * The fixed id keeps serialized instances compatible when fields are added, since Java would
	 * otherwise derive a new id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

    private Integer tplId;

    private String tplName;

    /**
     * Images and colors are free-form Strings; nothing here validates a color code or an image
     * path, so bad values surface only where they are used.
     */
    private String tplBgImg;

    private String tplBannerImg;

    private String tplDescColor;

    private String tplTypeColor;

    private String tplTitleColor;

    private String tplMoreColor;

    /**
     * Each Night field mirrors the day field of the same stem, six pairs in all; nothing here
     * falls back from one to the other, so a null night value stays null.
     */
    private String tplBgImgNight;

    private String tplBannerImgNight;

    private String tplDescColorNight;

    private String tplTypeColorNight;

    private String tplTitleColorNight;

    private String tplMoreColorNight;

    public Integer getTplId() {
        return tplId;
    }

    public void setTplId(Integer tplId) {
        this.tplId = tplId;
    }

    public String getTplName() {
        return tplName;
    }

    public void setTplName(String tplName) {
        this.tplName = tplName;
    }

    public String getTplBgImg() {
        return tplBgImg;
    }

    public void setTplBgImg(String tplBgImg) {
        this.tplBgImg = tplBgImg;
    }

    public String getTplBannerImg() {
        return tplBannerImg;
    }

    public void setTplBannerImg(String tplBannerImg) {
        this.tplBannerImg = tplBannerImg;
    }

    public String getTplDescColor() {
        return tplDescColor;
    }

    public void setTplDescColor(String tplDescColor) {
        this.tplDescColor = tplDescColor;
    }

    public String getTplTypeColor() {
        return tplTypeColor;
    }

    public void setTplTypeColor(String tplTypeColor) {
        this.tplTypeColor = tplTypeColor;
    }

    public String getTplTitleColor() {
        return tplTitleColor;
    }

    public void setTplTitleColor(String tplTitleColor) {
        this.tplTitleColor = tplTitleColor;
    }

    public String getTplMoreColor() {
        return tplMoreColor;
    }

    public void setTplMoreColor(String tplMoreColor) {
        this.tplMoreColor = tplMoreColor;
    }

    public String getTplBgImgNight() {
        return tplBgImgNight;
    }

    public void setTplBgImgNight(String tplBgImgNight) {
        this.tplBgImgNight = tplBgImgNight;
    }

    public String getTplBannerImgNight() {
        return tplBannerImgNight;
    }

    public void setTplBannerImgNight(String tplBannerImgNight) {
        this.tplBannerImgNight = tplBannerImgNight;
    }

    public String getTplDescColorNight() {
        return tplDescColorNight;
    }

    public void setTplDescColorNight(String tplDescColorNight) {
        this.tplDescColorNight = tplDescColorNight;
    }

    public String getTplTypeColorNight() {
        return tplTypeColorNight;
    }

    public void setTplTypeColorNight(String tplTypeColorNight) {
        this.tplTypeColorNight = tplTypeColorNight;
    }

    public String getTplTitleColorNight() {
        return tplTitleColorNight;
    }

    public void setTplTitleColorNight(String tplTitleColorNight) {
        this.tplTitleColorNight = tplTitleColorNight;
    }

    public String getTplMoreColorNight() {
        return tplMoreColorNight;
    }

    /**
     * When adding another styled field, add its Night twin alongside it to keep the pairs matched.
     */
    public void setTplMoreColorNight(String tplMoreColorNight) {
        this.tplMoreColorNight = tplMoreColorNight;
    }
}
