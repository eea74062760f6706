/*
 * Holds one user's profile as a Serializable bean that is filled through its setters, with
 * fastjson mapping one property to a different JSON key. Most members are plain get/set pairs. The
 * logic sits in a few getters: some turn empty strings into "0", some create the online value and
 * the pictures list when first read, and one combines several hidden-profile signals. Identity is
 * the user id alone, because equals and hashCode look only at usr_id. Collections therefore treat
 * two beans for the same user as one, whatever their other fields hold.
 */
package com.norrovel.dating.lib.bean.profile;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetMatchBean;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Numeric flags are ints that read as 0 when never set. String flags stay null until set. Only a
 * few string getters turn null or empty into "0".
 */
public class UserProfileItemBean implements Serializable {

    /**
     * Pinned so Java serialization does not derive an id from the class shape. Added fields keep
     * older serialized forms readable, but changing a field's type breaks them.
     */
    private static final long serialVersionUID = 1L;
    private String usr_id;
    private String username;
    private String age;
    private String gender;
    private String income;

    /**
     * Starts as "0", but the setter can store null or an empty string. getIncome_verify maps both
     * back to "0" when read and does not change the field.
     */
    private String income_verify = "0";
    private String country;
    private String state;
    private String city;
    private PictureBean picture;
    private String visit_date;
    private String online;
    private String online_recently;
    private String profile_title;
    private String headline;
    private String isGuest;
    private String recommended;
    private String icon;
    private String body;
    private String education;
    private String occupation;
    private String height;
    private String drinker;
    private boolean isPhotoHidden;
    private int i_like;
    private String likeType;
    private int approved;
    private int rejected_by_owner;
    private String photo_verify = "0";
    private String astrological_sign;
    private String number_of_luxury_pictures;

    /**
     * One of three hidden signals. getProfileHidden treats only the value 1 as hidden, so any
     * other number, such as 2, is not hidden.
     */
    private int profile_hidden = 0;
    private String number_of_private_pictures = "0";
    private String numberofpictures = "0";//图片数量

    /**
     * Independent of the string distance field further down; neither setter updates the other.
     */
    private int distance_miles = 0;
    /**
     * Boxed, so a missing value stays null instead of reading as 0. Unboxing it without a null
     * check throws NullPointerException.
     */
    private Integer disability;
    public int status;//	0: not tag, 1: active tag, 2: pending tag
    public boolean showAnim;

    /**
     * Separate from the int isFavorited and the public int is_favorite. Each has its own
     * accessors, and none is derived from another.
     */
    private boolean isFavorite;

    /**
     * getProfileHidden compares this with the literal "true". Any other text, such as "True" or
     * "1", counts as not hidden.
     */
    private String isProfileApproved = "false";
    private String isProfileHidden = "false";
    private String marital;
    //pending 页面需要用到的状态
    public boolean isFirstThu;
    /**
     * Public flags with no accessors. No method in this class sets or reads them, so they stay
     * false until a caller assigns them.
     */
    public boolean isFirstFri;
    public boolean isFirstToday;
    public boolean isFirstYesterday;
    public boolean isFirstLastweek;
    public boolean isFirstFewweeks;
    public boolean isFirstMon;
    public boolean isFirstTue;
    public boolean isFirstWed;

    /**
     * fastjson fills this from the JSON key "is_profile_hidden", a separate source from
     * profile_hidden and hide_profile. getProfileHidden does not consult it.
     */
    @JSONField(name = "is_profile_hidden")
    private int isProfileHiddenInProfileComments;

    public int getIsProfileHiddenInProfileComments() {
        return isProfileHiddenInProfileComments;
    }

    public void setIsProfileHiddenInProfileComments(int isProfileHiddenInProfileComments) {
        this.isProfileHiddenInProfileComments = isProfileHiddenInProfileComments;
    }

    public int getRejected_by_owner() {
        return rejected_by_owner;
    }

    public void setRejected_by_owner(int rejected_by_owner) {
        this.rejected_by_owner = rejected_by_owner;
    }

    public String getLikeType() {
        return likeType;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public int getI_like() {
        return i_like;
    }

    public void setI_like(int i_like) {
        this.i_like = i_like;
    }

    private int isFollow;

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }


    private int user_can_access_my_private_ablum;

    /**
     * Public and also reachable through getIs_favorite/setIs_favorite, so writes can skip the
     * setter.
     */
    public int is_favorite;

    public int getUser_can_access_my_private_ablum() {
        return user_can_access_my_private_ablum;
    }

    public void setUser_can_access_my_private_ablum(int user_can_access_my_private_ablum) {
        this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    private int is_chatted = 0;

    private int messaged_me = 0;//0为没回复，1为回复

    private int latest_message_status = 0;//1为已读，0为未读

    public int getIs_chatted() {
        return is_chatted;
    }

    public void setIs_chatted(int is_chatted) {
        this.is_chatted = is_chatted;
    }

    public int getMessaged_me() {
        return messaged_me;
    }

    public void setMessaged_me(int messaged_me) {
        this.messaged_me = messaged_me;
    }

    public int getLatest_message_status() {
        return latest_message_status;
    }

    public void setLatest_message_status(int latest_message_status) {
        this.latest_message_status = latest_message_status;
    }

    private boolean isBlockMe;

    public boolean isBlockMe() {
        return isBlockMe;
    }

    public void setBlockMe(boolean isBlockMe) {
        this.isBlockMe = isBlockMe;
    }

    /**
     * Kept as a string, unlike the booleans isBlockMe and isBlocked. This class does not interpret
     * its value.
     */
    private String is_blocked_by_me;

    public String getIs_blocked_by_me() {
        return is_blocked_by_me;
    }

    public void setIs_blocked_by_me(String is_blocked_by_me) {
        this.is_blocked_by_me = is_blocked_by_me;
    }

    private String hide_by_me;
    private String sent_date;

    public String getSent_date() {
        return sent_date;
    }

    public void setSent_date(String sent_date) {
        this.sent_date = sent_date;
    }

    private boolean hasDivideLine;

    public boolean isHasDivideLine() {
        return hasDivideLine;
    }

    public void setHasDivideLine(boolean hasDivideLine) {
        this.hasDivideLine = hasDivideLine;
    }

    public String getHide_by_me() {
        return hide_by_me;
    }

    public void setHide_by_me(String hide_by_me) {
        this.hide_by_me = hide_by_me;
    }

    public String getMarital() {
        return marital;
    }

    public void setMarital(String marital) {
        this.marital = marital;
    }


    private LetsMeetMatchBean matched_statistic;

    public LetsMeetMatchBean getMatched_statistic() {
        return matched_statistic;
    }

    public void setMatched_statistic(LetsMeetMatchBean matched_statistic) {
        this.matched_statistic = matched_statistic;
    }


    private int hide_profile;

    private String added_time;
    private String added_date;

    private int isFavorited;//1表示喜欢，0表示unlike

    private String log_time;
    private int can_send_free_gift;

    private String sent_date_utc;
    private String meet_time;
    private int unanswered_question_cnt;
    private UserProfileAboutBean about;

    public String getSent_date_2() {
        return sent_date_2;
    }

    public void setSent_date_2(String sent_date_2) {
        this.sent_date_2 = sent_date_2;
    }

    private String sent_date_2;

    public int getIsWinked() {
        return isWinked;
    }

    private boolean isShowBtn;//邮箱个人信息的邀请是否可见

    private int isWinked;

    public int getHide_profile() {
        return hide_profile;
    }

    public void setHide_profile(int hide_profile) {
        this.hide_profile = hide_profile;
    }

    /**
     * No-argument shortcuts that force isFavorited to 1 or 0. setIsFavorited(int) accepts any
     * value, and isFavorited() reads every non-zero value as true.
     */
    public void setIsFavorited() {
        isFavorited = 1;
    }

    public void setIsUnFavorited() {
        isFavorited = 0;
    }

    public int getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(int isFavorited) {
        this.isFavorited = isFavorited;
    }

    /**
     * Derived from the int: 0 gives false, and any other value, such as 1 or 2, gives true.
     * setIsWinked() and setUnWinked() write 1 and 0.
     */
    public boolean isWinked() {
        return getIsWinked() != 0;
    }

    public String getAdded_date() {
        return added_date;
    }

    public void setAdded_date(String added_date) {
        this.added_date = added_date;
    }

    public String getAdded_time() {
        return added_time;
    }

    public void setAdded_time(String added_time) {
        this.added_time = added_time;
    }

    public void setIsWinked() {
        isWinked = 1;
    }

    public void setUnWinked() {
        isWinked = 0;
    }

    public String getLog_time() {
        return log_time;
    }

    public void setLog_time(String log_time) {
        this.log_time = log_time;
    }

    public boolean isShowBtn() {
        return isShowBtn;
    }

    public void setShowBtn(boolean showBtn) {
        isShowBtn = showBtn;
    }

    public void setIsWinked(int isWinked) {
        this.isWinked = isWinked;
    }

    public UserProfileItemBean() {
    }

    public Integer getDisability() {
        return disability;
    }

    public void setDisability(Integer disability) {
        this.disability = disability;
    }

    public String getIsProfileHidden() {
        return isProfileHidden;
    }

    /**
     * True when any one of three sources marks the profile hidden: isProfileHidden equal to
     * "true", hide_profile equal to 1, or profile_hidden equal to 1. For example, "false", 0 and 1
     * give true through profile_hidden alone. The raw string is still available through
     * getIsProfileHidden.
     */
    public boolean getProfileHidden() {
        return "true".equals(isProfileHidden) || 1 == hide_profile || 1 == profile_hidden;
    }

    public void setIsProfileHidden(String isProfileHidden) {
        this.isProfileHidden = isProfileHidden;
    }

    public String getIsProfileApproved() {
        return isProfileApproved;
    }

    public void setIsProfileApproved(String isProfileApproved) {
        this.isProfileApproved = isProfileApproved;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    /**
     * Null or empty reads as "0" without writing back. The field can stay null while every read
     * sees "0".
     */
    public String getIncome_verify() {
        return TextUtils.isEmpty(income_verify) ? "0" : income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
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

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public String getVisit_date() {
        return visit_date;
    }

    public void setVisit_date(String visit_date) {
        this.visit_date = visit_date;
    }

    /**
     * Unlike the other getters that default to "0", this one writes "0" into the field when it is
     * null or empty. After the first such read, the field itself holds "0".
     */
    public String getOnline() {
        if (TextUtils.isEmpty(online)) {
            online = "0";
        }
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOnline_recently() {
        return online_recently;
    }

    public void setOnline_recently(String online_recently) {
        this.online_recently = online_recently;
    }

    public String getProfile_title() {
        return profile_title;
    }

    public void setProfile_title(String profile_title) {
        this.profile_title = profile_title;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public String getRecommended() {
        return recommended;
    }

    public void setRecommended(String recommended) {
        this.recommended = recommended;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    /**
     * True only when isGuest is non-null, non-empty and not exactly "1". Null or "" count as not
     * golden, while any other text, such as "0", counts as golden. The status bean's isGolden
     * differs, because there null counts as golden.
     */
    public boolean isGolden() {
        return !TextUtils.isEmpty(getIsGuest()) && !"1".equals(getIsGuest()) && getIsGuest() != null;

    }

    public boolean isFavorited() {
        return getIsFavorited() != 0;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isPhotoHidden() {
        return isPhotoHidden;
    }

    public void setPhotoHidden(boolean isPhotoHidden) {
        this.isPhotoHidden = isPhotoHidden;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDrinker() {
        return drinker;
    }

    public void setDrinker(String drinker) {
        this.drinker = drinker;
    }


    private boolean isBlocked = false;

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    /**
     * Same read-time default as getIncome_verify: null or "" returns "0", and the field is left
     * unchanged.
     */
    public String getPhoto_verify() {
        return TextUtils.isEmpty(photo_verify) ? "0" : photo_verify;
    }

    public void setPhoto_verify(String photo_verify) {
        this.photo_verify = photo_verify;
    }

    private String distance;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getCan_send_free_gift() {
        return can_send_free_gift;
    }

    public void setCan_send_free_gift(int can_send_free_gift) {
        this.can_send_free_gift = can_send_free_gift;
    }

    /**
     * Two beans are equal when their usr_id strings match under TextUtils.equals, which also
     * treats two null ids as equal. All other fields are ignored, so a lookup finds an existing
     * entry for the same user even when its other data differs.
     */
    public boolean equals(Object o) {
        if (o != null && o instanceof UserProfileItemBean) {
            UserProfileItemBean newUserPro = (UserProfileItemBean) o;
            return TextUtils.equals(newUserPro.getUsr_id(), this.getUsr_id());
        }
        return false;
    }

    /**
     * Consistent with equals: equal ids give equal hashes, and a null id gives 0. For example, the
     * id "a" hashes to 31 + 97 = 128.
     */
    public int hashCode() {
        String usrId = this.getUsr_id();
        return usrId == null ? 0 : 31 + usrId.hashCode();
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    private LinkedList<PictureBean> pictures;

    /**
     * Creates and stores an empty LinkedList on first read, so the result is never null and
     * callers can add to it directly. After setPictures(null), the next read creates a new list.
     */
    public LinkedList<PictureBean> getPictures() {
        if (pictures == null) {
            pictures = new LinkedList<PictureBean>();
        }
        return pictures;
    }

    public void setPictures(LinkedList<PictureBean> pictures) {
        this.pictures = pictures;
    }

    public int getProfile_hidden() {
        return profile_hidden;
    }

    public void setProfile_hidden(int profile_hidden) {
        this.profile_hidden = profile_hidden;
    }

    private String org_date;

    public String getOrg_date() {
        return org_date;
    }

    public void setOrg_date(String org_date) {
        this.org_date = org_date;
    }

    public String getMeet_time() {
        return meet_time;
    }

    public void setMeet_time(String meet_time) {
        this.meet_time = meet_time;
    }

    public String getSent_date_utc() {
        return sent_date_utc;
    }

    public void setSent_date_utc(String sent_date_utc) {
        this.sent_date_utc = sent_date_utc;
    }

    private String timeStr;

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    private int mutually_like;

    public int getMutually_like() {
        return mutually_like;
    }

    public void setMutually_like(int mutually_like) {
        this.mutually_like = mutually_like;
    }

    public String getAstrological_sign() {
        return astrological_sign;
    }

    public void setAstrological_sign(String astrological_sign) {
        this.astrological_sign = astrological_sign;
    }

    /**
     * Unlike the two picture counts below it, this one has no default and can return null.
     */
    public String getNumber_of_luxury_pictures() {
        return number_of_luxury_pictures;
    }

    public void setNumber_of_luxury_pictures(String number_of_luxury_pictures) {
        this.number_of_luxury_pictures = number_of_luxury_pictures;
    }

    /**
     * Null or empty reads as "0" for both this count and numberofpictures. The counts stay
     * strings.
     */
    public String getNumber_of_private_pictures() {
        return TextUtils.isEmpty(number_of_private_pictures) ? "0" : number_of_private_pictures;
    }

    public void setNumber_of_private_pictures(String number_of_private_pictures) {
        this.number_of_private_pictures = number_of_private_pictures;
    }

    public void setNumberofpictures(String numberofpictures) {
        this.numberofpictures = numberofpictures;
    }

    public String getNumberofpictures() {
        return TextUtils.isEmpty(numberofpictures) ? "0" : numberofpictures;
    }

    private String not_accepting_flirting;

    public String getNot_accepting_flirting() {
        return not_accepting_flirting;
    }

    public void setNot_accepting_flirting(String not_accepting_flirting) {
        this.not_accepting_flirting = not_accepting_flirting;
    }

    public int getDistance_miles() {
        return distance_miles;
    }

    public void setDistance_miles(int distance_miles) {
        this.distance_miles = distance_miles;
    }

    /**
     * Public int starting at 0, with no accessors. seen starts as true, so an item counts as seen
     * until setSeen(false) is called.
     */
    public int like_me = 0;
    private boolean seen = true;

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public int getUnanswered_question_cnt() {
        return unanswered_question_cnt;
    }

    public void setUnanswered_question_cnt(int unanswered_question_cnt) {
        this.unanswered_question_cnt = unanswered_question_cnt;
    }

    public UserProfileAboutBean getAbout() {
        return about;
    }

    public void setAbout(UserProfileAboutBean about) {
        this.about = about;
    }
}
