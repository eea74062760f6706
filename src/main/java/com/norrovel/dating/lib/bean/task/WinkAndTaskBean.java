/*
 * Carries the wink result together with nested daily task progress: task_status wraps a list of
 * DailyTasksBean, each a task type with its count and reward. Nothing here creates missing parts,
 * so task_status and its daily_tasks list are null whenever they were never set. A reader must
 * therefore check task_status, then daily_tasks, for null before looking for the entry with
 * type_id 3.
 */
package com.norrovel.dating.lib.bean.task;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of sendWinkAndTask: the wink's send status (mail_sent) plus the daily task progress.
 * popup_task_window is non-zero when a task congratulation is due.
 */
public class WinkAndTaskBean extends BaseBean {

    private String mail_sent;
    /**
     * An int, so it reads 0, meaning no popup, when never set.
     */
    private int popup_task_window;
    private TaskStatusBean task_status;

    public static class TaskStatusBean implements Serializable {

        /**
         * The nested task types are Serializable with their own fixed id, so the task status can
         * be written with Java serialization on its own.
         */
        private static final long serialVersionUID = 1L;

        private List<DailyTasksBean> daily_tasks;

        public List<DailyTasksBean> getDaily_tasks() {
            return daily_tasks;
        }

        public void setDaily_tasks(List<DailyTasksBean> daily_tasks) {
            this.daily_tasks = daily_tasks;
        }

        /**
         * One daily task: type_id 3 is sending winks; finished counts what was done, free_days
         * is the reward.
         */
        public static class DailyTasksBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private int type_id;
            /**
             * An int count, 0 when never set.
             */
            private int finished;
            private int free_days;

            public int getType_id() {
                return type_id;
            }

            public void setType_id(int type_id) {
                this.type_id = type_id;
            }

            public int getFinished() {
                return finished;
            }

            public void setFinished(int finished) {
                this.finished = finished;
            }

            public int getFree_days() {
                return free_days;
            }

            public void setFree_days(int free_days) {
                this.free_days = free_days;
            }
        }
    }

    public String getMail_sent() {
        return mail_sent;
    }

    public void setMail_sent(String mail_sent) {
        this.mail_sent = mail_sent;
    }

    public int getPopup_task_window() {
        return popup_task_window;
    }

    public void setPopup_task_window(int popup_task_window) {
        this.popup_task_window = popup_task_window;
    }

    /**
     * May return null; unlike the section getters of UserProfileDetailBean, no empty status is
     * created on access.
     */
    public TaskStatusBean getTask_status() {
        return task_status;
    }

    public void setTask_status(TaskStatusBean task_status) {
        this.task_status = task_status;
    }
}
