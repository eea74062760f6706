/*
 * Base fragment showing one album of my photos in a grid. Subclasses choose the album type, which
 * pictures of a profile to show and the empty-state text. The grid adapter works on one photo list
 * owned by the fragment, and show clears and refills that list from a profile and toggles the
 * empty label. The first profile comes from the arguments, or else from the logged-in user's
 * stored profile. Later, EventBus events refresh the grid from the stored profile, from a profile
 * carried in the event, or after an upload from a fresh server fetch that is also saved as the
 * stored profile.
 */
package com.norrovel.dating.basic.profile.fragment.libra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.AddPhotoAlbumAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.LinkedList;

import retrofit2.Call;

/**
 * One of my albums on my profile page (Libra skin): a grid of my photos; a long press switches to
 * delete mode (the adapter deletes over bHAC.deletePhoto), a click leaves it. Refreshed from my
 * stored profile when photos change, and from the server after an upload.
 */
public abstract class MyAlbumFragmentLibra extends BaseFragment implements AddPhotoAlbumAdapter.AlbumItemListener {
    /**
     * Bundle key under which a subclass's newInstance stores the profile; it is read once in
     * viewCreated.
     */
    static final String ARG_PROFILE = "user_profile_bean";

    @BindViewById(id = "gvMyAlbum")
    private GridView grid;
    @BindViewById(id = "tvMyAlbumEmpty")
    private TextView empty;
    private AddPhotoAlbumAdapter adapter;
    /**
     * The same list instance is handed to the adapter and refilled in place, so getPhotos returns
     * what the grid shows.
     */
    private final LinkedList<PictureBean> photos = new LinkedList<>();

    /** 0 public, 1 private (the adapter's types). */
    protected abstract int albumType();

    /**
     * Called only with a non-null profile; a null result counts as no photos.
     */
    protected abstract LinkedList<PictureBean> photosOf(UserProfileBean bean);

    protected abstract int emptyText();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_album_libra, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
        EventUtils.registerEventBus(this);
        adapter = new AddPhotoAlbumAdapter(mContext, photos, this);
        adapter.type = albumType();
        grid.setAdapter(adapter);
        UserProfileBean bean = null;
        if (getArguments() != null) {
            bean = (UserProfileBean) getArguments().getSerializable(ARG_PROFILE);
        }
        // The argument profile wins over the stored one; if both are null, the empty state shows.
        show(bean != null ? bean : stored());
    }

    private UserProfileBean stored() {
        UserBean user = App.getCurrentUser();
        return user == null ? null : user.getComplete_profile_info();
    }

    private void show(UserProfileBean bean) {
        photos.clear();
        LinkedList<PictureBean> list = bean == null ? null : photosOf(bean);
        if (list != null) {
            photos.addAll(list);
        }
        // The adapter gets the refilled list and is redrawn; the empty label's text is set again
        // on every call.
        adapter.setListBean(photos);
        adapter.notifyDataSetChanged();
        empty.setText(emptyText());
        empty.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The photos shown, for the page and its tests. */
    public LinkedList<PictureBean> getPhotos() {
        return photos;
    }

    public AddPhotoAlbumAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onItemClick(int pos) {
        // A click only leaves delete mode; outside delete mode it does nothing here.
        if (adapter.isShowDel) {
            adapter.setIvDeleteGone();
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // Enters delete mode and remembers the pressed cell; the adapter reads isShowDel and
        // showDelPos when it redraws.
        adapter.isShowDel = true;
        adapter.showDelPos = position;
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdate(PhotoUpdateEvent event) {
        // Both events redraw from the stored profile as it is at that moment.
        show(stored());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoPhoto(NoPhotoEvent event) {
        show(stored());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfile(RequestMyProfileSucessEvent event) {
        // The event's profile is used directly; a null one empties the grid.
        show(event.userProfileBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        UserBean user = App.getCurrentUser();
        if (user == null) {
            return;
        }
        // The profile is fetched by my user id instead of being read from storage.
        RestClient.getUserProfile(user.getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // The current user is read again at response time; the fresh profile replaces the
                // stored one and is saved.
                UserBean u = App.getCurrentUser();
                if (u != null) {
                    u.setComplete_profile_info(bean);
                    App.saveUser();
                }
                // The stored profile is updated even after the fragment has left its activity, but
                // the grid is only redrawn while the fragment is attached.
                if (isAdded()) {
                    show(bean);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }
}
