/*
 * A plain data holder extending BaseBean, with one string field and three int fields, each behind
 * a getter and setter.
 */
package com.norrovel.dating.message.model;

import com.norrovel.dating.lib.bean.BaseBean;

/** Reply of the chat image upload: the stored picture URL, its size and lifetime. */
public class ImageBean extends BaseBean {
    private String picture;
    private int ix;
    private int iy;
    /**
     * An int with no unit given in this class. It reads as 0 until setLifetime is called.
     */
    private int lifetime;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public int getLifetime() {
        return lifetime;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }
}
