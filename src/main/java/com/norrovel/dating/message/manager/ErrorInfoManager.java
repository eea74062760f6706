package com.norrovel.dating.message.manager;

public class ErrorInfoManager {
}
