package com.norrovel.dating.lib.bean;

/**
 * Response of getFreeChatStatus; no caller reads more than the common BaseBean fields.
 */
public class ChatFreeStatusBean extends BaseBean {
}
