package com.norrovel.dating.payment.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the parts of a store price such as "$14.99" or "US$1,299.00". */
public final class GooglePayUtils {
    /**
     * Digits, then groups joined by a dot or comma, or by a no-break or narrow no-break space
     * followed by exactly three digits.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+([.,]\\d+|[\\u00A0\\u202F]\\d{3})*");

    private GooglePayUtils() {
    }

    /** The number as shown, e.g. "1,299.00"; null without a number. */
    public static String findPriceShow(String price) {
        if (price == null) return null;
        Matcher m = NUMBER.matcher(price);
        return m.find() ? m.group() : null;
    }

    /** The number without grouping and with a dot for decimals, e.g. "1299.00" (parseable); "0" without a number. */
    public static String findPriceInt(String price) {
        String shown = findPriceShow(price);
        return shown == null ? "0" : toPlainNumber(shown);
    }

    private static String toPlainNumber(String shown) {
        String s = shown.replaceAll("[\\u00A0\\u202F]", "");
        int lastDot = s.lastIndexOf('.');
        int lastComma = s.lastIndexOf(',');
        int last = Math.max(lastDot, lastComma);
        if (last < 0) return s;
        char sep = s.charAt(last);
        boolean decimal;
        // With both separators present, the last one is the decimal point: "1.299,00" gives
        // "1299.00". A repeated separator is grouping: "1,299,000" gives "1299000". A lone
        // separator is decimal unless three digits follow it, in which case only a dot counts as
        // decimal: "14,99" gives "14.99", "1,299" gives "1299".
        if (lastDot >= 0 && lastComma >= 0) decimal = true;
        else if (s.indexOf(sep) != last) decimal = false;
        else if (s.length() - last - 1 != 3) decimal = true;
        else decimal = sep == '.';
        String whole = s.substring(0, last).replaceAll("[.,]", "");
        return decimal ? whole + "." + s.substring(last + 1) : whole + s.substring(last + 1);
    }

    /** The currency sign around the number, letters dropped, e.g. "$" for "US$14.99". */
    public static String findUnit(String price) {
        if (price == null) return "";
        // Removes the number, then letters and whitespace, e.g. "US$14.99" gives "$"; null gives
        // "".
        return NUMBER.matcher(price).replaceAll("").replaceAll("[\\p{L}\\s]", "");
    }
}
