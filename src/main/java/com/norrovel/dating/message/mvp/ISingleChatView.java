/*
 * Callbacks from the one-to-one chat presenter to its screen. Most take no argument and only
 * signal that an action started, succeeded or failed, while a few hand over data: the peer IMUser,
 * live message results or a count.
 */
package com.norrovel.dating.message.mvp;

import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

import io.realm.RealmResults;

/** What SingleChatPresenter tells the one-to-one chat screen. */
public interface ISingleChatView {
    void becomeGold();
    void blockUserSuccess();
    void deleteConversationFailure();
    void deleteConversationSuccess();
    void endProgress();
    void favoriteChatUserFailure();
    void favoriteChatUserSuccess();
    void hasANewMessage();
    void hasANewWink();
    void initImUserByUserNameFailure();
    void initImUserFailure();
    void loadUserInfoByNameFailure();
    void loadUserInfoByNameSuccess();
    void loadUserInfoFailure();
    void loadUserInfoSuccess();
    void openProfile();
    void reportPhotoSuccess();
    void retractMessageFailure();
    void retractMessageNeedASync();
    void retractMessageSuccess();
    void sendANewMessage();
    void sharePrivatePhotosSuccess();
    void startProgress();
    void syncMessageFailure();
    void unBlockUserSuccess();
    void unFavoriteChatUserFailure();
    void unFavoriteChatUserSuccess();
    void unSharePrivatePhotosSuccess();
    void initImUserSuccess(IMUser chatUser);
    void initImUserByUserNameSuccess(IMUser chatUser);
    /**
     * The RealmResults passed here are live Realm results, bound to the Realm instance and thread
     * that produced them, so the screen must read them on that thread while the instance is open.
     */
    void initMessageHistorySuccess(RealmResults<Msg> mDataArrays);
    void messageListChanged(RealmResults<Msg> element);
    void syncMessageSuccess(int showSize);
}
