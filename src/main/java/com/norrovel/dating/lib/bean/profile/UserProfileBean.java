/*
 * Aggregates one user's profile: nested detail, status, privacy and account sub-beans, public,
 * private and extra picture lists, album and comment counters, and assorted int flags. Many
 * getters create an empty sub-object, list or default "0" the first time they find null. Reading
 * the bean can therefore change it, and those getters never return null. addPictures and
 * addPicturesStackFromMain insert into the public album only when the picture is not already
 * present. clone returns super.clone() and falls back to cloneObject, which rebuilds an instance
 * through the getters and setters and shares every nested object and list.
 */
package com.norrovel.dating.lib.bean.profile;

import android.support.annotation.NonNull;

import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserProfileBean extends BaseBean implements Serializable, Cloneable {
    private UserProfileStatusBean status;   //状态
    private UserProfileDetailBean detail;  // 用户详情
    private PictureBean photo;// 大头像
    private VerifyStatus verify_status;
    private UserProfilePrivacyBean privacy;//用户权限及设置
    private LinkedList<PictureBean> pictures;   //用户相册
    /**
     * Starts as an empty list, but setPrivate_pictures accepts null and getPrivate_pictures does
     * not re-create it, so callers can still see null after a set.
     */
    private LinkedList<PictureBean> private_pictures = new LinkedList<>();  //用户私人相册
    /**
     * Counter strings default to "0". Only getApproved_private_album_count and
     * getPrivate_album_request_num restore "0" when null was set; the other string counters return
     * null if null is stored.
     */
    private String approved_private_album_count = "0";
    private String private_album_request_num = "0";
    private String last_request_private_album_time = "";
    private String private_album_access_shared_num = "0";
    /**
     * Keyed by string. getExtra_pictures guarantees that a list exists under key "9", but says
     * nothing about other keys.
     */
    private Map<String, LinkedList<PictureBean>> extra_pictures; //私聊互动限制图片；
    private String public_photo_request_num;
    private String new_request_my_photo_num;
    private UserProfileAboutBean about;//自我描述
    private UserProfileAccountBean account;
    private UserCommonBean userCommonBean;
    private GpsDataBean gps_data;
    private String bill_stop_date;
    private ActivityBean latest_activity;
    private LinkedList<PictureBean> latest_pictures;
    private LinkedList<PictureBean> deleted_pictures;
    private float distance_from_me;
    private String log_time;
    private int user_suspended;
    private int user_suspended_verify_process;
    /* 0:user is not approved;
     1: user is approved*/
    public int profile_approved;
    public int verified_email;
    private int is_membership_expired;
    private int unanswer_question_cnt;
    private int coins;
    private List<GiftBean> received_gift;
    private int can_send_free_gift;
    public int task_enabled;
    private int profile_comments_cnt;
    private int profile_comments_cnt_new;
    private int rate;
    private int rate_by_me;
    private List<ProfileCommentBean> profile_comments;
    private int has_blog;
    /**
     * Public field. cloneObject copies it directly because it has no accessor.
     */
    public int can_trial_subscription = 0;
    private String answer_question_cnt = "0";
    public int friend_status; // 0:非好友状态，1:好友申请未通过，2:好友申请已通过，3：拉黑
    public QuestionResBean question;
    private String expireDays = "0";

    public float getDistance_from_me() {
        return distance_from_me;
    }

    public void setDistance_from_me(float distance_from_me) {
        this.distance_from_me = distance_from_me;
    }

    public String getLog_time() {
        return log_time;
    }

    public void setLog_time(String log_time) {
        this.log_time = log_time;
    }

    public int getProfile_approved() {
        return profile_approved;
    }

    public void setProfile_approved(int profile_approved) {
        this.profile_approved = profile_approved;
    }

    public int getTask_enabled() {
        return task_enabled;
    }

    public void setTask_enabled(int task_enabled) {
        this.task_enabled = task_enabled;
    }

    public String getBill_stop_date() {
        return bill_stop_date;
    }

    public void setBill_stop_date(String bill_stop_date) {
        this.bill_stop_date = bill_stop_date;
    }

    public UserProfilePrivacyBean getPrivacy() {
        return privacy;
    }

    public void setPrivacy(UserProfilePrivacyBean privacy) {
        this.privacy = privacy;
    }

    public LinkedList<PictureBean> getLatest_pictures() {
        return latest_pictures;
    }

    public void setLatest_pictures(LinkedList<PictureBean> latest_pictures) {
        this.latest_pictures = latest_pictures;
    }

    public int getIs_membership_expired() {
        return is_membership_expired;
    }

    public void setIs_membership_expired(int is_membership_expired) {
        this.is_membership_expired = is_membership_expired;
    }

    /**
     * Declared between methods but still an instance field initialised to "0" at construction.
     * Unlike the approved count, its getter returns null if null was set.
     */
    private String requested_private_album_count = "0";

    public String getRequested_private_album_count() {
        return requested_private_album_count;
    }

    public void setRequested_private_album_count(String requested_private_album_count) {
        this.requested_private_album_count = requested_private_album_count;
    }

    public ActivityBean getLatest_activity() {
        return latest_activity;
    }

    public void setLatest_activity(ActivityBean latest_activity) {
        this.latest_activity = latest_activity;
    }

    /**
     * Creates an empty UserProfileDetailBean on first read and keeps it, so later calls return the
     * same object and edits made through it stay in this bean. After setDetail(null), the next
     * call creates a fresh empty one. getStatus, getPhoto, getAbout, getAccount, getUserCommonBean
     * and getVerify_status follow the same pattern.
     */
    public UserProfileDetailBean getDetail() {
        if (null == detail) {
            detail = new UserProfileDetailBean();
        }
        return detail;
    }

    public void setDetail(UserProfileDetailBean detail) {
        this.detail = detail;
    }

    public UserProfileStatusBean getStatus() {
        if (null == status) {
            status = new UserProfileStatusBean();
        }
        return status;
    }

    public void setStatus(UserProfileStatusBean status) {
        this.status = status;
    }

    public PictureBean getPhoto() {
        if (null == photo) {
            photo = new PictureBean();
        }
        return photo;
    }

    public void setPhoto(PictureBean photo) {
        this.photo = photo;
    }

    /**
     * Never returns null, and returns the live list. Adding to the result changes this profile's
     * album directly, bypassing the duplicate check in addPictures.
     */
    public LinkedList<PictureBean> getPictures() {
        if (null == pictures) {
            pictures = new LinkedList<>();
        }
        return pictures;
    }

    public void setPictures(LinkedList<PictureBean> pictures) {
        this.pictures = pictures;
    }

    /**
     * A null picture is ignored. The duplicate test uses LinkedList.contains, which relies on
     * PictureBean.equals, so an equal picture already present leaves the list unchanged. The index
     * must lie from 0 to size, or LinkedList.add throws IndexOutOfBoundsException. For example, on
     * an empty list index 0 works and index 1 throws.
     */
    public void addPictures(int index, PictureBean pictureBean) {
        if (null == pictureBean) {
            return;
        }
        if (pictures == null) {
            pictures = new LinkedList<>();
        }
        if (!pictures.contains(pictureBean)) {
            pictures.add(index, pictureBean);
        }
    }


    /**
     * Keeps whatever picture is at position 0 in place and slots the new one in directly after it.
     * With [A, B], adding C gives [A, C, B]. With an empty list, C becomes the only entry. A
     * picture already present, or null, is ignored.
     */
    public void addPicturesStackFromMain(PictureBean pictureBean) {
        if (null == pictureBean)
            return;
        if (pictures == null)
            pictures = new LinkedList<>();
        if (pictures.contains(pictureBean)) {
            return;
        }
        // Index 1 is only valid once one element exists. An empty list falls through to a plain
        // append at position 0.
        if (pictures.size() >= 1) {
            pictures.add(1, pictureBean);
        } else {
            pictures.add(pictureBean);
        }
    }

    public UserProfileAboutBean getAbout() {
        if (null == about) {
            about = new UserProfileAboutBean();
        }
        return about;
    }

    public void setAbout(UserProfileAboutBean about) {
        this.about = about;
    }

    public UserProfileAccountBean getAccount() {
        if (null == account) {
            account = new UserProfileAccountBean();
        }
        return account;
    }

    public void setAccount(UserProfileAccountBean account) {
        this.account = account;
    }

    public UserCommonBean getUserCommonBean() {
        if (null == userCommonBean) {
            userCommonBean = new UserCommonBean();
        }
        return userCommonBean;
    }

    public void setUserCommonBean(UserCommonBean userCommonBean) {
        this.userCommonBean = userCommonBean;
    }

    public LinkedList<PictureBean> getPrivate_pictures() {
        return private_pictures;
    }

    public void setPrivate_pictures(LinkedList<PictureBean> private_pictures) {
        this.private_pictures = private_pictures;
    }

    /**
     * Restores "0" whenever null was stored, so callers parsing this value always get a string.
     */
    public String getApproved_private_album_count() {
        if (null == approved_private_album_count) {
            approved_private_album_count = "0";
        }
        return approved_private_album_count;
    }

    public void setApproved_private_album_count(String approved_private_album_count) {
        this.approved_private_album_count = approved_private_album_count;
    }

    public String getPrivate_album_access_shared_num() {
        return private_album_access_shared_num;
    }

    public void setPrivate_album_access_shared_num(String private_album_access_shared_num) {
        this.private_album_access_shared_num = private_album_access_shared_num;
    }

    public String getPrivate_album_request_num() {
        if (null == private_album_request_num) {
            private_album_request_num = "0";
        }
        return private_album_request_num;
    }

    public void setPrivate_album_request_num(String private_album_request_num) {
        this.private_album_request_num = private_album_request_num;
    }

    public String getLast_request_private_album_time() {
        return last_request_private_album_time;
    }

    public void setLast_request_private_album_time(String last_request_private_album_time) {
        this.last_request_private_album_time = last_request_private_album_time;
    }

    /**
     * Creates the map when null, then makes sure key "9" maps to a list. An existing list under
     * "9" is kept as is. If a caller's map was passed to setExtra_pictures, this getter writes the
     * "9" entry into that same map.
     */
    public Map<String, LinkedList<PictureBean>> getExtra_pictures() {
        if (null == extra_pictures) {
            extra_pictures = new HashMap<>();
        }
        // Map.get returns null both when the key is absent and when it is mapped to null, so both
        // cases receive a new empty list.
        if (null == extra_pictures.get("9")) {
            LinkedList<PictureBean> luxuryPictureBeans = new LinkedList<>();
            extra_pictures.put("9", luxuryPictureBeans);
        }
        return extra_pictures;
    }

    public void setExtra_pictures(Map<String, LinkedList<PictureBean>> extra_pictures) {
        this.extra_pictures = extra_pictures;
    }

    public String getPublic_photo_request_num() {
        return public_photo_request_num;
    }

    public void setPublic_photo_request_num(String public_photo_request_num) {
        this.public_photo_request_num = public_photo_request_num;
    }

    public String getNew_request_my_photo_num() {
        return new_request_my_photo_num;
    }

    public void setNew_request_my_photo_num(String new_request_my_photo_num) {
        this.new_request_my_photo_num = new_request_my_photo_num;
    }

    public VerifyStatus getVerify_status() {
        if (null == verify_status) {
            verify_status = new VerifyStatus();
        }
        return verify_status;
    }

    public void setVerify_status(VerifyStatus verify_status) {
        this.verify_status = verify_status;
    }

    public QuestionResBean getQuestion() {
        return question;
    }

    public void setQuestion(QuestionResBean question) {
        this.question = question;
    }

    public String getAnswer_question_cnt() {
        return answer_question_cnt;
    }

    public void setAnswer_question_cnt(String answer_question_cnt) {
        this.answer_question_cnt = answer_question_cnt;
    }

    public List<ProfileCommentBean> getProfile_comments() {
        return profile_comments;
    }

    public void setProfile_comments(List<ProfileCommentBean> profile_comments) {
        this.profile_comments = profile_comments;
    }

    public int getProfile_comments_cnt() {
        return profile_comments_cnt;
    }

    public void setProfile_comments_cnt(int profile_comments_cnt) {
        this.profile_comments_cnt = profile_comments_cnt;
    }

    public int getProfile_comments_cnt_new() {
        return profile_comments_cnt_new;
    }

    public void setProfile_comments_cnt_new(int profile_comments_cnt_new) {
        this.profile_comments_cnt_new = profile_comments_cnt_new;
    }

    public int getHas_blog() {
        return has_blog;
    }

    public void setHas_blog(int has_blog) {
        this.has_blog = has_blog;
    }

    public int getVerified_email() {
        return verified_email;
    }

    public void setVerified_email(int verified_email) {
        this.verified_email = verified_email;
    }

    public LinkedList<PictureBean> getDeleted_pictures() {
        return deleted_pictures;
    }

    public void setDeleted_pictures(LinkedList<PictureBean> deleted_pictures) {
        this.deleted_pictures = deleted_pictures;
    }

    public GpsDataBean getGps_data() {
        return gps_data;
    }

    public void setGps_data(GpsDataBean gps_data) {
        this.gps_data = gps_data;
    }

    public String getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(String expireDays) {
        this.expireDays = expireDays;
    }

    public int getUnanswer_question_cnt() {
        return unanswer_question_cnt;
    }

    public void setUnanswer_question_cnt(int unanswer_question_cnt) {
        this.unanswer_question_cnt = unanswer_question_cnt;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public List<GiftBean> getReceived_gift() {
        return received_gift;
    }

    public void setReceived_gift(List<GiftBean> received_gift) {
        this.received_gift = received_gift;
    }

    public int getCan_send_free_gift() {
        return can_send_free_gift;
    }

    public void setCan_send_free_gift(int can_send_free_gift) {
        this.can_send_free_gift = can_send_free_gift;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getRate_by_me() {
        return rate_by_me;
    }

    public void setRate_by_me(int rate_by_me) {
        this.rate_by_me = rate_by_me;
    }

    public int getUser_suspended() {
        return user_suspended;
    }

    public void setUser_suspended(int user_suspended) {
        this.user_suspended = user_suspended;
    }

    public int getUser_suspended_verify_process() {
        return user_suspended_verify_process;
    }

    public void setUser_suspended_verify_process(int user_suspended_verify_process) {
        this.user_suspended_verify_process = user_suspended_verify_process;
    }

    /**
     * Uses super.clone() first. Only when that throws CloneNotSupportedException does it build the
     * copy by hand with cloneObject. Either way the returned bean is a new instance of this class.
     */
    @Override
    public UserProfileBean clone() {
        UserProfileBean sc;
        try {
            sc = (UserProfileBean) super.clone();
        } catch (CloneNotSupportedException e) {
            sc = cloneObject(this);
        }
        return sc;
    }

    /**
     * Builds a new bean and copies values through the setters, so every list, map and sub-bean is
     * shared with the source, not duplicated. Changing a shared list in either bean shows in both.
     * Only the fields assigned below are carried over; others, such as detail, distance_from_me
     * and log_time, keep the new instance's declared defaults.
     */
    private UserProfileBean cloneObject(@NonNull UserProfileBean profileBean) {
        UserProfileBean bean = new UserProfileBean();
        // The lazily creating getters also act on the source. A source with a null status gains an
        // empty one here, and the copy shares that same object.
        bean.setStatus(profileBean.getStatus());
        bean.setPhoto(profileBean.getPhoto());
        bean.setPictures(profileBean.getPictures());
        bean.setPrivate_pictures(profileBean.getPrivate_pictures());
        bean.setAbout(profileBean.getAbout());
        bean.setAccount(profileBean.getAccount());
        bean.setUserCommonBean(profileBean.getUserCommonBean());
        bean.setApproved_private_album_count(profileBean.getApproved_private_album_count());
        bean.setPrivate_album_request_num(profileBean.getPrivate_album_request_num());
        bean.setLast_request_private_album_time(profileBean.getLast_request_private_album_time());
        bean.setPrivate_album_access_shared_num(profileBean.getPrivate_album_access_shared_num());
        bean.setRequested_private_album_count(profileBean.getRequested_private_album_count());
        // Reading extra_pictures from the source inserts an empty "9" list into the source's map
        // if none was there, before the map is shared with the copy.
        bean.setExtra_pictures(profileBean.getExtra_pictures());
        bean.setLatest_pictures(profileBean.getLatest_pictures());
        bean.setLatest_activity(profileBean.getLatest_activity());
        bean.setPublic_photo_request_num(profileBean.getPublic_photo_request_num());
        bean.setNew_request_my_photo_num(profileBean.getNew_request_my_photo_num());
        bean.setPrivacy(profileBean.getPrivacy());
        bean.setVerify_status(profileBean.getVerify_status());
        bean.setGps_data(profileBean.getGps_data());
        bean.can_trial_subscription = profileBean.can_trial_subscription;
        bean.setQuestion(profileBean.getQuestion());
        bean.setAnswer_question_cnt(profileBean.getAnswer_question_cnt());
        bean.setProfile_comments_cnt(profileBean.getProfile_comments_cnt());
        bean.setProfile_comments(profileBean.getProfile_comments());
        bean.setProfile_comments_cnt_new(profileBean.getProfile_comments_cnt_new());
        bean.setHas_blog(profileBean.getHas_blog());
        // Public field with no setter, so it is assigned directly, like can_trial_subscription
        // above.
        bean.friend_status = profileBean.friend_status;
        bean.setVerified_email(profileBean.getVerified_email());
        bean.setDeleted_pictures(profileBean.getDeleted_pictures());
        bean.setExpireDays(profileBean.getExpireDays());
        bean.setBill_stop_date(profileBean.getBill_stop_date());
        bean.setUnanswer_question_cnt(profileBean.getUnanswer_question_cnt());
        bean.setCoins(profileBean.getCoins());
        bean.setReceived_gift(profileBean.getReceived_gift());
        bean.setCan_send_free_gift(profileBean.getCan_send_free_gift());
        bean.setRate(profileBean.getRate());
        bean.setRate_by_me(profileBean.getRate_by_me());
        bean.setUser_suspended(profileBean.getUser_suspended());
        bean.setUser_suspended_verify_process(profileBean.getUser_suspended_verify_process());
        return bean;
    }
}
