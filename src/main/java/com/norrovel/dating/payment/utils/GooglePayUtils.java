package com.norrovel.dating.payment.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the parts of a store price such as "$14.99" or "US$1,299.00". */
public final class GooglePayUtils {
    private static final Pattern NUMBER = Pattern.compile("\\d+(,\\d{3})*(\\.\\d+)?");

    private GooglePayUtils() {
    }

    /** The number as shown, e.g. "1,299.00"; null without a number. */
    public static String findPriceShow(String price) {
        if (price == null) return null;
        Matcher m = NUMBER.matcher(price);
        return m.find() ? m.group() : null;
    }

    /** The number without grouping commas, e.g. "1299.00" (parseable); "0" without a number. */
    public static String findPriceInt(String price) {
        String shown = findPriceShow(price);
        return shown == null ? "0" : shown.replace(",", "");
    }

    /** The currency sign around the number, letters dropped, e.g. "$" for "US$14.99". */
    public static String findUnit(String price) {
        if (price == null) return "";
        return NUMBER.matcher(price).replaceAll("").replaceAll("[\\p{L}\\s]", "");
    }
}
