/*
 * Lets the user pick imported photos from a four-column grid, then either hands the chosen URLs
 * back to the caller or uploads them to the server. initUI builds the adapter from the values
 * getExtraData sets, so those values must be read first. Each tap updates the title count and
 * hasItemSelected, then invalidates the menu so onPrepareOptionsMenu can enable or disable the
 * confirm button. Confirming calls doPhotoSelected, which uses returnUrl and mType to return the
 * URLs or to send one of two upload requests. A successful upload updates and saves the cached
 * current user, posts several EventBus events and finishes with RESULT_OK.
 */
package com.norrovel.dating.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.GridSpacingItemDecoration;
import com.norrovel.dating.lib.adapter.ImportPhotoSelectAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.FbAndInsCloseActivityEvent;
import com.norrovel.dating.lib.event.FbAndInsImageEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessWithInsAndFbEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_import_photo_select")
public class ImportPhotoSelectActivity extends ToolbarActivity {
    /**
     * Key under which getExtraData reads the photo list JSON from LockSharedpreferences, not from
     * the intent.
     */
    public static final String DATA_SELECT_KEY = "data_extra_import_photo_select";
    @BindViewById(id = "rvPhotos")
    private RecyclerView rvPhotos;
    private ImportPhotoSelectAdapter photoAdapter;
    /**
     * Filled by Gson in getExtraData and passed unchanged to the adapter in initUI.
     */
    private List<ImportPhotoBean> photoList = null;
    /**
     * The title shows the remaining capacity maxNumber - alreadyNumber. For example, with max 6,
     * already 2 and three picked, the title reads "Select photo (3/4)". The intent defaults are 1
     * and 0.
     */
    private int maxNumber = 0;
    private int alreadyNumber = 0;

    /**
     * Mirrors whether the adapter reports at least one selection, and drives the enabled state of
     * the confirm button.
     */
    private boolean hasItemSelected;

    /**
     * Chooses the path in doPhotoSelected: 1 or 2 selects uploadPublicPhotos, and 9 or 11 selects
     * uploadExtraPhotos. It stays -1 when the extra is absent, and then no upload branch matches.
     */
    private int mType = -1;
    /**
     * Always assigned from getBoolean, so it holds a value whenever doPhotoSelected unboxes it.
     */
    private Boolean returnUrl = false;

    private boolean isfromInstagram = false;
    /**
     * Both calls are kept so onDestroy can cancel an upload that is still in flight.
     */
    private Call<NewAllPhotosBean> call1;
    private Call<NewAllPhotosBean> call2;
    private String jsonStr;

    @Override
    public void setStatusBar() {
        if (ViewUtils.getBoolean(R.bool.status_bar_need_transparent)) {
            StatusBarUtil.setTransparent(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reset the inflater factory so the action menu item text can be tinted
        LayoutInflater layoutInflater = getLayoutInflater();
        final LayoutInflater.Factory existingFactory = layoutInflater.getFactory();
        try {
            // Reflection clears LayoutInflater's private mFactorySet flag so that setFactory
            // accepts a second factory. If any reflection step throws, the catches below swallow
            // it and the menu inflates without the custom factory.
            Field field = LayoutInflater.class.getDeclaredField("mFactorySet");
            field.setAccessible(true);
            field.setBoolean(layoutInflater, false);
            getLayoutInflater().setFactory(new LayoutInflater.Factory() {
                @Override
                public View onCreateView(String name, Context context, AttributeSet attrs) {

                    View view = null;


                    // The previous factory runs first, so views it builds keep its behaviour; this
                    // factory only adds text colouring.
                    if (existingFactory != null) {
                        view = existingFactory.onCreateView(name, context, attrs);
                    }

                    if (name.equalsIgnoreCase("com.android.internal.view.menu.ActionMenuItemView")) {

                        try {
                            LayoutInflater f = LayoutInflater.from(context);

                            // When no earlier factory produced the action item view, it is built
                            // directly from its fully qualified class name, hence the null prefix.
                            if (view == null) {
                                view = f.createView(name, null, attrs);
                            }

                            if (view instanceof TextView) {
                                TextView menuTv = (TextView) view;
                                menuTv.setTextColor(getResources().getColor(R.color.text_white_gray_selector));
                            }

                        } catch (InflateException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }


                    return view;
                }
            });

        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        // Inflation happens after the factory is installed, so the menu's views are created
        // through it.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_photo_selected, menu);




        return true;
    }

    private MenuItem doneMenuItem;

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {

        // Runs again after every supportInvalidateOptionsMenu. The confirm item's action view is
        // cast to a ViewGroup, and its first child serves as the button. That child's enabled
        // state is refreshed from hasItemSelected, and its click listener is reattached each time.
        doneMenuItem = menu.findItem(R.id.action_confirm);
        doneMenuItem.setVisible(true);

        // add click listener for fake done button
        View view = MenuItemCompat.getActionView(doneMenuItem);
        ((ViewGroup) view).getChildAt(0).setEnabled(hasItemSelected);
        ((ViewGroup) view).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPhotoSelected();
            }
        });


        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the keyboard and finishes. The confirm item runs doPhotoSelected and still
        // delegates to super for its return value.
        boolean b = false;

        if (item.getItemId() == android.R.id.home) {
            closeKeyBoard();
            finish();
            b = true;
        } else {
            if (item.getItemId() == R.id.action_confirm) {
                doPhotoSelected();
            }

            b = super.onOptionsItemSelected(item);
        }

        return b;
    }

    /**
     * Reads the selected URLs from the adapter once. With returnUrl set, they go back both as the
     * EXTRA_IMPORT_PHOTO_URLS result extra and in a FbAndInsImageEvent. Otherwise mType picks the
     * upload, and any other mType does nothing.
     */
    private void doPhotoSelected() {

        String urlStr = photoAdapter.getUrlStrings();
        if (returnUrl) {
            FbAndInsImageEvent event = new FbAndInsImageEvent(urlStr);

            Intent intent = new Intent();
            intent.putExtra("EXTRA_IMPORT_PHOTO_URLS", urlStr);
            setResult(RESULT_OK, intent);
            // finish only schedules the activity to close, so the event post on the next line
            // still runs.
            finish();
            EventUtils.post(event);
            return;
        } else if (mType == 1 || mType == 2) {
            uploadPublicPhotos(urlStr);
        } else if (mType == 11 || mType == 9) {
            uploadExtraPhotos(mType, urlStr);
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The toolbar title is blanked so only the centred title set below is visible.
        mToolbar.setTitle("");
        setCenterTitle("Select photo");
    }

    @Override
    public void onBackPressed() {
        // When opened for Instagram, listeners get a FbAndInsCloseActivityEvent(0) before the
        // activity closes.
        if (isfromInstagram) {
            EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Duplicates the onBackPressed handling for the back key. super.onKeyDown is never called,
        // and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键
            if (isfromInstagram) {
                EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
            }
            finish();

        }
        return false;

    }

    @Override
    protected void initUI() {

        // create grid view
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rvPhotos.setLayoutManager(gridLayoutManager);
        // Matches the four columns of the layout manager above with spacing 8.
        rvPhotos.addItemDecoration(new GridSpacingItemDecoration(4, 8, false));

        // Uses photoList, alreadyNumber and maxNumber, which getExtraData has already filled.
        photoAdapter = new ImportPhotoSelectAdapter(this, photoList, alreadyNumber, maxNumber);
        photoAdapter.setClickCallback(new ImportPhotoSelectAdapter.ItemClickCallback() {
            @Override
            public void onItemClickListener(int selectNum) {
                // A count of zero or less resets the plain title and disables confirm. Any
                // positive count shows "n/remaining".
                if (selectNum <= 0) {
                    setCenterTitle("Select photo");
                    hasItemSelected = false;
                } else {
                    setCenterTitle("Select photo (" + selectNum + "/" + (maxNumber - alreadyNumber) + ")");
                    hasItemSelected = true;
                }
                // Forces onPrepareOptionsMenu to run again so the confirm button picks up the new
                // hasItemSelected.
                supportInvalidateOptionsMenu();
            }
        });
        rvPhotos.setAdapter(photoAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        // Flags and counts come from the intent extras. The photo list itself comes from the
        // stored JSON.
        isfromInstagram = bundle.getBoolean("EXTRA_IMPORT_PHOTO_INSTAGRAM", false);
        jsonStr = LockSharedpreferences.getPhotoJson(DATA_SELECT_KEY);
        returnUrl = bundle.getBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", false);
        mType = bundle.getInt("ImageSelectorCallFrom", -1);
        maxNumber = bundle.getInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        alreadyNumber = bundle.getInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type, so Gson builds ImportPhotoBean objects
        // rather than generic maps.
        photoList = gson.fromJson(jsonStr, new TypeToken<List<ImportPhotoBean>>() {
        }.getType());
    }

    /**
     * 上传公共照片，包括头像
     */
    private void uploadPublicPhotos(String urlStr) {
        // The dialog is shown before the request and dismissed in each of the three callbacks.
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        // 如果是头像修改，需要将头像 id 存在首位
        call1 = RestClient.uploadPhotoFromUrl(urlStr);
        call1.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {
                // With mType 2, the first returned picture is put at the head of the cached album
                // and the new order is sent through saveAlbumOrder. With mType 1, all returned
                // pictures are appended.
                if (mType == 2) {
                    App.getCurrentUser().getComplete_profile_info().getPictures().addFirst(response.getPicture().get(0));
                    saveAlbumOrder(App.getCurrentUser().getComplete_profile_info().getPictures());
                } else if (mType == 1) {
                    App.getCurrentUser().getComplete_profile_info().getPictures().addAll(response.getPicture());
                }

                // The user is saved before the events below, so listeners that read
                // App.getCurrentUser() see the updated album.
                App.saveUser();
                loadingDialog.dismiss();
                // needPending is true only when the first returned picture has active equal to 0.
                // An empty picture list gives false.
                boolean needPending = false;
                if (response == null) {
                    needPending = false;

                } else {
                    if (response.getPicture().size() > 0) {
                        if (response.getPicture().get(0).getActive() == 0) {
                            needPending = true;
                        } else {
                            needPending = false;
                        }
                    } else {
                        needPending = false;
                    }
                }
                // AvatarUpdatedEvent is posted only when the cached album holds at least one
                // picture.
                if ((App.getCurrentUser().getComplete_profile_info().getPictures() != null && (App.getCurrentUser().getComplete_profile_info().getPictures().size() >= 1))) {
                    EventUtils.post(new AvatarUpdatedEvent(needPending));
                }

                EventBus.getDefault().post(new PhotoUploadSuccessEvent(needPending));

                // Two ApprovalEvents carry the same flag, one tagged for AddPotoActivityApproval
                // and one for MainActivityApproval.
                ApprovalEvent event = new ApprovalEvent(needPending);
                event.setApprovalTag(ApprovalEvent.AddPotoActivityApproval);
                EventUtils.post(event);
                ApprovalEvent eventM = new ApprovalEvent(needPending);
                eventM.setApprovalTag(ApprovalEvent.MainActivityApproval);
                EventUtils.post(eventM);
                // The result intent carries no data; callers only learn that the upload succeeded.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                loadingDialog.dismiss();
                ToastUtils.textToast(R.string.upload_failed);
            }

            @Override
            public void onError(BaseBean errorBean) {
                loadingDialog.dismiss();
                // Error code "122" opens an alert with the image_selector_small message and a
                // button that does nothing. Any other error shows the upload-failed toast.
                if (null != errorBean && "122".equals(errorBean.getErrcode())) {
                    new CustomAlertDialog(mContext).builder()
                            .setMsg(R.string.image_selector_small)
                            .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {
                    ToastUtils.textToast(R.string.upload_failed);
                }
            }
        });
    }


    /**
     * Keeps only real pictures, skipping placeholders and deleted entries, and sends their item
     * ids in list order. For example, [A, placeholder, B deleted, C] sends ["A", "C"]. Both
     * callbacks are empty, and the call is not stored, so onDestroy never cancels it.
     */
    private void saveAlbumOrder(LinkedList<PictureBean> mPhotoShowList) {
        String albumType = "";

        LinkedList<PictureBean> tempPhotoList = new LinkedList<>();

        for (PictureBean pictureBean : mPhotoShowList) {

            if (!pictureBean.isPlaceHolder() && !pictureBean.isDeleted()) {
                tempPhotoList.add(pictureBean);
            }
        }

        String[] order = new String[tempPhotoList.size()];

        for (int i = 0; i < tempPhotoList.size(); i++) {
            order[i] = tempPhotoList.get(i).getItem_id();
        }


        Call<BaseBean> call;
        call = RestClient.setAlbumOrder(albumType, order);
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {

            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    /**
     * album_type is sent with the URLs and also selects which cached album gets the returned
     * pictures.
     */
    private void uploadExtraPhotos(final int album_type, String urlStr) {

        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        call2 = RestClient.uploadExtraPhotoFromUrl(album_type, urlStr);
        call2.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {

                // Type 9 appends to the extra_pictures map entry keyed "9". Type 11 appends to the
                // private album.
                if (album_type == 9) {
                    App.getCurrentUser().getComplete_profile_info().getExtra_pictures().get("9").addAll(response.getPicture());

                } else if (album_type == 11) {
                    App.getCurrentUser().getComplete_profile_info().getPrivate_pictures().addAll(response.getPicture()); // update private album
                }
                App.saveUser();
                loadingDialog.dismiss();
                // Unlike the public upload, this posts AvatarUpdatedEvent(true) no matter what the
                // response holds, as long as the cached main album is non-empty.
                if ((App.getCurrentUser().getComplete_profile_info().getPictures() != null && (App.getCurrentUser().getComplete_profile_info().getPictures().size() >= 1))) {
                    EventUtils.post(new AvatarUpdatedEvent(true));
                }

                // The final value follows the same rule as needPending: true only when the first
                // returned picture has active equal to 0.
                boolean needApproval = true;

                if (response == null) {
                    needApproval = false;

                } else {
                    if (response.getPicture().size() > 0) {
                        if (response.getPicture().get(0).getActive() == 0) {
                            needApproval = true;
                        } else {
                            needApproval = false;
                        }
                    } else {
                        needApproval = false;
                    }
                }

                EventBus.getDefault().post(new PhotoUploadSuccessEvent(needApproval));
                // Only this path also posts a PhotoUploadSuccessWithInsAndFbEvent, carrying the
                // album type in code.
                PhotoUploadSuccessWithInsAndFbEvent pusEvent = new PhotoUploadSuccessWithInsAndFbEvent();
                pusEvent.code = album_type;
                EventBus.getDefault().post(pusEvent);

                ApprovalEvent event = new ApprovalEvent(needApproval);
                event.setApprovalTag(ApprovalEvent.AddPotoActivityApproval);
                EventUtils.post(event);
                ApprovalEvent eventM = new ApprovalEvent(needApproval);
                eventM.setApprovalTag(ApprovalEvent.MainActivityApproval);
                EventUtils.post(eventM);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();

            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                loadingDialog.dismiss();
                ToastUtils.textToast(R.string.upload_failed);

            }

            @Override
            public void onError(BaseBean errorBean) {
                loadingDialog.dismiss();
                // Handles error codes the same way as uploadPublicPhotos.
                if (null != errorBean && "122".equals(errorBean.getErrcode())) {
                    new CustomAlertDialog(mContext).builder()
                            .setMsg(R.string.image_selector_small)
                            .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {
                    ToastUtils.textToast(R.string.upload_failed);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancels whichever upload requests were started, before the activity is torn down.
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        super.onDestroy();
    }
}
