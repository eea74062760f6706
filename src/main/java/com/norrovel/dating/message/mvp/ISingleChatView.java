package com.norrovel.dating.message.mvp;

public class ISingleChatView {
}
