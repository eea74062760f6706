package com.norrovel.dating.lib.bean;

/**
 * Response of getPhotoRequest (the photo requests sent to me); only the common BaseBean
 * fields are read.
 */
public class CommonArraylistBean extends BaseBean {
}
