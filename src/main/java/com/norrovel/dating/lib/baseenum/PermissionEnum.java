package com.norrovel.dating.lib.baseenum;

/**
 * Kind of runtime permission request; BaseActivity picks the description dialog by it.
 */
public enum PermissionEnum {
    /**
     * NONE marks a request that matches none of the kinds below.
     */
    NONE,
    PHOTO,
    LOCATION,
    CAMERA,
    PHONE
}
