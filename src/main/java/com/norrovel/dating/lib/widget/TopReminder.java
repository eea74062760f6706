package com.norrovel.dating.lib.widget;

public class TopReminder {
}
