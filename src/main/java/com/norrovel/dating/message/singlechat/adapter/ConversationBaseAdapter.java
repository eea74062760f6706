package com.norrovel.dating.message.singlechat.adapter;

public class ConversationBaseAdapter {
}
