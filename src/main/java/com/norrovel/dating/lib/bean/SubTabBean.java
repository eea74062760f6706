package com.norrovel.dating.lib.bean;

public class SubTabBean {
}
