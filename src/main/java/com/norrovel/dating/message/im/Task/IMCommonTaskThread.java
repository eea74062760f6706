package com.norrovel.dating.message.im.Task;

/** The chat module's shared task thread (IMManager.getCommonThread). */
public class IMCommonTaskThread extends IMTaskThread {

    public IMCommonTaskThread() {
        // The name identifies this thread in logs and thread dumps.
        super("im-common-task");
    }
}
