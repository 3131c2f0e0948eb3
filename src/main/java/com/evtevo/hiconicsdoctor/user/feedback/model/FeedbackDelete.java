package com.evtevo.hiconicsdoctor.user.feedback.model;

/**
 * Reply to deleting one of the user's feedback entries (feedback/delete).
 */
public class FeedbackDelete {
    private int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
