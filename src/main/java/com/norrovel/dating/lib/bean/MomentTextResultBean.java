package com.norrovel.dating.lib.bean;

/**
 * Response of uploadMomentText; only the common BaseBean
 * fields are read.
 */
public class MomentTextResultBean extends BaseBean {
}
