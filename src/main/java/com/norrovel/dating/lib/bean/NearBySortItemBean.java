package com.norrovel.dating.lib.bean;

/** One sort option of the browse filter: key is the sort_by value sent, value the label shown. */
public class NearBySortItemBean {
    /**
     * An unset bean has key 0, so set the key before sending it.
     */
    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
