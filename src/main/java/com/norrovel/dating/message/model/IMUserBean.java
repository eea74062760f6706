/*
 * Stores a chat-room member as a Realm object, one row per pair of owning account and member. The
 * two-argument constructor builds the primary key from the owner id and the member id. The
 * remaining profile fields and the last message's body, type and time are filled in through
 * setters.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Index;
import io.realm.annotations.Ignore;

import java.util.Date;
import java.util.UUID;

/** A chat-room member as stored with room messages (Realm model), keyed like IMUser: owner id + user id. */
public class IMUserBean extends RealmObject {
    /**
     * The primary key is the member id appended as text to the owner id; see the two-argument
     * constructor.
     */
    @PrimaryKey
    private String imUserID;
    /**
     * ownerID, userid and username are indexed to speed up queries that filter members by them.
     */
    @Index
    private String ownerID;
    @Index
    private Integer userid;
    @Index
    private String username;
    private String photo;
    private String gender;
    private String age;
    private String country;
    private String state;
    private String city;
    private String online;
    private String block_by_me;
    /**
     * A primitive boolean, so it is false until set. Its accessors are isOpenProfile and
     * setOpenProfile.
     */
    private boolean isOpenProfile;
    private String body;
    private String message_type;
    private Date time;

    /**
     * The no-argument constructor Realm needs. It leaves the key, owner and member id null.
     */
    public IMUserBean() {
    }

    public IMUserBean(String ownerID, Integer userid) {
        this.ownerID = ownerID;
        this.userid = userid;
        // Joins the ids as text: owner "12" and member 345 give the key "12345". userid must not
        // be null, since intValue is called on it.
        this.imUserID = ownerID + userid.intValue();
    }

    public String getImUserID() {
        return imUserID;
    }

    /**
     * Sets the key directly. Nothing checks it against ownerID and userid.
     */
    public void setImUserID(String imUserID) {
        this.imUserID = imUserID;
    }

    public String getOwnerID() {
        return ownerID;
    }

    /**
     * Changing ownerID here, or userid below, does not rebuild imUserID.
     */
    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }

    public boolean isOpenProfile() {
        return isOpenProfile;
    }

    public void setOpenProfile(boolean isOpenProfile) {
        this.isOpenProfile = isOpenProfile;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
