package com.evtevo.hiconicsdoctor.user.feedback.model;

import com.evtevo.hiconicsdoctor.common.bean.BaseBean;

/**
 * Reply to deleting one of the user's feedback entries (feedback/delete).
 */
public class FeedbackDelete extends BaseBean {
}
