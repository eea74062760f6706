/*
 * Loads avatars and profile photos into Fresco drawee views. Most public entry points are thin
 * overloads that fill in defaults and pass control to setUserAvatarWithTag, setDefaultAvatar or
 * one of the crop/origin picture helpers. When a picture URL is valid, it gets a width query
 * parameter from getUrl, an optional square resize, and a controller that reuses the view's old
 * controller. When the picture is missing or hidden, the view shows a gender-based placeholder
 * drawable, chosen through MustacheManager's gender checks. All branches configure the view's
 * existing hierarchy before attaching a controller, and one shared silver ColorDrawable serves as
 * the default background layer.
 */
package com.norrovel.dating.lib.manager;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.listener.ImageLoadListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 显示个人头像，聊天头像，个人照片图集等等图片
 */

public class PhotoLoader {
    /**
     * Logical sizes in dp-like units; getUrl multiplies them by screen density before sending them
     * to the server, and the same raw values are used as pixel ResizeOptions.
     */
    public static final int PX_60 = 60;
    public static final int PX_100 = 100;
    public static final int PX_200 = 200;
    public static final int PX_300 = 300;
    public static final int PX_400 = 400;
    public static final int PX_500 = 500;
    /**
     * Created once when the class loads and shared by every hierarchy that sets it as background,
     * so the app resources must be available the first time PhotoLoader is touched.
     */
    private static ColorDrawable backgroundDrawable = new ColorDrawable(ViewUtils.getColor(R.color.silver));// 设置默认背景图色值


    /**
     * Returns "" for a null url, otherwise appends the density-scaled width as a w query
     * parameter. It uses "&" if the url already has a "?", else "?". Example: px 100 at density
     * 2.75 gives width 275 (truncated by the int cast), so "a.jpg" becomes "a.jpg?w=275" and
     * "a.jpg?v=1" becomes "a.jpg?v=1&w=275".
     */
    public static String getUrl(String url, int px) {
        if (null == url) {
            return "";
        }
        int width = (int) (px * ScreenUtils.getDensity(App.getInstance()));
        if (url.contains("?")) {
            url += "&w=" + width;
        } else {
            url += "?w=" + width;
        }
        return url;
    }

    //获取头像占位图
    public static int getPlaceHolderAvatar(String gender, int px) {
        return getPlaceHolderAvatar(gender, false, px);
    }

    //获取头像占位图
    public static int getPlaceHolderAvatar(String gender, boolean mIsProfileSettingsProfile, int px) {
        int resId = R.drawable.svg_man;
        if(px < 500){
            resId = R.drawable.svg_man;
        }else{
            resId = R.drawable.svg_man;
        }
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        // An empty or null gender is handled here, before any MustacheManager gender check sees
        // it.
        if (mIsProfileSettingsProfile || TextUtils.isEmpty(gender)) {
            if(px < 500){
                resId = R.drawable.svg_hide_profile;
            }else{
                resId = R.drawable.svg_hide_profile;
            }

        } else if (mMustacheManager.getGender().isMale(gender)) {
            if(px < 500){
                resId = R.drawable.svg_man;
            }else{
                resId = R.drawable.svg_man;
            }
        } else if (mMustacheManager.getGender().isFemale(gender)) {
            if(px < 500){
                resId = R.drawable.svg_woman;
            }else{
                resId = R.drawable.svg_woman;
            }
        } else if (mMustacheManager.getGender().isCouple(gender)) {
            if(px < 500){
                resId = R.drawable.svg_couple;
            }else{
                resId = R.drawable.svg_couple;
            }
        }
        return resId;
    }

    //获取头像占位图(圆形头像)
    public static int getCircelPlaceHolderAvatar(String gender, int px) {
        return getCircelPlaceHolderAvatar(gender, false, px);
    }
    //获取头像占位图(圆形头像)
    public static int getCircelPlaceHolderAvatar(String gender, boolean mIsProfileSettingsProfile, int px) {
        int resId = R.drawable.svg_man_circel;
        if(px < 500){
            resId = R.drawable.svg_man_circel;
        }else{
            resId = R.drawable.svg_man_circel;
        }

        MustacheManager mMustacheManager = MustacheManager.getInstance();
        // The hidden-profile flag takes priority over gender, whatever gender is passed.
        if (mIsProfileSettingsProfile) {
            resId = R.drawable.svg_hide_profile_circel;
        } else if (mMustacheManager.getGender().isMale(gender)) {
            if(px < 500){
                resId = R.drawable.svg_man_circel;
            }else{
                resId = R.drawable.svg_man_circel;
            }
        } else if (mMustacheManager.getGender().isFemale(gender)) {
            if(px < 500){
                resId = R.drawable.svg_woman_circel;
            }else{
                resId = R.drawable.svg_woman_circel;
            }
        } else if (mMustacheManager.getGender().isCouple(gender)) {
            if(px < 500){
                resId = R.drawable.svg_couple_circel;
            }else{
                resId = R.drawable.svg_couple_circel;
            }
        }
        return resId;
    }

    //获取头像占位图
    public static int getPlaceHolderAvatarWithoutSVG(String gender, boolean mIsProfileSettingsProfile, int px) {
        int resId = R.drawable.main_avartar_male;
        if(px < 500){
            resId = R.drawable.main_avartar_male;
        }else{
            resId = R.drawable.main_avartar_male;
        }
        MustacheManager mMustacheManager = MustacheManager.getInstance();

        if (mIsProfileSettingsProfile) {
            resId = R.drawable.main_avartar_failed;
        } else if (mMustacheManager.getGender().isMale(gender)) {
            if(px < 500){
                resId = R.drawable.main_avartar_male;
            }else{
                resId = R.drawable.main_avartar_male;
            }
        } else if (mMustacheManager.getGender().isFemale(gender)) {
            if(px < 500){
                resId = R.drawable.main_avartar_female;
            }else{
                resId = R.drawable.main_avartar_female;
            }
        } else if (mMustacheManager.getGender().isCouple(gender)) {
            if(px < 500){
                resId = R.drawable.main_avartar_couple;
            }else{
                resId = R.drawable.main_avartar_couple;
            }
        }
        return resId;
    }



    /**
     * Round placeholder, not hidden, at 100 units.
     */
    public static void setDefaultAvatar(SimpleDraweeView draweeView, String gender) {
        setDefaultAvatar(draweeView, gender, true, 100);
    }

    /**
     * Always asks for a round placeholder; the boolean here is the hidden-profile flag, not the
     * circle flag.
     */
    public static void setDefaultAvatar(SimpleDraweeView draweeView, String gender, boolean mIsProfileSettingsProfile) {
        setDefaultAvatar(draweeView, gender, true, mIsProfileSettingsProfile, 100);
    }

    /**
     * Forwards with the hidden-profile flag off.
     */
    public static void setDefaultAvatar(SimpleDraweeView draweeView, String gender, boolean needCircel, int px) {
       setDefaultAvatar(draweeView, gender, needCircel, false, px);
    }

    /**
     * Shows a gender placeholder with no remote image. The round branch sets circle rounding on a
     * fresh RoundingParams, so any corner radius already on the hierarchy is replaced. The
     * rectangular branch keeps the existing rounding and adds the silver background.
     */
    public static void setDefaultAvatar(SimpleDraweeView draweeView, String gender, boolean needCircle, boolean mIsProfileSettingsProfile, int px) {
        int resId = 0;
        if (needCircle) {
            resId = PhotoLoader.getCircelPlaceHolderAvatar(gender, mIsProfileSettingsProfile, px);
        } else {
            resId = PhotoLoader.getPlaceHolderAvatar(gender, mIsProfileSettingsProfile, px);
        }
        // The view's current hierarchy is mutated in place and set back, so layers set by earlier
        // calls persist unless overwritten here.
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        if (needCircle) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);//设置圆形
            hierarchy.setRoundingParams(roundingParams);
            // The round branch re-queries the round placeholder instead of using resId, which
            // holds the same value for these arguments.
            hierarchy.setPlaceholderImage(PhotoLoader.getCircelPlaceHolderAvatar(gender, mIsProfileSettingsProfile, px));
            draweeView.setImageResource(PhotoLoader.getCircelPlaceHolderAvatar(gender, mIsProfileSettingsProfile, px));
            draweeView.setHierarchy(hierarchy);
        } else {
            // Only the rectangular branch sets the silver background and then clears the URI; the
            // round branch shows the resource directly through setImageResource.
            hierarchy.setBackgroundImage(backgroundDrawable);//设置默认背景图
            hierarchy.setPlaceholderImage(resId, ScalingUtils.ScaleType.CENTER_CROP);
            draweeView.setHierarchy(hierarchy);
            // An empty URI replaces any pending remote request, so the placeholder stays visible
            // instead of a previously loaded photo.
            draweeView.setImageURI(Uri.parse(""));
        }
    }

    public static void setImage(SimpleDraweeView draweeView, @DrawableRes int id, RoundingParams params) {
        int height = draweeView.getHeight();
        int width = draweeView.getWidth();
        if (height == 0) {
            height = 100;
        }
        if (width == 0) {
            width = 100;
        }
        // The plain setImageURI call is superseded by the controller attached below, which carries
        // the resize options.
        draweeView.setImageURI(Uri.parse("res://" + draweeView.getContext().getPackageName() + "/" + id));
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://" + draweeView.getContext().getPackageName() + "/" + id))
                .setResizeOptions(new ResizeOptions(height, width))
                .build();
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setRoundingParams(params);
        draweeView.setHierarchy(hierarchy);
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setOldController(draweeView.getController())
                        .build();
        draweeView.setHierarchy(hierarchy);
        draweeView.setController(controller);
    }

    public static void setMyAvatar(SimpleDraweeView draweeView) {
        setMyAvatar(draweeView, null, true, true);
    }

    public static void setMyAvatar(SimpleDraweeView draweeView,boolean isNeedCircle) {
        setMyAvatar(draweeView, null, isNeedCircle, true);
    }

    /**
     * Forwards with -1, which means no caller-supplied placeholder.
     */
    public static void setMyAvatar(@NonNull SimpleDraweeView draweeView, String tag, boolean isNeedCircle, boolean defaultImageNeedSVG) {
        setMyAvatar(draweeView, tag, isNeedCircle, defaultImageNeedSVG, -1);
    }
    /**
     * Shows the signed-in user's own first photo, or a gender placeholder when there is none. The
     * tag, when non-empty, is stored under R.id.pic_tag so other code can identify the view later.
     */
    public static void setMyAvatar(@NonNull SimpleDraweeView draweeView, String tag, boolean isNeedCircle, boolean defaultImageNeedSVG, int placerHolderRes) {
        if (!TextUtils.isEmpty(tag)) {
            draweeView.setTag(R.id.pic_tag, tag);
        }
        // getMyAvatarUrl returns null when no usable first picture exists, and that null takes the
        // default branch below.
        String url = getMyAvatarUrl();
        // URLUtil.isValidUrl rejects strings without a recognised scheme, so such a string is
        // treated like no photo.
        if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            hierarchy.setBackgroundImage(backgroundDrawable);//设置默认背景图
            // The rectangular placeholder is set first; the circle branch below overwrites it, so
            // a non-round view keeps this one.
            hierarchy.setPlaceholderImage(getPlaceHolderAvatar(App.getCurrentUser().getGender(), PX_100));
            hierarchy.setFailureImage(R.drawable.svg_man);
            // Existing rounding params are reused, so a corner radius already on the view
            // survives. For a non-round request, these params are not set back, and the hierarchy
            // keeps whatever rounding it had.
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            if (isNeedCircle) {
                roundingParams.setRoundAsCircle(true);//设置圆形
                hierarchy.setRoundingParams(roundingParams);
                // -1 is the sentinel for "pick by gender"; any other value is used as the
                // placeholder resource id as given.
                if(placerHolderRes==-1){
                    if (defaultImageNeedSVG) {
                        hierarchy.setPlaceholderImage(getCircelPlaceHolderAvatar(App.getCurrentUser().getGender(), PX_100));
                    } else {
                        hierarchy.setPlaceholderImage(getPlaceHolderAvatarWithoutSVG(App.getCurrentUser().getGender(), false, PX_100));
                    }
                }else{
                    hierarchy.setPlaceholderImage(placerHolderRes);
                }
            }
            draweeView.setHierarchy(hierarchy);
            // The photo is requested with the 100-unit width parameter and no explicit resize.
            draweeView.setImageURI(getUrl(url, PX_100));
        } else {
            // isNeedCircle is honoured only on the SVG path. The non-SVG path always passes circle
            // rounding from getRoundingParams.
            if (defaultImageNeedSVG) {
                setDefaultAvatar(draweeView, App.getCurrentUser().getGender(), isNeedCircle, PX_100);
            } else {
                setDefaultAvatar(draweeView, App.getCurrentUser().getGender(), getRoundingParams(), false, PX_100);
            }
        }
    }


    /**
     * Returns a new instance each call, so callers can change it without affecting other views.
     */
    public static RoundingParams getRoundingParams() {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        return roundingParams;
    }

    /**
     * Uses only the first picture of the current user's profile. Returns null if the list is null
     * or empty, if that picture's full URL is null, or if it is marked deleted. Otherwise it
     * prefers the icon URL and falls back to the full picture URL. It assumes the current user and
     * their complete profile info are non-null.
     */
    public static String getMyAvatarUrl() {
        String url = null;
        if (App.getCurrentUser().getComplete_profile_info().getPictures() != null
                && App.getCurrentUser().getComplete_profile_info().getPictures().size() >= 1) {
            // The full picture URL is required even when an icon exists, so an entry with only an
            // icon yields null.
            if (null != App.getCurrentUser().getComplete_profile_info().getPictures().get(0).getPicture()) {
                if(!App.getCurrentUser().getComplete_profile_info().getPictures().get(0).isDeleted()){
                    String picIcon = App.getCurrentUser().getComplete_profile_info().getPictures().get(0).getIcon();
                    if (!TextUtils.isEmpty(picIcon)) {
                        url = picIcon;
                    } else {
                        url = App.getCurrentUser().getComplete_profile_info().getPictures().get(0).getPicture();
                    }
                }
            }
        }
        return url;
    }


    /**
     * Defaults for the URL overloads: px 0 (raised to 100 downstream), round, no login name,
     * colour image.
     */
    public static void setUserAvatar(@NonNull SimpleDraweeView draweeView, String gender, String pure_url) {
        setUserAvatarWithTag(draweeView, gender, pure_url, 0, true, "", false);
    }

    public static void setUserAvatar(@NonNull SimpleDraweeView draweeView, String gender, String pure_url, boolean mIsProfileSettingsProfile) {
        setUserAvatarWithTag(draweeView, gender, pure_url, 0, true, "", false, mIsProfileSettingsProfile);
    }

    public static void setUserAvatar(@NonNull SimpleDraweeView draweeView, String gender, String pure_url, boolean mIsProfileSettingsProfile, boolean isShowCircle) {
        setUserAvatarWithTag(draweeView, gender, pure_url, 0, isShowCircle, "", false, mIsProfileSettingsProfile);
    }


    public static void setUserAvatar(@NonNull SimpleDraweeView draweeView, String gender, String pure_url, String loginName) {
        setUserAvatarWithTag(draweeView, gender, pure_url, 0, true, loginName, false);
    }

    public static void setUserAvatar(@NonNull SimpleDraweeView draweeView, String gender, String pure_url, String loginName, boolean mIsProfileSettingsProfile) {
        setUserAvatarWithTag(draweeView, gender, pure_url, 0, true, loginName, false, mIsProfileSettingsProfile);
    }

    /**
     * Only overload here that passes an explicit size; px comes before the URL in this signature.
     */
    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, int px, String pure_url) {
        setUserAvatarWithTag(draweeView, gender, pure_url, px, true, "", false);
    }

    /**
     * Forwards with the hidden-profile flag off.
     */
    public static void setUserAvatarWithTag(SimpleDraweeView draweeView, String gender, String pure_url, int px, boolean isNeedCircle, String loginName, boolean dirty) {
        setUserAvatarWithTag(draweeView, gender, pure_url, px, isNeedCircle, loginName, dirty, false);
    }

    /**
     * Main avatar loader for other users. Three login names, matched case-insensitively, get
     * bundled drawables and never load the URL. Otherwise a valid URL on a non-hidden profile is
     * fetched with a square resize. Every remaining case, including hidden profiles with a URL,
     * falls to setDefaultAvatar.
     */
    public static void setUserAvatarWithTag(@NonNull SimpleDraweeView draweeView, String gender, String pure_url, int px, boolean isNeedCircle, String loginName, boolean dirty, boolean mIsProfileSettingsProfile) {
        if (draweeView != null) {
            // Zero or negative sizes become 100, so the resize and the width parameter are never
            // zero. Example: px 0 requests w=density*100 and resizes to 100x100.
            if (px <= 0) {
                px = 100;
            }
            if ("support".equalsIgnoreCase(loginName)) {

                draweeView.setImageResource(R.drawable.support_avatar);
            }else if ("LiveSupport".equalsIgnoreCase(loginName)) {

                draweeView.setImageResource(R.drawable.livesupport_avatar);
            }else if ("MMCounselor".equalsIgnoreCase(loginName)) {

                draweeView.setImageResource(R.drawable.mm_counselor_avatar);
            } else if (!TextUtils.isEmpty(pure_url) && URLUtil.isValidUrl(pure_url)&&mIsProfileSettingsProfile==false) {
                // The hidden-profile flag blocks the network load even when a valid URL is
                // present.
                int temp_px = px;
                if (temp_px < 1) {
                    temp_px = 100;
                }
                GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
                hierarchy.setBackgroundImage(backgroundDrawable);//设置默认背景图
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                // The rectangular gender placeholder is set first; the circle branch overwrites it
                // with the round variant.
                hierarchy.setPlaceholderImage(getPlaceHolderAvatar(gender, temp_px), ScalingUtils.ScaleType.CENTER_CROP);
                // The URL gets the density-scaled width parameter, and decoding is limited to
                // temp_px by temp_px.
                ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getUrl(pure_url, temp_px)))
                        .setResizeOptions(new ResizeOptions(temp_px, temp_px));
                // A new RoundingParams is created only when the hierarchy has none. When
                // isNeedCircle is false, nothing is set back, and existing rounding stays as it
                // was.
                RoundingParams roundingParams = hierarchy.getRoundingParams();
                if (roundingParams == null) {
                    roundingParams = new RoundingParams();
                }
                if (isNeedCircle) {
                    roundingParams.setRoundAsCircle(true);//设置圆形
                    hierarchy.setRoundingParams(roundingParams);
                    hierarchy.setPlaceholderImage(getCircelPlaceHolderAvatar(gender, temp_px), ScalingUtils.ScaleType.CENTER_CROP);
                }
                draweeView.setHierarchy(hierarchy);
                DraweeController controller;
                // The black-and-white postprocessor must be attached before build(), because the
                // built ImageRequest is fixed. Both branches otherwise build the same controller.
                if (dirty) {//是否需要把图片设置成黑白的
                    requestBuilder.setPostprocessor(BitmapUtil.getBlackWhitePostprocessor());
                    ImageRequest request = requestBuilder.build();
                    PipelineDraweeController controller2 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setTapToRetryEnabled(true)
                            .setOldController(draweeView.getController())
                            .build();
                    draweeView.setController(controller2);
                } else {
                    ImageRequest request = requestBuilder.build();
                    controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setTapToRetryEnabled(true)
                            .setOldController(draweeView.getController())
                            .build();
                    draweeView.setController(controller);
                }

            } else {
                // Falls back with the caller's circle choice and hidden flag, so a hidden profile
                // shows the hidden-profile placeholder.
                setDefaultAvatar(draweeView, gender, isNeedCircle, mIsProfileSettingsProfile, px);
            }
        }
    }

    /**
     * Forwards with SVG placeholders enabled.
     */
    public static void setUserAvatarWithTag(@NonNull SimpleDraweeView draweeView, String gender, String pure_url, int px, RoundingParams roundingParams, String loginName, boolean dirty, boolean mIsProfileSettingsProfile) {
        setUserAvatarWithTag(draweeView, gender, pure_url, px, roundingParams,  loginName,  dirty, mIsProfileSettingsProfile, true);
    }

    /**
     * Same flow as the boolean overload, but the caller supplies the RoundingParams. Null clears
     * rounding, and round-as-circle decides which placeholder family is used. defaultImageNeedSVG
     * chooses SVG or bitmap-style placeholders for both the loading and fallback cases.
     */
    public static void setUserAvatarWithTag(@NonNull SimpleDraweeView draweeView, String gender, String pure_url, int px, RoundingParams roundingParams, String loginName, boolean dirty, boolean mIsProfileSettingsProfile, boolean defaultImageNeedSVG) {
        if (draweeView != null) {
            if (px <= 0) {
                px = 100;
            }
            if ("support".equalsIgnoreCase(loginName)) {

                draweeView.setImageResource(R.drawable.support_avatar);
            }else if ("LiveSupport".equalsIgnoreCase(loginName)) {

                draweeView.setImageResource(R.drawable.livesupport_avatar);
            }else if ("MMCounselor".equalsIgnoreCase(loginName)) {

                draweeView.setImageResource(R.drawable.mm_counselor_avatar);
            } else if (!TextUtils.isEmpty(pure_url) && URLUtil.isValidUrl(pure_url)&&mIsProfileSettingsProfile==false) {
                int temp_px = px;
                if (temp_px < 1) {
                    temp_px = 100;
                }
                GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
                // Unlike the boolean overload, the caller's params are set unconditionally,
                // replacing any rounding already on the hierarchy.
                hierarchy.setRoundingParams(roundingParams);
                hierarchy.setBackgroundImage(backgroundDrawable);//设置默认背景图
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                // On this branch the hidden-profile flag is known to be false, so the non-SVG
                // getter is chosen purely by gender.
                if(roundingParams!=null && roundingParams.getRoundAsCircle()){
                    int placeholder = defaultImageNeedSVG ? getCircelPlaceHolderAvatar(gender, temp_px):getPlaceHolderAvatarWithoutSVG(gender, mIsProfileSettingsProfile, temp_px);
                    hierarchy.setPlaceholderImage(placeholder, ScalingUtils.ScaleType.CENTER_CROP);
                }else{
                    int placeholder = defaultImageNeedSVG ? getPlaceHolderAvatar(gender, temp_px):getPlaceHolderAvatarWithoutSVG(gender, mIsProfileSettingsProfile, temp_px);
                    hierarchy.setPlaceholderImage(placeholder, ScalingUtils.ScaleType.CENTER_CROP);
                }
                // The request is built after the placeholders are set but before the hierarchy is
                // attached; both must be in place before setController starts the load.
                ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getUrl(pure_url, temp_px)))
                        .setResizeOptions(new ResizeOptions(temp_px, temp_px));
                draweeView.setHierarchy(hierarchy);
                DraweeController controller;
                if (dirty) {//是否需要把图片设置成黑白的
                    requestBuilder.setPostprocessor(BitmapUtil.getBlackWhitePostprocessor());
                    ImageRequest request = requestBuilder.build();
                    PipelineDraweeController controller2 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setTapToRetryEnabled(true)
                            .setOldController(draweeView.getController())
                            .build();
                    draweeView.setController(controller2);
                } else {
                    ImageRequest request = requestBuilder.build();
                    controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setTapToRetryEnabled(true)
                            .setOldController(draweeView.getController())
                            .build();
                    draweeView.setController(controller);
                }

            } else {
                // A null RoundingParams counts as not round for the SVG fallback.
                boolean needCircle = false;
                if(roundingParams!=null){
                    needCircle = roundingParams.getRoundAsCircle();
                }
                if (defaultImageNeedSVG) {
                    setDefaultAvatar(draweeView, gender, needCircle, mIsProfileSettingsProfile, px);
                } else {
                    // The non-SVG fallback keeps the caller's exact params, including corner
                    // radii, rather than reducing them to a circle flag.
                    setDefaultAvatar(draweeView, gender, roundingParams, mIsProfileSettingsProfile, px);
                }
            }
        }
    }

    /**
     * Non-SVG default avatar that applies the given rounding directly; null clears rounding. It
     * selects the failed avatar for a hidden profile or empty gender, and otherwise male, female
     * or couple, with male as the default. px does not affect the choice.
     */
    public static void setDefaultAvatar(SimpleDraweeView draweeView, String gender, RoundingParams roundingParams,boolean mIsProfileSettingsProfile,int px) {
        int resId = R.drawable.main_avartar_male;
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        if (mIsProfileSettingsProfile || TextUtils.isEmpty(gender)) {
            resId = R.drawable.main_avartar_failed;
        } else if (mMustacheManager.getGender().isMale(gender)) {
            resId = R.drawable.main_avartar_male;
        } else if (mMustacheManager.getGender().isFemale(gender)) {
            resId = R.drawable.main_avartar_female;
        } else if (mMustacheManager.getGender().isCouple(gender)) {
            resId = R.drawable.main_avartar_couple;
        }
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setRoundingParams(roundingParams);
        hierarchy.setPlaceholderImage(resId);
        // The resource is set both as placeholder and as the view image, and then the empty URI
        // drops any pending remote request, leaving the placeholder in view.
        draweeView.setImageResource(resId);
        draweeView.setHierarchy(hierarchy);
        draweeView.setImageURI(Uri.parse(""));
    }


    /**
     * Defaults for the PictureBean overloads: px 0, round, colour image, not hidden.
     */
    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, PictureBean pictureBean) {
        setUserAvatar(draweeView, gender, pictureBean, 0, true);
    }

    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, PictureBean pictureBean, boolean isNeedCircle) {
        setUserAvatar(draweeView, gender, pictureBean, 0, isNeedCircle);
    }

    /**
     * The boolean before the bean is the hidden-profile flag.
     */
    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, boolean mIsProfileSettingsProfile, PictureBean pictureBean) {
        setUserAvatar(draweeView, gender, pictureBean, 0, true,false,mIsProfileSettingsProfile);
    }

    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, boolean mIsProfileSettingsProfile, PictureBean pictureBean, boolean isNeedCircle) {
        setUserAvatar(draweeView, gender, pictureBean, 0, isNeedCircle,false,mIsProfileSettingsProfile);
    }

    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, PictureBean pictureBean, int px, boolean isNeedCircle) {
        setUserAvatar(draweeView, gender, pictureBean, px, isNeedCircle, false);
    }

    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, PictureBean pictureBean, int px, boolean isNeedCircle, boolean dirty) {
        setUserAvatar(draweeView, gender, pictureBean, px, isNeedCircle, dirty, false);
    }

    /**
     * Picks a URL from the bean by display size, then delegates to setUserAvatarWithTag. A null
     * bean or one with no URLs leaves pic null, which leads to the default avatar.
     */
    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, PictureBean pictureBean, int px, boolean isNeedCircle, boolean dirty, boolean mIsProfileSettingsProfile) {
        String pic = null;
        // Sizes of 300 or more prefer the full picture over the icon. Smaller sizes, including the
        // default px 0, prefer the icon.
        if (px >= PX_300) {
            if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
                pic = pictureBean.getPicture();
            } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
                pic = pictureBean.getIcon();
            }
        } else {
            if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
                pic = pictureBean.getIcon();
            } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
                // The full-size URL is tagged with a 60-unit width when it stands in for a missing
                // icon.
                pic = getUrl(pictureBean.getPicture(), 60);
            }
        }
        setUserAvatarWithTag(draweeView, gender, pic, px, isNeedCircle, "", dirty, mIsProfileSettingsProfile);
    }

    /**
     * Prefers the full picture regardless of px and always renders round, in colour and not
     * hidden.
     */
    public static void setBigUserAvatar(SimpleDraweeView draweeView, String gender, PictureBean pictureBean, int px) {
        String pic = null;
        if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
            pic = pictureBean.getPicture();
        } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
            pic = pictureBean.getIcon();
        }
        setUserAvatarWithTag(draweeView, gender, pic, px, true, "", false);
    }

    /**
     * 100-unit square crop with no controller listener.
     */
    public static void setCropPictureSmall(SimpleDraweeView draweeView, String pic_url, Drawable defaultBacgroundDrawable) {
        setCropPicture(draweeView, pic_url, PX_100, null, defaultBacgroundDrawable);
    }

    /**
     * Prefers the full picture over the icon and shows it at 400 units.
     */
    public static void setCropPictureMedium(SimpleDraweeView draweeView, PictureBean pictureBean, Drawable defaultBacgroundDrawable) {
        String pic = null;
        if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
            pic = pictureBean.getPicture();
        } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
            pic = pictureBean.getIcon();
        }
        setCropPicture(draweeView, pic, PX_400, null, defaultBacgroundDrawable);
    }

    /**
     * Same picture choice as setCropPictureMedium, but shown with rounded corners.
     */
    public static void setCropRoundPictureMedium(SimpleDraweeView draweeView, PictureBean pictureBean, Drawable defaultBacgroundDrawable) {
        String pic = null;
        if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
            pic = pictureBean.getPicture();
        } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
            pic = pictureBean.getIcon();
        }
        setCropRoundPicture(draweeView, pic, PX_400, null, defaultBacgroundDrawable);
    }

    /**
     * When there is no url, the view's background is set and an empty URI clears any image already
     * shown or loading. Resize options are applied only when a listener is given; the setImageURI
     * path sends just the width parameter and decodes at full size.
     */
    private static void setCropPicture(SimpleDraweeView draweeView, String pic_url, @NonNull Integer px, BaseControllerListener controllerListener, Drawable defaultBacgroundDrawable) {
        DraweeController controller;
        // A null default falls back to the profile-header colour, which then serves as the
        // background, placeholder and failure layer.
        if (defaultBacgroundDrawable == null) {
            defaultBacgroundDrawable = ViewUtils.getDrawable(R.color.userprofiel_head_background);
        }
        if (TextUtils.isEmpty(pic_url)) {
            draweeView.setBackgroundDrawable(defaultBacgroundDrawable);
            draweeView.setImageURI(Uri.parse(""));
        } else {
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            hierarchy.setPlaceholderImage(defaultBacgroundDrawable);
            hierarchy.setFailureImage(defaultBacgroundDrawable);
            hierarchy.setBackgroundImage(backgroundDrawable);//设置默认背景图
            draweeView.setHierarchy(hierarchy);
            // With a listener, the controller carries the listener, tap-to-retry and a px by px
            // resize.
            if (controllerListener != null) {
                ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getUrl(pic_url, px)))
                        .setResizeOptions(new ResizeOptions(px, px));
                ImageRequest request = requestBuilder.build();
                controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(controllerListener)
                        .setTapToRetryEnabled(true)
                        .setOldController(draweeView.getController())
                        .setImageRequest(request)
                        .build();
                draweeView.setController(controller);
            } else {
                draweeView.setImageURI(getUrl(pic_url, px));
            }
        }
    }

    /**
     * Shows a full photo sized to the view. An empty or null url only sets the view background,
     * and the hierarchy and controller are left untouched. Otherwise the default drawable fills
     * the placeholder and failure layers, and a missing hierarchy is built with the silver
     * background.
     */
    public static void setOriginPicture(SimpleDraweeView draweeView, String pic_url, Drawable defaultBacgroundDrawable) {
        if (defaultBacgroundDrawable == null) {
            defaultBacgroundDrawable = ViewUtils.getDrawable(R.color.transparent);
        }
        if (pic_url == null || "".equals(pic_url)) {
            draweeView.setBackgroundDrawable(defaultBacgroundDrawable);
        } else {
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            if(hierarchy==null){
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(draweeView.getResources());
                hierarchy = builder
                        .setPlaceholderImage(defaultBacgroundDrawable)
                        .setFailureImage(defaultBacgroundDrawable)
                        .setBackground(backgroundDrawable)
                        .build();
            }else{
                hierarchy.setPlaceholderImage(defaultBacgroundDrawable);
                hierarchy.setFailureImage(defaultBacgroundDrawable);
            }
            draweeView.setHierarchy(hierarchy);
            // Unmeasured dimensions fall back to 500, so a view not yet laid out decodes at no
            // more than 500 by 500.
            int height = draweeView.getHeight();
            int width = draweeView.getWidth();
            if (height == 0) {
                height = PX_500;
            }
            if (width == 0) {
                width = PX_500;
            }
            // The url is used as given, without the width parameter, so the server returns its own
            // size and only the client-side resize limits decoding.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(pic_url))
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setTapToRetryEnabled(true)
                            .setOldController(draweeView.getController())
                            .build();
            draweeView.setController(controller);
        }
    }



    /**
     * Loads a photo at its natural size and then makes the view's aspect ratio match the image, so
     * the view's height follows the picture. Empty-url handling and hierarchy setup are the same
     * as in setOriginPicture.
     */
    public static void setOriginPictureUnfixedSize(final SimpleDraweeView draweeView, String pic_url, Drawable defaultBacgroundDrawable) {
        if (defaultBacgroundDrawable == null) {
            defaultBacgroundDrawable = ViewUtils.getDrawable(R.color.transparent);
        }
        if (pic_url == null || "".equals(pic_url)) {
            draweeView.setBackgroundDrawable(defaultBacgroundDrawable);
        } else {
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            if(hierarchy==null){
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(draweeView.getResources());
                hierarchy = builder
                        .setPlaceholderImage(defaultBacgroundDrawable)
                        .setFailureImage(defaultBacgroundDrawable)
                        .setBackground(backgroundDrawable)
                        .build();
            }else{
                hierarchy.setPlaceholderImage(defaultBacgroundDrawable);
                hierarchy.setFailureImage(defaultBacgroundDrawable);
            }
            draweeView.setHierarchy(hierarchy);
            // adjusts the view's aspect ratio to the loaded image
            ImageLoadListener mImageLoadListener = new ImageLoadListener(){

                @Override
                public void onFailure(String id, Throwable throwable) {

                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    // Float division keeps the fraction: an 800 by 600 image gives 800f / 600 =
                    // 1.333.
                    draweeView.setAspectRatio((float)imageInfo.getWidth() / imageInfo.getHeight());
                }
            };
            mImageLoadListener.draweeView = draweeView;
            // No resize options are set, so the image is decoded at full size.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(pic_url)).build();
            PipelineDraweeController controller = (PipelineDraweeController)
                    (Fresco.newDraweeControllerBuilder().setControllerListener(mImageLoadListener))
                            .setImageRequest(request)
                            .setTapToRetryEnabled(true)
                            .setOldController(draweeView.getController())
                            .build();
            draweeView.setController(controller);
        }
    }


    /**
     * ZoomableDraweeView version of setOriginPicture: it uses the same default layers, the same
     * 500 fallback for unmeasured sizes, and the url as given.
     */
    public static void setOriginBigPicture(ZoomableDraweeView zoomableDraweeView, String pic_url, Drawable defaultBacgroundDrawable) {
        if (defaultBacgroundDrawable == null) {
            defaultBacgroundDrawable = ViewUtils.getDrawable(R.color.transparent);
        }
        if (pic_url == null || "".equals(pic_url)) {
            zoomableDraweeView.setBackgroundDrawable(defaultBacgroundDrawable);
        } else {
            GenericDraweeHierarchy hierarchy = zoomableDraweeView.getHierarchy();
            if(hierarchy==null){
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(zoomableDraweeView.getResources());
                hierarchy = builder
                        .setPlaceholderImage(defaultBacgroundDrawable)
                        .setFailureImage(defaultBacgroundDrawable)
                        .setBackground(backgroundDrawable)
                        .build();
            }else{
                hierarchy.setPlaceholderImage(defaultBacgroundDrawable);
                hierarchy.setFailureImage(defaultBacgroundDrawable);
            }
            zoomableDraweeView.setHierarchy(hierarchy);
            int height = zoomableDraweeView.getHeight();
            int width = zoomableDraweeView.getWidth();
            if (height == 0) {
                height = PX_500;
            }
            if (width == 0) {
                width = PX_500;
            }
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(pic_url))
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setTapToRetryEnabled(true)
                            .setOldController(zoomableDraweeView.getController())
                            .build();
            zoomableDraweeView.setController(controller);
        }
    }

    /**
     * Zoomable detail view at a fixed 500 units. The URL gets w=500 times density and a 500 by 500
     * resize whatever the view's size. An empty url only sets the background. Placeholders are not
     * touched, but the failure layer shows a cracked-image drawable.
     */
    public static void setOriginPicture(ZoomableDraweeView zoomableDraweeView, String pic_url, Drawable defaultBackgroundDrawable) {
        if (defaultBackgroundDrawable == null) {
            defaultBackgroundDrawable = ViewUtils.getDrawable(R.color.transparent);
        }

        if (TextUtils.isEmpty(pic_url)) {
            zoomableDraweeView.setBackground(defaultBackgroundDrawable);
        } else {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getUrl(pic_url, 500)))
                    .setResizeOptions(new ResizeOptions(500, 500));
            ImageRequest request = requestBuilder.build();
            GenericDraweeHierarchy hierarchy = zoomableDraweeView.getHierarchy();
            hierarchy.setFailureImage(R.drawable.image_crack_in_details, ScalingUtils.ScaleType.CENTER_CROP);
            PipelineDraweeController controller = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setTapToRetryEnabled(true)
                            .setOldController(zoomableDraweeView.getController())
                            .build();
            zoomableDraweeView.setHierarchy(hierarchy);
            zoomableDraweeView.setController(controller);
        }
    }

    /**
     * Like setCropPicture, but with corners rounded at a radius of 10 and resize options applied
     * whether or not a listener is given. An empty url only sets the background.
     */
    private static void setCropRoundPicture(SimpleDraweeView draweeView, String pic_url, @NonNull Integer px, BaseControllerListener controllerListener, Drawable defaultBacgroundDrawable) {
        if (defaultBacgroundDrawable == null) {
            defaultBacgroundDrawable = ViewUtils.getDrawable(R.color.userprofiel_head_background);
        }
        DraweeController controller;
        if (TextUtils.isEmpty(pic_url)) {
            draweeView.setBackground(defaultBacgroundDrawable);
        } else {
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            hierarchy.setPlaceholderImage(defaultBacgroundDrawable);
            hierarchy.setFailureImage(defaultBacgroundDrawable);
            // A fresh corners-radius RoundingParams replaces any circle or radius already on the
            // hierarchy.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(10);
            hierarchy.setRoundingParams(roundingParams);
            draweeView.setHierarchy(hierarchy);
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getUrl(pic_url, px)))
                    .setResizeOptions(new ResizeOptions(px, px));
            ImageRequest request = requestBuilder.build();
            // The two branches differ only in attaching the controller listener. The casts keep
            // the builder type so setImageRequest is available after the chained calls.
            if (controllerListener != null) {
                controller =
                        ((PipelineDraweeControllerBuilder)
                                ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                                        .setControllerListener(controllerListener)
                                        .setTapToRetryEnabled(true))
                                .setOldController(draweeView.getController()))
                                .setImageRequest(request)
                                .build();
            } else {
                controller = ((PipelineDraweeControllerBuilder)
                        Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true)).setOldController(draweeView.getController()).setImageRequest(request).build();
            }
            draweeView.setController(controller);
        }
    }
}
