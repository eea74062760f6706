package com.norrovel.dating.message.model;

import io.realm.IMUserRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

/**
 * 一个chat界面的数据模型
 */

public class IMUser extends RealmObject implements IMUserRealmProxyInterface
{

    /**
     * Primary key of the chat record; set once by the two-argument constructor, and changing it on
     * a managed object is rejected by Realm.
     */
    @PrimaryKey
    private String imUserID;  // chat界面的id ,其实就是  ownerID （who own the record） +对方的userId
    /**
     * Values for a read state; newMsgCount, not these constants, holds the unread total in this
     * class.
     */
    public static final int UNREAD = 0;  // is not read
    public static final int READ = 1;    // sign as read

    @Ignore
    private String isGuest;
    @Index
    private Integer userid;
    private String username;
    private String photo;
    private String gender;
    private String body; // the last one message
    private String country;
    private String state;
    private String city;
    private String age;
    /**
     * Indexed so chat lists can be sorted or filtered by last message time; null until a message
     * time is set.
     */
    @Index
    private java.util.Date time; // the last one message time
    /**
     * Count of unread messages in this chat; starts at 0 and is never checked for negative values
     * here.
     */
    private int newMsgCount; //新消息数量
    private String block_by_me; //'是否已经将对方屏蔽',
    private String hide_by_me;//'是否将对方list隐藏',
    private String hide_from_me;//'是否对方将我list隐藏',

    /**
     * Not persisted; kept as a public field and read through getMessage_fromme.
     */
    @Ignore
    public String message_fromme;

    private String privatealbumUrl;
    private String block_by_user;
    private String relationship_status;
    private String photocount;

    /**
     * Not persisted; null when the value was never set.
     */
    @Ignore
    public Integer can_reply;

    private int approved;
    private int reject;
    private String is_from_me;
    private int iswinked;
    private String message_type;
    private boolean hasDivideLine;

    @Ignore
    private String online;

    // if uer who open the profile , and send a message already.
    private int is_chatted;
    private boolean isOpenProfile;


    @Required
    @Index
    private String ownerID;  // who own the record

    /**
     * True once the record has been synced; the constructors set it to false.
     */
    private boolean isSync; // defaults to false

    /**
     * Not persisted; 0 until setFetchTime is called.
     */
    @Ignore
    public long fetchTime;

    @Ignore
    private int isSharePrivatePhotos;

    /**
     * senderId, receiverId and userid are boxed Integer, so each may be null, unlike the int flags
     * below which default to 0.
     */
    private Integer senderId;
    private String senderName;
    private Integer receiverId;
    private String messageId;
    private String appmessageid;

    /**
     * Indexed so lookups by server message id stay fast; -1 means no server message id has been
     * stored.
     */
    @Index
    private long severMessageId;

    /**
     * Guest flag held only in memory; null after the record is reloaded.
     */
    public String getIsGuest()
    {
        return isGuest;
    }

    public void setIsGuest(String isGuest)
    {
        this.isGuest = isGuest;
    }

    private int isFaved;
    private int isVerifyPhoto;
    private int isVerifyIncome;
    private int isGold;

    /**
     * No-argument constructor required by Realm; it injects the object context first when this
     * instance is a managed proxy, before any realmSet$ call.
     */
    public IMUser()
    {
        if (this instanceof RealmObjectProxy)
        {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // These defaults mirror what the field initialisers would set; they go through realmSet$
        // so a managed proxy stores them too. severMessageId starts at -1 so a record with no
        // server message can be told apart from id 0.
        realmSet$ownerID(null);
        realmSet$isSync(false);
        realmSet$imUserID(null);
        realmSet$newMsgCount(0);
        realmSet$severMessageId(-1L);
    }

    /**
     * chat with the given user, owned by ownerID
     *
     * @param ownerID who own the record
     * @param userid  the other user's id
     */
    public IMUser(String ownerID, Integer userid)
    {
        if (this instanceof RealmObjectProxy)
        {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$ownerID(null);
        realmSet$isSync(false);
        realmSet$imUserID(null);
        realmSet$newMsgCount(0);
        realmSet$severMessageId(-1L);
        // ownerID and imUserID are first reset to null and then overwritten, so the values passed
        // in always win over the defaults.
        realmSet$ownerID(ownerID);
        realmSet$userid(userid);
        // The primary key is ownerID with the other user's id appended as decimal text, e.g. owner
        // "52" and userid 7 give "527". Owner "5" and userid 27 also give "527", so two records
        // can share a key. A null userid throws NullPointerException here, after ownerID and
        // userid are already set.
        realmSet$imUserID(ownerID + userid.intValue());
    }

    public int getIs_chatted()
    {
        return realmGet$is_chatted();
    }

    public void setIs_chatted(int is_chatted)
    {
        realmSet$is_chatted(is_chatted);
    }

    public boolean isOpenProfile()
    {
        return realmGet$isOpenProfile();
    }

    public void setOpenProfile(boolean openProfile)
    {
        realmSet$isOpenProfile(openProfile);
    }

    public boolean isHasDivideLine()
    {
        return realmGet$hasDivideLine();
    }

    public void setHasDivideLine(boolean hasDivideLine)
    {
        realmSet$hasDivideLine(hasDivideLine);
    }

    /**
     * May return null; callers that unbox it must check first.
     */
    public Integer getUserid()
    {
        return realmGet$userid();
    }

    public void setUserid(Integer userid)
    {
        realmSet$userid(userid);
    }

    public String getUsername()
    {
        return realmGet$username();
    }

    public void setUsername(String username)
    {
        realmSet$username(username);
    }

    public String getPhoto()
    {
        return realmGet$photo();
    }

    public void setPhoto(String photo)
    {
        realmSet$photo(photo);
    }


    public String getGender()
    {
        return realmGet$gender();
    }

    public void setGender(String gender)
    {
        realmSet$gender(gender);
    }

    public String getBody()
    {
        return realmGet$body();
    }

    public void setBody(String body)
    {
        realmSet$body(body);
    }

    public String getCountry()
    {
        return realmGet$country();
    }

    public void setCountry(String country)
    {
        realmSet$country(country);
    }

    public String getState()
    {
        return realmGet$state();
    }

    public void setState(String state)
    {
        realmSet$state(state);
    }

    public String getCity()
    {
        return realmGet$city();
    }

    public void setCity(String city)
    {
        realmSet$city(city);
    }

    public String getAge()
    {
        return realmGet$age();
    }

    public void setAge(String age)
    {
        realmSet$age(age);
    }

    public java.util.Date getTime()
    {
        return realmGet$time();
    }

    public void setTime(java.util.Date time)
    {
        realmSet$time(time);
    }


    public int getNewMsgCount()
    {
        return realmGet$newMsgCount();
    }

    public void setNewMsgCount(int newMsgCount)
    {
        realmSet$newMsgCount(newMsgCount);
    }

    public String getBlock_by_me()
    {
        return realmGet$block_by_me();
    }

    public void setBlock_by_me(String block_by_me)
    {
        realmSet$block_by_me(block_by_me);
    }

    public String getHide_by_me()
    {
        return realmGet$hide_by_me();
    }

    public void setHide_by_me(String hide_by_me)
    {
        realmSet$hide_by_me(hide_by_me);
    }

    public String getHide_from_me()
    {
        return realmGet$hide_from_me();
    }

    public void setHide_from_me(String hide_from_me)
    {
        realmSet$hide_from_me(hide_from_me);
    }

    /**
     * Reads the plain field; this value is not saved with the record.
     */
    public String getMessage_fromme()
    {
        return message_fromme;
    }

    public void setMessage_fromme(String message_fromme)
    {
        this.message_fromme = message_fromme;
    }

    /**
     * Not persisted; returns 0 after reload.
     */
    public int getIsSharePrivatePhotos()
    {
        return isSharePrivatePhotos;
    }

    public void setIsSharePrivatePhotos(int isSharePrivatePhotos)
    {
        this.isSharePrivatePhotos = isSharePrivatePhotos;
    }

    public long getFetchTime()
    {
        return fetchTime;
    }

    public void setFetchTime(long fetchTime)
    {
        this.fetchTime = fetchTime;
    }

    public Integer getCan_reply()
    {
        return can_reply;
    }

    public void setCan_reply(Integer can_reply)
    {
        this.can_reply = can_reply;
    }

    public int getApproved()
    {
        return realmGet$approved();
    }

    public void setApproved(int approved)
    {
        realmSet$approved(approved);
    }

    public int getReject()
    {
        return realmGet$reject();
    }

    public void setReject(int reject)
    {
        realmSet$reject(reject);
    }

    public String getIs_from_me()
    {
        return realmGet$is_from_me();
    }

    public void setIs_from_me(String is_from_me)
    {
        realmSet$is_from_me(is_from_me);
    }

    public int getIswinked()
    {
        return realmGet$iswinked();
    }

    public void setIswinked(int iswinked)
    {
        realmSet$iswinked(iswinked);
    }

    public String getMessage_type()
    {
        return realmGet$message_type();
    }

    public void setMessage_type(String message_type)
    {
        realmSet$message_type(message_type);
    }

    /**
     * Online status is held only in memory and is null after the record is reloaded from Realm.
     */
    public String getOnline()
    {
        return online;
    }

    public void setOnline(String online)
    {
        this.online = online;
    }

    public Integer getSenderId()
    {
        return realmGet$senderId();
    }

    public void setSenderId(Integer senderId)
    {
        realmSet$senderId(senderId);
    }

    public String getSenderName()
    {
        return realmGet$senderName();
    }

    public void setSenderName(String senderName)
    {
        realmSet$senderName(senderName);
    }

    public Integer getReceiverId()
    {
        return realmGet$receiverId();
    }

    public void setReceiverId(Integer receiverId)
    {
        realmSet$receiverId(receiverId);
    }

    public String getMessageId()
    {
        return realmGet$messageId();
    }

    public void setMessageId(String messageId)
    {
        realmSet$messageId(messageId);
    }

    public String getAppmessageid()
    {
        return realmGet$appmessageid();
    }

    public void setAppmessageid(String appmessageid)
    {
        realmSet$appmessageid(appmessageid);
    }

    public String getOwnerID()
    {
        return realmGet$ownerID();
    }

    public void setOwnerID(String ownerID)
    {
        realmSet$ownerID(ownerID);
    }

    public boolean isSync()
    {
        return realmGet$isSync();
    }

    public void setSync(boolean sync)
    {
        realmSet$isSync(sync);
    }

    /**
     * Returns -1 when no server message id has been set.
     */
    public long getSeverMessageId()
    {
        return realmGet$severMessageId();
    }

    public void setSeverMessageId(long severMessageId)
    {
        realmSet$severMessageId(severMessageId);
    }


    public String getImUserID()
    {
        return realmGet$imUserID();
    }

    /**
     * Changing the key after the object is managed by Realm is rejected; set it only on an
     * unmanaged instance.
     */
    public void setImUserID(String imUserID)
    {
        realmSet$imUserID(imUserID);
    }

    public int getIsFaved()
    {
        return realmGet$isFaved();
    }

    public void setIsFaved(int isFaved)
    {
        realmSet$isFaved(isFaved);
    }

    public int getIsVerifyPhoto()
    {
        return realmGet$isVerifyPhoto();
    }

    public void setIsVerifyPhoto(int isVerifyPhoto)
    {
        realmSet$isVerifyPhoto(isVerifyPhoto);
    }

    public int getIsVerifyIncome()
    {
        return realmGet$isVerifyIncome();
    }

    public void setIsVerifyIncome(int isVerifyIncome)
    {
        realmSet$isVerifyIncome(isVerifyIncome);
    }

    public void setIsGold(int isGold)
    {
        realmSet$isGold(isGold);
    }

    /**
     * Raw stored value; isGold gives the boolean view of it.
     */
    public int getIsGold()
    {
        return realmGet$isGold();
    }

    /**
     * True only when the stored value is exactly 1; any other number, including 2 or -1, counts as
     * not gold.
     */
    public boolean isGold()
    {
        return 1 == realmGet$isGold();
    }

    public String getPrivatealbumUrl()
    {
        return realmGet$privatealbumUrl();
    }

    public void setPrivatealbumUrl(String privatealbumUrl)
    {
        realmSet$privatealbumUrl(privatealbumUrl);
    }

    public String getBlock_by_user()
    {
        return realmGet$block_by_user();
    }

    public void setBlock_by_user(String block_by_user)
    {
        realmSet$block_by_user(block_by_user);
    }

    public String getRelationship_status()
    {
        return realmGet$relationship_status();
    }

    public void setRelationship_status(String relationship_status)
    {
        realmSet$relationship_status(relationship_status);
    }

    public String getPhotocount()
    {
        return realmGet$photocount();
    }

    public void setPhotocount(String photocount)
    {
        realmSet$photocount(photocount);
    }

    /**
     * The realmGet$ and realmSet$ methods implement the proxy interface; on a managed object the
     * generated proxy overrides them to read and write the database, so the public getters and
     * setters must call these rather than the fields.
     */
    @Override
    public String realmGet$age()
    {
        return age;
    }

    @Override
    public String realmGet$appmessageid()
    {
        return appmessageid;
    }

    @Override
    public int realmGet$approved()
    {
        return approved;
    }

    @Override
    public String realmGet$block_by_me()
    {
        return block_by_me;
    }

    @Override
    public String realmGet$block_by_user()
    {
        return block_by_user;
    }

    @Override
    public String realmGet$body()
    {
        return body;
    }

    @Override
    public String realmGet$city()
    {
        return city;
    }

    @Override
    public String realmGet$country()
    {
        return country;
    }

    @Override
    public String realmGet$gender()
    {
        return gender;
    }

    @Override
    public boolean realmGet$hasDivideLine()
    {
        return hasDivideLine;
    }

    @Override
    public String realmGet$hide_by_me()
    {
        return hide_by_me;
    }

    @Override
    public String realmGet$hide_from_me()
    {
        return hide_from_me;
    }

    @Override
    public String realmGet$imUserID()
    {
        return imUserID;
    }

    @Override
    public int realmGet$isFaved()
    {
        return isFaved;
    }

    @Override
    public int realmGet$isGold()
    {
        return isGold;
    }

    @Override
    public boolean realmGet$isOpenProfile()
    {
        return isOpenProfile;
    }

    @Override
    public boolean realmGet$isSync()
    {
        return isSync;
    }

    @Override
    public int realmGet$isVerifyIncome()
    {
        return isVerifyIncome;
    }

    @Override
    public int realmGet$isVerifyPhoto()
    {
        return isVerifyPhoto;
    }

    @Override
    public int realmGet$is_chatted()
    {
        return is_chatted;
    }

    @Override
    public String realmGet$is_from_me()
    {
        return is_from_me;
    }

    @Override
    public int realmGet$iswinked()
    {
        return iswinked;
    }

    @Override
    public String realmGet$messageId()
    {
        return messageId;
    }

    @Override
    public String realmGet$message_type()
    {
        return message_type;
    }

    @Override
    public int realmGet$newMsgCount()
    {
        return newMsgCount;
    }

    @Override
    public String realmGet$ownerID()
    {
        return ownerID;
    }

    @Override
    public String realmGet$photo()
    {
        return photo;
    }

    @Override
    public String realmGet$photocount()
    {
        return photocount;
    }

    @Override
    public String realmGet$privatealbumUrl()
    {
        return privatealbumUrl;
    }

    @Override
    public Integer realmGet$receiverId()
    {
        return receiverId;
    }

    @Override
    public int realmGet$reject()
    {
        return reject;
    }

    @Override
    public String realmGet$relationship_status()
    {
        return relationship_status;
    }

    @Override
    public Integer realmGet$senderId()
    {
        return senderId;
    }

    @Override
    public String realmGet$senderName()
    {
        return senderName;
    }

    @Override
    public long realmGet$severMessageId()
    {
        return severMessageId;
    }

    @Override
    public String realmGet$state()
    {
        return state;
    }

    @Override
    public java.util.Date realmGet$time()
    {
        return time;
    }

    @Override
    public Integer realmGet$userid()
    {
        return userid;
    }

    @Override
    public String realmGet$username()
    {
        return username;
    }

    @Override
    public void realmSet$age(String age)
    {
        this.age = age;
    }

    @Override
    public void realmSet$appmessageid(String appmessageid)
    {
        this.appmessageid = appmessageid;
    }

    @Override
    public void realmSet$approved(int approved)
    {
        this.approved = approved;
    }

    @Override
    public void realmSet$block_by_me(String block_by_me)
    {
        this.block_by_me = block_by_me;
    }

    @Override
    public void realmSet$block_by_user(String block_by_user)
    {
        this.block_by_user = block_by_user;
    }

    @Override
    public void realmSet$body(String body)
    {
        this.body = body;
    }

    @Override
    public void realmSet$city(String city)
    {
        this.city = city;
    }

    @Override
    public void realmSet$country(String country)
    {
        this.country = country;
    }

    @Override
    public void realmSet$gender(String gender)
    {
        this.gender = gender;
    }

    @Override
    public void realmSet$hasDivideLine(boolean hasDivideLine)
    {
        this.hasDivideLine = hasDivideLine;
    }

    @Override
    public void realmSet$hide_by_me(String hide_by_me)
    {
        this.hide_by_me = hide_by_me;
    }

    @Override
    public void realmSet$hide_from_me(String hide_from_me)
    {
        this.hide_from_me = hide_from_me;
    }

    /**
     * Plain field write here; on a managed proxy this primary key cannot be changed.
     */
    @Override
    public void realmSet$imUserID(String imUserID)
    {
        this.imUserID = imUserID;
    }

    @Override
    public void realmSet$isFaved(int isFaved)
    {
        this.isFaved = isFaved;
    }

    @Override
    public void realmSet$isGold(int isGold)
    {
        this.isGold = isGold;
    }

    @Override
    public void realmSet$isOpenProfile(boolean isOpenProfile)
    {
        this.isOpenProfile = isOpenProfile;
    }

    @Override
    public void realmSet$isSync(boolean isSync)
    {
        this.isSync = isSync;
    }

    @Override
    public void realmSet$isVerifyIncome(int isVerifyIncome)
    {
        this.isVerifyIncome = isVerifyIncome;
    }

    @Override
    public void realmSet$isVerifyPhoto(int isVerifyPhoto)
    {
        this.isVerifyPhoto = isVerifyPhoto;
    }

    @Override
    public void realmSet$is_chatted(int is_chatted)
    {
        this.is_chatted = is_chatted;
    }

    @Override
    public void realmSet$is_from_me(String is_from_me)
    {
        this.is_from_me = is_from_me;
    }

    @Override
    public void realmSet$iswinked(int iswinked)
    {
        this.iswinked = iswinked;
    }

    @Override
    public void realmSet$messageId(String messageId)
    {
        this.messageId = messageId;
    }

    @Override
    public void realmSet$message_type(String message_type)
    {
        this.message_type = message_type;
    }

    /**
     * No bounds check; negative counts are stored as given.
     */
    @Override
    public void realmSet$newMsgCount(int newMsgCount)
    {
        this.newMsgCount = newMsgCount;
    }

    @Override
    public void realmSet$ownerID(String ownerID)
    {
        this.ownerID = ownerID;
    }

    @Override
    public void realmSet$photo(String photo)
    {
        this.photo = photo;
    }

    @Override
    public void realmSet$photocount(String photocount)
    {
        this.photocount = photocount;
    }

    @Override
    public void realmSet$privatealbumUrl(String privatealbumUrl)
    {
        this.privatealbumUrl = privatealbumUrl;
    }

    @Override
    public void realmSet$receiverId(Integer receiverId)
    {
        this.receiverId = receiverId;
    }

    @Override
    public void realmSet$reject(int reject)
    {
        this.reject = reject;
    }

    @Override
    public void realmSet$relationship_status(String relationship_status)
    {
        this.relationship_status = relationship_status;
    }

    @Override
    public void realmSet$senderId(Integer senderId)
    {
        this.senderId = senderId;
    }

    @Override
    public void realmSet$senderName(String senderName)
    {
        this.senderName = senderName;
    }

    /**
     * Stores the value as given, including -1 to mark no server message id.
     */
    @Override
    public void realmSet$severMessageId(long severMessageId)
    {
        this.severMessageId = severMessageId;
    }

    @Override
    public void realmSet$state(String state)
    {
        this.state = state;
    }

    @Override
    public void realmSet$time(java.util.Date time)
    {
        this.time = time;
    }

    @Override
    public void realmSet$userid(Integer userid)
    {
        this.userid = userid;
    }

    @Override
    public void realmSet$username(String username)
    {
        this.username = username;
    }
}
