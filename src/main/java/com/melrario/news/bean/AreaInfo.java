package com.melrario.news.bean;

/**
 * 地区对象
 */
public class AreaInfo extends BaseModel {
    /**
     * Keeping this value fixed lets earlier serialized instances still deserialize after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String mAreaCode;
    private String mArea;
    /**
     * Parent code and parent name are stored separately. Nothing here keeps them consistent with
     * each other.
     */
    private String mParentAreaCode;
    private String mParentArea;
    /**
     * Level and all codes are kept as raw strings, with no parsing or validation.
     */
    private String mLevel;
    private String mWeatherCode;
    private String mFunctionCode;

    public String getAreaCode() {
        return mAreaCode;
    }

    public void setAreaCode(String areaCode) {
        this.mAreaCode = areaCode;
    }

    public String getParentArea() {
        return mParentArea;
    }

    public void setParentArea(String parentArea) {
        mParentArea = parentArea;
    }

    /**
     * @return the area
     */
    public String getArea() {
        return mArea;
    }

    /**
     * @param area
     *            the area to set
     */
    public void setArea(String area) {
        this.mArea = area;
    }

    /**
     * @return the level
     */
    public String getLevel() {
        return mLevel;
    }

    /**
     * @param level
     *            the level to set
     */
    public void setLevel(String level) {
        mLevel = level;
    }

    /**
     * @return the parentAreaCode
     */
    public String getParentAreaCode() {
        return mParentAreaCode;
    }

    /**
     * @param parentAreaCode
     *            the parentAreaCode to set
     */
    public void setParentAreaCode(String parentAreaCode) {
        mParentAreaCode = parentAreaCode;
    }

    /**
     * 天气代码
     * 
     * @return the weatherCode
     */
    public String getWeatherCode() {
        return mWeatherCode;
    }

    /**
     * 天气代码
     */
    public void setWeatherCode(String weatherCode) {
        mWeatherCode = weatherCode;
    }

    /**
     * @return the functionCode
     */
    public String getFunctionCode() {
        return mFunctionCode;
    }

    /**
     * @param functionCode
     *            the functionCode to set
     */
    public void setFunctionCode(String functionCode) {
        this.mFunctionCode = functionCode;
    }

    @Override
    public String toString() {
        return mArea;
    }

}
