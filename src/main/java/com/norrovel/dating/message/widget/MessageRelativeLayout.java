package com.norrovel.dating.message.widget;

public class MessageRelativeLayout {
}
