/*
 * A Realm-stored picture record: Realm persists the private fields, the getters and setters expose
 * them, and each new instance starts with a random UUID string as its primary key.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Index;
import io.realm.annotations.Ignore;

import java.util.Date;
import java.util.UUID;

/** A photo sent in a chat message (Realm model): uri, size ix x iy, fromLocal 1 when sent by me. */
public class Picture extends RealmObject {
    /**
     * Realm's primary key: insertOrUpdate replaces the stored row with the same id, so an object
     * built with the default constructor lands as a new row unless setId reuses an existing id.
     */
    @PrimaryKey
    private String id;
    private String uri;
    private String desc;
    private String messageid;
    private int ix;
    private int iy;
    private int fromLocal;

    /**
     * Realm needs this public no-argument constructor, and assigning the key here means a picture
     * built this way has a key before any write.
     */
    public Picture() {
        id = UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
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

    public int getFromLocal() {
        return fromLocal;
    }

    public void setFromLocal(int fromLocal) {
        this.fromLocal = fromLocal;
    }
}
