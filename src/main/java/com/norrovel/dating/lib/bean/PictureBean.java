package com.norrovel.dating.lib.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One photo as the back end describes it: picture is the full-size URL, icon the thumbnail,
 * ix/iy the pixel size, active 1 once approved (0 pending). deleted and placeHolder are local
 * states of the album editors.
 */
public class PictureBean implements Serializable {

    /**
     * Written inside Serializable beans such as ActivityItemBean, so keep this id fixed.
     */
    private static final long serialVersionUID = 1L;

    private String item_id;
    private String picture;
    private String icon;
    private String desc;
    /**
     * Both are 0 when the response omits them, so check them before dividing one by the other.
     */
    private int ix;
    private int iy;
    /**
     * Defaults to 0, so a photo whose response lacks active reads as pending.
     */
    private int active;
    private int from_local;
    private String messageId;
    private boolean isPrivate;
    private boolean deleted;
    private boolean placeHolder;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getFrom_local() {
        return from_local;
    }

    public void setFrom_local(int from_local) {
        this.from_local = from_local;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Pins the JSON key to "private" for both reading and writing. Keep this annotation and the
     * setter's in step when renaming.
     */
    @JSONField(name = "private")
    public boolean isPrivate() {
        return isPrivate;
    }

    @JSONField(name = "private")
    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(boolean placeHolder) {
        this.placeHolder = placeHolder;
    }

    /**
     * The same photo: equal item ids when both have one, otherwise equal picture URLs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PictureBean)) {
            return false;
        }
        PictureBean other = (PictureBean) o;
        // Ids decide only when both are non-empty, so a photo with no id yet still matches by URL.
        if (!TextUtils.isEmpty(item_id) && !TextUtils.isEmpty(other.item_id)) {
            return item_id.equals(other.item_id);
        }
        // Two distinct beans without a URL are never equal, even when every other field matches.
        return !TextUtils.isEmpty(picture) && picture.equals(other.picture);
    }

    @Override
    public int hashCode() {
        // Two equal beans may match by id while their URLs differ, or by URL while only one has
        // an id, so no field can be hashed consistently; photo lists are short.
        return 1;
    }
}
