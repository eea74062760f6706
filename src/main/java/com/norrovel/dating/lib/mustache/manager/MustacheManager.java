/*
 * Keeps one shared registry of option sets and hands each one out through a lazy getter. Each set
 * is bound through @BindMustacheByName to a .mustache data path, and most of them are inner
 * classes declared below. getInstance builds the manager once with double-checked locking, and
 * init(Context) stores the context that a getter passes to a set's own init the first time that
 * set is requested. Because of that order, init(Context) has to run before the first getter call,
 * or the set is initialised with a null context. Several filter sets also get a one-time
 * setFilterNormalKey call right after creation. The inner classes add key predicates and text
 * formatting on top of the inherited lookups, turning selected keys into labels, counts or
 * single-line lists.
 */
package com.norrovel.dating.lib.mustache.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.MustacheCountry;
import com.norrovel.dating.lib.mustache.annotation.BindMustacheByName;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The static instance is not part of the serialized state. Because mContext is transient, a
 * deserialized copy holds a null context until init(Context) is called on it again.
 */
public class MustacheManager implements Serializable {
    /**
     * Declared volatile so that a thread which sees a non-null reference in the unlocked check of
     * getInstance also sees the fully constructed manager.
     */
    private static volatile MustacheManager mInstance = null;
    /**
     * This context is handed to every option set when that set is first created. It is null before
     * init(Context) runs and after deserialization.
     */
    private transient Context mContext;
    /**
     * Defaults to false and is only stored and read back through the setter and getter below.
     * Nothing else in this class acts on it.
     */
    private boolean hasCustomerStyle = false;
    /**
     * Key string offered to callers; no code in this class reads it.
     */
    public static final String MUTEX_KEY_ONE_TO_ALL = "one_to_all";
    /**
     * The two gravity codes are the allowed values for saveButtonGravity, and TOP_RIGHT is its
     * default.
     */
    public static final int SAVE_BUTTON_GRAVITY_TOP_RIGHT = 1;
    public static final int SAVE_BUTTON_GRAVITY_BOTTOM = 2;
    /**
     * Two int codes declared in one statement; nothing in this class reads them.
     */
    public static final int MUTI_KEY_TYPE_SUM = 1, MUTI_KEY_TYPE_OTHER = 2;

    /**
     * Public and mutable with no accessor, defaulting to true; this class never reads it.
     */
    public boolean hasCustomHeadLayout = true;
    public int saveButtonGravity = SAVE_BUTTON_GRAVITY_TOP_RIGHT;

    /**
     * The private constructor leaves getInstance as the only way to obtain a manager.
     */
    private MustacheManager() {
    }

    /**
     * The first null test skips the lock once the instance exists. The second test, made under the
     * lock, stops two threads that both saw null from each creating a manager.
     */
    public static MustacheManager getInstance() {
        if (mInstance == null) {
            synchronized (MustacheManager.class) {
                if (mInstance == null) {
                    mInstance = new MustacheManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops the static reference together with every option set cached in the old manager, because
     * those sets live only as its fields, and then calls the app's initMustacheManager. Any later
     * getInstance call that finds the field null builds a fresh manager, whose sets are created
     * again on demand.
     */
    public static void setNull() {
        mInstance = null;
        App.getInstance().initMustacheManager();
    }

    public void setHasCustomerStyle(boolean hasCustomerStyle) {
        this.hasCustomerStyle = hasCustomerStyle;
    }

    public boolean getHasCustomerStyle() {
        return hasCustomerStyle;
    }

    /**
     * Only stores the context. Sets that were already created keep the context they got at
     * creation, so calling init again with a new context affects only sets first requested
     * afterwards.
     */
    public void init(Context context) {
        mContext = context;
    }

    private MustacheActivityPickCategory activityPickCategory;

    /**
     * On the first call the getter creates the set, runs its init with the current mContext and
     * caches it in the field. Every later call returns that same object without running init
     * again. Each getter below repeats this pattern.
     */
    public MustacheActivityPickCategory getActivityPickCategory() {
        if (activityPickCategory == null) {
            activityPickCategory = new MustacheActivityPickCategory();
            activityPickCategory.init(mContext);
        }
        return activityPickCategory;
    }

    private MustacheActivityUploadType activityUploadType;

    public MustacheActivityUploadType getActivityUploadType() {
        if (activityUploadType == null) {
            activityUploadType = new MustacheActivityUploadType();
            activityUploadType.init(mContext);
        }
        return activityUploadType;
    }

    private MustacheBeenPositiveFor beenPositiveFor;

    public MustacheBeenPositiveFor getBeenPositiveFor() {
        if (beenPositiveFor == null) {
            beenPositiveFor = new MustacheBeenPositiveFor();
            beenPositiveFor.init(mContext);
        }
        return beenPositiveFor;
    }

    private MustacheBikeType bikeType;

    public MustacheBikeType getBikeType() {
        if (bikeType == null) {
            bikeType = new MustacheBikeType();
            bikeType.init(mContext);
        }
        return bikeType;
    }

    private MustacheRidingHabits ridingHabits;

    public MustacheRidingHabits getRidingHabits() {
        if (ridingHabits == null) {
            ridingHabits = new MustacheRidingHabits();
            ridingHabits.init(mContext);
        }
        return ridingHabits;
    }

    private MustacheBodyType bodyType;

    public MustacheBodyType getBodyType() {
        if (bodyType == null) {
            bodyType = new MustacheBodyType();
            bodyType.init(mContext);
        }
        return bodyType;
    }

    private MustacheFilterBodyType filterBodyType;

    public MustacheFilterBodyType getFilterBodyType() {
        if (filterBodyType == null) {
            filterBodyType = new MustacheFilterBodyType();
            filterBodyType.init(mContext);
            // This runs only once, directly after init on first creation, so the cached body type
            // filter keeps the false setting for every caller that shares the singleton.
            filterBodyType.setFilterNormalKey(false);
        }
        return filterBodyType;
    }

    private MustacheFilterReligion filterReligion;

    public MustacheFilterReligion getFilterReligion() {
        if (filterReligion == null) {
            filterReligion = new MustacheFilterReligion();
            filterReligion.init(mContext);
            // Same one-time false setting as the body type filter, applied only when the religion
            // filter is first built.
            filterReligion.setFilterNormalKey(false);
        }
        return filterReligion;
    }

    private MustacheFilterRole filterRole;

    public MustacheFilterRole getFilterRole() {
        if (filterRole == null) {
            filterRole = new MustacheFilterRole();
            filterRole.init(mContext);
            filterRole.setFilterNormalKey(false);
        }
        return filterRole;
    }

    private MustacheFilterPersonality filterPersonality;

    public MustacheFilterPersonality getFilterPersonality() {
        if (filterPersonality == null) {
            filterPersonality = new MustacheFilterPersonality();
            filterPersonality.init(mContext);
            filterPersonality.setFilterNormalKey(false);
        }
        return filterPersonality;
    }

    private MustacheCarBrand carBrand;

    public MustacheCarBrand getCarBrand() {
        if (carBrand == null) {
            carBrand = new MustacheCarBrand();
            carBrand.init(mContext);
        }
        return carBrand;
    }

    private MustacheAstrologicalSign astrologicalSign;

    public MustacheAstrologicalSign getAstrologicalSign() {
        if (astrologicalSign == null) {
            astrologicalSign = new MustacheAstrologicalSign();
            astrologicalSign.init(mContext);
        }
        return astrologicalSign;
    }

    private MustacheCountry country;

    /**
     * MustacheCountry is imported from the parent package rather than declared here, but it is
     * cached and initialised in the same way.
     */
    public MustacheCountry getCountry() {
        if (country == null) {
            country = new MustacheCountry();
            country.init(mContext);
        }
        return country;
    }

    private MustacheDisability disability;

    public MustacheDisability getDisability() {
        if (disability == null) {
            disability = new MustacheDisability();
            disability.init(mContext);
        }
        return disability;
    }

    private MustacheDisableAccount disableAccount;

    public MustacheDisableAccount getDisableAccount() {
        if (disableAccount == null) {
            disableAccount = new MustacheDisableAccount();
            disableAccount.init(mContext);
        }
        return disableAccount;
    }

    private MustacheEnvironment environment;

    public MustacheEnvironment getEnvironment() {
        if (environment == null) {
            environment = new MustacheEnvironment();
            environment.init(mContext);
        }
        return environment;
    }

    private MustacheFilterDisability filterDisability;

    public MustacheFilterDisability getFilterDisability() {
        if (filterDisability == null) {
            filterDisability = new MustacheFilterDisability();
            filterDisability.init(mContext);
            filterDisability.setFilterNormalKey(false);
        }
        return filterDisability;
    }

    private MustacheDistance distance;

    public MustacheDistance getDistance() {
        if (distance == null) {
            distance = new MustacheDistance();
            distance.init(mContext);
        }
        return distance;
    }

    private MustacheDistanceFilter distanceFilter;

    public MustacheDistanceFilter getDistanceFilter() {
        if (distanceFilter == null) {
            // Builds the set bound to distance_filter.mustache, which keeps the inherited list
            // behaviour, including the "-1" entry.
            distanceFilter = new MustacheDistanceFilter();
            distanceFilter.init(mContext);
        }
        return distanceFilter;
    }

    private MustacheDistanceFilterWithoutAnyDistance distanceFilterWithoutAnyDistance;

    public MustacheDistanceFilterWithoutAnyDistance getDistanceFilterWithoutAnyDistance() {
        if (distanceFilterWithoutAnyDistance == null) {
            // Kept as a separate cached instance from distanceFilter, although both bind to
            // distance_filter.mustache. This variant removes the "-1" entry in getCacheDataList.
            distanceFilterWithoutAnyDistance = new MustacheDistanceFilterWithoutAnyDistance();
            distanceFilterWithoutAnyDistance.init(mContext);
        }
        return distanceFilterWithoutAnyDistance;
    }


    private MustacheDrinking drinking;

    public MustacheDrinking getDrinking() {
        if (drinking == null) {
            drinking = new MustacheDrinking();
            drinking.init(mContext);
        }
        return drinking;
    }

    private MustacheEducation education;

    public MustacheEducation getEducation() {
        if (education == null) {
            education = new MustacheEducation();
            education.init(mContext);
        }
        return education;
    }

    private MustacheEthnicity ethnicity;

    public MustacheEthnicity getEthnicity() {
        if (ethnicity == null) {
            ethnicity = new MustacheEthnicity();
            ethnicity.init(mContext);
        }
        return ethnicity;
    }

    private MustacheFilterEthnicity filterEthnicity;

    public MustacheFilterEthnicity getFilterEthnicity() {
        if (filterEthnicity == null) {
            filterEthnicity = new MustacheFilterEthnicity();
            filterEthnicity.init(mContext);
            filterEthnicity.setFilterNormalKey(false);
        }
        return filterEthnicity;
    }

    private MustacheFilterBikeType filterBikeType;

    public MustacheFilterBikeType getFilterBikeType() {
        if (filterBikeType == null) {
            filterBikeType = new MustacheFilterBikeType();
            // Unlike getFilterBodyType and the similar filter getters, this one makes no
            // setFilterNormalKey call, so the set keeps whatever MustacheBase sets by default.
            filterBikeType.init(mContext);
        }
        return filterBikeType;
    }

    private MustacheEyeColor eyeColor;

    public MustacheEyeColor getEyeColor() {
        if (eyeColor == null) {
            eyeColor = new MustacheEyeColor();
            eyeColor.init(mContext);
        }
        return eyeColor;
    }

    private MustacheTransgender transgender;

    public MustacheTransgender getTransgender() {
        if (transgender == null) {
            transgender = new MustacheTransgender();
            transgender.init(mContext);
        }
        return transgender;
    }

    private MustacheMyRole myRole;

    public MustacheMyRole getMyRole() {
        if (myRole == null) {
            myRole = new MustacheMyRole();
            myRole.init(mContext);
        }
        return myRole;
    }

    private MustacheGender gender;

    public MustacheGender getGender() {
        if (gender == null) {
            gender = new MustacheGender();
            gender.init(mContext);
        }
        return gender;
    }

    private MustacheMatchGender matchGender;

    public MustacheMatchGender getMatchGender() {
        if (matchGender == null) {
            matchGender = new MustacheMatchGender();
            matchGender.init(mContext);
        }
        return matchGender;
    }

    private MustacheMomentsFilterSortBy momentsFilterSortBy;

    public MustacheMomentsFilterSortBy getMomentsFilterSortBy() {
        if (momentsFilterSortBy == null) {
            momentsFilterSortBy = new MustacheMomentsFilterSortBy();
            momentsFilterSortBy.init(mContext);
        }
        return momentsFilterSortBy;
    }

    private MustacheHairColor hairColor;

    public MustacheHairColor getHairColor() {
        if (hairColor == null) {
            hairColor = new MustacheHairColor();
            hairColor.init(mContext);
        }
        return hairColor;
    }

    private MustacheHaveChildren haveChildren;

    public MustacheHaveChildren getHaveChildren() {
        if (haveChildren == null) {
            haveChildren = new MustacheHaveChildren();
            haveChildren.init(mContext);
        }
        return haveChildren;
    }

    private MustacheMusic music;

    public MustacheMusic getMusic() {
        if (music == null) {
            music = new MustacheMusic();
            music.init(mContext);
        }
        return music;
    }

    private MustacheHeight height;

    public MustacheHeight getHeight() {
        if (height == null) {
            height = new MustacheHeight();
            height.init(mContext);
            // Height and its filter are the only two sets given setFilterNormalKey(true); every
            // other call in this class passes false.
            height.setFilterNormalKey(true);
        }
        return height;
    }

    private MustacheHeightFilter heightFilter;

    public MustacheHeightFilter getHeightFilter() {
        if (heightFilter == null) {
            heightFilter = new MustacheHeightFilter();
            heightFilter.init(mContext);
            // Same one-time true setting as getHeight, applied to the separate height filter
            // instance.
            heightFilter.setFilterNormalKey(true);
        }
        return heightFilter;
    }

    private MustacheIncome income;

    public MustacheIncome getIncome() {
        if (income == null) {
            income = new MustacheIncome();
            income.init(mContext);
        }
        return income;
    }

    private MustacheFilterIncome filterIncome;

    public MustacheFilterIncome getFilterIncome() {
        if (filterIncome == null) {
            filterIncome = new MustacheFilterIncome();
            filterIncome.init(mContext);
            filterIncome.setFilterNormalKey(false);
        }
        return filterIncome;
    }

    private MustacheLanguage language;

    public MustacheLanguage getLanguage() {
        if (language == null) {
            language = new MustacheLanguage();
            language.init(mContext);
        }
        return language;
    }

    private MustacheLookingFor lookingFor;

    public MustacheLookingFor getLookingFor() {
        if (lookingFor == null) {
            lookingFor = new MustacheLookingFor();
            lookingFor.init(mContext);
        }
        return lookingFor;
    }

    private MustacheNetWorth netWorth;

    public MustacheNetWorth getNetWorth() {
        if (netWorth == null) {
            netWorth = new MustacheNetWorth();
            netWorth.init(mContext);
        }
        return netWorth;
    }

    private MustacheHavePets havePets;

    public MustacheHavePets getHavePets() {
        if (havePets == null) {
            havePets = new MustacheHavePets();
            havePets.init(mContext);
        }
        return havePets;
    }

    private MustacheOccupation occupation;

    public MustacheOccupation getOccupation() {
        if (occupation == null) {
            occupation = new MustacheOccupation();
            occupation.init(mContext);
        }
        return occupation;
    }

    private MustacheOnOffline onOffline;

    public MustacheOnOffline getOnOffline() {
        if (onOffline == null) {
            onOffline = new MustacheOnOffline();
            onOffline.init(mContext);
        }
        return onOffline;
    }

    private MustachePersonality personality;

    public MustachePersonality getPersonality() {
        if (personality == null) {
            personality = new MustachePersonality();
            personality.init(mContext);
        }
        return personality;
    }

    private MustachePolitical political;

    public MustachePolitical getPolitical() {
        if (political == null) {
            political = new MustachePolitical();
            political.init(mContext);
        }
        return political;
    }

    private MustacheRelationshipStatus relationshipStatus;

    public MustacheRelationshipStatus getRelationshipStatus() {
        if (relationshipStatus == null) {
            relationshipStatus = new MustacheRelationshipStatus();
            relationshipStatus.init(mContext);
        }
        return relationshipStatus;
    }

    private MustacheReligion religion;

    public MustacheReligion getReligion() {
        if (religion == null) {
            religion = new MustacheReligion();
            religion.init(mContext);
        }
        return religion;
    }

    private MustacheSmoking smoking;

    public MustacheSmoking getSmoking() {
        if (smoking == null) {
            smoking = new MustacheSmoking();
            smoking.init(mContext);
        }
        return smoking;
    }

    private MustacheFilterSmoking filterSmoking;

    public MustacheFilterSmoking getFilterSmoking() {
        if (filterSmoking == null) {
            filterSmoking = new MustacheFilterSmoking();
            filterSmoking.init(mContext);
            filterSmoking.setFilterNormalKey(false);
        }
        return filterSmoking;
    }

    private MustacheWantChildren wantChildren;

    public MustacheWantChildren getWantChildren() {
        if (wantChildren == null) {
            wantChildren = new MustacheWantChildren();
            wantChildren.init(mContext);
        }
        return wantChildren;
    }

    private MustacheWeight weight;

    public MustacheWeight getWeight() {
        if (weight == null) {
            weight = new MustacheWeight();
            weight.init(mContext);
        }
        return weight;
    }

    private MustacheSortby sortby;

    public MustacheSortby getSortby() {
        if (sortby == null) {
            sortby = new MustacheSortby();
            sortby.init(mContext);
        }
        return sortby;
    }

    private MustacheWink wink;

    public MustacheWink getWink() {
        if (wink == null) {
            wink = new MustacheWink();
            wink.init(mContext);
        }
        return wink;
    }

    private MustacheWinkSpecial winkSpecial;

    public MustacheWinkSpecial getWinkSpecial() {
        if (winkSpecial == null) {
            winkSpecial = new MustacheWinkSpecial();
            winkSpecial.init(mContext);
        }
        return winkSpecial;
    }

    private MustacheLastOnline lastOnline;

    public MustacheLastOnline getLastOnline() {
        if (lastOnline == null) {
            lastOnline = new MustacheLastOnline();
            lastOnline.init(mContext);
        }
        return lastOnline;
    }

    /**
     * Like the other option classes declared here, this is a non-static inner class, so each
     * instance carries a reference to the manager that created it. The manager's getters are the
     * intended way to obtain one.
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "wink_special.mustache")
    public class MustacheWinkSpecial extends MustacheBase {
        /**
         * These are static final String compile-time constants, which Java allows inside an inner
         * class, so they can be read without any instance.
         */
        public static final String WINK_MSG_FOR_PHOTO_VERIFY = "105";
        public static final String WINK_MSG_FOR_QUESTION = "108";
        public static final String WINK_MSG_FOR_INCOME_VERIFY = "109";
    }

    /**
     * Adds nothing to MustacheBase; only the data path in the annotation distinguishes it.
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "wink.mustache")
    public class MustacheWink extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "weight.mustache")
    public class MustacheWeight extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "want_children.mustache")
    public class MustacheWantChildren extends MustacheBase {

        /**
         * Each predicate puts the literal on the left of equals, so a null key gives false instead
         * of throwing.
         */
        public boolean isUndecided(String key) {
            return "1".equals(key);
        }

        public boolean isYes(String key) {
            return "2".equals(key);
        }

        public boolean isNo(String key) {
            return "4".equals(key);
        }

        public boolean isNoButParerHave(String key) {
            return "16".equals(key);
        }

        /**
         * The blank key differs from set to set: "8" here, "64" for smoking, "0" for several
         * others. Callers must therefore use each set's own isBlank rather than a shared value.
         */
        public boolean isBlank(String eyeKey) {
            return "8".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "smoking_filter.mustache")
    public class MustacheFilterSmoking extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "smoking.mustache")
    public class MustacheSmoking extends MustacheBase {
        /**
         * The smoking keys "1", "2", "4" and "16" line up with the drinking predicates further
         * down, but the blank key here is "64", not "8".
         */
        public boolean isTryToQuit(String key) {
            return "16".equals(key);
        }

        public boolean isDontSmoke(String key) {
            return "1".equals(key);
        }

        public boolean isSmokeSocially(String key) {
            return "2".equals(key);
        }

        public boolean isSmokeRegularly(String key) {
            return "4".equals(key);
        }

        public boolean isBlank(String eyeKey) {
            return "64".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "religion.mustache")
    public class MustacheReligion extends MustacheBase {
        /**
         * Religion treats "512" as other and "16384" as blank.
         */
        public boolean isOther(String key) {
            return "512".equals(key);
        }

        public boolean isBlank(String eyeKey) {
            return "16384".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "relationship_status.mustache")
    public class MustacheRelationshipStatus extends MustacheBase {
        public boolean isBlank(String key) {
            return "64".equals(key);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "political.mustache")
    public class MustachePolitical extends MustacheBase {
        public boolean isOther(String key) {
            return "32".equals(key);
        }

        /**
         * Political and personality both treat "0" as blank, unlike the sets whose blank key is a
         * nonzero value.
         */
        public boolean isBlank(String eyeKey) {
            return "0".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "personality.mustache")
    public class MustachePersonality extends MustacheBase {
        public boolean isBlank(String eyeKey) {
            return "0".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "on_offline.mustache")
    public class MustacheOnOffline extends MustacheBase {
        /**
         * Two key constants are declared in one statement; they are not compared anywhere in this
         * class.
         */
        public static final String ONLINE = "1", OFFLINE = "2";
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "occupation.mustache")
    public class MustacheOccupation extends MustacheBase {

        /**
         * Each occupation predicate tests a single literal key, so a key that is a combined value,
         * rather than exactly one of these literals, matches none of them.
         */
        public boolean isOther(String key) {
            return "16384".equals(key);
        }

        public boolean isStudent(String key) {
            return "4".equals(key);
        }

        public boolean isModel(String key) {
            return "8388608".equals(key);
        }

        public boolean isRetired(String key) {
            return "1024".equals(key);
        }

        public boolean isSelfEmployed(String key) {
            return "65536".equals(key);
        }

        public boolean isTeacher(String key) {
            return "32".equals(key);
        }

        public boolean isBlank(String eyeKey) {
            return "1048576".equals(eyeKey);
        }

    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "net_worth.mustache")
    public class MustacheNetWorth extends MustacheBase {
        /**
         * A null or empty key gives false; otherwise only an exact "1" gives true.
         */
        public boolean isPreferNotToDisclose(String key) {
            return !TextUtils.isEmpty(key) && "1".equals(key);
        }

    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "looking_for.mustache")
    public class MustacheLookingFor extends MustacheBase {


    }

    /**
     * DEFAULT_SELECTED is a key string for callers; this class declares nothing else.
     */
    @BindMustacheByName(dataPath = "moments_filter_sort_by.mustache")
    public class MustacheMomentsFilterSortBy extends MustacheBase {
        public static final String DEFAULT_SELECTED = "0";
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "match_gender.mustache")
    public class MustacheMatchGender extends MustacheBase {

    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "gender.mustache")
    public class MustacheGender extends MustacheBase {
        /**
         * ANY is negative, so it can never be equal to FEMALE or MALE.
         */
        public static final int ANY = -10000, FEMALE = 1, MALE = 2;
        public int matchGenderForMaleFromFB = FEMALE;// the selected infomation of male from FB matches a female will got in the app
        public int matchGenderForFemaleFromFB = MALE;// the selected infomation of female from FB matches a male will got in the app
        /**
         * These key lists are public and mutable and are read again on every predicate call, so
         * reassigning one changes how later keys are classified.
         */
        public String keysOfMale = "2,8,32,128", keysOfFemale = "1,4,256,512", keysOfCouple = "16,64";

        /**
         * Wrapping both the list and the probe in commas makes the match cover whole entries only.
         * isMale("2") looks for ",2," in ",2,8,32,128," and finds it. isMale("3") looks for ",3,"
         * and fails, even though "3" appears inside "32". A null gender becomes ",null," and is
         * not found.
         */
        public boolean isMale(String gender) {
            return ("," + keysOfMale + ",").contains("," + gender + ",");
        }

        public boolean isFemale(String gender) {
            return ("," + keysOfFemale + ",").contains("," + gender + ",");
        }

        public boolean isCouple(String gender) {
            return ("," + keysOfCouple + ",").contains("," + gender + ",");
        }

        /**
         * Turns the three full words, ignoring case, into one letter each, so "woman" becomes "W".
         * Any other text, including null, comes back unchanged, because equalsIgnoreCase(null) is
         * false.
         */
        private String handleResult(String str) {
            String re = str;
            if ("Man".equalsIgnoreCase(str)) {
                re = "M";
            } else if ("Woman".equalsIgnoreCase(str)) {
                re = "W";
            } else if ("Couple".equalsIgnoreCase(str)) {
                re = "C";
            }
            return re;
        }


        /**
         * Calls MustacheBase's getData directly, skipping the override below, so it returns the
         * text without abbreviation.
         */
        public String getSourceData(String keys, String defaultStr) {
            return super.getData(keys, defaultStr);
        }

        /**
         * Because this is an override, every two-argument getData call on a gender set is
         * abbreviated, including calls made through a MustacheBase reference. The abbreviation
         * also applies to defaultStr when that is the text returned.
         */
        @Override
        public String getData(String keys, String defaultStr) {
            String str = super.getData(keys, defaultStr);
            return handleResult(str);
        }

    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "language.mustache")
    public class MustacheLanguage extends MustacheBase {
        /**
         * Read from application resources when the set is constructed, so App.getInstance() must
         * already be usable the first time getLanguage runs. The label then stays fixed for the
         * life of this cached set.
         */
        private String languagesUnit = App.getInstance().getApplicationContext().getResources().getString(R.string.label_languages);

        /**
         * When the text has more than one part, it is replaced by a count. With sep "," and
         * "English,French,German", the result is "3 " followed by languagesUnit. split treats sep
         * as a regular expression and drops trailing empty parts, so a trailing separator does not
         * raise the count. Empty or single-part text is returned unchanged.
         */
        @Override
        public String getMustacheData(Integer keys, String sep, String defaultStr) {
            String result = super.getMustacheData(keys, sep, defaultStr);
            if (!TextUtils.isEmpty(result) && result.split(sep).length > 1)
                result = result.split(sep).length + " " + languagesUnit;
            return result;
        }

        /**
         * Calls MustacheBase directly, so the full list comes back without the count substitution.
         */
        public String getMustacheDataStrAll(Integer keys, String sep, String defaultStr) {
            return super.getMustacheData(keys, sep, defaultStr);
        }

        /**
         * Collapses the list onto one line. With sep ";" and "Yes\n;No\n;", removing newlines
         * gives "Yes;No;", replacing sep gives "Yes,No,", and cutting the last comma gives
         * "Yes,No". A null keys returns defaultStr untouched, while an empty string from super is
         * returned as it is rather than replaced by defaultStr.
         */
        public String getAllMustacheDataSingleLine(Integer keys, String sep, String defaultStr) {
            String result = defaultStr;
            if (keys != null) {
                String str = super.getMustacheData(keys, sep, defaultStr);
                if (!TextUtils.isEmpty(str)) {
                    str = str.replace("\n", "");
                    str = str.replace(sep + "", ",");
                    if (str.endsWith(",")) str = str.substring(0, str.length() - 1);
                }
                result = str;
            }
            return result;
        }

        public boolean isBlank(String eyeKey) {
            return "0".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "my_role.mustache")
    public class MustacheMyRole extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "filter_income.mustache")
    public class MustacheFilterIncome extends MustacheBase {

    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "income.mustache")
    public class MustacheIncome extends MustacheBase {

        /**
         * Income keys "10" to "13" are each checked by one predicate; a null or empty key matches
         * none of them.
         */
        public boolean isAverage(String key) {
            return !TextUtils.isEmpty(key) && "10".equals(key);
        }

        public boolean isNotToDisclose(String key) {
            return !TextUtils.isEmpty(key) && "11".equals(key);
        }

        public boolean isAnHeir(String key) {
            return !TextUtils.isEmpty(key) && "12".equals(key);
        }

        public boolean isNetAssests(String key) {
            return !TextUtils.isEmpty(key) && "13".equals(key);
        }

    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "height_filter.mustache")
    public class MustacheHeightFilter extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "height.mustache")
    public class MustacheHeight extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "have_pets.mustache")
    public class MustacheHavePets extends MustacheBase {

        /**
         * Every pets predicate except isBlank guards against null or empty first; isBlank gets the
         * same false result from its equals call alone.
         */
        public boolean isNo(String key) {
            return !TextUtils.isEmpty(key) && "1".equals(key);
        }

        public boolean isNoButWant(String key) {
            return !TextUtils.isEmpty(key) && "4".equals(key);
        }

        public boolean isNoAndDontWant(String key) {
            return !TextUtils.isEmpty(key) && "8".equals(key);
        }

        public boolean isNoAllergic(String key) {
            return !TextUtils.isEmpty(key) && "16".equals(key);
        }

        public boolean isHaveOne(String key) {
            return !TextUtils.isEmpty(key) && "32".equals(key);
        }

        public boolean isHaveFew(String key) {
            return !TextUtils.isEmpty(key) && "64".equals(key);
        }

        public boolean isYesWantMore(String key) {
            return !TextUtils.isEmpty(key) && "128".equals(key);
        }

        public boolean isBlank(String eyeKey) {
            return "256".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "have_children.mustache")
    public class MustacheHaveChildren extends MustacheBase {

        /**
         * Have-children keys: "1" no, "2", "4" and "8" yes with different living arrangements,
         * "128", "256", "512" and "1024" for the other cases, and "64" blank.
         */
        public boolean isNo(String key) {
            return "1".equals(key);
        }

        public boolean isNoButPartenerHave(String key) {
            return "1024".equals(key);
        }

        public boolean isHaveOne(String key) {
            return "512".equals(key);
        }

        public boolean isHaveAdult(String key) {
            return "128".equals(key);
        }

        public boolean isWantMore(String key) {
            return "256".equals(key);
        }

        public boolean isYesLiveAtHome(String key) {
            return "2".equals(key);
        }

        public boolean isYesLiveAwayHome(String key) {
            return "8".equals(key);
        }

        public boolean isYesLiveAtHomeSomeTimes(String key) {
            return "4".equals(key);
        }

        public boolean isBlank(String eyeKey) {
            return "64".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "hair_color.mustache")
    public class MustacheHairColor extends MustacheBase {
        /**
         * Hair color uses "256" for other and "4096" for blank.
         */
        public boolean isOther(String eyeKey) {
            return "256".equals(eyeKey);
        }

        public boolean isBlank(String eyeKey) {
            return "4096".equals(eyeKey);
        }

    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "eye_color.mustache")
    public class MustacheEyeColor extends MustacheBase {
        /**
         * Eye color uses "128" for other and "64" for blank.
         */
        public boolean isOther(String eyeKey) {
            return "128".equals(eyeKey);
        }

        public boolean isBlank(String eyeKey) {
            return "64".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "transgender.mustache")
    public class MustacheTransgender extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "ethnicity_filter.mustache")
    public class MustacheFilterEthnicity extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "ethnicity.mustache")
    public class MustacheEthnicity extends MustacheBase {
        /**
         * Two of these keys take their labels from string resources instead of the bound data; the
         * third is used only by isOther.
         */
        private static final String KEY_ETHNICITY_CARIBBEAN = "4096";
        private static final String KEY_ETHNICITY_EAST_INDIAN = "2048";
        private static final String KEY_ETHNICITY_OTHER = "32";

        /**
         * Reads the inherited selected field. "4096" and "2048" are answered from string
         * resources, and any other value falls through to MustacheBase. selected must not be null,
         * since equals is called on it.
         */
        @Override
        public String getData() {
            return selected.equals(KEY_ETHNICITY_CARIBBEAN) ?
                    ViewUtils.getString(R.string.label_ethnicity_Caribbean) : selected.equals(KEY_ETHNICITY_EAST_INDIAN) ?
                    ViewUtils.getString(R.string.label_ethnicity_EastIndian) : super.getData();
        }

        /**
         * Applies the same two-key substitution to an explicit key. keys must not be null, because
         * equals is called on it.
         */
        @Override
        public String getData(String keys) {
            return keys.equals(KEY_ETHNICITY_CARIBBEAN) ?
                    ViewUtils.getString(R.string.label_ethnicity_Caribbean) : keys.equals(KEY_ETHNICITY_EAST_INDIAN) ?
                    ViewUtils.getString(R.string.label_ethnicity_EastIndian) : super.getData(keys);
        }

        public boolean isOther(String key) {
            return KEY_ETHNICITY_OTHER.equals(key);
        }

        public boolean isBlank(String eyeKey) {
            return "64".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "education.mustache")
    public class MustacheEducation extends MustacheBase {
        /**
         * Education uses "64" for other and "128" for blank.
         */
        public boolean isOther(String key) {
            return "64".equals(key);
        }

        public boolean isBlank(String eyeKey) {
            return "128".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "drinking.mustache")
    public class MustacheDrinking extends MustacheBase {

        /**
         * Drinking uses the same key layout as smoking for quit, none, social and regular, but its
         * blank key is "8" where smoking's is "64".
         */
        public boolean isTryToQuit(String key) {
            return "16".equals(key);
        }

        public boolean isDontDrink(String key) {
            return "1".equals(key);
        }

        public boolean isDrinkSocially(String key) {
            return "2".equals(key);
        }

        public boolean isDrinkRegularly(String key) {
            return "4".equals(key);
        }

        public boolean isBlank(String eyeKey) {
            return "8".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "music.mustache")
    public class MustacheMusic extends MustacheBase {

        public boolean isBlank(String eyeKey) {
            return "0".equals(eyeKey);
        }

        /**
         * Always splits on a comma whatever sep is, and appends the fixed text " Music type". So
         * "Rock,Jazz" becomes "2 Music type", and a single entry is returned as it is.
         */
        @Override
        public String getMustacheData(Integer keys, String sep, String defaultStr) {
            String result = super.getMustacheData(keys, sep, defaultStr);
            if (!TextUtils.isEmpty(result) && result.split(",").length > 1)
                result = result.split(",").length + " Music type";
            return result;
        }

        /**
         * Full list without the count substitution, obtained by calling MustacheBase directly.
         */
        public String getMustacheDataStrAll(Integer keys, String sep, String defaultStr) {
            return super.getMustacheData(keys, sep, defaultStr);
        }

        /**
         * Same newline removal, comma replacement and trailing-comma trim as the language set. A
         * null keys gives defaultStr, and empty text is returned unchanged.
         */
        public String getAllMustacheDataSingleLine(Integer keys, String sep, String defaultStr) {
            String result = defaultStr;
            if (keys != null) {
                String str = super.getMustacheData(keys, sep, defaultStr);
                if (!TextUtils.isEmpty(str)) {
                    str = str.replace("\n", "");
                    str = str.replace(sep + "", ",");
                    if (str.endsWith(",")) str = str.substring(0, str.length() - 1);
                }
                result = str;
            }
            return result;
        }

    }

    /**
     * Extends MustacheDistance but binds the filter data path. It redeclares ANY_DISTANCE and the
     * two overrides with the same values as the parent.
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "distance_filter.mustache")
    public class MustacheDistanceFilterWithoutAnyDistance extends MustacheDistance {
        public static final String ANY_DISTANCE = "-1";

        @Override
        public boolean isAnyDistance(String key) {
            return !TextUtils.isEmpty(key) && ANY_DISTANCE.equals(key);
        }

        /**
         * Builds a new two-element list on every call, so a caller that changes the result does
         * not affect later calls.
         */
        @Override
        public List<String> milesGoldKeys() {
            List<String> listKey = new ArrayList<>();
            listKey.add("-7");
            listKey.add("-10");
            return listKey;
        }

        /**
         * Removes the first "-1" entry from the list the parent returns and stops at once.
         * Continuing the for-each loop after list.remove would make a fail-fast list such as
         * ArrayList throw ConcurrentModificationException on the next step. With no "-1" entry,
         * the list comes back unchanged.
         */
        @Override
        public List<Map.Entry<String, String>> getCacheDataList() {
            List<Map.Entry<String, String>> list = super.getCacheDataList();
            for (Map.Entry<String, String> map : list) {
                if (ANY_DISTANCE.equals(map.getKey())) {
                    list.remove(map);
                    break;
                }
            }
            return list;
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "distance_filter.mustache")
    public class MustacheDistanceFilter extends MustacheDistance {
        public static final String ANY_DISTANCE = "-1";
        /**
         * Three named distance keys for callers; nothing in this class compares against them.
         */
        public static final String KEY_DISTANCE_1000MILES = "-4";
        public static final String KEY_DISTANCE_200MILES = "-8";
        public static final String KEY_DISTANCE_120MILES = "-11";

        @Override
        public boolean isAnyDistance(String key) {
            return !TextUtils.isEmpty(key) && ANY_DISTANCE.equals(key);
        }

        @Override
        public List<String> milesGoldKeys() {
            List<String> listKey = new ArrayList<>();
            listKey.add("-7");
            listKey.add("-10");
            return listKey;
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "distance.mustache")
    public class MustacheDistance extends MustacheBase {
        public static final String ANY_DISTANCE = "-1";

        /**
         * Only an exact "-1" counts as any distance; null or empty gives false.
         */
        public boolean isAnyDistance(String key) {
            return !TextUtils.isEmpty(key) && ANY_DISTANCE.equals(key);
        }

        public List<String> milesGoldKeys() {
            List<String> listKey = new ArrayList<>();
            listKey.add("-7");
            listKey.add("-10");
            return listKey;
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "disability_filter.mustache")
    public class MustacheFilterDisability extends MustacheBase {
        /**
         * Replaces whatever default the caller passes with "Other". Calls that go through super to
         * MustacheBase, as getAllMustacheDataSingleLine below does, skip this override and keep
         * the caller's default.
         */
        @Override
        protected String getMustacheData(Integer keys, String sep, String defaultStr) {
            return super.getMustacheData(keys, sep, "Other");
        }

        /**
         * Uses MustacheBase's lookup directly, so the "Other" default above does not apply; the
         * steps match the language set's single-line method.
         */
        public String getAllMustacheDataSingleLine(Integer keys, String sep, String defaultStr) {
            String result = defaultStr;
            if (keys != null) {
                String str = super.getMustacheData(keys, sep, defaultStr);
                if (!TextUtils.isEmpty(str)) {
                    str = str.replace("\n", "");
                    str = str.replace(sep + "", ",");
                    if (str.endsWith(",")) str = str.substring(0, str.length() - 1);
                }
                result = str;
            }
            return result;
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "disable_account.mustache")
    public class MustacheDisableAccount extends MustacheBase {
        /**
         * Two action keys, of which isDelete tests only KEY_DELETE. A null or empty key is never a
         * delete.
         */
        public static final String KEY_DELETE = "1";
        public static final String KEY_DISABLE = "0";

        public boolean isDelete(String key) {
            return !TextUtils.isEmpty(key) && key.equals(KEY_DELETE);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "disability.mustache")
    public class MustacheDisability extends MustacheBase {
        /**
         * Key constant for callers; it is not compared anywhere in this class.
         */
        public static final String DISABILITY = "1003";

        @Override
        public String getMustacheData(Integer keys, String sep, String defaultStr) {
            // The "" + keys concatenation turns the Integer into text, and the comma-separated
            // result from getKeysByTotal is counted to pick the output. If that gives "16,32768",
            // num is 2 and the result is "2 " plus the STDs resource string. If it gives one key,
            // the result is super's text cut at the first newline. If it is empty, the result is
            // "", not defaultStr.
            String sd = getKeysByTotal("" + keys, 1);
            int num = TextUtils.isEmpty(sd) ? 0 : sd.split(",").length;
            String tempDisability = "";
            if (num > 1) {
                tempDisability = num + " " + App.getInstance().getResources().getString(R.string.STDs);
            } else if (num == 1) {
                String data = super.getMustacheData(keys, sep, defaultStr);
                if (!TextUtils.isEmpty(data)) {
                    int index = data.indexOf("\n");
                    if (index > -1) {
                        tempDisability = data.substring(0, index);
                    } else {
                        tempDisability = data;
                    }
                }
            }
            return tempDisability;
        }


        /**
         * Removes newlines, then turns every sep followed by a space into a line break. With sep
         * "," and "A\n, B\n", the result is "A\nB". A null keys gives defaultStr.
         */
        public String getMustacheDataAll(Integer keys, String sep, String defaultStr) {
            String result = defaultStr;
            if (keys != null) {
                String str = super.getMustacheData(keys, sep, defaultStr);
                if (!TextUtils.isEmpty(str)) {
                    str = str.replace("\n", "");
                    str = str.replace(sep + " ", "\n");
                }
                result = str;
            }
            return result;
        }

        /**
         * Joins the entries into one comma-separated line and drops one trailing comma; a null
         * keys gives defaultStr.
         */
        public String getAllMustacheDataSingleLine(Integer keys, String sep, String defaultStr) {
            String result = defaultStr;
            if (keys != null) {
                String str = super.getMustacheData(keys, sep, defaultStr);
                if (!TextUtils.isEmpty(str)) {
                    str = str.replace("\n", "");
                    str = str.replace(sep + "", ",");
                    if (str.endsWith(",")) str = str.substring(0, str.length() - 1);
                }
                result = str;
            }
            return result;
        }

        /**
         * Calls the getMustacheDataAbbr override below and replaces newlines with spaces. Unlike
         * the single-line method, empty text is replaced by defaultStr here.
         */
        public String getMustacheDataAllAbbr(Integer keys, String sep, String defaultStr) {
            String result = defaultStr;
            if (keys != null) {
                String str = getMustacheDataAbbr(keys, sep, defaultStr);
                if (!TextUtils.isEmpty(str)) {
                    str = str.replace("\n", " ");
                }
                result = TextUtils.isEmpty(str) ? defaultStr : str;
            }
            return result;
        }

        /**
         * A key present in mCacheDataMap as it stands is answered directly. Otherwise the text is
         * built from every map key that isContains finds inside keys.
         */
        @Override
        protected String getMustacheDataAbbr(Integer keys, String sep, String defaultStr) {
            String keyStr = keys + "";
            String result = "";
            if (mCacheDataMap.containsKey(keyStr)) {
                // The 16 and 32768 branches cut the text at the first newline exactly as the
                // general branch does, so every exact-key lookup returns only the first line.
                result = keys == 16 ? ((mCacheDataMap.get(keyStr).indexOf("\n") != -1) ? mCacheDataMap.get(keyStr).substring(0, mCacheDataMap.get(keyStr).indexOf("\n")) : mCacheDataMap.get(keyStr)) :
                        keys == 32768 ? ((mCacheDataMap.get(keyStr).indexOf("\n") != -1) ? mCacheDataMap.get(keyStr).substring(0, mCacheDataMap.get(keyStr).indexOf("\n")) : mCacheDataMap.get(keyStr)) :
                                (mCacheDataMap.get(keyStr).indexOf("\n") != -1) ? mCacheDataMap.get(keyStr).substring(0, mCacheDataMap.get(keyStr).indexOf("\n")) : mCacheDataMap.get(keyStr);
            } else {
                String data = "";
                // Blank map keys are skipped before parsing. Any other key that is not numeric
                // would make Integer.parseInt throw NumberFormatException.
                for (String key : mCacheDataMap.keySet()) {
                    if (TextUtils.isEmpty(key.trim())) {
                        continue;
                    }
                    /**
                     * keys 为选中的条目
                     * k 为变量时所有的条目
                     */
                    int k = Integer.parseInt(key);
                    if (super.isContains(keys, k)) {
                        // Each matching entry contributes its first line, trimmed, followed by sep
                        // and a space; entries with empty first lines are left out.
                        String dataTemp = (mCacheDataMap.get(key).indexOf("\n") != -1) ? (mCacheDataMap.get(key).substring(0, mCacheDataMap.get(key).indexOf("\n")))
                                : mCacheDataMap.get(key);

                        if (!TextUtils.isEmpty(dataTemp)) {
                            data += dataTemp.trim() + sep + " ";
                        }
                    }
                }
                if (!TextUtils.isEmpty(data)) {
                    // Cutting two characters removes the last sep plus space when sep is one
                    // character long. With sep "," and first lines "A" and "B", data is "A, B, "
                    // and the result is "A, B". When nothing matches, the result is defaultStr.
                    result = data.endsWith(sep + " ") ? data.substring(0, data.length() - 2) : data;
                } else {
                    result = defaultStr;
                }
            }
            return result;
        }
    }

    /**
     * No members of its own; it relies entirely on MustacheBase and its bound data path.
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "sortby.mustache")
    public class MustacheSortby extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "astrological_sign.mustache")
    public class MustacheAstrologicalSign extends MustacheBase {
        /**
         * The astrological sign set treats "1" as blank, which the smoking, drinking and most
         * other sets use as an ordinary value.
         */
        public boolean isBlank(String eyeKey) {
            return "1".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "car_brand.mustache")
    public class MustacheCarBrand extends MustacheBase {
        /**
         * Both isOther overloads and getOtherKey share the same literal, so changing the other key
         * means changing all three.
         */
        public boolean isOther(int key) {
            return (1048576 == key);
        }

        public boolean isOther(String key) {
            return ("1048576".equals(key));
        }

        public String getOtherKey() {
            return "1048576";
        }

        public boolean isBlank(String eyeKey) {
            return "0".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "personality_filter.mustache")
    public class MustacheFilterPersonality extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "role_filter.mustache")
    public class MustacheFilterRole extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "religion_filter.mustache")
    public class MustacheFilterReligion extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "body_type_filter.mustache")
    public class MustacheFilterBodyType extends MustacheBase {

    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "body_type.mustache")
    public class MustacheBodyType extends MustacheBase {

        /**
         * Body type treats "2" as average and "32" as blank.
         */
        public boolean isAverage(String key) {
            return "2".equals(key);
        }

        public boolean isBlank(String eyeKey) {
            return "32".equals(eyeKey);
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "last_online.mustache")
    public class MustacheLastOnline extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "riding_habits.mustache")
    public class MustacheRidingHabits extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "bike_moto_type_filter.mustache")
    public class MustacheFilterBikeType extends MustacheBase {
        /**
         * Public mutable int with a default of 0; this class never reads it.
         */
        public int keyNoPreference = 0;
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "bike_moto_type.mustache")
    public class MustacheBikeType extends MustacheBase {

    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "environment.mustache")
    public class MustacheEnvironment extends MustacheBase {
        /**
         * Three environment keys for callers; nothing here compares against them.
         */
        public static final String ENV_MT = "1";
        public static final String ENV_MS = "2";
        public static final String ENV_PR = "3";
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "been_positive_for.mustache")
    public class MustacheBeenPositiveFor extends MustacheBase {
        /**
         * A null or empty key gives false, and so do the keys -2 and -1. Every other key,
         * including -3, gives true.
         */
        public boolean isExactYears(String key) {
            // The flag starts as true and each check can only clear it, so any key that passes
            // both checks, such as "-3", keeps true.
            boolean exactYears = true;
            if (TextUtils.isEmpty(key)) {
                exactYears = false;
            } else if ("-2".equals(key) || "-1".equals(key)) {
                exactYears = false;
            }
            return exactYears;
        }

        public boolean isBlank(String eyeKey) {
            return "0".equals(eyeKey);
        }
    }

    /**
     * No members of its own; the annotation's data path alone sets it apart.
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "activity_upload_type.mustache")
    public class MustacheActivityUploadType extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "activity_pick_category.mustache")
    public class MustacheActivityPickCategory extends MustacheBase {
        /**
         * Key string for callers, with no other members in the class.
         */
        public static final String DEFAULT = "2";
    }

}
