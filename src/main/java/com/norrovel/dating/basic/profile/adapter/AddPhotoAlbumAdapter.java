/*
 * Adapter for a three-column photo grid of PictureBean items, where each cell shows a photo, a
 * placeholder, a denied overlay, a delete icon and a pending label. The type field selects which
 * album the grid edits: type 0 marks position 0 with a corner label, type 1 syncs private pictures
 * and type 2 syncs the extra pictures stored under key "9". Taps and long presses go to
 * AlbumItemListener. When isShowDel is set, the delete icon starts a server delete. On success
 * that delete removes the picture from this list and from the cached user profile, saves the user
 * and posts EventBus updates.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CornerLabelView;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class AddPhotoAlbumAdapter extends BaseAdapter {

    /**
     * Delete mode: while true, delete icons appear on every non-placeholder cell and clicks on
     * them are acted on.
     */
    public boolean isShowDel = false;
    public int showDelPos;
    /**
     * Album selector, compared against 0, 1 and 2 when drawing cells and when deleting photos.
     */
    public int type = 0;
    private Context mContext;
    private AlbumItemListener mAlbumItemListener;
    private LayoutInflater mInflater;
    private static final int COLUMN = 3;
    /**
     * Number of grid rows, recomputed in every getView call. Only the last row shows its bottom
     * spacer.
     */
    private int row;

    /**
     * The caller's list is used directly, so deletions here also change the caller's list.
     */
    private LinkedList<PictureBean> mListBean;


    public AddPhotoAlbumAdapter(Context context, LinkedList<PictureBean> listBean, AlbumItemListener mListener) {
        mContext = context;
        mListBean = listBean;
        mInflater = LayoutInflater.from(context);
        mAlbumItemListener = mListener;
    }

    @Override
    public int getCount() {
        return mListBean.size();
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
     */
    public void setListBean(LinkedList<PictureBean> listBean) {
        mListBean = listBean;
    }

    @Override
    public Object getItem(int position) {
        return mListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Ceiling of size / COLUMN. For example, 7 items give 2 + 1 = 3 rows, and position 6 is in
        // row 6 / 3 + 1 = 3, so its vBottom is shown.
        row = mListBean.size() / COLUMN;
        if (mListBean.size() % COLUMN > 0) {
            row += 1;
        }

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_add_photo_view, parent, false);
            holder = new ViewHolder(convertView, mAlbumItemListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder's pos is refreshed on every bind because recycled holders serve different
        // positions and the click handlers read pos.
        holder.pos = position;
        PictureBean bean = mListBean.get(position);

        if (isShowDel && !bean.isPlaceHolder()) {
            holder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            holder.ivDelete.setVisibility(View.GONE);
        }

        int cur_row = position / COLUMN + 1;
        if (cur_row == row) {
            holder.vBottom.setVisibility(View.VISIBLE);
        } else {
            holder.vBottom.setVisibility(View.GONE);
        }

        if (bean != null) {
            holder.rlPhotoPlace.setVisibility(View.GONE);

            if (bean.isDeleted()) {
                // the photo is denied
                holder.rlPhotoDenied.setVisibility(View.VISIBLE);
            } else {
                holder.rlPhotoDenied.setVisibility(View.GONE);

                // normal photo
                if (bean.isPlaceHolder()) {
                    holder.rlPhotoPlace.setVisibility(View.VISIBLE);
                } else {
                    holder.rlPhotoPlace.setVisibility(View.GONE);
                    // Prefers the icon URL and falls back to the full picture. Loading happens
                    // only when URLUtil accepts the URL.
                    String url = bean.getIcon();
                    if (TextUtils.isEmpty(url)) {
                        url = bean.getPicture();
                    }
                    if (URLUtil.isValidUrl(url)) {
                        PhotoLoader.setOriginPicture(holder.sdvPhoto, url, null);
                    }

                    holder.cornerViewMain.setVisibility(View.GONE);
                    // Only in album type 0 does the first cell get the main corner label; the
                    // label is hidden first so recycled cells do not keep it.
                    if (type == 0 && position == 0) {
                        holder.cornerViewMain.setVisibility(View.VISIBLE);
                    }

                    // A resource flag can suppress the pending label entirely. Otherwise the label
                    // shows while the photo's active value is 0.
                    if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                        holder.ll_pending.setVisibility(View.GONE);
                    } else {
                        holder.ll_pending.setVisibility(bean.getActive() == 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Leaves delete mode and redraws, hiding all delete icons.
     */
    public void setIvDeleteGone() {
        isShowDel = false;
        notifyDataSetChanged();
    }

    private void deleteNormalPhoto(String id, String profile) {
    }

    private void deleteDeniedPhoto(String id) {
    }


    /**
     * Callback for cell taps and long presses; both receive the adapter position.
     */
    public interface AlbumItemListener {
        void onItemClick(int pos);

        void onItemLongClick(int position);
    }


    /**
     * Per-cell view holder. Its annotated fields are filled by MasonViewUtils injection from the
     * inflated item view, and it reads the adapter's list, type and delete mode directly.
     */
    private class ViewHolder {

        @BindViewById
        public RelativeLayout rlPhoto, rlPhotoPlace;
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        @BindViewById
        public ImageView ivDelete;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public View vBottom;
        @BindViewById
        public CornerLabelView cornerViewMain;

        @BindViewById
        public LinearLayout ll_pending;

        public int pos;

        private AlbumItemListener mAlbumItemListener;

        public ViewHolder(View itemView, AlbumItemListener listener) {
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
            mAlbumItemListener = listener;

            // Long press returns true so the event is consumed and the click handler does not also
            // fire.
            rlPhoto.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mAlbumItemListener.onItemLongClick(pos);
                    return true;
                }
            });
        }

        @OnClickEvent(ids = {"rlPhoto", "ivDelete"})
        public void onClickEvent(View view) {
            // Does nothing without a context or when ViewUtils flags the click as too fast.
            if (mContext != null && !ViewUtils.isFastClick()) {
                int id = view.getId();
                if (id == R.id.ivDelete) {
                    if (isShowDel) {
                        final PictureBean pictureBean = mListBean.get(pos);
                        // Denied photos are deleted at once. Other photos first show a
                        // confirmation dialog, and its cancel handler has an empty body.
                        if (pictureBean.isDeleted()) {
                            deletePhoto();
                        } else {

                            CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(true).setMsg(R.string.Delete_photo)
                                    .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deletePhoto();
                                        }
                                    });

                            // When type 0 has a single item left, the dialog switches to the main
                            // photo title and the no-photo message.
                            if (type == 0 && mListBean.size() == 1) {
                                dialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
                            }

                            dialog.show();
                        }
                    }

                } else if (id == R.id.rlPhoto) {
                    mAlbumItemListener.onItemClick(pos);
                }
            }
        }

        /**
         * Captures the bean at pos before the request, so the callback removes that same bean from
         * the profile lists. Denied photos use a separate endpoint. For others, the second
         * argument is "1" for any type other than 0 and null for type 0.
         */
        private void deletePhoto() {
            final PictureBean mPictureBean = mListBean.get(pos);
            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
            progressDialog.show();
            Call<BaseBean> call;
            if (mPictureBean.isDeleted()) {
                call = HttpApiClient.deleteDeniedPhoto(mPictureBean.getItem_id() + "");
            } else {
                call = HttpApiClient.deletePhoto(mPictureBean.getItem_id() + "", type != 0 ? "1" : null);
            }

            call.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call call, BaseBean baseBean) {
                    // Removes by index using pos as it reads when the response arrives.
                    mListBean.remove(pos);
                    UserProfileBean userProfileBean = App.getCurrentUser().getComplete_profile_info();


                    // Any exception while updating the profile lists is swallowed, so saving,
                    // events and the redraw still run.
                    try {
                        if (mPictureBean.isDeleted()) {
                            userProfileBean.getDeleted_pictures().remove(mPictureBean);
                        } else {
                            userProfileBean.getPictures().remove(mPictureBean);
                        }

                        if (type == 1) {
                            LinkedList<PictureBean> privatePictures = userProfileBean.getPrivate_pictures();
                            if (privatePictures != null) {
                                privatePictures.remove(mPictureBean);
                            }
                        }

                        if (type == 2) {
                            // Extra pictures are kept in a map keyed by the string "9".
                            LinkedList<PictureBean> ninePictures = userProfileBean.getExtra_pictures().get(9 + "");
                            if (ninePictures != null) {
                                ninePictures.remove(mPictureBean);
                            }
                        }

                    } catch (Exception e) {
                    }

                    // Persists the changed user so the cached profile matches the server.
                    App.saveUser();

                    // Removing the first photo in album type 0 posts AvatarUpdatedEvent.
                    if (type == 0 && pos == 0) {
                        EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                    }

                    // isNoPicture stays true when the list is empty or holds only placeholders. In
                    // that case NoPhotoEvent is posted, flagged private for type 1, and delete
                    // mode ends.
                    boolean isNoPicture = true;
                    for (int i = 0; i < mListBean.size(); i++) {
                        if (!mListBean.get(i).isPlaceHolder()) {
                            isNoPicture = false;
                            break;
                        }
                    }

                    if (isNoPicture) {
                        NoPhotoEvent noPhotoEvent = new NoPhotoEvent();
                        if (type == 1) {
                            noPhotoEvent.setPrivateNoPhoto(true);
                        }
                        EventBus.getDefault().post(noPhotoEvent);
                        isShowDel = false;
                    }

                    notifyDataSetChanged();
                    progressDialog.dismiss();
                    EventBus.getDefault().post(new PhotoUpdateEvent());
                    EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
                }

                @Override
                public void onFinish(Call call) {

                }


                // Failure dismisses the progress dialog and shows the fail_to_del toast; onError
                // only dismisses the dialog.
                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    progressDialog.dismiss();
                    ToastUtils.textToast(R.string.fail_to_del);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    progressDialog.dismiss();
                }

            });
        }

    }
}
