/*
 * Provides the Android screen where a user edits the cached browse search filter and then either
 * commits or discards the changes. When the screen opens, the FilterBean is read from CacheUtils
 * and a copy of it is kept as a snapshot. Each row is then drawn from the bean, and its value is
 * pushed into the matching picker on the shared MustacheManager singleton. The pick methods open
 * those pickers, write the results back into the bean and redraw the row; gold membership gates
 * most of them. Save or Search writes the bean back to the cache, posts BrowseRefreshEvent and
 * finishes. Cancel or Back restores the snapshot.
 */
package com.norrovel.dating.browse.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.NearyBySortAdapter;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.browse.dialog.MinAndMaxDataPicker;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.NearBySortItemBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The layout is bound by name and the fields below are bound to views with the same ids. Clicks
 * reach onButtonClick and onViewClick through the OnClickEvent id lists. filterBean is the working
 * state that every listener edits.
 */
@BindLayoutById(layoutId = "activity_filter")
public class FilterActivity extends ToolbarActivity {

    /**
     * Anywhere switch, used only in region mode. When it is on, the location type is 0 and the
     * region row is greyed out. It is hidden when show_distance_in_filter_of_browse is set.
     */
    @BindViewById
    protected BeautifulSlipButton bsiAnywhere;
    @BindViewById
    private BeautyTextView btvBikeType;
    @BindViewById
    protected BeautyTextView btvLookingFor;
    @BindViewById
    private BeautifulSlipButton bsbPhotoOnly;
    @BindViewById
    protected BeautyTextView btvAge;
    @BindViewById
    protected BeautyTextView btvRegion;
    @BindViewById
    private BeautyTextView btvDistancePreference;
    @BindViewById
    private BeautyTextView btvLivingWith;
    @BindViewById
    private BeautyTextView btvEthnicity;
    @BindViewById
    private BeautyTextView btvSmoking;
    @BindViewById
    private BeautyTextView btvIncome;
    /**
     * Holds the sort-by choices. Its container is shown only when sort_by_in_filter_of_browse is
     * true.
     */
    @BindViewById
    private RecyclerView rv_sort_by;
    @BindViewById
    private LinearLayout ll_sort_by;
    @BindViewById
    private BeautyTextView btvBodyType;
    @BindViewById
    private BeautyTextView btvHeight;
    @BindViewById
    private BeautyTextView btvReligion;

    @BindViewById
    private BeautyTextView btvPersonality;

    @BindViewById
    protected ImageView iv_back;
    @BindViewById
    protected TextView tv_title;
    @BindViewById
    protected FrameLayout flToolbar;
    @BindViewById
    protected TextView tvCancel;
    @BindViewById
    protected TextView tvSave;

    @BindViewById
    protected Button btnSearch;
    @BindViewById
    protected Button btnFilterUpgrade;
    /**
     * Upgrade banner. initGoldOptions shows it for non-gold users and hides it for gold users. A
     * click on it opens the upgrade page.
     */
    @BindViewById
    private LinearLayout rlUpgradeLayout;
    /**
     * Every use of this view checks it against null first, so the screen keeps working when the
     * layout doesn't bind it.
     */
    @BindViewById
    private BeautyTextView btvRole;

    @BindViewById
    private TextView tvCertifiedMillionaire;
    /**
     * Group of the remaining filter rows. It is hidden while the certified-millionaire filter is
     * on.
     */
    @BindViewById
    private LinearLayout lnlOthers;
    /**
     * Current-location switch, used in distance mode. When it is on, the location type is 2 and
     * the distance row replaces the region row.
     */
    @BindViewById
    private BeautifulSlipButton bsb_current_location;
    @BindViewById
    private BeautifulSlipButton bsbCertifiedMillionaire;
    @BindViewById
    protected LinearLayout fl_advance_title;
    @BindViewById
    protected ImageView iv_unlock;
    @BindViewById
    protected TextView tv_unblock;
    @BindViewById
    protected LinearLayout ll_anywhere;

    /**
     * Created only in initSortByOption when sort_by_in_filter_of_browse is true. filterOption
     * reads it only under the same flag, so it is never read while null.
     */
    private NearyBySortAdapter sortAdapter;

    /**
     * Held in a field so that the cancel listener can read the chosen location back from the same
     * dialog instance.
     */
    private LocationChooseDialog locationChooseDialog;


    /**
     * Working filter, read from CacheUtils in initFilterOption. Listeners change it as the user
     * picks values. Several pickers also write it to the cache at once, so the cache can hold
     * edits before Save is pressed.
     */
    private FilterBean filterBean;

    /**
     * Snapshot of the filter taken before any defaults are filled in. restoreSnapshot writes it
     * back to the cache on Cancel or Back.
     */
    private FilterBean tempFilterBean;

    /**
     * Label shown for any empty selection. initBikeOption also uses it to strip the no-preference
     * entry from a combined bike-type label.
     */
    private final String DEFAULT_NO_PREFERENCE = ViewUtils.getString(R.string.No_preference);

    /**
     * Shared singleton. Writing a picker's selected field here changes what that picker shows next
     * time, on this screen or on others.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    private boolean app_has_kinks = ViewUtils.getBoolean(R.bool.have_kinks);

    /**
     * Request code that onActivityResult checks before it reloads the location from the cache.
     */
    public static final int REQUEST_CODE_FILTER_LOCATION = 1;

    /**
     * Hides the inherited toolbar. Cancel and Save are handled by tvCancel and tvSave through
     * onButtonClick instead.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * initView must attach the switch listeners before initFilterOption sets the switch states.
     * The listeners dereference filterBean only when they fire, so it does not need to exist yet.
     * The event bus is registered last, so gold and network events arrive after filterBean has
     * been loaded.
     */
    @Override
    protected void initUI() {
        initView();
        initFilterOption();
        EventUtils.registerEventBus(this);
    }

    /**
     * Unregisters before super.onDestroy. This pairs with the registration in initUI, so the bus
     * stops delivering events to a finished activity.
     */
    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Sets each row's visibility from resource booleans and attaches listeners to the four
     * switches. Row contents are filled later by initFilterOption.
     */
    protected void initView() {
        tvCertifiedMillionaire.setVisibility(View.GONE);
        bsbCertifiedMillionaire.setVisibility(View.GONE);
        if (ViewUtils.getBoolean(R.bool.app_need_bike_type)) {
            btvBikeType.setVisibility(View.VISIBLE);
        } else {
            btvBikeType.setVisibility(View.GONE);
        }

        boolean supportLiveWith = ViewUtils.getBoolean(R.bool.profile_living_with);
        boolean supportSmokeSearch = ViewUtils.getBoolean(R.bool.app_support_smoke_search);

        // The living-with row stays visible if either profile_living_with or has_my_role is true.
        if (!supportLiveWith && !ViewUtils.getBoolean(R.bool.has_my_role)) {
            btvLivingWith.setVisibility(View.GONE);
        }

        if (!supportSmokeSearch) {
            btvSmoking.setVisibility(View.GONE);
            btvEthnicity.setBackgroundType(4);
        }

        if (!ViewUtils.getBoolean(R.bool.app_register_need_income)) {
            btvIncome.setVisibility(View.GONE);
        }

        if (!ViewUtils.getBoolean(R.bool.can_search_body_type)) {
            btvBodyType.setVisibility(View.GONE);
        }

        // The photo-only switch is gated on the guest flag, and any non-guest may change it here.
        // onViewClick separately sends non-gold users to the upgrade page when they tap this
        // switch.
        bsbPhotoOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean bSwitchOn) {
                if (getCurrentUser().getIsGuest() == 0) {
                    if (bSwitchOn) {
                        filterBean.setPhotoOnlyTrue(true);
                    } else {
                        filterBean.setPhotoOnlyTrue(false);
                    }
                } else {
                    showUpgradeDialog("EVENT_UPGRADE_FILTER_PHOTO_ONLY");
                }
            }
        });


        // Only gold users can change this switch. Turning it on sets both the iscm int and the
        // certified_millionaires string to 1, and turning it off sets both to 0, so the two fields
        // stay in step. The other filter rows are hidden while it is on.
        bsbCertifiedMillionaire.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean bSwitchOn) {
                if (!getCurrentUser().isGolden()) {
                    showUpgradeDialog("EVENT_UPGRADE_FILTER_CERTIFIED_MILLIONAIRES");
                } else {
                    if (bSwitchOn) {
                        lnlOthers.setVisibility(View.GONE);
                        filterBean.setIscm(1);
                        filterBean.setCertified_millionaires("1");
                    } else {
                        lnlOthers.setVisibility(View.VISIBLE);
                        filterBean.setCertified_millionaires("0");
                        filterBean.setIscm(0);
                    }
                }
            }
        });

        // Region-mode location type: 0 means anywhere, and the region row is greyed out but still
        // shown; 1 means the chosen region, in normal colours.
        bsiAnywhere.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean bSwitchOn) {
                if (bSwitchOn) {
                    filterBean.setLocationType(0);
                    btvRegion.setTitleColor(R.color.colorDisable);
                    btvRegion.setContentColor(R.color.colorDisable);
                } else {
                    filterBean.setLocationType(1);
                    btvRegion.setTitleColor(R.color.theme_primary_text_color);
                    btvRegion.setContentColor(R.color.theme_secondary_text_color);
                }
            }
        });

        // When GPS is off, the switch opens the system location settings and stays on. onResume
        // turns it off if GPS is still off when the user returns. When GPS is on, location
        // permissions are requested before switching to distance mode.
        bsb_current_location.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean bSwitchOn) {
                if (bSwitchOn) {
                    if (!Utils.isMyGPSOpen(mContext)) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If no activity handles the location-settings action, the same intent is
                        // retried with the general settings action. A second failure is only
                        // printed.
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            intent.setAction(Settings.ACTION_SETTINGS);
                            try {
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION"};
                        // onLessTarget and the no-argument onGranted do the same thing: set
                        // location type 2, swap the region row for the distance row, and make sure
                        // a distance key exists.
                        requestRunTimePermission(permissions, new PermissionListener() {
                            @Override
                            public void onLessTarget() {
                                filterBean.setLocationType(2);
                                btvRegion.setVisibility(View.GONE);
                                btvDistancePreference.setVisibility(View.VISIBLE);
                                // Without this, type 2 could be committed with an empty location
                                // key. dealWithEmptyLocation fills in a default key that depends
                                // on gold status.
                                dealWithEmptyLocation();
                            }

                            @Override
                            public void onGranted() {
                                filterBean.setLocationType(2);
                                btvRegion.setVisibility(View.GONE);
                                btvDistancePreference.setVisibility(View.VISIBLE);
                                dealWithEmptyLocation();
                            }

                            @Override
                            public void onGranted(List<String> grantedPermission) {
                                // When this callback is called with a list of granted permissions,
                                // the switch is turned back off and filterBean is not changed.
                                bsb_current_location.updateSwichState(false);
                            }

                            // shouldShowRequestPermissionRationale returns false for a permission
                            // the system will no longer prompt for. For the first such denied
                            // permission, a dialog offers to open this app's details page in
                            // system settings. The break ensures that at most one dialog is shown.
                            @Override
                            public void onDenied(List<String> deniedPermission) {
                                for (String permission : deniedPermission) {
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(FilterActivity.this, permission)) {
                                        final CustomAlertDialog dialog = new CustomAlertDialog(FilterActivity.this.mContext);
                                        String msg = ViewUtils.getString(R.string.permission_location);
                                        dialog.builder().setMsg(msg)
                                                .setCanceledOnTouchOutside(true)
                                                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                }).setPositiveButton(R.string.go, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                                                intent.setData(uri);
                                                mContext.startActivity(intent);
                                            }
                                        }).show();
                                        break;
                                    }
                                }
                            }
                        }, PermissionEnum.LOCATION);

                    }

                } else {
                    // Switching back to region mode sets type 1, clears the distance key and
                    // redraws the region label from the country and state stored in filterBean.
                    filterBean.setLocationType(1);
                    btvRegion.setVisibility(View.VISIBLE);
                    btvDistancePreference.setVisibility(View.GONE);
                    filterBean.setLocation(null);
                    showRegion();
                }
            }


        });

    }

    /**
     * Runs when the user returns from the settings screen opened above. If GPS is still off, the
     * current-location switch is turned back off. The location type in filterBean is not changed
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!Utils.isMyGPSOpen(mContext)){
            bsb_current_location.updateSwichState(false);
        }
    }

    /**
     * Commit path used by both Save and Search. When offline, it posts NetworkChangeEvent(false),
     * which checkNetState in this class turns into a toast, and the screen stays open. When
     * online, it stores the sort key and drops the location key unless the type is 2. It then
     * caches the bean, asks browse to refresh and finishes.
     */
    private void filterOption() {
        if (!Utils.isConnect(this)) {
            EventBus.getDefault().post(new NetworkChangeEvent(false));
        } else {

            if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
                filterBean.setSort_by(sortAdapter.getSelected_key());
            }

            String min_height_search = filterBean.getMatch_height_min_all();
            String max_height_search = filterBean.getMatch_height_max_all();

            // A distance key only means something with current-location type 2. For types 0 and 1
            // it is cleared, so a stale distance isn't saved with a region filter.
            if (filterBean.getLocationType() != 2) {
                filterBean.setLocation(null);
            }

            // The cache must be written before the refresh event is posted, so that subscribers
            // reading CacheUtils see the new filter.
            CacheUtils.getInstance().putFilterBean(filterBean);
            EventUtils.post(new BrowseRefreshEvent(false));
            finish();
        }

    }


    /**
     * Shows the gold upgrade dialog in place. openUpgrade, by contrast, navigates to the upgrade
     * page.
     */
    private void showUpgradeDialog(String event) {
        CustomAlertDialogUtil.getGoldenUpgradeDialog(this, event).show();
    }


    /**
     * Order matters here. The filter is loaded and snapshotted before any defaults are written
     * into it, so Cancel restores the state from before the screen opened. The location rows come
     * next, then the other rows. initGoldOptions runs last and can fill empty fields from the
     * MustacheManager selections.
     */
    protected void initFilterOption() {
        // 初始化副金开关的状态
        if (getCurrentUser().isGolden()) {
            // initGoldOptions later calls setSlipAble on bsbPhotoOnly again, so that later call
            // decides the final photo-only slip state.
            bsbPhotoOnly.setSlipAble(false);
            bsbCertifiedMillionaire.setSlipAble(false);
            bsbCertifiedMillionaire.setClickable(true);
        } else {
            bsbPhotoOnly.setSlipAble(true);
            bsbCertifiedMillionaire.setSlipAble(true);
            bsbCertifiedMillionaire.setClickable(false);
        }
        // 通过缓存对象初始化之前筛选过的项（条件）
        filterBean = CacheUtils.getInstance().getFilterBean();
        tempFilterBean = new FilterBean();
        try {
            // Only non-null properties are copied into the new bean. If the copy throws, the
            // exception is printed and the snapshot stays a fresh FilterBean.
            Utils.copyPropertysWithoutNull(tempFilterBean, filterBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When ethnicity is not gold-gated, a non-gold user with an empty ethnicity gets the
        // current ethnicity picker selection as the default.
        if (!ViewUtils.getBoolean(R.bool.ethnicity_need_gold) && !getCurrentUser().isGolden() && TextUtils.isEmpty(filterBean.getEthnicity())) {
            filterBean.setEthnicity(mMustacheManager.getFilterEthnicity().selected);
        }

        // The resource flag chooses between two location modes. Distance mode has the
        // current-location switch, a distance row and a region row. Region mode has the anywhere
        // switch and a region row labelled as location.
        if (ViewUtils.getBoolean(R.bool.show_distance_in_filter_of_browse)) {
            initLocationFilterOptionWithDistance();
            bsb_current_location.setVisibility(View.VISIBLE);
            btvRegion.setBackgroundType(1);
            btvRegion.setTitleText(ViewUtils.getString(R.string.label_region));

            ll_anywhere.setVisibility(View.GONE);
            bsiAnywhere.setVisibility(View.GONE);
        } else {
            initLocationFilterOption();
            btvRegion.setTitleText(ViewUtils.getString(R.string.label_location));
            bsb_current_location.setVisibility(View.GONE);
            btvDistancePreference.setVisibility(View.GONE);
        }


        // These calls push values from filterBean into the picker selections and draw each row.
        // initGoldOptions runs after them so it can lock or unlock the rows they have drawn.
        initLivingWithFilterOption();
        initEthnicityOption();
        initOtherFilterOption();
        initGoldOptions();

    }

    /**
     * Also called from updateGoldStatus when gold status changes. It enables or locks every gold
     * row in a single pass. The second argument to setEnableClick is the opposite of the first in
     * every call here.
     */
    private void initGoldOptions() {
        if (getCurrentUser().isGolden()) {
            rlUpgradeLayout.setVisibility(View.GONE);
            bsbPhotoOnly.setEnableClick(true);
            bsbPhotoOnly.setSlipAble(true);
            btvIncome.setEnableClick(true, false);
            btvLivingWith.setEnableClick(true, false);
            btvBodyType.setEnableClick(true, false);
            btvHeight.setEnableClick(true, false);
            btvReligion.setEnableClick(true, false);
            btvBikeType.setEnableClick(true, false);
            // Ethnicity is locked or unlocked only when ethnicity_need_gold is set. Otherwise it
            // stays clickable for everyone.
            if (ViewUtils.getBoolean(R.bool.ethnicity_need_gold)) {
                btvEthnicity.setEnableClick(true, false);
            }
            btvPersonality.setEnableClick(true, false);
            btvSmoking.setEnableClick(true, false);
            if (btvRole != null) {
                btvRole.setEnableClick(true, false);
            }
        } else {
            rlUpgradeLayout.setVisibility(View.VISIBLE);
            bsbPhotoOnly.setEnableClick(false);
            bsbPhotoOnly.setSlipAble(false);
            btvIncome.setEnableClick(false, true);
            btvLivingWith.setEnableClick(false, true);
            btvBodyType.setEnableClick(false, true);
            btvHeight.setEnableClick(false, true);
            btvReligion.setEnableClick(false, true);
            btvBikeType.setEnableClick(false, true);
            if (ViewUtils.getBoolean(R.bool.ethnicity_need_gold)) {
                btvEthnicity.setEnableClick(false, true);
            }
            btvPersonality.setEnableClick(false, true);
            btvSmoking.setEnableClick(false, true);
            if (btvRole != null) {
                btvRole.setEnableClick(false, true);
            }
        }

        // For gold users, each empty filter field is filled from the current singleton selection.
        // This carries picker state from earlier screens into the filter.
        if (getCurrentUser().isGolden()) {

            if (TextUtils.isEmpty(filterBean.getBodyType())) {
                filterBean.setBodyType(mMustacheManager.getFilterBodyType().selected);
            }
            if (TextUtils.isEmpty(filterBean.getReligion())) {
                filterBean.setReligion(mMustacheManager.getFilterReligion().selected);
            }
            if (TextUtils.isEmpty(filterBean.getEthnicity())) {
                filterBean.setEthnicity(mMustacheManager.getFilterEthnicity().selected);
            }
            if (TextUtils.isEmpty(filterBean.getSmoking())) {
                filterBean.setSmoking(mMustacheManager.getFilterSmoking().selected);
            }
            if (TextUtils.isEmpty(filterBean.getIncome())) {
                filterBean.setIncome(mMustacheManager.getFilterIncome().selected);
            }
            // The living-with value is taken only when the selection is non-empty and not "0".
            // Integer.valueOf expects a numeric string here.
            if (!TextUtils.isEmpty(mMustacheManager.getFilterDisability().selected) && !"0".equals(mMustacheManager.getFilterDisability().selected)) {
                filterBean.setLivingWithSelectedValue(Integer.valueOf(mMustacheManager.getFilterDisability().selected));
            }
        }
    }

    /**
     * Registers the filter with SearchHistoryStore first, then draws looking-for, age, smoking,
     * photo-only, certified-millionaire and income, and finally calls the remaining init methods.
     */
    private void initOtherFilterOption() {
        SearchHistoryStore.setSeekFilter(filterBean);
        // The default is the user's own match gender. Concatenating it with "" turns the number
        // into a string.
        if (TextUtils.isEmpty(filterBean.getLookingfor())) {
            filterBean.setLookingfor(getCurrentUser().getMatch_gender() + "");
        }
        // Looking-for is stored as a key total. It is expanded into comma-separated keys for the
        // picker and the label, with newlines in the label replaced by commas. It is then stored
        // again as the key sum of the original value.
        if ((!TextUtils.isEmpty(filterBean.getLookingfor())) || !"null".equals(filterBean.getLookingfor())) {
            String keys = mMustacheManager.getMatchGender().getKeysByTotal(filterBean.getLookingfor(), 1);
            mMustacheManager.getMatchGender().selected = keys;
            String lookingForSelectedData = mMustacheManager.getMatchGender().getData(keys, 1);
            btvLookingFor.showContent(lookingForSelectedData.replaceAll("\n", ","), false);
            filterBean.setLookingfor(mMustacheManager.getMatchGender().getKeySum(filterBean.getLookingfor()));
        }

        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            btvLookingFor.setEnableClick(false);

        }
        // The age range is clamped only when both ends are present. For example, with a configured
        // minimum of 18 and an interval of 2, a cached range of 16 to 17 becomes 18 to 20: the
        // minimum is raised to 18, and the maximum is raised to 18 + 2. If only the minimum is
        // present, nothing is drawn. Integer.parseInt expects numeric strings.
        if (!TextUtils.isEmpty(filterBean.getMinage())) {
            if (!TextUtils.isEmpty(filterBean.getMaxage())) {
                int min_age = Integer.parseInt(filterBean.getMinage());
                int max_age = Integer.parseInt(filterBean.getMaxage());
                if (min_age < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                    min_age = ViewUtils.getInteger(R.integer.age_picker_min_age);
                }

                if (max_age < min_age + ViewUtils.getInteger(R.integer.interval_age)) {
                    max_age = min_age + ViewUtils.getInteger(R.integer.interval_age);
                }
                filterBean.setMinage(min_age + "");
                filterBean.setMaxage(max_age + "");
                btvAge.showContent(min_age + "-" + max_age, false);
            }
        } else {
            // With no stored minimum, both ends come from the current user's match age settings.
            // Any stored maximum is overwritten.
            filterBean.setMinage(getCurrentUser().getMatch_age_min() + "");
            filterBean.setMaxage(getCurrentUser().getMatch_age_max() + "");
            btvAge.showContent(filterBean.getMinage() + "-" + filterBean.getMaxage(), false);
        }

        initSmokeOption();

        if (filterBean.getPhotoOnly() == 1) {
            bsbPhotoOnly.updateSwichState(true);
        } else {
            bsbPhotoOnly.updateSwichState(false);
        }

        // The rest of the filter rows are hidden first, then shown again only when the
        // certified-millionaire value is not "1".
        lnlOthers.setVisibility(View.GONE);
        if ("1".equals(filterBean.getCertified_millionaires())) {
            bsbCertifiedMillionaire.updateSwichState(true);
            lnlOthers.setVisibility(View.GONE);
        } else {
            bsbCertifiedMillionaire.updateSwichState(false);
            lnlOthers.setVisibility(View.VISIBLE);
        }

        // A stored income becomes the picker selection, and the label comes from the picker's data
        // for that selection.
        if (!TextUtils.isEmpty(filterBean.getIncome())) {
            mMustacheManager.getFilterIncome().selected = filterBean.getIncome();
            btvIncome.showContent(mMustacheManager.getFilterIncome().getData(), false);
        } else {
            btvIncome.showContent(DEFAULT_NO_PREFERENCE, false);
        }

        initBikeOption();
        initBodyOption();
        initHeightOption();
        initReligionOption();
        initSortByOption();
        initPersonalityOption();
        initRoleOption();
    }


    /**
     * Only an empty location key is replaced. Gold and non-gold users get different literal keys.
     * Both the current-location switch and distance-mode setup rely on this so that type 2 always
     * has a key.
     */
    private void dealWithEmptyLocation() {
        if (TextUtils.isEmpty(filterBean.getLocation())) {
            if (getCurrentUser().isGolden()) {
                filterBean.setLocation("-11");
            } else {
                filterBean.setLocation("-8");
            }
        }

    }

    /**
     * Sets up distance mode. The current-location switch is turned off when GPS is off or either
     * location permission is missing. Type 0 is folded into 1, and the distance key and label are
     * prepared. Then the mode that matches the location type is drawn.
     */
    private void initLocationFilterOptionWithDistance() {
        if (!Utils.isMyGPSOpen(mContext) ||
                ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ){
            bsb_current_location.updateSwichState(false);
        }


        // There is no anywhere switch in this mode, so a cached type 0 is treated as region type
        // 1.
        if (filterBean.getLocationType() == 0) {
            filterBean.setLocationType(1);
        }


        dealWithEmptyLocation();


        // The picker is seeded with the location key before getData is called, so that the label
        // matches the stored or default distance.
        mMustacheManager.getDistanceFilterWithoutAnyDistance().selected = filterBean.getLocation();

        String distanceContent = mMustacheManager.getDistanceFilterWithoutAnyDistance().getData();
        btvDistancePreference.showContent(distanceContent, false);

        // Type 1 shows the region row and hides the distance row. Any other type, in practice 2,
        // shows the distance row.
        if (filterBean.getLocationType() == 1) {
            showRegion();
            btvRegion.setTitleColor(R.color.theme_primary_text_color);
            btvRegion.setContentColor(R.color.theme_secondary_text_color);
            bsb_current_location.updateSwichState(false);
            btvDistancePreference.setVisibility(View.GONE);
        } else {

            btvRegion.setVisibility(View.GONE);
            bsb_current_location.updateSwichState(true);
            btvDistancePreference.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Sets up region mode. Type 1 with no country, state or city names looks like anywhere: the
     * switch is on and the row is greyed, but the type stays 1. Any other type turns the switch on
     * and greys out the drawn region.
     */
    private void initLocationFilterOption() {
        if (filterBean.getLocationType() == 1) {
            if (TextUtils.isEmpty(filterBean.getCountryItem()) && TextUtils.isEmpty(filterBean.getStateItem()) && TextUtils.isEmpty(filterBean.getCityItem())) {
                bsiAnywhere.updateSwichState(true);
                btvRegion.setTitleColor(R.color.colorDisable);
                btvRegion.setContentColor(R.color.colorDisable);
            } else {
                showRegion();
                btvRegion.setTitleColor(R.color.theme_primary_text_color);
                btvRegion.setContentColor(R.color.theme_secondary_text_color);
                bsiAnywhere.updateSwichState(false);
            }
        } else {
            showRegion();
            btvRegion.setTitleColor(R.color.colorDisable);
            btvRegion.setContentColor(R.color.colorDisable);
            bsiAnywhere.updateSwichState(true);
        }
    }

    /**
     * Builds the region label from the stored country and state ids. zipcode holds the state's
     * display name. For countries that isHasZipCode accepts, the label is "City, State", or just
     * the state when the city is empty or all cities, and falls back to the country name. Other
     * countries show the state, otherwise the country. The label is empty when the country text is
     * empty.
     */
    private void showRegion() {
        String countryId = filterBean.getCountry();
        String countryText = MustacheData.getDataItem(mContext, 1001, countryId);
        String zipcode = MustacheData.getStateItem(MustacheData.getState(countryId, mContext), filterBean.getState());
        String content = "";
        if (!TextUtils.isEmpty(countryText)) {
            if (LocationChooseDialog.isHasZipCode(countryId)) {
                if (!TextUtils.isEmpty(zipcode)) {
                    content = zipcode;
                    if (TextUtils.isEmpty(filterBean.getCityItem()) || filterBean.getCityItem().equals(ViewUtils.getString(R.string.All_cities))) {

                    } else {
                        content = filterBean.getCityItem() + ", " + zipcode;
                    }
                } else {
                    content = countryText;
                }
            } else if (!TextUtils.isEmpty(zipcode)) {
                content = zipcode;
            } else {
                content = countryText;
            }
        }
        btvRegion.showContent(content, false);
    }

    /**
     * Living-with is stored as integer totals of selected and excluded keys. Both totals are
     * pushed into the picker state. The selected total is expanded into comma-separated keys and
     * summed back, and the number of keys decides how the row reads.
     */
    private void initLivingWithFilterOption() {

        mMustacheManager.getDisability().selected = filterBean.getLivingWithSelectedValue() + "";
        mMustacheManager.getFilterDisability().selected = filterBean.getLivingWithSelectedValue() + "";
        mMustacheManager.getDisability().excluded = filterBean.getLivingWithExcludedValue() + "";


        String selectedKeys = mMustacheManager.getFilterDisability().getKeysByTotal(filterBean.getLivingWithSelectedValue() + "", 1);//返回被选项的keys
        String selectedKeySum = mMustacheManager.getFilterDisability().getKeySum(selectedKeys);//被选项的二进制和
        // An empty key string counts as zero, because splitting "" would give one element.
        int selectedItemCount = TextUtils.isEmpty(selectedKeys) ? 0 : selectedKeys.split(",").length;


        boolean isLivingWithHasMultiState = ViewUtils.getBoolean(R.bool.profile_living_with_has_multi_state);
        // In multi-state mode, the label lists the selected items on one line. When nothing is
        // selected but some items are excluded, it shows an excluded count instead.
        if (isLivingWithHasMultiState) {
            // 显示已被选的和被排除的
            String excludedKeys = mMustacheManager.getFilterDisability().getKeysByTotal(filterBean.getLivingWithExcludedValue() + "", 1);
            int excludedItemCount = TextUtils.isEmpty(excludedKeys) ? 0 : excludedKeys.split(",").length;

            if (selectedItemCount == 0 && excludedItemCount == 0) {
                btvLivingWith.showContent(DEFAULT_NO_PREFERENCE, false);
            } else {
                if (selectedItemCount >= 1) {
                    String tempLivingWith = mMustacheManager.getFilterDisability().getAllMustacheDataSingleLine(Integer.parseInt(selectedKeySum), ";", DEFAULT_NO_PREFERENCE);
                    btvLivingWith.showContent(StringUtils.liveWithNoParenthese(tempLivingWith), false);
                } else if (selectedItemCount == 0 && excludedItemCount > 0) {
                    // A single exclusion reads as label_excluded, a space, 1 and label_std.
                    // Several read as the count followed by the lowercase excluded label.
                    if (excludedItemCount == 1) {
                        btvLivingWith.showContent(ViewUtils.getString(R.string.label_excluded) + " " + excludedItemCount + ViewUtils.getString(R.string.label_std), false);
                    } else {
                        btvLivingWith.showContent(excludedItemCount + " " + ViewUtils.getString(R.string.label_excluded_lowercase), false);
                    }
                }

            }


        } else {
            // In single-state mode, one selection shows its name, several show a count followed by
            // the STDs string, and none shows the no-preference label.
            int disable = filterBean.getLivingWithSelectedValue();
            mMustacheManager.getFilterDisability().selected = disable + "";
            if (selectedItemCount == 0) {
                btvLivingWith.showContent(DEFAULT_NO_PREFERENCE, false);
            } else if (selectedItemCount > 1) {
                btvLivingWith.showContent(selectedItemCount + " " + ViewUtils.getString(R.string.STDs), false);
            } else if (selectedItemCount == 1) {
                btvLivingWith.showContent(mMustacheManager.getFilterDisability().getData(), false);
            }
        }
    }


    /**
     * The singleton selection is overwritten only when the filter has a value. An empty filter
     * keeps the previous selection but still shows no preference. Smoking, personality, body type,
     * religion and role follow the same pattern.
     */
    private void initEthnicityOption() {
        String ethnicity = filterBean.getEthnicity();
        if (!TextUtils.isEmpty(ethnicity)) {
            mMustacheManager.getFilterEthnicity().selected = ethnicity;
        }
        if (TextUtils.isEmpty(ethnicity)) {
            btvEthnicity.showContent(DEFAULT_NO_PREFERENCE, false);
        } else {
            String ethnicityString = mMustacheManager.getFilterEthnicity().getMustacheData(ethnicity, ",", DEFAULT_NO_PREFERENCE);
            btvEthnicity.showContent(ethnicityString, false);
        }
    }

    private void initSmokeOption() {
        String selectedNum = filterBean.getSmoking();
        if (!TextUtils.isEmpty(selectedNum)) {
            mMustacheManager.getFilterSmoking().selected = selectedNum;
        }
        if (TextUtils.isEmpty(selectedNum)) {
            btvSmoking.showContent(DEFAULT_NO_PREFERENCE, false);
        } else {
            btvSmoking.showContent(mMustacheManager.getFilterSmoking().getMustacheData(selectedNum, ",", DEFAULT_NO_PREFERENCE), false);
        }

    }

    private void initPersonalityOption() {
        String selectedNum = filterBean.getPersonality();
        if (!TextUtils.isEmpty(selectedNum)) {
            mMustacheManager.getFilterPersonality().selected = selectedNum;
        }
        if (TextUtils.isEmpty(selectedNum)) {
            btvPersonality.showContent(DEFAULT_NO_PREFERENCE, false);
        } else {
            btvPersonality.showContent(mMustacheManager.getFilterPersonality().getMustacheData(selectedNum, ",", DEFAULT_NO_PREFERENCE), false);

        }
    }

    private void initBodyOption() {
        String selectedNum = filterBean.getBodyType();
        if (!TextUtils.isEmpty(selectedNum)) {
            mMustacheManager.getFilterBodyType().selected = selectedNum;
        }
        if (TextUtils.isEmpty(selectedNum)) {
            btvBodyType.showContent(DEFAULT_NO_PREFERENCE, false);
        } else {
            btvBodyType.showContent(mMustacheManager.getFilterBodyType().getMustacheData(selectedNum, ",", DEFAULT_NO_PREFERENCE), false);
        }
    }


    /**
     * Builds parallel key and value lists from the cached height entries. Empty or unknown bounds
     * are reset to the first and last keys. For example, with entries k0, k1 and k2 and no stored
     * range, the filter gets k0 to k2 and the row reads "v0 - v2". This relies on a non-empty
     * cached list.
     */
    private void initHeightOption() {
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        List<Map.Entry<String, String>> list = mMustacheManager.getHeightFilter().getCacheDataList();
        ArrayList<String> valueList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            valueList.add(list.get(i).getValue());
        }
        final ArrayList<String> keyList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            keyList.add(list.get(i).getKey());
        }

        String minHeight_key = filterBean.getMatch_height_min_all();
        String minHeight_value;
        if (TextUtils.isEmpty(minHeight_key)) {
            minHeight_key = keyList.get(0);
            filterBean.setMatch_height_min_all(minHeight_key);
        }
        String maxHeight_key = filterBean.getMatch_height_max_all();
        String maxHeight_value;
        if (TextUtils.isEmpty(maxHeight_key)) {
            maxHeight_key = keyList.get(keyList.size() - 1);
            filterBean.setMatch_height_max_all(maxHeight_key);
        }
        int mMinHeightPosition = keyList.indexOf(minHeight_key);
        if (mMinHeightPosition != -1 && mMinHeightPosition < valueList.size()) {
            minHeight_value = valueList.get(mMinHeightPosition);
        } else {
            minHeight_value = valueList.get(0);
            filterBean.setMatch_height_min_all(keyList.get(0));
        }
        int mMaxHeightPosition = keyList.indexOf(maxHeight_key);
        if (mMaxHeightPosition != -1 && mMaxHeightPosition < valueList.size()) {
            maxHeight_value = valueList.get(mMaxHeightPosition);
        } else {
            maxHeight_value = valueList.get(valueList.size() - 1);
            filterBean.setMatch_height_max_all(keyList.get(keyList.size() - 1));
        }
        // When height search is disabled, the row is hidden and the range is forced to the full
        // list, so a stale range can't narrow the results.
        if (!ViewUtils.getBoolean(R.bool.search_have_height)) {
            btvHeight.setVisibility(View.GONE);
            filterBean.setMatch_height_min_all(keyList.get(0));
            filterBean.setMatch_height_max_all(keyList.get(keyList.size() - 1));
        } else {
            btvHeight.showContent(minHeight_value + " - " + maxHeight_value, false);
        }
    }

    private void initReligionOption() {
        String selectedNum = filterBean.getReligion();
        if (!TextUtils.isEmpty(selectedNum)) {
            mMustacheManager.getFilterReligion().selected = selectedNum;
        }
        if (TextUtils.isEmpty(selectedNum)) {
            btvReligion.showContent(DEFAULT_NO_PREFERENCE, false);
        } else {
            btvReligion.showContent(mMustacheManager.getFilterReligion().getMustacheData(selectedNum, ",", DEFAULT_NO_PREFERENCE), false);
        }
        // When religion search is disabled, the row is hidden and the singleton selection is
        // cleared. The value in filterBean is left as it is.
        if (!ViewUtils.getBoolean(R.bool.search_have_religion)) {
            btvReligion.setVisibility(View.GONE);
            mMustacheManager.getFilterReligion().selected = "";
        }
    }

    private void initRoleOption() {
        if (btvRole != null) {
            String selectedNum = filterBean.getRole();
            if (!TextUtils.isEmpty(selectedNum)) {
                mMustacheManager.getFilterRole().selected = selectedNum;
            }
            if (TextUtils.isEmpty(selectedNum)) {
                btvRole.showContent(DEFAULT_NO_PREFERENCE, false);
            } else {
                btvRole.showContent(mMustacheManager.getFilterRole().getMustacheData(selectedNum, ",", DEFAULT_NO_PREFERENCE), false);
            }

            if (!ViewUtils.getBoolean(R.bool.have_role)) {
                btvRole.setVisibility(View.GONE);
                mMustacheManager.getFilterRole().selected = "";
            }
        }
    }


    /**
     * Bike type is stored as a key total. An empty value selects the picker's no-preference key. A
     * value with several names drops the no-preference entry, so for example "No preference, A, B"
     * becomes "A, B".
     */
    private void initBikeOption() {
        String bikeType = filterBean.getM_type();
        mMustacheManager.getFilterBikeType().selected = bikeType;
        if (TextUtils.isEmpty(bikeType)) {
            btvBikeType.showContent(DEFAULT_NO_PREFERENCE, false);
            mMustacheManager.getFilterBikeType().selected = mMustacheManager.getFilterBikeType().keyNoPreference + "";
        } else {
            bikeType = mMustacheManager.getFilterBikeType().getData(filterBean.getM_type(), 1);
            String[] bikeTypeArray = bikeType.split(",");
            if (bikeTypeArray.length == 1) {
                btvBikeType.showContent(bikeType, false);
            } else {
                bikeType = bikeType.replace(DEFAULT_NO_PREFERENCE + ", ", "");
                btvBikeType.showContent(bikeType, false);
            }
        }
    }

    /**
     * Sort choices are keys 0 for last online and 2 for newest. Key 1, distance, is added only
     * when app_have_near_by is false. The adapter's selection is restored from the filter, and
     * filterOption reads it back when committing.
     */
    private void initSortByOption() {
        if (!ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            ll_sort_by.setVisibility(View.GONE);
        } else {
            ll_sort_by.setVisibility(View.VISIBLE);
            // Vertical scrolling of the list itself is disabled.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            rv_sort_by.setLayoutManager(mLayoutManager);
            rv_sort_by.addItemDecoration(new RecyclerViewDivider(mContext, 0, R.color.list_divider_default_color));
            ArrayList<NearBySortItemBean> dataList = new ArrayList<>();
            NearBySortItemBean bean1 = new NearBySortItemBean();
            bean1.setKey(0);
            bean1.setValue(ViewUtils.getString(R.string.label_tab_last_online));
            dataList.add(bean1);

            NearBySortItemBean bean3 = new NearBySortItemBean();
            bean3.setKey(2);
            bean3.setValue(ViewUtils.getString(R.string.label_tab_newest));
            dataList.add(bean3);

            if (!ViewUtils.getBoolean(R.bool.app_have_near_by)) {
                NearBySortItemBean bean4 = new NearBySortItemBean();
                bean4.setKey(1);
                bean4.setValue(ViewUtils.getString(R.string.label_distance));
                dataList.add(bean4);
            }


            sortAdapter = new NearyBySortAdapter(mContext, dataList);

            rv_sort_by.setAdapter(sortAdapter);

            sortAdapter.setSelected_key(filterBean.getSort_by());
        }

    }

    /**
     * A quick repeat click is ignored. Cancel restores the snapshot before finishing. Save and
     * Search both commit through filterOption. The banner and the upgrade button open the upgrade
     * page.
     */
    @OnClickEvent(ids = {"btnSearch", "btnFilterUpgrade", "rlUpgradeLayout", "tvCancel", "tvSave"})
    public void onButtonClick(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tvCancel) {
            restoreSnapshot();


            finish();
        } else if (id == R.id.tvSave) {
            filterOption();
        } else if (id == R.id.btnSearch) {
            filterOption();
        } else if (id == R.id.btnFilterUpgrade || id == R.id.rlUpgradeLayout) {
            openUpgrade("EVENT_UPGRADE_FILTER_UPGRADE");
        }
    }


    /**
     * Sends each row tap to its picker. The pickers check gold status themselves. Photo-only opens
     * the upgrade page for non-gold users, and certified millionaire shows the upgrade dialog for
     * guests.
     */
    @OnClickEvent(ids = {"btvBikeType", "btvBodyType", "btvHeight", "btvReligion", "btvLookingFor", "btvAge", "btvRegion", "bsbPhotoOnly",
            "btvLivingWith", "btvEthnicity", "btvSmoking",
            "btvIncome", "bsbCertifiedMillionaire",
            "btvPersonality",
            "btvDistancePreference",
            "btvKinks", "btvRole"})
    public void onViewClick(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btvLookingFor) {
            pickLookingFor();
        } else if (id == R.id.btvAge) {
            pickAge();
        } else if (id == R.id.btvRegion) {
            showLocationDialog();
        } else if (id == R.id.bsbPhotoOnly) {
            if (!getCurrentUser().isGolden()) {
                openUpgrade("EVENT_UPGRADE_FILTER_PHOTO_ONLY");
            }
        } else if (id == R.id.bsbCertifiedMillionaire) {
            if (getCurrentUser().getIsGuest() != 0) {
                showUpgradeDialog("EVENT_UPGRADE_FILTER_CERTIFIED_MILLIONAIRES");
            }
        } else if (id == R.id.btvLivingWith) {
            pickDisability();
        } else if (id == R.id.btvEthnicity) {
            pickEthnicity();
        } else if (id == R.id.btvSmoking) {
            pickSmoking();
        } else if (id == R.id.btvIncome) {
            pickIncome();
        } else if (id == R.id.btvBodyType) {
            pickBodyType();
        } else if (id == R.id.btvHeight) {
            pickHeight();
        } else if (id == R.id.btvReligion) {
            pickReligion();
        } else if (id == R.id.btvBikeType) {
            pickBikeType();
        } else if (id == R.id.btvPersonality) {
            pickPersonality();
        } else if (id == R.id.btvDistancePreference) {
            pickDistance();
        } else if (id == R.id.btvRole) {
            pickRole();
        }
    }

    /**
     * The chosen distance key becomes both the picker selection and the filter's location key. The
     * key list from milesGoldKeys is passed to the picker as its final argument.
     */
    private void pickDistance() {
        mMustacheManager.getDistanceFilterWithoutAnyDistance().showDataPickDialog(getSupportFragmentManager(), R.string.label_distance, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                mMustacheManager.getDistanceFilterWithoutAnyDistance().selected = selectKeys;
                btvDistancePreference.showContent(selectValues, false);
                filterBean.setLocation(selectKeys);
            }
        }, mMustacheManager.getDistance().milesGoldKeys());

    }

    /**
     * The dialog is seeded from the current filter. Its result is applied only when isFinished is
     * set on cancel. The result sets region type 1, turns off the anywhere switch and writes the
     * country, state and city into filterBean.
     */
    private void showLocationDialog() {

        boolean show_distance_in_filter_of_browse = ViewUtils.getBoolean(R.bool.show_distance_in_filter_of_browse);

        locationChooseDialog = new LocationChooseDialog(this,
                getLocationBean(), true, show_distance_in_filter_of_browse);
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (locationChooseDialog.isFinished) {
                    LocationBean locationBean = locationChooseDialog.getmLocationBean();

                    filterBean.setCountry(locationBean.getCountry());
                    filterBean.setCountryItem(locationBean.getCountry_name());
                    filterBean.setState(locationBean.getState());
                    filterBean.setStateItem(locationBean.getState_name());
                    filterBean.setCityItem(locationBean.getCity_name());
                    filterBean.setLocationType(1);

                    bsiAnywhere.updateSwichState(false);

                    // This label differs from showRegion. It shows "City, State" when both are
                    // specific, the state alone when only the state is specific, otherwise the
                    // country name, and stays empty without a country name.
                    String content = "";
                    if (!TextUtils.isEmpty(locationBean.getCountry_name())) {


                        if (!TextUtils.isEmpty(locationBean.getState_name()) && !locationBean.getState_name().equals(ViewUtils.getString(R.string.All_states))) {
                            content = locationBean.getState_name();

                            if (!TextUtils.isEmpty(locationBean.getCity_name()) && !locationBean.getCity_name().equals(ViewUtils.getString(R.string.All_cities))) {
                                content = locationBean.getCity_name() + ", " + locationBean.getState_name();
                            }
                        } else {
                            content = locationBean.getCountry_name();
                        }
                    }
                    btvRegion.showContent(content, false, true);

                }
            }
        });
        locationChooseDialog.show();
    }


    /**
     * Builds the dialog's starting location from the filter. The state name comes from the cached
     * state list, and the country name comes from a LocationDao lookup by id.
     */
    private LocationBean getLocationBean() {
        LocationBean locationBean = new LocationBean();
        locationBean.setCity_name(filterBean.getCityItem());
        locationBean.setState(filterBean.getState());
        String stateName = MustacheData.getStateItem(MustacheData.getState(filterBean.getCountry(), mContext), filterBean.getState());
        locationBean.setState_name(stateName);
        locationBean.setCountry(filterBean.getCountry());
        String countrySelectedName = new LocationDao(this).queryCountryByID(filterBean.getCountry()).getValue();
        locationBean.setCountry_name(countrySelectedName);
        return locationBean;
    }


    /**
     * The looking-for filter stores the key total as a string, in the same form
     * initOtherFilterOption reads back.
     */
    private void pickLookingFor() {
        mMustacheManager.getMatchGender().showDataPickDialog(getSupportFragmentManager(), R.string.label_seeking, true, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                mMustacheManager.getMatchGender().selected = selectKeys;
                btvLookingFor.showContent(selectValues, false);
                filterBean.setLookingfor(selectKeysTotal + "");
            }
        });
    }

    /**
     * The picker is bounded by the configured age range. An empty stored age falls back to the
     * configured default start or end. The chosen range is written to both the label and the
     * filter.
     */
    private void pickAge() {
        AgePickerDialog dialog = new AgePickerDialog(this, R.style.Theme_Dialog_AgePicker);
        dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));

        dialog.mAgePicker.setCurrentLowAgeValue(Integer.parseInt(filterBean.getMinage().equals("") ? ViewUtils.getInteger(R.integer.default_age_picker_start_age) + "" : filterBean.getMinage()));
        dialog.mAgePicker.setCurrentHighAgeValue(Integer.parseInt(filterBean.getMaxage().equals("") ? ViewUtils.getInteger(R.integer.default_age_picker_end_age) + "" : filterBean.getMaxage()));
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker view, int minYear, int maxYear) {
                btvAge.showContent(minYear + "-" + maxYear, false);
                filterBean.setMinage(minYear + "");
                filterBean.setMaxage(maxYear + "");
            }
        });
        dialog.show();
    }

    /**
     * Only gold users get the picker, and both modes store the selected key total and redraw the
     * row. Only the single-state mode also sets the picker selection itself and writes the filter
     * to the cache at once.
     */
    private void pickDisability() {
        if (getCurrentUser().isGolden()) {

            boolean isLivingWithHasMultiState = ViewUtils.getBoolean(R.bool.profile_living_with_has_multi_state);
            if (isLivingWithHasMultiState) {
                mMustacheManager.getFilterDisability().showDataPickDialog(getSupportFragmentManager(), R.string.label_living_with, true, new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {

                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                        filterBean.setLivingWithSelectedValue(selectKeysTotal);
                        initLivingWithFilterOption();
                    }
                }, true, false, true);
            } else {
                mMustacheManager.getFilterDisability().showDataPickDialog(getSupportFragmentManager(), R.string.label_living_with, true, new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {

                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                        mMustacheManager.getFilterDisability().selected = selectKeys;
                        filterBean.setLivingWithSelectedValue(selectKeysTotal);
                        CacheUtils.getInstance().putFilterBean(filterBean);
                        initLivingWithFilterOption();
                    }
                }, true, false, true);
            }


        } else {
            openUpgrade("EVENT_UPGRADE_FILTER_LIVING_WITH");
        }
    }

    /**
     * Logs the event through AnalyticsHelper, then opens the upgrade page with the event name
     * under the masonPayItFrom key.
     */
    private void openUpgrade(String event) {
        AnalyticsHelper.logEvent(event);
        Bundle bundle = new Bundle();
        bundle.putString("masonPayItFrom", event);
        openPage("Upgrade", bundle);
    }

    /**
     * The gold check applies only when ethnicity_need_gold is set. A pick updates the selection,
     * caches the filter and redraws the row.
     */
    private void pickEthnicity() {
        if (ViewUtils.getBoolean(R.bool.ethnicity_need_gold) && !getCurrentUser().isGolden()) {
            openUpgrade("EVENT_UPGRADE_FILTER_ETHNICITY");
        } else {
            mMustacheManager.getFilterEthnicity().showDataPickDialog(getSupportFragmentManager(), R.string.label_ethnicity, true, new OnMustacheDataPickedListener() {
                @Override
                public void back() {

                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {

                    mMustacheManager.getFilterEthnicity().selected = selectKeys;
                    filterBean.setEthnicity(selectKeys);
                    CacheUtils.getInstance().putFilterBean(filterBean);
                    initEthnicityOption();
                }
            });
        }

    }

    /**
     * The selected keys are written to the filter and cached. initSmokeOption then copies them
     * into the singleton selection and redraws the row.
     */
    private void pickSmoking() {
        if (getCurrentUser().isGolden()) {
            mMustacheManager.getFilterSmoking().showDataPickDialog(getSupportFragmentManager(), R.string.label_smoking, true, new OnMustacheDataPickedListener() {
                @Override
                public void back() {

                }

                @Override
                public void onMustacheDataPicked(
                        Set<Map.Entry<String, String>> selectDataSet,
                        String selectKeys, String selectValues, int selectKeysTotal) {
                    filterBean.setSmoking("" + selectKeys);
                    CacheUtils.getInstance().putFilterBean(filterBean);
                    initSmokeOption();
                }
            });
        } else {
            openUpgrade("EVENT_UPGRADE_FILTER_SMOKE");
        }

    }

    /**
     * The picker is single-choice. A picked value of "-" clears the income and resets the row. Any
     * other value stores the key and shows its label. This change is not cached until Save.
     */
    private void pickIncome() {
        if (getCurrentUser().isGolden()) {
            mMustacheManager.getFilterIncome().showDataPickDialog(getSupportFragmentManager(), R.string.label_income, false, new OnMustacheDataPickedListener() {
                @Override
                public void back() {

                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    mMustacheManager.getFilterIncome().selected = selectKeys;
                    if ("-".equals(selectValues)) {
                        filterBean.setIncome(null);
                        btvIncome.resetContent();
                    } else {
                        filterBean.setIncome(selectKeys);
                        btvIncome.showContent(selectValues, false);
                    }

                }
            });
        } else {
            openUpgrade("EVENT_UPGRADE_FILTER_INCOME");
        }

    }

    private void pickBodyType() {
        if (getCurrentUser().isGolden()) {
            mMustacheManager.getFilterBodyType().showDataPickDialog(getSupportFragmentManager(), R.string.label_body_type, true, new OnMustacheDataPickedListener() {
                @Override
                public void back() {

                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    mMustacheManager.getFilterBodyType().selected = selectKeys;
                    filterBean.setBodyType(selectKeys);
                    CacheUtils.getInstance().putFilterBean(filterBean);
                    initBodyOption();
                }
            });
        } else {
            openUpgrade("EVENT_UPGRADE_FILTER_BODY_TYPE");
        }
    }

    /**
     * The picker works on positions in the value list. The stored keys are turned into indexes,
     * and the picked indexes are mapped back to keys. initHeightOption then redraws the row and
     * checks the range again.
     */
    private void pickHeight() {
        if (getCurrentUser().isGolden()) {
            MustacheManager mMustacheManager = MustacheManager.getInstance();
            List<Map.Entry<String, String>> list = mMustacheManager.getHeightFilter().getCacheDataList();
            ArrayList<String> valueList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                valueList.add(list.get(i).getValue());
            }
            final ArrayList<String> keyList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                keyList.add(list.get(i).getKey());
            }
            int minIndex = keyList.indexOf(filterBean.getMatch_height_min_all());
            int maxIndex = keyList.indexOf(filterBean.getMatch_height_max_all());
            MinAndMaxDataPicker dataPicker = MinAndMaxDataPicker.getInstance(valueList, minIndex, maxIndex);
            dataPicker.setListener(new MinAndMaxDataPicker.OnDataPickedListener() {
                @Override
                public void onDataPicked(int minVal, int maxVal) {
                    filterBean.setMatch_height_min_all(keyList.get(minVal));
                    filterBean.setMatch_height_max_all(keyList.get(maxVal));
                    initHeightOption();
                }
            });
            dataPicker.show(getSupportFragmentManager(), "manager");
        } else {
            openUpgrade("EVENT_UPGRADE_FILTER_HEIGHT");
        }


    }

    private void pickReligion() {
        if (getCurrentUser().isGolden()) {
            mMustacheManager.getFilterReligion().showDataPickDialog(getSupportFragmentManager(), R.string.label_religion, true, new OnMustacheDataPickedListener() {
                @Override
                public void back() {

                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    mMustacheManager.getFilterReligion().selected = selectKeys;
                    filterBean.setReligion(selectKeys);
                    CacheUtils.getInstance().putFilterBean(filterBean);
                    initReligionOption();
                }
            });
        } else {
            openUpgrade("EVENT_UPGRADE_FILTER_RELIGION");
        }

    }

    private void pickRole() {
        if (!getCurrentUser().isGolden()) {
            openUpgrade("EVENT_UPGRADE_FILTER_ROLE");
        } else {
            mMustacheManager.getFilterRole().showDataPickDialog(getSupportFragmentManager(), R.string.lable_role, true, new OnMustacheDataPickedListener() {
                @Override
                public void back() {

                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    mMustacheManager.getFilterRole().selected = selectKeys;
                    filterBean.setRole(selectKeys);
                    CacheUtils.getInstance().putFilterBean(filterBean);
                    initRoleOption();
                }
            });
        }
    }


    private void pickPersonality() {
        if (getCurrentUser().isGolden()) {
            mMustacheManager.getFilterPersonality().showDataPickDialog(getSupportFragmentManager(), R.string.label_personality, true,
                    new OnMustacheDataPickedListener() {
                        @Override
                        public void back() {

                        }

                        @Override
                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                            mMustacheManager.getFilterPersonality().selected = selectKeys;
                            filterBean.setPersonality(selectKeys);
                            CacheUtils.getInstance().putFilterBean(filterBean);
                            initPersonalityOption();
                        }
                    });
        } else {
            openUpgrade("EVENT_UPGRADE_FILTER_PERSONALITY");
        }
    }




    private void pickBikeType() {
        if (getCurrentUser().isGolden()) {
            mMustacheManager.getFilterBikeType().showDataPickDialog(getSupportFragmentManager(), ViewUtils.getString(R.string.label_bike_type), true, new OnMustacheDataPickedListener() {
                @Override
                public void back() {

                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    mMustacheManager.getFilterBikeType().selected = selectKeys;
                    filterBean.setM_type(selectKeysTotal + "");
                    CacheUtils.getInstance().putFilterBean(filterBean);
                    initBikeOption();
                }
            });
        } else {
            openUpgrade("EVENT_UPGRADE_FILTER_BIKE_TYPE");
        }
    }

    /**
     * After a location result, the filter is reloaded from the cache, replacing any unsaved edits
     * in filterBean, and region mode is redrawn. The snapshot is not changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == REQUEST_CODE_FILTER_LOCATION) {
                    filterBean = CacheUtils.getInstance().getFilterBean();
                    initLocationFilterOption();

                }
                break;
        }
    }

    /**
     * Redraws the gold locks and fills defaults when the user's gold status changes while the
     * screen is open.
     */
    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        initGoldOptions();

    }

    @Override
    public void onBackPressed() {
        // Back behaves like Cancel for the cached filter and the MustacheManager selections.
        restoreSnapshot();
        // The snapshot is restored before super, so the cache already holds the original filter
        // when the activity finishes.
        super.onBackPressed();
    }

    /**
     * Restores the snapshot to the cache and rolls back the shared MustacheManager selections,
     * because the pickers write their selection straight into that singleton and it would
     * otherwise carry edits into the next screen.
     */
    private void restoreSnapshot() {
        // Rolls back the body type, religion, ethnicity, smoking, income, living-with and distance
        // selections. The other pickers keep their current selections.
        CacheUtils.getInstance().putFilterBean(tempFilterBean);
        mMustacheManager.getFilterBodyType().selected = tempFilterBean.getBodyType();
        mMustacheManager.getFilterReligion().selected = tempFilterBean.getReligion();
        mMustacheManager.getFilterEthnicity().selected = tempFilterBean.getEthnicity();
        mMustacheManager.getFilterSmoking().selected = tempFilterBean.getSmoking();
        mMustacheManager.getFilterIncome().selected = tempFilterBean.getIncome();
        // Living-with is stored as an int, so an unset total is restored as its string form rather
        // than as an empty string.
        mMustacheManager.getFilterDisability().selected = tempFilterBean.getLivingWithSelectedValue() + "";
        mMustacheManager.getDistanceFilterWithoutAnyDistance().selected = tempFilterBean.getLocation();
    }

    /**
     * Handles the event posted by filterOption and any other poster. The toast shown depends on
     * what NetworkUtil.isNetworkAvaliable reports, and textToastOnce is used to show it.
     */
    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        if (!event.networkAvailable) {
            boolean isWifiAvaliable = NetworkUtil.isNetworkAvaliable(App.getInstance());
            if (isWifiAvaliable) {
                ToastUtils.textToastOnce(R.string.network_offline);
            } else {
                ToastUtils.textToastOnce(R.string.network_offline_msg);
            }
        }
    }

}
