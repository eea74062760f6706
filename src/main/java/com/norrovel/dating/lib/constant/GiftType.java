package com.norrovel.dating.lib.constant;

/**
 * Gift (rose) types the server knows: 7 one rose (the free gift for a standard member), 8 ten
 * roses, 9 ninety-nine roses, 10 nine hundred ninety-nine roses. A rose costs one coin.
 */
public final class GiftType {
    public static final int ONE_ROSE = 7;
    public static final int TEN_ROSES = 8;
    public static final int NINETY_NINE_ROSES = 9;
    public static final int NNN_ROSES = 10;

    /**
     * Holds constants only and is never instantiated.
     */
    private GiftType() {
    }

    /** The number of roses (coins) a gift of this type is worth; 0 for a type that is no rose. */
    public static int getRoseCoins(int type) {
        // For example, TEN_ROSES (8) gives 10 coins. Any other value, such as 0 or 11, gives 0
        // rather than an error.
        switch (type) {
            case ONE_ROSE:
                return 1;
            case TEN_ROSES:
                return 10;
            case NINETY_NINE_ROSES:
                return 99;
            case NNN_ROSES:
                return 999;
            default:
                return 0;
        }
    }
}
