package com.norrovel.dating.message.adapter;

public class BaseRealmAdapter {
}
