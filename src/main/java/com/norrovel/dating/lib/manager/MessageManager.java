/*
 * Declares the chat operations the app needs from a messaging backend: connecting with a token,
 * setting up the local database, sending wink and share messages, opening chats, updating block
 * status and approving private album requests. User ids are taken as int in some methods and as
 * String in others.
 */
package com.norrovel.dating.lib.manager;

import android.content.Context;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * Chat管理类
 */

public interface MessageManager {
    void connectServer(String token);

    void disconnectServer();

    void initDB();

    void updateUser(UserProfileItemBean mUserBean);

    void sendWinkMessage(Object wink, String uid, String content);

    void deleteAllUser();

    void openChat(Context context, int uid);

    void sendShareMessage(UserProfileItemBean mUserBean, String uid);

    void clearCacheGroupChat();

    void getUnreadMessage();

    void updateBlockStatus(int uid, int blockStatus);

    void approvePrivateAlbumRequest(int uid);

    void approvePrivateAlbumRequest(String uid);

    void approvePrivateAlbumRequest(String uid, String reason);
}
