package com.norrovel.dating.lib.bean;

/**
 * Response of the private photo request and access lists; no caller reads more than the common BaseBean fields.
 */
public class PhotoRequestResBean extends BaseBean {
}
