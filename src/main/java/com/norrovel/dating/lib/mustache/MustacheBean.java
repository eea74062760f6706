package com.norrovel.dating.lib.mustache;

import java.io.Serializable;

/**
 * One option of a pick list: key is the id sent to the server (country, state or city id, or an
 * option index), value is the text shown to the user.
 */
public class MustacheBean implements Serializable {

    /**
     * Serializable so options can travel in an Intent or Bundle; key may be null, as in the "All
     * states" entry.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
