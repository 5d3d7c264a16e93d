/*
 * Mutable data holder for one ActivityExercise record, which links a user (userId) to an activity
 * (activityId) and carries the time, status, score, answer, btStep and achvId of that entry. Every
 * setter stores its argument unchanged, with no trimming, range checks or null handling.
 */
package cn.melrario.moment.pojo;

import java.util.Date;

public class ActivityExercise {
    private Integer id;

    private Integer userId;

    /**
     * The setter keeps the caller's Date reference, so changing that Date object afterwards also
     * changes this record's time.
     */
    private Date exerciseTime;

    private Integer exerciseStatus;

    private Integer exerciseBt;

    private Integer exerciseScore;

    private Integer activityId;

    private String exerciseAnswer;

    private Integer btStep;
    
    private Integer achvId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Date getExerciseTime() {
        return exerciseTime;
    }

    public void setExerciseTime(Date exerciseTime) {
        this.exerciseTime = exerciseTime;
    }

    public Integer getExerciseStatus() {
        return exerciseStatus;
    }

    public void setExerciseStatus(Integer exerciseStatus) {
        this.exerciseStatus = exerciseStatus;
    }

    public Integer getExerciseBt() {
        return exerciseBt;
    }

    public void setExerciseBt(Integer exerciseBt) {
        this.exerciseBt = exerciseBt;
    }

    public Integer getExerciseScore() {
        return exerciseScore;
    }

    public void setExerciseScore(Integer exerciseScore) {
        this.exerciseScore = exerciseScore;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public String getExerciseAnswer() {
        return exerciseAnswer;
    }

    /**
     * Unlike the answer setter in ActivityBt, this one does not trim, so any surrounding
     * whitespace stays when answers are compared.
     */
    public void setExerciseAnswer(String exerciseAnswer) {
        this.exerciseAnswer = exerciseAnswer;
    }

    public Integer getBtStep() {
        return btStep;
    }

    public void setBtStep(Integer btStep) {
        this.btStep = btStep;
    }

	public Integer getAchvId() {
		return achvId;
	}

	/**
	 * achvId may stay null; nothing here requires it to be set.
	 */
	public void setAchvId(Integer achvId) {
		this.achvId = achvId;
	}
    
    
}
