/*
 * Maps the counters of the new-messages response into plain int fields, which read 0 when the
 * server leaves them out. It also holds two new/total pairs (CountBean) and the reward-task
 * progress (TaskStatusBean with its BasicTasksBean list). The two CountBean fields are created
 * with the object, and their getters recreate them after a null is set, so badge code can read
 * new_count without a null check. new_list and task_status have no such guard and stay null when
 * absent.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of getNewMessages: the badge counters of the app. App keeps one instance
 * (cache_noticeBean) that the polling services update field by field and the screens read and
 * reset; some counters are public because callers access them directly. message_count is not
 * sent by the server: it is the local unread chat count.
 */
public class NoticeBean extends BaseBean {

    /**
     * Initialised here so a fresh NoticeBean already reports zeros; reading the public field
     * directly skips the null guard in getInterested_count.
     */
    public CountBean interested_count = new CountBean();
    public CountBean viewed_count = new CountBean();
    /**
     * These public int counters default to 0; callers may write them directly as well as through
     * the setters.
     */
    public int friend_request_count;
    /**
     * Because no response value fills it, a freshly parsed bean holds 0 here until the app sets
     * it.
     */
    public int message_count;
    public int meet_like_me_count;
    public int new_meet_count;
    public int moment_new_notification_count;
    public int new_blog_comment_count;
    /**
     * The private counters from here on are reached only through their getters and setters, unlike
     * the public ones above.
     */
    private int my_favorites_count;
    private int new_gift_count;
    private int new_notification_cnt;
    private int new_request_my_photo_num;
    private int profile_comments_cnt_new;
    private int requested_private_album_count;
    /**
     * The element type is Object, so entries are whatever the JSON parser builds for them; the
     * list is null when the response has none.
     */
    private List<Object> new_list;
    /**
     * Null when the response carries no task data, so check it before reading basic_tasks.
     */
    private TaskStatusBean task_status;

    /**
     * A new and a total count, as sent for the favorited-me and visitors lists.
     */
    public static class CountBean implements Serializable {

        /**
         * Set explicitly to 1L so Java serialization does not derive a version number from the
         * class shape.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Both default to 0, so a pair missing from the response reads as no new entries and no
         * total.
         */
        private int new_count;
        private int total;

        public int getNew_count() {
            return new_count;
        }

        public void setNew_count(int new_count) {
            this.new_count = new_count;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Progress of the reward tasks; each basic task can pop up a congratulation once.
     */
    public static class TaskStatusBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * May be null when the response omits the list, unlike the null-guarded lists of
         * VisitorBean and ProfileCommentListBean.
         */
        private List<BasicTasksBean> basic_tasks;

        /**
         * Returns the stored list itself, or null, with no copy and no empty-list fallback.
         */
        public List<BasicTasksBean> getBasic_tasks() {
            return basic_tasks;
        }

        public void setBasic_tasks(List<BasicTasksBean> basic_tasks) {
            this.basic_tasks = basic_tasks;
        }

        /**
         * One task: type_id 1 upload photos (number of them), 2 verify a photo, 3 publish a
         * moment; free_days is the reward. The popup is due while confirmed_popup_window is 0 and
         * can_add_free is 1.
         */
        public static class BasicTasksBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private int type_id;
            private int number;
            private int free_days;
            private int can_add_free;
            /**
             * Example: confirmed_popup_window 0 with can_add_free 1 means the popup is still due;
             * once confirmed_popup_window holds any other value, it is not due even if
             * can_add_free stays 1.
             */
            private int confirmed_popup_window;

            public int getType_id() {
                return type_id;
            }

            public void setType_id(int type_id) {
                this.type_id = type_id;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getFree_days() {
                return free_days;
            }

            public void setFree_days(int free_days) {
                this.free_days = free_days;
            }

            public int getCan_add_free() {
                return can_add_free;
            }

            public void setCan_add_free(int can_add_free) {
                this.can_add_free = can_add_free;
            }

            public int getConfirmed_popup_window() {
                return confirmed_popup_window;
            }

            public void setConfirmed_popup_window(int confirmed_popup_window) {
                this.confirmed_popup_window = confirmed_popup_window;
            }
        }
    }

    /**
     * Never null: a response without the counter gives zeros.
     */
    public CountBean getInterested_count() {
        // A null put in through setInterested_count is replaced here, and the new pair is kept, so
        // later calls return the same object.
        if (interested_count == null) {
            interested_count = new CountBean();
        }
        return interested_count;
    }

    /**
     * Accepts null; getInterested_count then substitutes an empty pair.
     */
    public void setInterested_count(CountBean interested_count) {
        this.interested_count = interested_count;
    }

    /**
     * Never null: a response without the counter gives zeros.
     */
    public CountBean getViewed_count() {
        // Same guard as getInterested_count: a null set through the setter is replaced once and
        // then kept.
        if (viewed_count == null) {
            viewed_count = new CountBean();
        }
        return viewed_count;
    }

    public void setViewed_count(CountBean viewed_count) {
        this.viewed_count = viewed_count;
    }

    public int getFriend_request_count() {
        return friend_request_count;
    }

    public void setFriend_request_count(int friend_request_count) {
        this.friend_request_count = friend_request_count;
    }

    public int getMessage_count() {
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }

    public int getMeet_like_me_count() {
        return meet_like_me_count;
    }

    public void setMeet_like_me_count(int meet_like_me_count) {
        this.meet_like_me_count = meet_like_me_count;
    }

    public int getNew_meet_count() {
        return new_meet_count;
    }

    public void setNew_meet_count(int new_meet_count) {
        this.new_meet_count = new_meet_count;
    }

    public int getMoment_new_notification_count() {
        return moment_new_notification_count;
    }

    public void setMoment_new_notification_count(int moment_new_notification_count) {
        this.moment_new_notification_count = moment_new_notification_count;
    }

    public int getNew_blog_comment_count() {
        return new_blog_comment_count;
    }

    public void setNew_blog_comment_count(int new_blog_comment_count) {
        this.new_blog_comment_count = new_blog_comment_count;
    }

    public int getMy_favorites_count() {
        return my_favorites_count;
    }

    public void setMy_favorites_count(int my_favorites_count) {
        this.my_favorites_count = my_favorites_count;
    }

    public int getNew_gift_count() {
        return new_gift_count;
    }

    public void setNew_gift_count(int new_gift_count) {
        this.new_gift_count = new_gift_count;
    }

    /**
     * The new moments notifications as the server counts them; copied into
     * moment_new_notification_count by the polling services.
     */
    public int getNew_notification_cnt() {
        return new_notification_cnt;
    }

    public void setNew_notification_cnt(int new_notification_cnt) {
        this.new_notification_cnt = new_notification_cnt;
    }

    public int getNew_request_my_photo_num() {
        return new_request_my_photo_num;
    }

    public void setNew_request_my_photo_num(int new_request_my_photo_num) {
        this.new_request_my_photo_num = new_request_my_photo_num;
    }

    public int getProfile_comments_cnt_new() {
        return profile_comments_cnt_new;
    }

    public void setProfile_comments_cnt_new(int profile_comments_cnt_new) {
        this.profile_comments_cnt_new = profile_comments_cnt_new;
    }

    public int getRequested_private_album_count() {
        return requested_private_album_count;
    }

    public void setRequested_private_album_count(int requested_private_album_count) {
        this.requested_private_album_count = requested_private_album_count;
    }

    public List<Object> getNew_list() {
        return new_list;
    }

    public void setNew_list(List<Object> new_list) {
        this.new_list = new_list;
    }

    public TaskStatusBean getTask_status() {
        return task_status;
    }

    public void setTask_status(TaskStatusBean task_status) {
        this.task_status = task_status;
    }
}
