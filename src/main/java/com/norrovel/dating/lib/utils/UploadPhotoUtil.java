/*
 * Offers a choice of photo sources and opens ImageSelectorActivity for the one picked.
 * showUploadPhotoDialog builds an ActionSheetDialog from flags in the caller's Bundle and, on a
 * click, asks the hosting BaseActivity for storage or camera permission. It then puts a
 * "show_camera_intent" code into that same Bundle before switching activity: 0 for gallery, 1 for
 * camera, 2 for Instagram and 3 for Facebook. showCenterUploadPhotoDialog offers the same sources
 * through UploadPhotoDialog and switches activity straight from its click. The permission paths
 * cast the Context to BaseActivity, so callers of those paths must pass one.
 */
package com.norrovel.dating.lib.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.UploadPhotoDialog;

import java.util.List;

/**
 * An Util who is convenience to call image pick activity or camera.
 */
public class UploadPhotoUtil {

    /**
     * Bundle keys read by showUploadPhotoDialog; when either key is absent it defaults to false.
     */
    public static final String NEED_SHOW_CENTER = "needshowcenter";
    public static final String NEED_PADDING_LEFT_AND_RIGHT = "needPaddingLeftAndRight";

    /**
     * Show a dialog which include taking photo or select from gallery images.
     */
    public static void showUploadPhotoDialog(final Context context, final Bundle bundle, boolean hasFacebookButton,
                                             boolean hasInstagramButton) {
        // type defaults to 100 when the caller sets no "ImageSelectorCallFrom", which selects the
        // two-item menu below.
        int type = bundle.getInt("ImageSelectorCallFrom", 100);
        boolean isVerifyPhoto = bundle.getBoolean("isVerifyPhoto");
        boolean isFromIncomeNoAvatar = bundle.getBoolean("ImageSelectorCallForNoAvatar");
        Boolean needshowcenter = bundle.getBoolean(NEED_SHOW_CENTER, false);
        String title = bundle.getString("extra_dialog_subtitle");
        boolean isNeedPaddingLeftAndRight = bundle.getBoolean(NEED_PADDING_LEFT_AND_RIGHT, false);

        String tempTitle = ViewUtils.getString(R.string.Upload_photo);
        final String takePhoto = context.getString(R.string.btn_take_photo);
        final String chooseFromLib = context.getString(R.string.btn_pick_photo);
        String tempChooseInstagram = context.getString(R.string.choose_frome_instagram);
        String tempChooseFacebook;
        // Type 1 with the resource flag on gets the upload_from_facebook text; every other case
        // starts with the standard Facebook label.
        if (type == 1
                && ViewUtils.getBoolean(R.bool.show_new_upload_failed_tip)) {
            //only show the new text when called from type 1 and the flag is enabled
            tempChooseFacebook = context.getString(R.string.upload_from_facebook);
        } else {
            tempChooseFacebook = context.getString(R.string.choose_frome_facebook);
        }
        // For every type other than 1 and 11, both social labels switch to the without-approval
        // texts; type 1 keeps its label from above and type 11 keeps the standard ones.
        if (type != 1 && type != 11) {
            tempChooseInstagram = ViewUtils.getString(R.string.choose_frome_instagram_without_approval);
            tempChooseFacebook = context.getString(R.string.choose_from_facebook_without_approval);
        }
        // Final copies are needed because the click listener below captures them and compares the
        // clicked text against these exact strings.
        final String chooseInstagram = tempChooseInstagram;
        final String chooseFacebook = tempChooseFacebook;

        final String[] itemTexts;

        ActionSheetDialog actionSheet = new ActionSheetDialog(context);
        actionSheet.setCancelButtonTitle(context.getString(R.string.label_cancel));
        actionSheet.setShowInCenter(needshowcenter);
        actionSheet.setPaddingLeftAndRight(isNeedPaddingLeftAndRight);
        if (!TextUtils.isEmpty(title)) {
            actionSheet.setSubtitle(title);
        }

        // Tips are applied in this order: type tip, then the no-avatar tip, then the verify tip;
        // one call can set several of them.
        if (type == 9) {
            actionSheet.setTip(ViewUtils.getString(R.string.luxury_photo_select_photo_tips));
        } else if (type == 11
                || type == 2) {
            actionSheet.setTip(ViewUtils.getString(R.string.Select_photo_tips));
        }
        if (isFromIncomeNoAvatar) {
            actionSheet.setTip(ViewUtils.getString(R.string.Select_photo_no_avatar_income_tips));
        }
        if (isVerifyPhoto) {
            actionSheet.setTip(ViewUtils.getString(R.string.Verify_photo_tips));
        }
        // Types 100 and 200 get only gallery then camera, with no title; other types put the
        // Upload_photo text first, then Facebook and/or Instagram when enabled, then gallery and
        // camera, so both buttons enabled gives five items.
        if (type == 100 || type == 200) {
            actionSheet.setNeedTitle(false);
            itemTexts = new String[]{chooseFromLib, takePhoto};
        } else if (hasFacebookButton && !hasInstagramButton) {
            itemTexts = new String[]{tempTitle, chooseFacebook, chooseFromLib, takePhoto};
        } else if (hasInstagramButton && !hasFacebookButton) {
            itemTexts = new String[]{tempTitle, chooseInstagram, chooseFromLib, takePhoto};
        } else if (hasInstagramButton && hasFacebookButton) {
            itemTexts = new String[]{tempTitle, chooseFacebook, chooseInstagram, chooseFromLib, takePhoto};
        } else {
            itemTexts = new String[]{tempTitle, chooseFromLib, takePhoto};
        }
        actionSheet.addItems(itemTexts);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.setItemClickListener(
                new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // Returns early when ViewUtils.isFastClick reports true, so that click
                        // starts nothing.
                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        // Clicks are matched by item text, not position, so the title row matches
                        // no branch and does nothing; if two labels had the same text, the first
                        // matching branch would run.
                        final String item_text = itemTexts[which];
                        // Facebook and Instagram both request storage permissions under
                        // PermissionEnum.PHOTO before the selector opens.
                        if (item_text.equals(chooseFacebook) || item_text.equals(chooseInstagram)) {
                            ((BaseActivity) context).requestRunTimePermission(
                                    new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                                    new BasePermissionListener(context) {
                                        @Override
                                        public void onGranted() {
                                            //Go to ChoosePhoto
                                            if (item_text.equals(chooseFacebook)) {
                                                // Code 3 goes with the Facebook item and 2 with
                                                // Instagram; putInt writes into the caller's Bundle,
                                                // so the code stays there after the switch.
                                                bundle.putInt("show_camera_intent", 3);
                                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                                            } else if (item_text.equals(chooseInstagram)) {
                                                bundle.putInt("show_camera_intent", 2);
                                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                                            }
                                        }

                                        // onLessTarget repeats the same launch as onGranted, so
                                        // either callback opens the selector; the list form of
                                        // onGranted does nothing.
                                        @Override
                                        public void onLessTarget() {
                                            //Go to ChoosePhoto
                                            if (item_text.equals(chooseFacebook)) {
                                                bundle.putInt("show_camera_intent", 3);
                                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                                            } else if (item_text.equals(chooseInstagram)) {
                                                bundle.putInt("show_camera_intent", 2);
                                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                                            }
                                        }

                                        @Override
                                        public void onGranted(List<String> grantedPermission) {
                                        }
                                    }, PermissionEnum.PHOTO);
                        } else if (item_text.equals(chooseFromLib)) {
                            ((BaseActivity) context).requestRunTimePermission(
                                    new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                                    new BasePermissionListener(context) {
                                        // Gallery requests the same storage permissions and opens
                                        // the selector with code 0.
                                        @Override
                                        public void onGranted() {
                                            //Go to ChoosePhoto
                                            bundle.putInt("show_camera_intent", 0);
                                            ActivityUtils.getInstance().
                                                    switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                                        }

                                        @Override
                                        public void onLessTarget() {
                                            //Go to ChoosePhoto
                                            bundle.putInt("show_camera_intent", 0);
                                            ActivityUtils.getInstance().
                                                    switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                                        }

                                        @Override
                                        public void onGranted(List<String> grantedPermission) {
                                        }
                                    }, PermissionEnum.PHOTO);
                        } else if (item_text.equals(takePhoto)) {
                            //take photo
                            takePhoto(context, bundle);
                        }
                    }
                });
        // Shown last, after items, tips and the listener are all in place.
        actionSheet.showMenu();
    }

    /**
     * Show the upload photo dialog with the default Facebook and Instagram button settings.
     *
     * @param bundle the intent bundle for ImageSelector:{@link ImageSelectorActivity}
     */
    public static void showUploadPhotoDialog(final Context context, final Bundle bundle) {
        // Reads the Facebook and Instagram button flags from boolean resources and forwards them
        // to the four-argument version.
        showUploadPhotoDialog(context, bundle,
                ViewUtils.getBoolean(R.bool.splash_has_face_book_button),
                ViewUtils.getBoolean(R.bool.splash_has_instagram_button));
    }

    /**
     * Jump to ImageSelector Camera with ImageSelector intent bundle.
     *
     * @param bundle the class of ImageSelector:{@link ImageSelectorActivity}
     */
    public static void takePhoto(Context context, Bundle bundle) {
        ((BaseActivity) context).requestRunTimePermission(
                new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new BasePermissionListener(context) {
                    // takePhoto requests camera plus storage permissions under
                    // PermissionEnum.CAMERA and opens the selector with code 1 from either
                    // callback; it is public, so it works without the sheet.
                    @Override
                    public void onGranted() {
                        //Go to Camera
                        bundle.putInt("show_camera_intent", 1);
                        ActivityUtils.getInstance().
                                switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                    }

                    @Override
                    public void onLessTarget() {
                        //Go to Camera
                        bundle.putInt("show_camera_intent", 1);
                        ActivityUtils.getInstance().
                                switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                    }

                    @Override
                    public void onGranted(List<String> grantedPermission) {
                    }
                }, PermissionEnum.CAMERA);

    }


    /**
     * 上传头像弹窗
     *
     * @param desc    提示语
     * @param canSkip 是否可跳过
     */
    public static void showCenterUploadPhotoDialog(final Context context, final Bundle bundle, final String desc, Boolean canSkip, Boolean canFromFacebook) {

        // Centered dialog showing desc; unlike the action sheet, its clicks switch activity
        // without requesting runtime permissions first.
        UploadPhotoDialog uploadPhotoDialog = new UploadPhotoDialog(context);
        uploadPhotoDialog.setTvDesc(desc);

        uploadPhotoDialog.setItemListener(new UploadPhotoDialog.OnItemListener() {
            @Override
            public void onItemClicked(Dialog dialog, int item) {
                // Logs the completion event on any item click when desc equals the
                // upload_a_photo_for_more_attention text, before dispatching the item.
                if (!TextUtils.isEmpty(desc) && desc.equals(ViewUtils.getString(R.string.upload_a_photo_for_more_attention))) {
                    AnalyticsHelper.logEvent("EVENT_COMPLETE_PROFILE_IN_QUESTION");
                }
                // Item index maps to the selector codes as 0 to gallery (0), 1 to camera (1), 2 to
                // Facebook (3) and 3 to Instagram (2); any other index does nothing.
                switch (item) {
                    case 0: //选择已有
                        //Go to ChoosePhoto
                        bundle.putInt("show_camera_intent", 0);
                        ActivityUtils.getInstance().
                                switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                        break;
                    case 1://拍摄
                        bundle.putInt("show_camera_intent", 1);
                        ActivityUtils.getInstance().
                                switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                        break;
                    case 2://从facebook
                        bundle.putInt("show_camera_intent", 3);
                        ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, 131072);

                        break;
                    case 3://从ins
                        bundle.putInt("show_camera_intent", 2);
                        ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                        break;
                }
            }
        });

        uploadPhotoDialog.setCanSkip(canSkip);
        // Instagram is also gated on canFromFacebook plus its own resource flag, so false turns
        // off both social options; a null canFromFacebook throws on unboxing here.
        uploadPhotoDialog.setCanFromFacebook(canFromFacebook && ViewUtils
                .getBoolean(R.bool.splash_has_face_book_button));
        uploadPhotoDialog.setCanFromInstagram(canFromFacebook && ViewUtils
                .getBoolean(R.bool.splash_has_instagram_button));

        // Shown only after the listener and all flags are set.
        uploadPhotoDialog.show();
    }

}
