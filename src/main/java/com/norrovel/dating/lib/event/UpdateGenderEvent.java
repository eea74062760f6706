package com.norrovel.dating.lib.event;

/** My gender changed to the selected keys. */
public class UpdateGenderEvent implements BaseEvent {
    /**
     * The selected keys as one String, passed on unparsed.
     */
    private final String selectKeys;

    public UpdateGenderEvent(String selectKeys) {
        this.selectKeys = selectKeys;
    }

    public String getSelectKeys() {
        return selectKeys;
    }
}
