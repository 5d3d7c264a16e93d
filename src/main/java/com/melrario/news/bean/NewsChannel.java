/*
 * Serializable model for one news channel. The constructor sets the user id, area code, name, id,
 * order and status. The other fields keep their initial values until a setter changes them: group
 * id -1, type 1, display type 1 and local flag 0. The link, focus and logo fields stay null until
 * set. Getters and setters read and write each field directly, with no validation or conversion.
 */
package com.melrario.news.bean;

/**
 * 栏目对象
 * 
 */
public class NewsChannel extends BaseModel {
    private String uId;// 用户id
    private String mAreaCode;// 地区码
    private String mName;// 栏目名称
    private int mId;// 栏目id
    private int mOrder;// 顺序
    private int mStatus;// 状态
    /**
     * Starts at -1 and changes only through setGroupId.
     */
    private int mGroupId = -1;
    /**
     * Template type, which setType can replace.
     */
    private int mType = 1;
    private int mDisplayType = 1;// 样式编号
    /**
     * Stored as an int rather than a boolean; setIsLocal accepts any value unchanged.
     */
    private int mIsLocal = 0;// 是否为本地栏目
    /**
     * mH5Link has no constructor parameter, so it stays null until setH5Link is called.
     */
    private String mH5Link;
    /**
     * Held as a String, not a boolean, and returned exactly as stored.
     */
    private String isBigFocus;
    public String getIsBigFocus() {
        return isBigFocus;
    }

    public void setIsBigFocus(String isBigFocus) {
        this.isBigFocus = isBigFocus;
    }

    /**
     * Has no constructor parameter and stays null until setLogoPosition is called.
     */
    private String logoPosition;

    public String getLogoPosition() {
        return logoPosition;
    }

    public void setLogoPosition(String logoPosition) {
        this.logoPosition = logoPosition;
    }

    /**
     * 栏目
     * 
     * @param uid
     *            用户id
     * @param id
     *            栏目id
     * @param name
     *            栏目名称
     * @param order
     *            顺序
     * @param status
     *            状态
     * @param areaCode
     *            地域码
     */
    public NewsChannel(String uid, int id, String name, int order,
            int status,  String areaCode) {
        // Only these six fields are assigned here; the others keep their initial values.
        this.mName = name;
        this.uId = uid;
        this.mId = id;
        this.mOrder = order;
        this.mStatus = status;
        this.mAreaCode = areaCode;
    }

    /**
     * 获取栏目名称
     */
    public String getName() {
        return mName;
    }

    /**
     * 设置栏目名称
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * 获取栏目id
     */
    public int getId() {
        return mId;
    }

    /**
     * 设置栏目id
     */
    public void setId(int id) {
        this.mId = id;
    }

    /**
     * 获取栏目顺序
     */
    public int getOrder() {
        return mOrder;
    }

    /**
     * 设置栏目顺序
     */
    public void setOrder(int order) {
        this.mOrder = order;
    }

    /**
     * Status has no default and takes its value from the constructor argument.
     */
    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * 获取uid
     */
    public String getuId() {
        // Returns the user id given to the constructor or to setuId.
        return uId;
    }

    /**
     * 设置uid
     */
    public void setuId(String uId) {
        this.uId = uId;
    }

    /**
     * 获取地域码
     */
    public String getAreaCode() {
        return mAreaCode;
    }

    /**
     * 设置地域码
     */
    public void setAreaCode(String mAreaCode) {
        this.mAreaCode = mAreaCode;
    }

    /**
     * 设置groupId
     */
    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    /**
     * 获取groupId
     */
    public int getGroupId() {
        return mGroupId;
    }

    /**
     * 设置模板类型
     * 
     * @param type
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * 获取模板类型
     * 
     */
    public int getType() {
        return mType;
    }

    /**
     * 样式编号
     */
    public int getDisplayType() {
        return mDisplayType;
    }

    public void setDisplayType(int displayType) {
        mDisplayType = displayType;
    }

    /**
     * 是否为本地栏目
     * 
     * @param isLocal
     */
    public void setIsLocal(int isLocal) {
        mIsLocal = isLocal;
    }

    /**
     * 是否为本地栏目
     */
    public int getIsLocal() {
        return mIsLocal;
    }

    public String getH5Link() {
        return mH5Link;
    }

    public void setH5Link(String h5Link) {
        mH5Link = h5Link;
    }

}
