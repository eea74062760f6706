/*
 * Lets the user capture or choose a photo, shows it in a crop view, and then either uploads it or
 * hands it to other screens through EventBus events. initUI reads the launch extras, and onResume
 * then starts the source that showCameraIntent names, only once. onActivityResult uses
 * photoUploadType to pick the next step: the verify preview page, a retry event, compression
 * followed by doNextWithNoCropped, or startCrop. The crop buttons and the edit dialog callbacks
 * lead to uploadPhoto or uploadWithoutEdit, or to a posted event, and then finish. The capture
 * file is kept in static fields, and its path goes into the saved instance state, so a recreated
 * activity can still find the camera's output.
 */
package com.norrovel.dating.lib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ErrorBean;
import com.norrovel.dating.lib.bean.PicturesBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.EditPhotoDialog;
import com.norrovel.dating.lib.dialog.EditPhotoDialogPisces;
import com.norrovel.dating.lib.dialog.EditPhotoDialogScopio;
import com.norrovel.dating.lib.dialog.SelectPhotoDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BlogOutEvent;
import com.norrovel.dating.lib.event.CropedServiceEvent;
import com.norrovel.dating.lib.event.FbAndInsCloseActivityEvent;
import com.norrovel.dating.lib.event.FbAndInsImageEvent;
import com.norrovel.dating.lib.event.ImageClipEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.SelectPhotoSkipEvent;
import com.norrovel.dating.lib.event.VerifyRetryPhotoEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FileProviderUriUtil;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.LubanUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ClipViewLayout;
import com.norrovel.dating.lib.widget.ImageClipData;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.githang.statusbar.StatusBarCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The layout is bound through the annotation. The implemented callbacks receive events from the
 * multi-image fragment, the edit-photo dialog and the select-photo dialog.
 */
@BindLayoutById(layoutId = "activity_image_selector")
public class ImageSelectorActivity extends ToolbarActivity
		implements MultiImageSelectorFragment.Callback, EditPhotoDialog.EditPhotoDialogCallBack,
		SelectPhotoDialog.OnItemListener, IntentExtraDataKeyConfig, ActivityIntentConfig {
	/**
	 * onActivityResult uses these two codes to tell a camera result from a picker result. Any
	 * other request code falls into its last branch, which only finishes or re-shows the edit
	 * dialog.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PICK = 101;
	/**
	 * The extra key for photoUploadType, which initUI reads with a default of 1. That integer
	 * chooses the routing in almost every method below.
	 */
	public static final String EXTRA_UPLOAD_PHOTO_TYPE = "ImageSelectorCallFrom";
	public static final String EXTRA_UPLOAD_PHOTO_TYPE_NO_AVATAR = "ImageSelectorCallForNoAvatar";
	public static final String EXTRA_CAN_DELETE_PHOTO = "extra_can_delete_photo";
	public static final String EXTRA_CAN_EDIT_PHOTO = "extra_can_edit_photo";
	public static final String EXTRA_IS_DIALOG_IMAGE = "IS_DIALOG_IMAGE___";
	public static final String PHOTO_COMMAND_REQUEST_CODE = "ImageSelectorRequestCode";
	public static final String UPLOAD_PHOTO_FROM = "UploadPhotoFrom";
	public static final String PHOTO_COMMAND_CHOICE = "ImageSelectorCHOICE";
	public static final String UPLOAD_PHOTO_WITHOUT_DESC = "UploadPhotoWithoutDesc";
	public static final String UPLOAD_PHOTO_FROM_WITHOUT_SESSION = "upload_photo_from_without_session";
	/**
	 * initUI stores this value in mExtraImageUri. The sibling EXTRA_IMAGE_FILE_URI holds a local
	 * file path that onResume crops when showCameraIntent is 4.
	 */
	public static final String EXTRA_IMAGE_URI = "extra_image_uri";
	public static final String EXTRA_IMAGE_FILE_URI = "extra_image_file_uri";
	public static final String EXTRA_IS_PUBLISH_MOMENTS_STATUS = "is_publish_moments_status";
	public static final String EXTRA_DIALOG_SUBTITLE = "extra_dialog_subtitle";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final String EXTRA_RESULT = "select_result";
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SHOW_CAMERA_INTENT = "show_camera_intent";
	/**
	 * Captures that are not for verification always reuse this one file name, so each such capture
	 * overwrites the one before. Verification captures get a time-based name.
	 */
	public static final String TAKE_PHOTO_NAME = "IMG_DEMO_COM_100001.jpg";
	/**
	 * Has the same value as the showCameraIntent mode in which onResume crops a local file and the
	 * repick button finishes instead of reopening a source.
	 */
	public static final int LOCAL_FILE_IMAGE_CROP = 4;
	/**
	 * initUI compares these with the EXTRA_SELECT_MODE extra. resultList is replaced only in multi
	 * mode, and only when a default list was supplied.
	 */
	public static final int MODE_MULTI = 1;
	public static final int MODE_SINGLE = 0;

	@BindViewById(id = "activity_image_selector_container")
	private FrameLayout activity_image_selector_container;

	private boolean is_from_addphotoactivity;
	Call<PicturesBean> call1;
	private ArrayList<String> resultList = new ArrayList<String>();
	private int mDefaultCount;
	/**
	 * Set to true by takePic and to false by showPicPicer. repickedImage and the "photo not exist"
	 * dialog use it to reopen the same source the user came from.
	 */
	private boolean isOnCamera = false;
	@BindViewById(id = "tv_choosetitle")
	private TextView tv_choosetitle = null;
	@BindViewById(id = "crop_root_view")
	private ViewGroup mCropRootView = null;
	@BindViewById(id = "crop_image_view")
	private ClipViewLayout mCropImageView = null;
	@BindViewById
	private LinearLayout ll_rotate;

	private View mTitleContainer = null;

	private String imagePath;
	private String mExtraImageUri;
	private String mExtraLocalFileImageUri;

	/**
	 * Copied onto PhotoUploadSuccessEvent after an upload. It is -1 when the launch extras do not
	 * carry it.
	 */
	private long mRequestCode = 0;
	private String mUploadPhotoFrom;
	private boolean canDeletePhoto = false;
	Bundle fromBundle = null;
	private CustomProgressDialog mLoadingDialog = null;
	private boolean mIsComFromStep1;
	private boolean mIsComFromStep2;
	private boolean noNeedDesc;
	/**
	 * The path of an earlier verification capture. It is deleted once a new capture succeeds for
	 * type 200.
	 */
	private String oldCapturePhoto;

	/**
	 * Created lazily by one of the initEditPhoto methods and reused after that. The upload success
	 * callback cancels it and sets it back to null.
	 */
	private EditPhotoDialog mEditPhotoDialog = null;
	private int photoUploadType;
	/**
	 * The URI from FileProviderUriUtil that is passed to the camera as EXTRA_OUTPUT. It is rebuilt
	 * on restore or when a camera result arrives and it is null.
	 */
	private Uri fileUri = null;
	private static Uri sFromFileUri;
	private static File sOutputMediaFile;

	/**
	 * Chooses the source to open on resume: 1 camera, 0 picker, 3 FbOauthActivity, 2
	 * InstagramWebOauth, 4 local file crop; any other value shows the chooser dialog.
	 * Integer.MIN_VALUE marks the request as already handled.
	 */
	private int showCameraIntent = -1;
	private int momenttag = 0;
	/**
	 * Set whenever an outside activity is started for a result. onSaveInstanceState only saves the
	 * capture path while this is true.
	 */
	private boolean isCallSystem = false;
	private String mExtraFrom;
	/**
	 * When true, initUI opens the edit dialog at once with no bitmap, and onResume never shows the
	 * chooser dialog.
	 */
	private boolean isPublishMomentsStatus = false;// 分享动态页面状态
	private boolean isVerifyPhoto = false;
	private boolean isAlsoVerifyPhoto = false;
	private boolean isOnlyTakePhoto = false;
	private boolean canEditPhoto = false;
	private boolean isImportLuxuryScorpio;
	private boolean isimportomentspisces;
	private boolean isDialogImage = false;
	private int verifyType;
	/**
	 * When nonzero, types 25 and 9 may close in judgeClose, and their edit dialog is dismissed
	 * when a result comes back. setMomentsOutTag can change it after launch.
	 */
	private int MomentsOutTag = 0;
	/**
	 * A value of 1 makes a type 89 result be posted as BlogOutEvent instead of CropedServiceEvent.
	 */
	private int BlogOutTag = 0;

	/**
	 * A resource flag chooses a transparent status bar. Otherwise the bar gets the toolbar color
	 * on API 23 and above, black below that, and its light-icon flag from a resource.
	 */
	@Override
	public void setStatusBar() {
		boolean bool;
		if (ViewUtils.getBoolean(R.bool.status_bar_need_transparent)) {
			StatusBarUtil.setTransparent(this);
		} else {
			int int1;
			if (Build.VERSION.SDK_INT >= 23) {
				int1 = R.color.theme_tool_bar_bg;
			} else {
				int1 = R.color.black;
			}
			int int2 = ViewUtils.getColor(int1);
			bool = ViewUtils.getBoolean(R.bool.app_light_status_bar);
			StatusBarCompat.setStatusBarColor(this, int2, bool);
		}
	}

	private static Uri getOutputMediaFileUri(boolean isVerify) {
		Uri uri;
		sOutputMediaFile = getOutputMediaFile(isVerify);
		if (sOutputMediaFile == null) {
			uri = null;
		}else {
			sFromFileUri = Uri.fromFile(sOutputMediaFile);
			mCurrentTakePhotoPath = sOutputMediaFile.getAbsolutePath();
			uri = FileProviderUriUtil.getUriForFile(App.getInstance(), sOutputMediaFile);
		}
		return uri;
	}

	/**
	 * The directory sits under the public Pictures folder. The result is null only when the
	 * directory is missing and mkdirs fails. Verification files are named with the current
	 * millisecond time plus ".jpg".
	 */
	private static File getOutputMediaFile(boolean isVerify) {
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyDemoCameraApp");

		File file;
		/**
		 * Create the storage directory if it does not exist
		 */
		if (!mediaStorageDir.exists()&&!mediaStorageDir.mkdirs()) {
			file = null;
		}else {
			/**
			 * Create a media file name
			 */
			if (isVerify) {
				file = new File(mediaStorageDir.getPath() + File.separator + System.currentTimeMillis() + ".jpg");
			}else {
				file = new File(mediaStorageDir.getPath() + File.separator + TAKE_PHOTO_NAME);
			}
		}
		return file;
	}

	/**
	 * Static so it survives an activity recreation while the camera app is in front.
	 * onRestoreInstanceState also sets it again from the saved bundle.
	 */
	private static String mCurrentTakePhotoPath;


	/**
	 * Pressing home while a crop is shown and editing is allowed reopens the last source.
	 * Otherwise, if an edit dialog exists, any item hides the title and crop views and shows the
	 * dialog again, and the method returns true without calling super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean callsuper = true;
		if (item.getItemId() == android.R.id.home && isCropPhoto && canEditPhoto) {
			repickedImage();
			isCropPhoto = false;
		}else if (mEditPhotoDialog == null) {
			callsuper = super.onOptionsItemSelected(item);
		}else {
			mTitleContainer.setVisibility(View.GONE);
			mCropRootView.setVisibility(View.GONE);
			mEditPhotoDialog.show();
		}

		return callsuper;
	}

	/**
	 * Marks that an outside app was started, so the capture path gets saved and a later repick
	 * returns to the camera. Types 100 and 200 get a unique file name.
	 */
	private void takePic() {
		Intent intent;
		isCallSystem = true;
		isOnCamera = true;
		/**
		 * create Intent to take a picture and return control to the calling application
		 */
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// create a file to save the image
		fileUri = getOutputMediaFileUri(photoUploadType == 100 || photoUploadType == 200);

		// With no storage file the camera is not launched and only a toast is shown.
		if (fileUri == null) {
			ToastUtils.textToast("The photo storage file does not exist!");
		}else {
			// From Android N on, the camera receives temporary read permission on the provider URI
			// it writes to.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// 临时添加一个读取URI的权限
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			// start the image capture Intent
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			// If no app can handle the capture intent, the exception is caught and nothing else
			// happens.
			try {
				startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			}catch (ActivityNotFoundException e) {

			}
		}
	}

	/**
	 * Passes on all of the original launch extras, so the opened page sees the same upload type
	 * and flags. showInsPic does the same.
	 */
	private void showFbPic() {
		Intent mIntent = new Intent(this, FbOauthActivity.class);
		mIntent.putExtras(fromBundle);
		startActivity(mIntent);

	}

	private void showInsPic() {
		Intent mIntent = new Intent(this, InstagramWebOauth.class);
		mIntent.putExtras(fromBundle);
		startActivity(mIntent);

	}

	/**
	 * Opens the system content picker for images that can be opened as a stream. The lock page is
	 * turned off while the picker is in front, and onActivityResult turns it back on after a 350
	 * ms delay.
	 */
	private void showPicPicer() {
		isOnCamera = false;
		isCallSystem = true;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

		intent.setType("image/*");

		intent.addCategory(Intent.CATEGORY_OPENABLE);
		LifeCycleHandler.allowShowLockPage = false;
		/**
		 * start the image pick Intent
		 */
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PICK);
	}

	/**
	 * For a dialog image the three-argument constructor is used and no title is set. Otherwise
	 * types 1 and 2 get the public-photo tip and type 9 gets the luxury tip.
	 */
	private void showSelectDialog() {
		SelectPhotoDialog dialog;
		if (isDialogImage) {
			dialog = new SelectPhotoDialog(this, false, true);
		}else {
			dialog = new SelectPhotoDialog(this);
			if (photoUploadType == 1 || photoUploadType == 2) {
				dialog.setTitle(getString(R.string.public_photo_Select_photo_tips));
			}else if (photoUploadType == 9) {
				dialog.setTitle(getString(R.string.luxury_photo_select_photo_tips));
			}
		}
		dialog.setItemListener(this);
		dialog.show();
	}

	private void showSelectDialogWithDelete() {
		SelectPhotoDialog dialog = new SelectPhotoDialog(this, R.style.popup_dialog, true);
		dialog.setItemListener(this);
		dialog.show();
	}

	/**
	 * 保持当前状态
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves a marker and the capture path only after a camera or picker was started. If the
		// activity is recreated while the camera runs, onRestoreInstanceState can then rebuild the
		// file URI.
		if (isCallSystem) {
			outState.putString("photo", "ImageSelectorActivity");
			outState.putString("photo_path", mCurrentTakePhotoPath);
		}
		super.onSaveInstanceState(outState);

	}

	/**
	 * 重新回来恢复状态
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("photo")) {

			// Rebuilds the capture URI from the saved capture path, or from the fixed
			// TAKE_PHOTO_NAME file when none was saved. It also sets showCameraIntent to
			// MIN_VALUE so onResume does not reopen the chooser.
			String takePhotoPath = savedInstanceState.getString("photo_path");
			if (TextUtils.isEmpty(takePhotoPath)) {
				fileUri = getOutputMediaFileUri(false);
			} else {
				sOutputMediaFile = new File(takePhotoPath);
				sFromFileUri = Uri.fromFile(sOutputMediaFile);
				mCurrentTakePhotoPath = takePhotoPath;
				fileUri = FileProviderUriUtil.getUriForFile(App.getInstance(), sOutputMediaFile);
			}
			showCameraIntent = Integer.MIN_VALUE;
			isCallSystem = true;
			// The bundle is emptied before super runs, so the base class restores none of the
			// other saved state, such as view state.
			savedInstanceState.clear();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The edit dialog stays open for type 1. For types 25 and 9 it stays open unless
		// MomentsOutTag is set. Every other type dismisses it before the result is handled.
		if (mEditPhotoDialog != null) {
			boolean dontCloseEditDialog = false;
			if (photoUploadType == 1) {
				dontCloseEditDialog = true;
			}
			if (!dontCloseEditDialog) {
				if ((photoUploadType != 25 && photoUploadType != 9) || MomentsOutTag != 0) {
					mEditPhotoDialog.dismiss();
				}
			}
		}

		// A cancelled result calls judgeClose, except for type 1 while an edit dialog exists, so
		// the user can go back to the dialog.
		if (resultCode == RESULT_CANCELED && (photoUploadType != 1 || mEditPhotoDialog == null)) {
			judgeClose();
		}

		// Turns the lock page back on, which showPicPicer turned off, after a short delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				LifeCycleHandler.allowShowLockPage = true;
			}
		}, 350);

		// Picker result. Types 25, 9, 89, 100 and 200 skip the crop view; every other type is
		// cropped.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PICK) {
			isCallSystem = true;
			if (resultCode == RESULT_OK) {
				Uri fullPhotoUri = data.getData();
				sFromFileUri = fullPhotoUri;
				if (photoUploadType == 25 || photoUploadType == 9 || photoUploadType == 89
						|| photoUploadType == 100 || photoUploadType == 200) {
					// For type 100 the picked URI and the verify flags go to the preview page,
					// with photoIsCapture set to false, and this activity finishes.
					if (photoUploadType == 100) {
						Bundle bundle = new Bundle();
						bundle.putInt("verify_type", verifyType);
						bundle.putBoolean("is_verify_photo", isVerifyPhoto);
						bundle.putBoolean("is_also_verify_photo", isAlsoVerifyPhoto);
						bundle.putBoolean("is_step1", mIsComFromStep1);
						bundle.putBoolean("is_step2", mIsComFromStep2);
						bundle.putBoolean("photoIsCapture", false);
						bundle.putString("photoUri", fullPhotoUri.toString());
						bundle.putBoolean("is_only_take_photo", isOnlyTakePhoto);

						openPage("ActivityVerifyPreview", bundle);
						finish();
					} else if (photoUploadType == 200) {
						// For type 200 the picked URI is posted as a VerifyRetryPhotoEvent and the
						// activity finishes. No page is opened.
						VerifyRetryPhotoEvent retryPhotoEvent = new VerifyRetryPhotoEvent();
						retryPhotoEvent.isVeriryPhoto = isVerifyPhoto;
						retryPhotoEvent.photoPath = fullPhotoUri.toString();
						EventUtils.post(retryPhotoEvent);
						finish();
					}else {
						// Types 25, 9 and 89 are compressed first, then passed to
						// doNextWithNoCropped.
						LubanCompress(fullPhotoUri);
					}

				} else {
					startCrop(fullPhotoUri);
				}
			} else if (resultCode == RESULT_CANCELED) {
				// On cancel with no edit dialog, the activity finishes except for type 25. With a
				// dialog, the dialog and keyboard come back.
				if (mEditPhotoDialog == null) {
					if (photoUploadType != 25) {
						finish();
					}
				} else {
					mEditPhotoDialog.show();
					showSoftKeyBoard();
				}
			} else {
				if (photoUploadType != 25) {
					finish();
				}
			}

		} else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			isCallSystem = true;
			if (resultCode == RESULT_OK) {
				// fileUri can be null if the activity was recreated without a restore.
				// getOutputMediaFileUri then rebuilds it, and this also resets the static path
				// fields.
				if (fileUri == null) {
					fileUri = getOutputMediaFileUri(photoUploadType == 100 || photoUploadType == 200);
				}

				if (fileUri != null) {
					if (photoUploadType == 25 || photoUploadType == 9 || photoUploadType == 89
							|| photoUploadType == 100 || photoUploadType == 200) {
						if (photoUploadType == 100) {
							Bundle bundle = new Bundle();
							bundle.putInt("verify_type", verifyType);
							bundle.putBoolean("is_verify_photo", isVerifyPhoto);
							bundle.putBoolean("is_also_verify_photo", isAlsoVerifyPhoto);
							bundle.putBoolean("is_step1", mIsComFromStep1);
							bundle.putBoolean("is_step2", mIsComFromStep2);
							bundle.putString("photoUri", sFromFileUri.toString());
							bundle.putBoolean("photoIsCapture", true);
							bundle.putBoolean("is_only_take_photo", isOnlyTakePhoto);

							openPage("ActivityVerifyPreview", bundle);
							finish();
						} else if (photoUploadType == 200) {
							// Removes the file of the earlier verification capture before the new
							// one is reported, so only the latest capture stays on disk.
							if(!TextUtils.isEmpty(oldCapturePhoto)){
								FileUtil.deleteFile(oldCapturePhoto);
								oldCapturePhoto = null;
							}
							VerifyRetryPhotoEvent retryPhotoEvent = new VerifyRetryPhotoEvent();
							retryPhotoEvent.isVeriryPhoto = isVerifyPhoto;
							retryPhotoEvent.photoPath = sFromFileUri.toString();
							retryPhotoEvent.isCapturePhoto = true;
							EventUtils.post(retryPhotoEvent);
							finish();
						}else {
							LubanCompress(fileUri);
						}
					} else {
						startCrop(fileUri);
					}
				}

			}
		} else {
			// Any other request code: without edit permission the activity finishes. With it, the
			// edit dialog is shown again, and the keyboard only on cancel.
			if (resultCode == RESULT_CANCELED) {
				if (!canEditPhoto) {
					finish();
				} else {
					if (mEditPhotoDialog != null) {
						mEditPhotoDialog.show();
						showSoftKeyBoard();
					}
				}
			} else {
				if (!canEditPhoto) {
					finish();
				} else {
					if (mEditPhotoDialog != null) {
						mEditPhotoDialog.show();
					}
				}
			}
		}
	}

	private void LubanCompress(Uri fullPhotoUri) {

		LubanUtils.compress(fullPhotoUri.toString().startsWith(FileProviderUriUtil.getFileProviderName()) ?
				sFromFileUri : fullPhotoUri, mContext, new LubanUtils.LubanInter() {
			@Override
			public void getlubanFile(File file) {
				if (file != null) {
					try {
						imagePath = file.getAbsolutePath();
						Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
						doNextWithNoCropped(bitmap);
					}catch (Exception e) {
						e.printStackTrace();
						showPhotoNotExistDialog();
					}
				}
			}
		});

	}

	/**
	 * The 300 ms delay gives the edit dialog time to appear before the keyboard is asked for.
	 */
	private void showSoftKeyBoard() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ScreenUtils.showSoftKeyboard(mEditPhotoDialog.getContext());
			}
		}, 300);
	}

	/**
	 * Registers for EventBus events here, and onDestroy unregisters. The toolbar container and
	 * window background are hidden or made transparent, so only the dialogs and crop view appear.
	 */
	@Override
	protected void initUI() {
		EventUtils.registerEventBus(this);

		mTitleContainer = findViewById(R.id.tool_bar_container);
		mTitleContainer.setVisibility(View.GONE);

		getWindow().setBackgroundDrawable(new ColorDrawable(ViewUtils.getColor(R.color.transparent)));

		Intent intent = getIntent();
		fromBundle = intent.getExtras();

		// Without extras every field keeps its default. photoUploadType stays 0 and
		// showCameraIntent stays -1, so onResume shows the chooser dialog.
		if (fromBundle != null) {

			MomentsOutTag = fromBundle.getInt("EXTRA_MOMENTS_OUT", 0);
			BlogOutTag = fromBundle.getInt("EXTRA_BLOG_OUT", 0);
			momenttag = fromBundle.getInt("EXTRA_FROM_ME", 0);

			mDefaultCount = fromBundle.getInt(EXTRA_SELECT_COUNT, 1);

			int mode = fromBundle.getInt(EXTRA_SELECT_MODE, MODE_SINGLE);

			if (mode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
				resultList = fromBundle.getStringArrayList(EXTRA_DEFAULT_SELECTED_LIST);
			}

			// A default of 1 routes an unspecified caller through the crop view, and a successful
			// upload then runs the type 1 profile update.
			photoUploadType = fromBundle.getInt(EXTRA_UPLOAD_PHOTO_TYPE, 1);

			canDeletePhoto = fromBundle.getBoolean(EXTRA_CAN_DELETE_PHOTO, false);

			mRequestCode = fromBundle.getLong(PHOTO_COMMAND_REQUEST_CODE, -1);
			// Read once here. onResume consumes it by setting Integer.MIN_VALUE, except in
			// local-file mode 4.
			showCameraIntent = fromBundle.getInt(EXTRA_SHOW_CAMERA_INTENT, -1);
			mExtraImageUri = fromBundle.getString(EXTRA_IMAGE_URI);
			mExtraLocalFileImageUri = fromBundle.getString(EXTRA_IMAGE_FILE_URI);
			isDialogImage = fromBundle.getBoolean(EXTRA_IS_DIALOG_IMAGE, false);
			canEditPhoto = fromBundle.getBoolean(EXTRA_CAN_EDIT_PHOTO, false);
			noNeedDesc = fromBundle.getBoolean(UPLOAD_PHOTO_WITHOUT_DESC, false);
			mUploadPhotoFrom = fromBundle.getString(UPLOAD_PHOTO_FROM, "");
			is_from_addphotoactivity = fromBundle.getBoolean("phtot_upload_from_addphotoactivity", false);
			isPublishMomentsStatus = fromBundle.getBoolean(EXTRA_IS_PUBLISH_MOMENTS_STATUS, false);
			verifyType = fromBundle.getInt("verify_type");
			isVerifyPhoto = fromBundle.getBoolean("is_verify_photo",
					false);
			isAlsoVerifyPhoto = fromBundle.getBoolean("is_also_verify_photo", false);
			mIsComFromStep1 = fromBundle.getBoolean("is_step1", false);
			mIsComFromStep2 = fromBundle.getBoolean("is_step2", false);
			oldCapturePhoto = fromBundle.getString("oldPhotoUri");
			isOnlyTakePhoto = fromBundle.getBoolean("is_only_take_photo", false);
			mExtraFrom = fromBundle.getString("EXTRA_FROM");
			isImportLuxuryScorpio = fromBundle.getBoolean("EXTRA_IMPORT_PHOTO_LUXURYSCOPIO", false);
			isimportomentspisces = fromBundle.getBoolean("EXTRA_IMPORT_PHOTO_MOMENTSPISCES", false);

			// The publish-moments state opens the edit dialog without a bitmap. onResume checks
			// the same flag so the chooser does not also appear.
			if (isPublishMomentsStatus) {
				showEditPhotoDialog(null);
			}
		}
	}

	/**
	 * For types 9, 25 and 89 the image is downloaded on a new thread and saved to a file. The
	 * handler then runs doNextWithNoCropped on the main thread with the downloaded bitmap. Other
	 * types hand the URL to startCrop.
	 */
	@Subscribe
	public void eventFbAndInsImageEvent(final FbAndInsImageEvent event) {
		if (photoUploadType == 9
				|| photoUploadType == 25
				|| photoUploadType == 89) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					mBitmap = HttpUtils.getBitmap(event.mUrl);
					imagePath = FileUtil.saveFile(mBitmap);
					handler.sendMessage(Message.obtain());
				}
			}).start();

		} else {
			startCrop(Uri.parse(event.mUrl));
		}
	}

	/**
	 * Any PhotoUploadSuccessEvent closes this activity, including the one uploadPhoto posts
	 * itself.
	 */
	@Subscribe
	public void eventPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
		finish();
	}

	/**
	 * Runs on the main thread because it builds popups. Codes 404, 4040 and 4041 choose the
	 * message for a top popup, which is anchored under the edit dialog header when that is showing
	 * and then under the toolbar. Closing the popup calls judgeClose. Any other code calls
	 * judgeClose at once.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventFbAndInsCloseActivityEvent(FbAndInsCloseActivityEvent event) {
		closeLoadingDialog();
		if (event.ErrorCode == 404) {
			popupFacebookMesage = new SnackTopPopup(this,
					getString(R.string.network_offline));
			if (mEditPhotoDialog != null && mEditPhotoDialog.isShowing()) {
				View dialogHeader = mEditPhotoDialog.getDialogHeader();
				if (dialogHeader != null) {
					popupFacebookMesage.showAsDropDown(mEditPhotoDialog.getDialogHeader());
				}
			}

			popupFacebookMesage.setOnDismissListener(facebookPopDismissListener);
			popupFacebookMesage.showAsDropDown(mToolbar);
		} else if (event.ErrorCode == 4040) {
			popupFacebookMesage = new SnackTopPopup(this,
					getString(R.string.no_found_instagram));
			if (mEditPhotoDialog != null && mEditPhotoDialog.isShowing()) {
				View dialogHeader = mEditPhotoDialog.getDialogHeader();
				if (dialogHeader != null) {
					popupFacebookMesage.showAsDropDown(mEditPhotoDialog.getDialogHeader());
				}
			}

			popupFacebookMesage.setOnDismissListener(facebookPopDismissListener);
			popupFacebookMesage.showAsDropDown(mToolbar);
		} else if (event.ErrorCode == 4041) {
			popupFacebookMesage = new SnackTopPopup(this,
					getString(R.string.no_found_facebook));
			if (mEditPhotoDialog != null && mEditPhotoDialog.isShowing()) {
				View dialogHeader = mEditPhotoDialog.getDialogHeader();
				if (dialogHeader != null) {
					popupFacebookMesage.showAsDropDown(mEditPhotoDialog.getDialogHeader());
				}
			}

			popupFacebookMesage.setOnDismissListener(facebookPopDismissListener);
			popupFacebookMesage.showAsDropDown(mToolbar);
		} else {
			judgeClose();
		}

	}

	private PopupWindow.OnDismissListener facebookPopDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			judgeClose();
		}
	};
	private SnackTopPopup popupFacebookMesage;

	/**
	 * Item 0 opens the camera and item 1 the picker; cancelOnlyDialog is used for both so the
	 * activity stays alive for the result. Item 4 posts a skip event and item 3 only cancels. Any
	 * other item, 2 included, finishes.
	 */
	@Override
	public void onItemClicked(Dialog dialog, int item) {
		SelectPhotoDialog spd = (SelectPhotoDialog) dialog;
		switch (item) {

		case 0:
			spd.cancelOnlyDialog();
			takePic();
			break;
		case 4:
			EventBus.getDefault().post(new SelectPhotoSkipEvent());
			dialog.cancel();
			break;
		case 1:
			spd.cancelOnlyDialog();
			showPicPicer();
			break;
		case 3:
			dialog.cancel();
			break;

		default:
			finish();
			break;
		}
	}

	private boolean isCropPhoto = false;

	/**
	 * Example: a 1080x1920 screen and a 2000x3000 bitmap. Both sides are larger, and 920 is less
	 * than 1080, so width = 1920*2000/3000 = 1280, which is then limited to 300.
	 */
	private void setCropLength(Bitmap bitmap) {
		int screenWidth = ScreenUtils.getScreenWidth(this);
		int screenHeight = ScreenUtils.getScreenHeight(this);
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int width = 300;
		if (bitmapWidth >= screenWidth && bitmapHeight >= screenHeight
				&& bitmapWidth - screenWidth >= bitmapHeight - screenHeight) {
			width = screenWidth * bitmapHeight / bitmapWidth;
		} else if (bitmapWidth >= screenWidth && bitmapHeight >= screenHeight
				&& bitmapWidth - screenWidth < bitmapHeight - screenHeight) {
			width = screenHeight * bitmapWidth / bitmapHeight;
		} else if (bitmapWidth >= screenWidth && bitmapHeight < screenHeight) {
			width = screenWidth * bitmapHeight / bitmapWidth;
		} else if (bitmapWidth < screenWidth && bitmapHeight >= screenHeight) {
			width = screenHeight * bitmapWidth / bitmapHeight;
		} else if (bitmapWidth < screenWidth && bitmapHeight < screenHeight
				&& screenWidth - bitmapWidth >= screenHeight - bitmapHeight) {
			width = screenHeight * bitmapWidth / bitmapHeight;
		} else if (bitmapWidth < screenWidth && bitmapHeight < screenHeight
				&& screenWidth - bitmapWidth < screenHeight - bitmapHeight) {
			width = screenWidth * bitmapHeight / bitmapWidth;
		}
		width = Math.min(300, width);
	}

	/**
	 * Each launch source is opened only once, because its code is swapped for MIN_VALUE first, so
	 * coming back from the camera or picker does not start it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (showCameraIntent == 1) {
			showCameraIntent = Integer.MIN_VALUE;
			takePic();
		}else if (showCameraIntent == 0) {
			showCameraIntent = Integer.MIN_VALUE;
			showPicPicer();
		}else if (showCameraIntent == 3) {
			showCameraIntent = Integer.MIN_VALUE;
			showFbPic();
		}else if (showCameraIntent == 2) {
			showCameraIntent = Integer.MIN_VALUE;
			showInsPic();
		}else if (showCameraIntent == 4) {
			// Mode 4 keeps its value, so the local file is cropped again on every resume, and
			// onCropClick can still see 4 to finish on repick.
			startCrop(Uri.fromFile(new File(mExtraLocalFileImageUri)));
		}else {
			// The default -1, or any code not listed, shows the chooser once. The variant with a
			// delete option is used when deleting is allowed.
			if (showCameraIntent != Integer.MIN_VALUE) {
				if (!isPublishMomentsStatus) {
					showCameraIntent = Integer.MIN_VALUE;
					if (canDeletePhoto) {
						showSelectDialogWithDelete();
					}else {
						showSelectDialog();
					}
				}
			}
		}
	}

	/**
	 * Closes the edit dialog's keyboard before the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		if (mEditPhotoDialog != null) {
			mEditPhotoDialog.closeKeyBoard();
		}
		super.onPause();
	}

	/**
	 * Fragment selections and fragment camera shots both go straight to the crop view.
	 * Multi-select add and remove are ignored.
	 */
	@Override
	public void onSingleImageSelected(String path) {
		startCrop(new File(path));
	}

	@Override
	public void onImageSelected(String path) {

		// 接口无回调
	}

	@Override
	public void onImageUnselected(String path) {
		// 接口无回调

	}

	@Override
	public void onCameraShot(File file) {
		startCrop(file);
	}

	/**
	 * Returns isCallSystem, which becomes true once a camera or picker has been started, or once a
	 * capture was restored.
	 */
	public boolean isOnCamera() {
		return isCallSystem;
	}

	/**
	 * Clears the camera flag, so the next repick or retry opens the picker instead of the camera.
	 */
	public void consumeCamera() {
		isOnCamera = false;
	}

	/**
	 * Returns false for a null or recycled bitmap and leaves the views as they are; callers then
	 * show an error or clear isCropPhoto. The choose-photo title is shown only for types 1, 11 and
	 * 2.
	 */
	private Boolean startHandleBitmap(Bitmap bitmap) {
		boolean shown;
		if (bitmap != null && !bitmap.isRecycled()) {
			mTitleContainer.setVisibility(View.VISIBLE);
			mCropRootView.setVisibility(View.VISIBLE);
			if (photoUploadType == 1 || photoUploadType == 11
					|| photoUploadType == 2) {
				tv_choosetitle.setVisibility(View.VISIBLE);
			}else {
				tv_choosetitle.setVisibility(View.GONE);
			}

			mCropImageView.setImageBitmap(bitmap);
			shown = true;
		}else {
			shown = false;
		}
		return shown;
	}

	private void closeHandleBitmap() {
		mCropRootView.setVisibility(View.GONE);
	}

	/**
	 * Shows no dialog itself. It posts ImageUploadFailedEvent with the static PHTOT_FROM set to 3
	 * for the profile-photo fragment, 1 for the add-photo screen and 2 otherwise, then finishes.
	 */
	private void showAlertDialog() {
		ImageUploadFailedEvent imageUploadFailedEvent = new ImageUploadFailedEvent();
		if ("MyProfilePhotoFragment".equals(mExtraFrom)) {
			ImageUploadFailedEvent.PHTOT_FROM = 3;
		}else if (is_from_addphotoactivity) {
			ImageUploadFailedEvent.PHTOT_FROM = 1;
		}else {
			ImageUploadFailedEvent.PHTOT_FROM = 2;
		}
		EventUtils.post(imageUploadFailedEvent);
		finish();
	}

	/**
	 * isCropPhoto ends up true only when the scaled bitmap was actually shown. An IOException also
	 * hides the title bar.
	 */
	private void startCrop(File photoFile) {
		Bitmap bitmap;
		try {
			bitmap = BitmapUtil.scaleImage(this, null, photoFile);
			isCropPhoto = true;
			if (!startHandleBitmap(bitmap)) {
				isCropPhoto = false;
			}
		}catch (IOException e) {
			isCropPhoto = false;
			mTitleContainer.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	private void startCrop(Uri photoUri) {
		// URIs from these two content providers are read as a stream and decoded at full size,
		// without path lookup or scaling.
		if (photoUri.toString().startsWith("content://com.google.android.apps.photos.content")
				|| photoUri.toString().startsWith("content://com.dropbox.android.FileCache")) {
			InputStream is = null;
			try {
				is = mContext.getContentResolver().openInputStream(photoUri);
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (is != null) {
				Bitmap pictureBitmap = BitmapFactory.decodeStream(is);
				if (!startHandleBitmap(pictureBitmap)) {
					showPhotoNotExistDialog();
				}
			}
		} else if (photoUri.toString().startsWith(FileProviderUriUtil.getFileProviderName())) {//成功拍照返回的Uri是这个

			// A URI from this app's FileProvider comes from a camera capture. The decoded stream
			// is replaced by getTakePhotoBitmap, which decodes the file on disk again with scaling
			// and EXIF rotation.
			InputStream is = null;
			try {
				is = mContext.getContentResolver().openInputStream(photoUri);
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (is != null) {
				Bitmap pictureBitmap = BitmapFactory.decodeStream(is);
				pictureBitmap = getTakePhotoBitmap(pictureBitmap);
				if (!startHandleBitmap(pictureBitmap)) {
					showPhotoNotExistDialog();
				}
			}
		} else { //选择本地图片返回的Uri是这个
			// Other URIs are turned into a file path. A missing path or file shows the "photo not
			// exist" dialog, while a scaling IOException is only logged.
			String path = BitmapUtil.getPath(mContext, photoUri);
			if (TextUtils.isEmpty(path)) {
				showPhotoNotExistDialog();
			}else {
				File photo = new File(path);
				if (!photo.exists()) {
					showPhotoNotExistDialog();
				}else {
					mTitleContainer.setVisibility(View.GONE);
					try {
						Bitmap bitmap = BitmapUtil.scaleImage(this, photoUri, null);

						if (!startHandleBitmap(bitmap)) {
							showPhotoNotExistDialog();
						}

					}catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Example: a 4000x3000 capture on a display 1080 wide gives reqWidth 1080 and reqHeight 810.
	 * The halves are 2000 and 1500; the loop doubles the sample size to 2 and stops at 750 < 810.
	 * The decode is about 2000x1500, and the scale is 0.54 on both axes. On IOException the
	 * passed-in bitmap is returned unchanged.
	 */
	private Bitmap getTakePhotoBitmap(Bitmap pictureBitmap) {
		BitmapFactory.Options options;
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentTakePhotoPath,
				options);
		int width = options.outWidth;
		int height = options.outHeight;
		int reqWidth, reqHeight;
		if (width > height) {
			reqWidth = getWindowManager().getDefaultDisplay()
					.getWidth();
			reqHeight = reqWidth * height / width;
		}else {
			reqHeight = getWindowManager().getDefaultDisplay()
					.getHeight();
			reqWidth = width * reqHeight / height;
		}

		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		Matrix mat = new Matrix();
		try {
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			float scaleX = (float) reqWidth / (float) (width / inSampleSize);
			float scaleY = (float) reqHeight / (float) (height / inSampleSize);
			// Scaling is added to the matrix before any rotation, so it works on the unrotated
			// sampled size read from the bounds pass.
			mat.postScale(scaleX, scaleY);

			Bitmap bitmap1 = BitmapFactory.decodeFile(mCurrentTakePhotoPath,
					options);

			ExifInterface exif = new ExifInterface(mCurrentTakePhotoPath);
			int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the 90, 180 and 270 degree orientation tags rotate the bitmap. Mirrored or
			// missing tags leave it unrotated.
			switch (result) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				mat.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				mat.postRotate(180);

				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				mat.postRotate(270);

				break;
			}
			pictureBitmap = Bitmap.createBitmap(bitmap1, 0, 0,
					bitmap1.getWidth(), bitmap1.getHeight(),
					mat, true);

		}catch (IOException e) {
			e.printStackTrace();
		}
		return pictureBitmap;
	}

	/**
	 * OK reopens whichever source was used last, camera or picker. Back finishes the activity.
	 */
	private void showPhotoNotExistDialog() {
		new CustomAlertDialog(this).builder().setMsg(R.string.image_selector_not_exist)
				.setPositiveButton(R.string.label_ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isOnCamera) {
							takePic();
						}else {
							showPicPicer();
						}
					}
				}).setOnPressBackListener(new CustomAlertDialog.OnPressBackListener() {

					@Override
					public void onBack(Dialog dialog) {
						finish();
					}
				}).setCancelable(true).show();
	}

	/**
	 * Any crop button ends the crop state first, so the home button no longer treats a crop as
	 * open.
	 */
	@OnClickEvent(ids = { "crop_select", "crop_repick", "ll_rotate" })
	public void onCropClick(View v) {
		isCropPhoto = false;
		if (v.getId() == R.id.crop_select) {
			ImageClipData clipData = mCropImageView.clip();
			// Types 89 and 40 post only the stored imagePath and source URI and finish. The
			// clipped bitmap is not sent.
			if (photoUploadType == 89 || photoUploadType == 40) {
				CropedServiceEvent event = new CropedServiceEvent();
				event.code = 89;
				event.imagePath = imagePath;
				event.isActivity = false;
				event.photoUri = sFromFileUri;
				EventUtils.post(event);
				finish();
			}else if (noNeedDesc) {
				uploadWithoutEdit(clipData);
			}else {
				showEditPhotoDialog(clipData.getBitmap());
			}
		} else if (v.getId() == R.id.crop_repick) {
			// A crop opened from a local file has no source to reopen, so repick closes the
			// activity. Other sources are reopened and the crop view is reset.
			if (showCameraIntent == 4) {
				finish();
			} else {
				repickedImage();

				mCropImageView.resetParams();
				mCropImageView.addViews();

			}
		}else if (v.getId() == R.id.ll_rotate) {
			mCropImageView.rotateImage();
		}
	}

	public void setMomentsOutTag(int tag) {
		this.MomentsOutTag = tag;
	}

	/**
	 * The import flags choose the dialog subclass. The initEditPhoto methods only create a dialog
	 * when none exists, so the first one created is kept. Type 9 allows 300 characters and all
	 * others 2000. Cancelling finishes the activity, and type 25 without a bitmap, the text-only
	 * case, opens the keyboard.
	 */
	private void showEditPhotoDialog(Bitmap bitmap) {
		if (isImportLuxuryScorpio) {
			initEditPhotoScopio();
		}else if (isimportomentspisces) {
			initEditPhotoPisces();
		}else {
			initEditPhoto();
		}
		mEditPhotoDialog.setUploadPhotoType(photoUploadType);
		if (mUploadPhotoFrom.equals("moment")) {
			mEditPhotoDialog.setSaveButtonText(R.string.label_post);
		}
		mEditPhotoDialog.fragmentManager = getSupportFragmentManager();
		mEditPhotoDialog.setBitmap(bitmap);
		if (photoUploadType == 9) {
			mEditPhotoDialog.setLetterMaxCount(300);
		}else {

			mEditPhotoDialog.setLetterMaxCount(2000);
		}
		mEditPhotoDialog.setCanEditPhoto(canEditPhoto);
		mEditPhotoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		mEditPhotoDialog.isPublishMomentsStatus(isPublishMomentsStatus);
		if (!isFinishing()) {
			mEditPhotoDialog.show();
		}
		if (photoUploadType == 25 && bitmap == null) {
			showSoftKeyBoard();
		}
	}

	/**
	 * Types 1, 11 and 25 pass View.GONE for both visibility arguments, type 9 makes the second one
	 * visible, and other types use the three-argument constructor. The Scopio and Pisces variants
	 * below follow the same table.
	 */
	private void initEditPhoto() {

		if (mEditPhotoDialog == null) {

			if (photoUploadType == 1 || photoUploadType == 11) {
				mEditPhotoDialog = new EditPhotoDialog(this, this, View.GONE, View.GONE, fromBundle);
			} else if (photoUploadType == 25) {
				mEditPhotoDialog = new EditPhotoDialog(this, this, View.GONE, View.GONE, fromBundle);
			} else if (photoUploadType == 9) {
				mEditPhotoDialog = new EditPhotoDialog(this, this, View.GONE, View.VISIBLE, fromBundle);
			} else {

				mEditPhotoDialog = new EditPhotoDialog(this, this, fromBundle);
			}
		}
	}

	private void initEditPhotoScopio() {

		if (mEditPhotoDialog == null) {

			if (photoUploadType == 1 || photoUploadType == 11) {
				mEditPhotoDialog = new EditPhotoDialogScopio(this, this, View.GONE, View.GONE, fromBundle);
			} else if (photoUploadType == 25) {
				mEditPhotoDialog = new EditPhotoDialogScopio(this, this, View.GONE, View.GONE, fromBundle);
			} else if (photoUploadType == 9) {
				mEditPhotoDialog = new EditPhotoDialogScopio(this, this, View.GONE, View.VISIBLE, fromBundle);
			} else {

				mEditPhotoDialog = new EditPhotoDialogScopio(this, this, fromBundle);
			}
		}
	}

	private void initEditPhotoPisces() {
		if (mEditPhotoDialog == null) {

			if (photoUploadType == 1 || photoUploadType == 11) {
				mEditPhotoDialog = new EditPhotoDialogPisces(this, this, View.GONE, View.GONE, fromBundle);
			} else if (photoUploadType == 25) {
				mEditPhotoDialog = new EditPhotoDialogPisces(this, this, View.GONE, View.GONE, fromBundle);
			} else if (photoUploadType == 9) {
				mEditPhotoDialog = new EditPhotoDialogPisces(this, this, View.GONE, View.VISIBLE, fromBundle);
			} else {

				mEditPhotoDialog = new EditPhotoDialogPisces(this, this, fromBundle);
			}
		}
	}

	/**
	 * Reopens the camera or the picker according to which one was used last.
	 */
	private void repickedImage() {
		if (isOnCamera) {
			takePic();
		}else {
			showPicPicer();
		}
	}

	/**
	 * Every exit path goes through here, so the progress dialog is always closed and the camera
	 * flag cleared before the activity ends.
	 */
	@Override
	public void finish() {
		isOnCamera = false;
		closeLoadingDialog();
		super.finish();
	}

	@Override
	protected void initTopBar() {
		mToolbar.setVisibility(View.GONE);
	}

	/**
	 * Only a visible dialog is cancelled and cleared. A hidden one is left as it is.
	 */
	private void closeLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
	}

	/**
	 * Stored in call1 so onDestroy can cancel the request if it is still running. The clipped
	 * bitmap is captured here and sent on the success event.
	 */
	private void uploadPhoto(final int photoUploadType, String about, final ImageClipData clipData, @Nullable String categaryLuxure) {

		final Bitmap sendBitmap = clipData.getBitmap();

		call1 = RestClient.uploadPhoto("", photoUploadType, about, clipData, categaryLuxure);
		call1.enqueue(new CustomCallBack<PicturesBean>() {
			@Override
			public void onSuccess(Call<PicturesBean> call, PicturesBean picturesBean) {
				// Tears down the dialog and crop view first, then records the new picture in the
				// cached user profile before posting events, so listeners see the updated profile.
				mTitleContainer.setVisibility(View.GONE);
				if (mEditPhotoDialog != null) {
					mEditPhotoDialog.cancel();
					mEditPhotoDialog = null;
				}
				if (mCropImageView != null && mCropImageView.getParent() != null) {
					ViewGroup viewGroup = (ViewGroup) mCropImageView.getParent();
					viewGroup.removeAllViews();
				}
				mCropImageView = null;
				PhotoUploadSuccessEvent event = new PhotoUploadSuccessEvent(true);
				event.requestCode = mRequestCode;
				event.cropedBitmap = sendBitmap;
				event.picturesBean = picturesBean;
				event.code = photoUploadType;
				event.uploadPhotoFrom = mUploadPhotoFrom;

				// Creates an empty profile when none exists, so the type-specific inserts below
				// have something to add to.
				UserProfileBean userProfileBean = getCurrentUser().getComplete_profile_info();
				if (userProfileBean == null) {
					userProfileBean = new UserProfileBean();
					getCurrentUser().setComplete_profile_info(userProfileBean);
				}

				// Type 2 inserts at the front of the picture list, type 1 uses
				// addPicturesStackFromMain, type 9 goes to the front of the extra list under key
				// "9", and type 11 to the front of the private list.
				if (event.code == 2) {
					getCurrentUser().getComplete_profile_info()
							.addPictures(0, event.picturesBean.getPicture());
				} else if (event.code == 1) {
					getCurrentUser().getComplete_profile_info()
							.addPicturesStackFromMain(
									event.picturesBean.getPicture());
				} else if (event.code == 9) {

					((LinkedList) userProfileBean.getExtra_pictures().get("9"))
							.add(0, event.picturesBean.getPicture());

				} else if (event.code == 11) {
					userProfileBean.getPrivate_pictures().add(0, event.picturesBean.getPicture());
				}
				saveUser();
				EventUtils.post(event);
				// An approval event follows every upload except types 25 and 89, tagged by whether
				// the add-photo screen started this activity.
				if (event.code != 25 && event.code != 89) {
					ApprovalEvent approvalEvent = new ApprovalEvent(true);
					if (is_from_addphotoactivity) {
						approvalEvent.setApprovalTag(ApprovalEvent.AddPotoActivityApproval);
					} else {
						approvalEvent.setApprovalTag(ApprovalEvent.MainActivityApproval);
					}

					EventUtils.post(approvalEvent);

				}

				// Type 2 always reports an avatar change. Type 1 reports one only when the
				// profile's picture list holds exactly one entry after the update.
				if (photoUploadType == 2
						|| (photoUploadType == 1
								&& getCurrentUser().getComplete_profile_info().getPictures() != null
								&& getCurrentUser().getComplete_profile_info().getPictures() != null
								&& getCurrentUser().getComplete_profile_info().getPictures().size() == 1)) {
					EventUtils.post(new AvatarUpdatedEvent(true));
				}
				finish();
			}

			@Override
			public void onFinish(Call<PicturesBean> call) {
				super.onFinish(call);
				closeLoadingDialog();
			}

			// A failure while the network is up hides the crop view and posts the failure event
			// for types 1 and 11 when the new-tip flag is on. Everything else only shows a toast.
			@Override
			public void onFailure(Call<PicturesBean> call, Throwable t) {
				super.onFailure(call, t);
				if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
					if (ViewUtils.getBoolean(R.bool.show_new_upload_failed_tip)) {
						if (photoUploadType == 1 || photoUploadType == 11) {
							mCropRootView.setVisibility(View.GONE);
							showAlertDialog();
						}else {
							ToastUtils.textToastOnce(R.string.network_offline);
						}
					}else {
						ToastUtils.textToastOnce(R.string.network_offline);
					}
				}else {
					ToastUtils.textToastOnce(R.string.network_offline_msg);
				}
			}

			// An empty message falls back to the first entry of errs, or to request_failed when
			// that list is empty. Error code "122" with the new-tip flag, for types 1 and 11,
			// posts the failure event instead of a toast.
			@Override
			public void onError(BaseBean errorBean) {
				if (TextUtils.isEmpty(errorBean.getErrmsg())) {
					if (errorBean.getErrs() == null) {
						ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg());
					}else if (errorBean.getErrs().size() > 0) {
						ToastUtils.textToast(App.getInstance(), ((ErrorBean) errorBean.getErrs().get(0)).getErrmsg());
					}else {
						ToastUtils.textToast(App.getInstance(), R.string.request_failed);
					}
				}else {
					if (ViewUtils.getBoolean(R.bool.show_new_upload_failed_tip)
							&& "122".equals(errorBean.getErrcode())) {
						if (photoUploadType == 1 || photoUploadType == 11) {

							mCropRootView.setVisibility(View.GONE);
							showAlertDialog();
						}else {
							ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg());
						}
					}else {

						ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg());
					}

				}

			}
		});
	}

	/**
	 * Cancels an upload still in flight and dismisses the dialog before unregistering from
	 * EventBus.
	 */
	@Override
	protected void onDestroy() {
		if (call1 != null) {
			call1.cancel();
		}
		if (mEditPhotoDialog != null) {
			mEditPhotoDialog.dismiss();
		}
		EventUtils.unregisterEventBus(this);
		super.onDestroy();
	}

	/**
	 * For moments nothing is uploaded. An event with a random UUID, the stored imagePath and the
	 * text is posted, and the activity finishes. Otherwise the dialog's bitmap is wrapped and
	 * uploaded behind a progress dialog.
	 */
	@Override
	public void onEditCompleted(Dialog dialog, String about) {

		EditPhotoDialog editPhotoDialog = (EditPhotoDialog) dialog;
		String luxuryCategory = editPhotoDialog.activityCategory;

		if (mUploadPhotoFrom.equals("moment")) {
			UUID uuid = UUID.randomUUID();
			String uniqueId = uuid.toString();
			EventUtils.post(new MomentsPublishEvent(uniqueId, photoUploadType, imagePath, about, luxuryCategory, momenttag));
			finish();
		}else {
			mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
			mLoadingDialog.show();
			ImageClipData clipData = new ImageClipData();
			clipData.setBitmap(editPhotoDialog.getBitmap());
			uploadPhoto(photoUploadType, about, clipData, luxuryCategory);
		}
	}

	/**
	 * Empties imagePath, which the moments and crop events read.
	 */
	public void ClearPath() {
		imagePath = "";
	}

	/**
	 * The dialog stays visible for type 25 while a new source opens: 3 camera, 2 picker, 1
	 * InstagramWebOauth, 0 FbOauthActivity.
	 */
	@Override
	public void onEditPhoto(int type) {
		if (photoUploadType != 25) {
			mEditPhotoDialog.dismiss();
		}
		closeHandleBitmap();
		if (type == 3) {
			takePic();
		}else if (type == 2) {
			showPicPicer();
		}else if (type == 1) {
			showInsPic();
		}else if (type == 0) {
			showFbPic();

		}
	}

	/**
	 * Without a session the clip is posted as ImageClipEvent and no request is sent. Otherwise the
	 * server is asked first whether another photo may be uploaded, and a result of "1" starts
	 * uploadPhoto with an empty description.
	 */
	public void uploadWithoutEdit(final ImageClipData clipData) {
		if (mUploadPhotoFrom.equals(UPLOAD_PHOTO_FROM_WITHOUT_SESSION)) {
			EventBus.getDefault().post(new ImageClipEvent(imagePath, clipData));
			finish();
		}else {
			mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
			mLoadingDialog.show();
			if (clipData != null) {
				Call<ResultBean> call = RestClient.canUploadPhoto(photoUploadType);
				call.enqueue(new CustomCallBack<ResultBean>() {
					@Override
					public void onSuccess(Call<ResultBean> call, ResultBean resultBean) {
						if ("1".equals(resultBean.getResult())) {
							uploadPhoto(photoUploadType, "", clipData, null);
						}else {
							ToastUtils.textToast(App.getInstance(), R.string.image_selector_many);
							closeLoadingDialog();
						}
					}

					@Override
					public void onFailure(Call<ResultBean> call, Throwable t) {
						super.onFailure(call, t);
						closeLoadingDialog();
						if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
							if (ViewUtils.getBoolean(R.bool.show_new_upload_failed_tip)) {
								if (photoUploadType == 1 || photoUploadType == 11) {

									mCropRootView.setVisibility(View.GONE);
									showAlertDialog();
								}else {

									ToastUtils.textToastOnce(R.string.network_offline);
								}

							}else {
								ToastUtils.textToastOnce(R.string.network_offline);
							}
						}else {
							ToastUtils.textToastOnce(R.string.network_offline_msg);
						}
					}

					@Override
					public void onError(BaseBean errorBean) {
						// When the new-tip flag is on, types 1 and 11 always post the failure
						// event and finish. Other cases show the first error message.
						closeLoadingDialog();

						if (ViewUtils.getBoolean(R.bool.show_new_upload_failed_tip) && (photoUploadType == 1
								|| photoUploadType == 11)) {
							mCropRootView.setVisibility(View.GONE);
							showAlertDialog();
						}else {
							if (errorBean.getErrs() == null) {
								ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg());
							}else if (errorBean.getErrs().size() > 0) {
								ToastUtils.textToast(App.getInstance(), ((ErrorBean) errorBean.getErrs().get(0)).getErrmsg());
							}else {
								ToastUtils.textToast(App.getInstance(), R.string.request_failed);
							}
						}
					}
				});

			}
		}
	}

	/**
	 * Decodes in two passes: bounds only, then with a sample size. Example: 3000x2000 gives
	 * (int)(3000/480) = 6, and 2000x3000 gives (int)(3000/800) = 3. A square image matches neither
	 * branch and keeps 1. Unknown dimensions of -1 return null.
	 */
	public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws FileNotFoundException, IOException {
		Bitmap bitmap = null;
		InputStream input = ac.getContentResolver().openInputStream(uri);

		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) {
			return null;
		}

		int originalWidth = onlyBoundsOptions.outWidth;
		int originalHeight = onlyBoundsOptions.outHeight;
		int be = 1;// be=1表示不缩放
		float hh = 800f;
		float ww = 480f;
		if ((originalWidth > originalHeight) && (originalWidth > ww)) {
			be = (int) (originalWidth / ww);
		} else if ((originalWidth < originalHeight) && (originalHeight > hh)) {
			be = (int) (originalHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = be;// 设置缩放比例
		bitmapOptions.inDither = true;// optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		input = ac.getContentResolver().openInputStream(uri);
		bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();

		return compressImage(bitmap);// 再进行质量压缩
	}

	/**
	 * Encodes at quality 100, then re-encodes at 100, 90, 80 and so on while the size in whole KB
	 * is over 100. Integer division lets anything under 101*1024 bytes stop the loop.
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;

		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

		return bitmap;
	}

	/**
	 * Any error popup is dismissed first. Types 89 and 40 always finish, types 25 and 9 stay open
	 * while MomentsOutTag is 0, and every other type finishes.
	 */
	private void judgeClose() {
		if (popupFacebookMesage != null && popupFacebookMesage.isShowing()) {
			popupFacebookMesage.dismiss();
		}

		if (photoUploadType == 89 || photoUploadType == 40) {
			finish();
		} else if ((photoUploadType == 25 || photoUploadType == 9)
				&& MomentsOutTag == 0) {
			// stays open
		}else {
			finish();
		}
	}

	/**
	 * Filled by the download thread in eventFbAndInsImageEvent and read by the handler after the
	 * message arrives.
	 */
	Bitmap mBitmap = null;
	/**
	 * Built when the activity object is created, so its messages are handled on the main thread,
	 * where the dialog and views can be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			doNextWithNoCropped(mBitmap);
			super.handleMessage(msg);
		}
	};

	/**
	 * Type 89 posts the image path, as BlogOutEvent when BlogOutTag is 1 or as CropedServiceEvent
	 * otherwise, and finishes. With noNeedDesc the bitmap is uploaded directly; otherwise the edit
	 * dialog opens with it.
	 */
	private void doNextWithNoCropped(Bitmap bitmap) {
		if (photoUploadType == 89) {
			if (BlogOutTag == 1) {
				BlogOutEvent event = new BlogOutEvent();
				event.imgPath = imagePath;
				EventUtils.post(event);
			}else {
				CropedServiceEvent event = new CropedServiceEvent();
				event.code = 89;
				event.imagePath = imagePath;
				event.isActivity = false;
				EventUtils.post(event);
			}
			finish();
		} else if (noNeedDesc) {
			ImageClipData clipData = new ImageClipData();
			clipData.setBitmap(bitmap);
			uploadWithoutEdit(clipData);

		} else {
			showEditPhotoDialog(bitmap);
		}
	}
}
