/*
 * Mutable data holder for one ActivityBt record tied to an activity through activityId; its three
 * String setters trim their input and its Integer fields are stored exactly as given, so no setter
 * checks ranges.
 */
package cn.melrario.moment.pojo;

public class ActivityBt {
    private Integer id;

    private String btTitle;

    private Integer btType;

    private String btAnswer;

    private Integer activityId;

    private String btTips;

    private Integer btStep;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBtTitle() {
        return btTitle;
    }

    public void setBtTitle(String btTitle) {
        // Trimming happens here on write, so every String read back through the getters has no
        // surrounding whitespace; null passes through as null.
        this.btTitle = btTitle == null ? null : btTitle.trim();
    }

    public Integer getBtType() {
        return btType;
    }

    public void setBtType(Integer btType) {
        this.btType = btType;
    }

    public String getBtAnswer() {
        return btAnswer;
    }

    public void setBtAnswer(String btAnswer) {
        this.btAnswer = btAnswer == null ? null : btAnswer.trim();
    }

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public String getBtTips() {
        return btTips;
    }

    public void setBtTips(String btTips) {
        this.btTips = btTips == null ? null : btTips.trim();
    }

	/**
	 * btScore sits after the accessors but is an ordinary field with a plain setter.
	 */
	private Integer btScore;

	public Integer getBtScore() {
		return btScore;
	}

	public void setBtScore(Integer btScore) {
		this.btScore = btScore;
	}
	
}
