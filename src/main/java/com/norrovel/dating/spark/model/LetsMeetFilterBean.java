package com.norrovel.dating.spark.model;

/**
 * The Spark game's own filter (the LetsmeetFilter page): whom the cards show. gender is the
 * match_gender mask (1 women, 2 men, 3 both; 0 = as my profile says), the age range bounds the
 * cards' ages (0 = no bound) and distance is a distance_filter.mustache key ("-1" any distance).
 */
public class LetsMeetFilterBean {
    public int gender;
    public int ageMin;
    public int ageMax;
    /**
     * Defaults to "-1", so a filter never set leaves distance unbounded.
     */
    public String distance = "-1";
}
