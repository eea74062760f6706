package com.norrovel.dating.lib.bean;

/**
 * Response of getAppInfo (app versions); only the common BaseBean
 * fields are read.
 */
public class VersionListBean extends BaseBean {
}
