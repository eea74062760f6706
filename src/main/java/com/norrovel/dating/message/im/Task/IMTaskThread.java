package com.norrovel.dating.message.im.Task;

import android.util.Log;

import com.norrovel.dating.message.db.MessageDao;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A worker thread that runs chat tasks one after another, each with a MessageDao opened on this
 * thread (the message store is thread-confined) and closed after the task.
 */
public class IMTaskThread extends Thread {

    private final LinkedBlockingQueue<IMCommonTask> queue = new LinkedBlockingQueue<IMCommonTask>();
    private volatile boolean running = true;

    public IMTaskThread(String name) {
        super(name);
        // As a daemon, this thread does not keep the process alive.
        setDaemon(true);
    }

    public void addTask(IMCommonTask task) {
        if (task != null) {
            // Null tasks are ignored; offer never fails on this unbounded queue.
            queue.offer(task);
        }
    }

    public void stopTaskThread() {
        // The interrupt wakes a blocked take(). A running task finishes, and queued tasks are
        // dropped.
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        while (running) {
            IMCommonTask task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                break;
            }
            MessageDao dao = null;
            try {
                // Each task gets a new DAO opened on this thread.
                dao = new MessageDao();
                task.execute(dao);
            } catch (Throwable t) {
                Log.e("IMTaskThread", "task failed", t);
            } finally {
                if (dao != null) {
                    dao.closeRealm();
                }
            }
        }
    }
}
