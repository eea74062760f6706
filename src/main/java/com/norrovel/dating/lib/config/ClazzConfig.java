/*
 * Holds four class names as plain strings, which the compiler does not check against real classes,
 * so renaming a class leaves them unchanged.
 */
package com.norrovel.dating.lib.config;

public interface ClazzConfig {

    /**
     * 消息接收
     */
    String CLAZZ_MESSAGE_MANAGER = "MessageManagerImp";

    /**
     * 消息里页面的跳转工具类
     */
    String CLAZZ_ACTIVITY_ADAPTER = "ActivityAdapter";

    /**
     * 消息里页面的跳转工具类实现类
     */
    String CLAZZ_ACTIVITY_ADAPTERIMP = "ActivityAdapterCapricorn";

    /*谷歌服务*/
    String CLAZZ_GOOGLE_PLAY_SERVICE = "GooglePlayServiceImpl";

}
