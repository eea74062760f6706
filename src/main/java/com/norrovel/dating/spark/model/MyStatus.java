package com.norrovel.dating.spark.model;

/**
 * Result of SparkFragment.obtainStatus: whether the game is cooling, the kind of wait (0 none,
 * 1 gold timed wait, 2 standard one-day wait) and, for type 1, the milliseconds left.
 */
public class MyStatus {
    public boolean isCooling = false;
    public int type = 0;
    /**
     * Read only when type is 1; otherwise it stays 0.
     */
    public long remainTime = 0;
}
