/*
 * Serializable record for a topic section, with public fields for title, description, day and
 * night colors and background URLs, an item count, a more flag and a boxed mMBID that can be null.
 */
package com.melrario.news.bean;

import java.io.Serializable;

/**
 * 专题对象
 */
public class TopicCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    public String mCategoryId;
    public int mCount;
    public String mTitle;
    public String mDescription;
    public String mTitleColor;
    public String mTitleColorNight;
    public String mMoreColor;
    public String mMoreColorNight;
    public String mBgUrl;
    public String mBgUrlNight;
    public boolean mMore;
    public Integer mMBID;
}
