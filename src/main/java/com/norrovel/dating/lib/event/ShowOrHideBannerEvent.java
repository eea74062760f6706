package com.norrovel.dating.lib.event;

/**
 * Asks the main page to show (show true) or hide its in-app banner. type is the banner type:
 * 0 new matches, 1 new favourites, 2 new visitors, 3 new connections.
 */
public class ShowOrHideBannerEvent implements BaseEvent {
    public boolean show;
    public int type;
    public String title;
    public String content;
    public String avatar;

    /**
     * For hiding: type stays 0 and the texts null, so read them only when show is true.
     */
    public ShowOrHideBannerEvent(boolean show) {
        this.show = show;
    }

    public ShowOrHideBannerEvent(boolean show, int type, String title, String content, String avatar) {
        this.show = show;
        this.type = type;
        this.title = title;
        this.content = content;
        this.avatar = avatar;
    }
}
