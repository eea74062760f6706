package com.norrovel.dating.message.sharedpreference;

public class ConversationTipsPreferences {
}
