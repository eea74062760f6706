package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * One entry of the moments/blog notification list. activity_data describes what the
 * notification is about; for a comment notification it carries the comment id.
 */
public class ActivityBlogNotificationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String notification_id;
    private ActivityData activity_data;

    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    /**
     * Never null: a notification without data gets an empty one, so its ids read as null.
     */
    public ActivityData getActivity_data() {
        if (activity_data == null) {
            activity_data = new ActivityData();
        }
        return activity_data;
    }

    public void setActivity_data(ActivityData activity_data) {
        this.activity_data = activity_data;
    }

    public static class ActivityData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String activity_comment_id;

        public String getActivity_comment_id() {
            return activity_comment_id;
        }

        public void setActivity_comment_id(String activity_comment_id) {
            this.activity_comment_id = activity_comment_id;
        }
    }
}
