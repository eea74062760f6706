package com.norrovel.dating.moments;

import android.app.Activity;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

/** Test helpers of the moments area: seeding moments, finding text on a page. */
final class MomentsPages {
    /**
     * Static helpers only; never instantiated.
     */
    private MomentsPages() {
    }

    /** A moment by the member, stored on the server as if posted earlier. */
    static Store.Moment seedMoment(String username, String text) {
        Store store = Backend.server().store();
        // Under the store's lock, so the id and the map entry go in as one step.
        synchronized (store) {
            Member owner = store.user(username);
            Store.Moment m = new Store.Moment();
            m.id = store.nextId();
            m.owner = owner.id;
            m.text = text;
            // One minute back, so it is older than anything posted during the test.
            m.time = System.currentTimeMillis() - 60000;
            store.moments.put(m.id, m);
            return m;
        }
    }

    static boolean shows(Activity activity, String text) {
        for (String t : Screens.texts(activity)) {
            // A substring match: "james" also matches any longer text that contains it.
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
