package com.norrovel.dating.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.utils.EventUtils;

/**
 * Keeps my profile fresh: while started, asks the my-profile page every POLL_MS to request my
 * profile again (RequestMyProfileEvent; the page does so only while it is visible).
 */
public class RequestMyProfileService extends Service {
    public static final long POLL_MS = 60 * 1000L;

    /**
     * Bound to the main looper, so every event is posted on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            EventUtils.post(new RequestMyProfileEvent());
            // Reschedules itself, so a poll follows every POLL_MS (60 000 ms) until onDestroy
            // removes it.
            handler.postDelayed(this, POLL_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated startService must not start a second chain of polls.
        if (!running) {
            running = true;
            handler.postDelayed(poll, POLL_MS);
        }
        // Not restarted after the process is killed; polling comes back only when the service is
        // started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
