package com.norrovel.dating.message.singlechat.fragment;

public class ChatFragment {
}
