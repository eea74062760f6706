package com.norrovel.dating.message.im.Task;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMManager;

/** A unit of chat work run on IMManager's common task thread. */
public abstract class IMCommonTask {

    /** Runs on the task thread with a DAO of that thread, which is closed afterwards. */
    public abstract void execute(MessageDao messageDao);

    /**
     * The task is only queued; it runs later, in order, on the common thread.
     */
    public void enqueue() {
        IMManager.getInstance().getCommonThread().addTask(this);
    }
}
