package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * One entry of the moments/blog notification list. activity_data describes what the
 * notification is about; for a comment notification it carries the comment id.
 */
public class ActivityBlogNotificationBean implements Serializable {

    /**
     * Serialization writes every non-transient field, so ActivityData and UserProfileItemBean must
     * be Serializable as well. Changing this id makes copies serialized under the old id
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String notification_id;
    private ActivityData activity_data;
    /** "like" or "comment": what the member in user_item did on my moment. */
    private String notification_type;
    /** When it happened, "yyyy-MM-dd HH:mm:ss". */
    private String date;
    /** The member who liked or commented. */
    private com.norrovel.dating.lib.bean.profile.UserProfileItemBean user_item;

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public com.norrovel.dating.lib.bean.profile.UserProfileItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(com.norrovel.dating.lib.bean.profile.UserProfileItemBean user_item) {
        this.user_item = user_item;
    }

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
        // The empty ActivityData is stored, so values set through this getter are kept.
        if (activity_data == null) {
            activity_data = new ActivityData();
        }
        return activity_data;
    }

    public void setActivity_data(ActivityData activity_data) {
        this.activity_data = activity_data;
    }

    /**
     * Serializable because it is written along with the enclosing bean. Without it, serializing a
     * notification throws NotSerializableException.
     */
    public static class ActivityData implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Carries the comment id for a comment notification, and is null when the server leaves it
         * out.
         */
        private String activity_comment_id;
        /** The moment the notification is about, its text and the comment's text. */
        private String activity_id;
        private String activity_desc;
        private String comment_text;

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getActivity_desc() {
            return activity_desc;
        }

        public void setActivity_desc(String activity_desc) {
            this.activity_desc = activity_desc;
        }

        public String getComment_text() {
            return comment_text;
        }

        public void setComment_text(String comment_text) {
            this.comment_text = comment_text;
        }

        public String getActivity_comment_id() {
            return activity_comment_id;
        }

        public void setActivity_comment_id(String activity_comment_id) {
            this.activity_comment_id = activity_comment_id;
        }
    }
}
