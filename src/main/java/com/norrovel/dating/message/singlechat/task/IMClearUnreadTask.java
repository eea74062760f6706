package com.norrovel.dating.message.singlechat.task;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.model.IMUser;

/** Marks the conversation with username read when its chat closes, and refreshes the badge. */
public class IMClearUnreadTask extends IMCommonTask {

    private final String username;
    private final String imUserID;

    public IMClearUnreadTask(String username, String imUserID) {
        this.username = username;
        this.imUserID = imUserID;
    }

    @Override
    public void execute(MessageDao messageDao) {
        messageDao.uploadReadMsgByUserID(imUserID);
        IMUser user = messageDao.getIMUserReaml(imUserID);
        if (user == null && username != null) {
            user = messageDao.getIMUserByUserName(username);
        }
        if (user != null && user.getUserid() != null) {
            messageDao.setMsgsRead(user.getUserid());
        }
        NoticeEvent event = new NoticeEvent();
        event.messagePoint = messageDao.getAllUnreadMsgCount();
        App.getInstance().cache_noticeBean.message_count = event.messagePoint;
        EventUtils.post(event);
    }
}
