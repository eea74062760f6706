/*
 * Shows one album of the current user's profile photos, either public, private or luxury, chosen
 * by the photoType XML attribute, and offers add, upload and access actions for it. The
 * constructor inflates and binds the layout, reads photoType, draws the first state and registers
 * with EventBus, and cancelEdit undoes that registration. updateView rebuilds the shared
 * pictureBeanList from App.getCurrentUser()'s profile and puts a new adapter on it. EventBus
 * handlers either rerun updateView or refill the list in place. refreshRedPoint and
 * showRedPointNum show the pending request counts kept in App's cached notice bean.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.basic.profile.activity.PublicPhotoRequestActivity;
import com.norrovel.dating.basic.profile.adapter.MyProfilePhotoAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.Collection;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人主页图片编辑页面
 */
public class PhotoEditLayout extends FrameLayout {

    @BindViewById private LinearLayout lnlAdd;
    @BindViewById private LinearLayout lnlOperate;
    @BindViewById private DrawableCenterTextView dctAdd;
    @BindViewById private NoScrollRecyclerView rvPhotos;
    @BindViewById private TextView tvEmptyPhotoTitle;
    @BindViewById private TextView tvEmptyPhotos;
    @BindViewById private TextView tvPhotoCount;
    @BindViewById private TextView tvOperate;
    @BindViewById private TextView tvBadge;

    private Context mContext;
    /**
     * Stays -1 when the attribute is absent, so no type branch in updateView, refreshRedPoint or
     * doAddPhotoAction matches.
     */
    private int photoType = -1;
    /**
     * The same instance is handed to the adapter, so every refresh clears and refills it rather
     * than replacing it; onPhotoUploadedSuccessful depends on this to update the grid with just
     * notifyDataSetChanged.
     */
    private LinkedList<PictureBean> pictureBeanList =  new LinkedList<>();
    /**
     * Assigned only once updateView gets past its current-user check; until then it is null.
     */
    private MyProfilePhotoAdapter photoAdapter;

    public PhotoEditLayout(@NonNull Context context) {
        this(context,null);
    }

    public PhotoEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public PhotoEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Injection must come before initUI, because updateView and refreshRedPoint dereference
        // the bound views.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_profile_photo_edit,null,false);
        MasonViewUtils.getInstance(context).inject(this,contentView);
        addView(contentView);

        // photoType has to be read before initUI, since every branch of the first draw compares
        // against it.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PhotoEditLayout);
        photoType = typedArray.getInt(R.styleable.PhotoEditLayout_photoType,-1);
        typedArray.recycle();
        initUI();

        // Registration is last so handlers cannot run against a half-built view; cancelEdit must
        // be called to release it, as EventBus otherwise keeps a reference to this layout.
        EventBus.getDefault().register(this);
    }

    private void initUI(){
        // Keeps the grid from taking focus, in either normal or touch mode.
        rvPhotos.setFocusable(false);
        rvPhotos.setFocusableInTouchMode(false);
        updateView();
        refreshRedPoint();
    }

    /**
     * The labels and operate-row visibility are set first, even when no user is loaded; the list
     * is only rebuilt when a current user with complete profile info exists, otherwise the
     * previous contents stay.
     */
    public void updateView(){
        if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)){
            lnlOperate.setVisibility(GONE);
        }else if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)){
            tvEmptyPhotoTitle.setText(R.string.tips_empty_private_photos);
            tvOperate.setText(R.string.label_who_has_access);
            if(App.getCurrentUser() == null || App.getCurrentUser().getComplete_profile_info() == null || App.getCurrentUser().getComplete_profile_info().getPrivate_pictures() == null || App.getCurrentUser().getComplete_profile_info().getPrivate_pictures().size() == 0){

                lnlOperate.setVisibility(VISIBLE);
            }else{
                lnlOperate.setVisibility(VISIBLE);
            }
        }else if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_luxury)){
            tvEmptyPhotoTitle.setText(R.string.tips_empty_luxury_photos);
            lnlOperate.setVisibility(GONE);
        }


        UserBean user = App.getCurrentUser();
        if(user == null || user.getComplete_profile_info() == null){
            return;
        }

        if(pictureBeanList != null && pictureBeanList.size() > 0) {
            pictureBeanList.clear();
        }

        UserProfileBean profileBean = user.getComplete_profile_info();

        if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)){
            if(profileBean.getPictures() != null && profileBean.getPictures().size() > 0){
                pictureBeanList.addAll(profileBean.getPictures());
            }

            if(profileBean.getDeleted_pictures() != null && profileBean.getDeleted_pictures().size() >0){
                // Deleted pictures are flagged and appended after the live ones, so the adapter
                // can tell them apart and the count below skips them.
                LinkedList<PictureBean> deletedBeans = profileBean.getDeleted_pictures();
                for(PictureBean deletedBean : deletedBeans){
                    deletedBean.setDeleted(true);
                    pictureBeanList.add(deletedBean);
                }
            }

        }else if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)){
            if(profileBean.getPrivate_pictures() != null && profileBean.getPrivate_pictures().size() > 0){
                pictureBeanList.addAll(profileBean.getPrivate_pictures());
            }
        }else if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_luxury)){
            // Luxury photos live in the extra-pictures map under the key "9", the same value
            // addLuxuryPhoto sends as ImageSelectorCallFrom and onPhotoUploadedSuccessful matches
            // against event.code.
            if(profileBean.getExtra_pictures().get("9") != null && profileBean.getExtra_pictures().get("9").size() > 0){
                pictureBeanList.addAll(profileBean.getExtra_pictures().get("9"));
            }
        }

        // A fresh non-scrolling 4-column grid manager and adapter are built on every call, so
        // repeated updates replace rather than stack state.
        NoScrollGridLayoutManager gridLayoutLuxuryManager = new NoScrollGridLayoutManager(mContext,4);
        gridLayoutLuxuryManager.setEnableScroll(false);
        gridLayoutLuxuryManager.setOrientation(GridLayoutManager.VERTICAL);
        rvPhotos.setLayoutManager(gridLayoutLuxuryManager);

        photoAdapter = new MyProfilePhotoAdapter(mContext,photoType,pictureBeanList,new MyProfilePhotoAdapter.OnItemClickListener() {

            // isAdd routes to the same upload flow as the empty-state button; any other tap opens
            // AddPhotoActivity with this layout's photo_type.
            @Override
            public void onClick(boolean isAdd) {
                if(isAdd){
                    doAddPhotoAction();
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putInt("photo_type",photoType);
                    ActivityUtils.getInstance().switchActivity(mContext,AddPhotoActivity.class,bundle);
                }
            }
        });
        rvPhotos.setAdapter(photoAdapter);


        if((pictureBeanList != null && pictureBeanList.size() > 0)){
            lnlAdd.setVisibility(View.GONE);
            rvPhotos.setVisibility(VISIBLE);
            String photoCnt = "";
            int photoCount = 0;
            // Only live pictures are counted; e.g. 2 live plus 1 deleted gives photoCount 2, and a
            // list of only deleted ones gives 0, which still takes the singular label.
            for (PictureBean pictureBean : pictureBeanList){
                if(!pictureBean.isDeleted()){
                    photoCount++;
                }
            }
            boolean isSingularForm = photoCount <= 1;

            if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)){
                photoCnt = ViewUtils.getString(isSingularForm ? R.string.label_public_photo_cnt : R.string.label_public_photos_cnt,photoCount);
            }else if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)){
                photoCnt = ViewUtils.getString(isSingularForm ? R.string.label_private_photo_cnt : R.string.label_private_photos_cnt,photoCount);
            }else if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_luxury)){
                photoCnt = ViewUtils.getString(isSingularForm ? R.string.label_luxury_photo_cnt : R.string.label_luxury_photos_cnt,photoCount);
            }
            // This test uses the full list size, deleted entries included, so 2 live plus 1
            // deleted already switches the text to white.
            if(pictureBeanList.size() >=3){
                tvPhotoCount.setTextColor(ViewUtils.getColor(R.color.white));
            }else{
                tvPhotoCount.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            }

            SpannableString msp = new SpannableString(photoCnt);
            // Enlarges as many leading characters as the count has digits, e.g. 12 gives the first
            // 2 characters at 22dp, so each count string resource must start with the number.
            msp.setSpan(new AbsoluteSizeSpan(22,true),0,String.valueOf(photoCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPhotoCount.setText(msp);
            tvPhotoCount.setVisibility(VISIBLE);

        }else{
            lnlAdd.setVisibility(View.VISIBLE);
            // The empty add tile is a square a quarter of the screen width, e.g. 1080px wide gives
            // 270px, matching one cell of the 4-column grid.
            dctAdd.getLayoutParams().width = ScreenUtils.getScreenWidth(getContext())/4;
            dctAdd.getLayoutParams().height = ScreenUtils.getScreenWidth(getContext())/4;
            rvPhotos.setVisibility(View.GONE);
            tvPhotoCount.setVisibility(View.GONE);
        }

    }

    /**
     * The public type shows pending requests as text in the empty-photo description, while the
     * private type uses a badge. The luxury type leaves num at 0, so its badge stays hidden.
     * cache_noticeBean must be non-null here.
     */
    public void refreshRedPoint(){


        int num = 0;
        if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)){
            num = App.getInstance().cache_noticeBean.getNew_request_my_photo_num();

            tvEmptyPhotoTitle.setText(ViewUtils.getString(R.string.tips_empty_public));
            String emptyPhotoDes = ViewUtils.getString(R.string.tips_empty_public_photos);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(emptyPhotoDes);
            // The default description is colored with a fixed color across its whole length; it is
            // replaced below only when requests are pending.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#8d9498")),  0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(num > 0){
                // A count of exactly 1 uses the one-request wording, and 2 or more use the plural
                // wording, both formatted with the number.
                if(num == 1){
                    emptyPhotoDes = ViewUtils.getString(R.string.tips_empty_public_photos_one_request,""+num);
                }else{
                    emptyPhotoDes = ViewUtils.getString(R.string.tips_empty_public_photos_have_request,""+num);
                }
                spannableString = new SpannableStringBuilder(emptyPhotoDes);
                // Color, typeface and 18dp size all cover only the digits of num, e.g. 5 gives 1
                // character and 12 gives 2, so both request strings must begin with the count.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3B30")),  0, (""+num).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The medium sans-serif family is requested only on Lollipop and later; older
                // versions fall back to plain sans-serif.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    spannableString.setSpan(new TypefaceSpan("sans-serif-medium"),0, (""+num).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    spannableString.setSpan(new TypefaceSpan("sans-serif"), 0, (""+num).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(18)), 0, (""+num).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            }
            tvEmptyPhotos.setVisibility(VISIBLE);
            tvEmptyPhotos.setText(spannableString);

        }else{
            if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)){
                num = App.getInstance().cache_noticeBean.getRequested_private_album_count();
            }
            showRedPointNum(num);
        }
    }

    /**
     * Any count of 0 or less hides the badge, although its text is still set to that number.
     * Counts 1 to 9 get a fixed 14dp width, and counts above 99 show the max-number string instead
     * of digits.
     */
    private void showRedPointNum(int num){
        boolean isShow = false;
        if(num > 0){
            isShow = true;
        }

        // The badge is cached in tvBadge's tag, so it is built once and reused by later calls,
        // including those from refreshAccessAccount.
        BadgeView badgeView = (BadgeView) tvBadge.getTag();
        if(badgeView == null){
            badgeView = createBadge(mContext,tvBadge);
        }
        badgeView.setBadgePosition(5);
        //个位数时固定宽度
        if(num < 10 && num > 0) {
            int width = ScreenUtils.dip2px(mContext, 14);
            badgeView.setWidth(width);
        }

        if(num <= 99){
            badgeView.setText(num+"");
        }else{
            badgeView.setText(R.string.message_number_max);
        }

        if(isShow){
            badgeView.show();
        }else{
            badgeView.hide();
        }
    }

    /**
     * Builds the badge with a 14dp height, a horizontal margin of half that (7dp), 8dip centred
     * text and empty content, and stores it in the target's tag for showRedPointNum to find.
     */
    private BadgeView createBadge(Context context,View targetView){

        BadgeView badgeView = new BadgeView(context,targetView);
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(5);

        int width = ScreenUtils.dip2px(context, 14);
        badgeView.setHeight(width);

        badgeView.setBadgeMargin(width /2, 0);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);

        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;
    }

    @OnClickEvent(ids = {"lnlAdd"})
    public void onAddClick(View v){

        // ViewUtils.isFastClick drops repeated taps so the upload dialog is not opened twice.
        if(ViewUtils.isFastClick()){
            return;
        }

        doAddPhotoAction();

    }

    /**
     * With any other photoType nothing happens.
     */
    private void doAddPhotoAction(){
        if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)){
            addPublicPhoto();
        }else if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)){
            addPrivatePhoto();
        }else if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_luxury)){
            addLuxuryPhoto();
        }
    }

    /**
     * Assumes a current user with complete profile info. At or above the public_album_num resource
     * limit a toast is shown instead; otherwise the selector gets the current count, and 2 when
     * the album is empty or 1 otherwise as its call-from value.
     */
    private void addPublicPhoto(){

        UserBean user = App.getCurrentUser();
        int pictureCount = user.getComplete_profile_info().getPictures() == null ? 0 : user.getComplete_profile_info().getPictures().size();
        if(pictureCount >= ViewUtils.getInteger(R.integer.public_album_num)){
            ToastUtils.textToast(mContext,R.string.image_selector_many);
        }else{

            Bundle bundle = new Bundle();
            if (pictureCount == 0){
                bundle.putInt("ImageSelectorCallFrom",2);
            }else{
                bundle.putInt("ImageSelectorCallFrom",1);
            }

            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER",pictureCount);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER",26);
            bundle.putBoolean("UploadPhotoWithoutDesc",true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    }

    /**
     * Same limit check as addPublicPhoto against private_album_num, always with call-from value
     * 11, which onPhotoUploadedSuccessful matches for the private album.
     */
    private void addPrivatePhoto(){

        UserBean user = App.getCurrentUser();
        int privateCount = user.getComplete_profile_info().getPrivate_pictures() == null ? 0 : user.getComplete_profile_info().getPrivate_pictures().size();
        if(privateCount >= ViewUtils.getInteger(R.integer.private_album_num)){
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        }else{
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom",11);
            bundle.putBoolean("UploadPhotoWithoutDesc",true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER",privateCount);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER",26);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    }

    /**
     * Has no count check: it always opens the selector for a single photo with an already-chosen
     * count of 0, tagged with the simple class name of the page registered as "Main".
     */
    private void addLuxuryPhoto(){

        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom",9);
        bundle.putString("UploadPhotoFrom", CorePageManager.getInstance().getPageByName("Main").getSimpleName());
        bundle.putBoolean("extra_can_edit_photo",true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER",0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER",1);
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL",true);
        bundle.putInt("EXTRA_MOMENTS_OUT",1);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);

    }

    @OnClickEvent(ids = {"lnlOperate"})
    public void onOperateClick(View v){

        if(ViewUtils.isFastClick()){
            return;
        }

        // Only the public and private types navigate; the luxury layout hides this row in
        // updateView and does nothing here.
        if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)){
            ActivityUtils.getInstance().switchActivity(mContext, PublicPhotoRequestActivity.class);
        }else if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)){
            ActivityUtils.getInstance().openPage(mContext,"ManageAccess");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event){
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {

        UserBean user = App.getCurrentUser();
        if(user == null || user.getComplete_profile_info() == null){
            return;
        }

        UserProfileBean profile = user.getComplete_profile_info();

        if (event.code == 1 && photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            pictureBeanList.clear();
            pictureBeanList.addAll(profile.getPictures());
            photoAdapter.notifyDataSetChanged();
        } else if (event.code == 11 && photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            pictureBeanList.clear();
            pictureBeanList.addAll(profile.getPrivate_pictures());
            photoAdapter.notifyDataSetChanged();
        } else if (event.code == 9 && photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_luxury)) {
            pictureBeanList.clear();
            pictureBeanList.addAll(profile.getExtra_pictures().get("9"));
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread; posters must stay on
     * the main thread for the view updates in updateView.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        updateView();
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event){
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onNoticeEvent(NoticeEvent event) {
        // 修改通知情况的
        updateView();
    }

    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
        if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)){
            int privateRequestNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
            showRedPointNum(privateRequestNum);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if(event != null){
            updateView();
        }
    }

    /**
     * Must be called when the host screen is done with this layout, since the constructor's
     * EventBus registration is otherwise never removed.
     */
    public void cancelEdit(){
        EventBus.getDefault().unregister(this);
    }
}
