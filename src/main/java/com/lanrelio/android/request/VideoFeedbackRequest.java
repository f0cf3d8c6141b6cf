/*
 * Mutable holder for one student's feedback on a chapter resource, with a getter and setter for
 * each field. DataFetcher.addVideoFeedback delivers parsed responses of this type to its listener.
 */
package com.lanrelio.android.request;

import com.lanrelio.android.response.ChapterResourceDetails;

public class VideoFeedbackRequest {

    private ChapterResourceDetails resource;
    private String badges;
    private String feedback;
    /**
     * lastViewed and reviewDate are kept as plain strings; no date format is parsed or checked
     * here.
     */
    private String lastViewed;
    private boolean locked;
    /**
     * The setter enforces no range on rating.
     */
    private float rating;
    private String reviewDate;
    /**
     * student and resource are stored by reference: the setters assign the given object directly,
     * and null is accepted.
     */
    private Student student;
    /**
     * timeSpent is an int with no unit or bounds checked in this class.
     */
    private int timeSpent;
    private boolean viewed;



    public String getBadges() {
        return badges;
    }

    public void setBadges(String badges) {
        this.badges = badges;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getLastViewed() {
        return lastViewed;
    }

    public void setLastViewed(String lastViewed) {
        this.lastViewed = lastViewed;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public int getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(int timeSpent) {
        this.timeSpent = timeSpent;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public ChapterResourceDetails getResource() {
        return resource;
    }

    public void setResource(ChapterResourceDetails resource) {
        this.resource = resource;
    }
}
