package com.norrovel.dating.lib.bean;

/**
 * A photo offered for import from Facebook or Instagram; id holds its selection number, or "" when
 * not selected.
 */
public class ImportPhotoBean {
    /**
     * Starts non-null, so an unselected photo can be tested with isEmpty() directly.
     */
    private String id = "";
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
