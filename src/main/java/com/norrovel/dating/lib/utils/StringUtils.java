/*
 * Static string helpers for an Android app: parsing and validating input, filtering characters,
 * changing the case of the first letter, and building display text for the signed-in user from
 * App.getCurrentUser() and MustacheManager label lookups. Three of the four profile-summary
 * methods end by calling getMyBaseRegion, which picks either getFullAddressString or a single
 * field depending on the user's country code. Newline cleanup runs in two passes:
 * deleteUselessEnter caps runs of '\n', then solveBlankSpace folds whitespace-only lines and
 * trims. Both passes read the shared static maxConsecutive, which is set once in the static block.
 */
package com.norrovel.dating.lib.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtils {

    /**
     * Compiled once and used with matches(), so the whole string must be one or more ASCII digits;
     * a sign, a decimal point or spaces make it fail.
     */
    private static Pattern NUMBER_PATTERN;
    /**
     * Longest run of '\n' that deleteUselessEnter keeps; solveBlankSpace uses maxConsecutive-1 as
     * its threshold for blank lines.
     */
    private static int maxConsecutive;
    static {
        NUMBER_PATTERN = Pattern.compile("[0-9]+");
        maxConsecutive=2;
    }


    /**
     * Null, empty or whitespace-only input becomes 0. Integer.valueOf does not trim, so " 12"
     * throws and is caught, giving 0; input outside the int range, such as "3000000000", also
     * gives 0.
     */
    public static int toInt(String s) {
        if(TextUtils.isEmpty(s)||TextUtils.isEmpty(s.trim())){
            s="0";
        }
        int i =0;
        try{
            i = Integer.valueOf(s);
        }catch (Exception e){
            e.printStackTrace();
        }
        return i;
    }
    /**
     * Returns 0 for null instead of letting auto-unboxing throw.
     */
    public static int toInt(Integer s) {
        if(s == null){
            return 0;
        }
        return s;
    }

    public static boolean isEmpty(String s){
        // True for null, "" and whitespace-only text, because trim() removes every character up to
        // ' '.
        return TextUtils.isEmpty(s)||TextUtils.isEmpty(s.trim());
    }

    /**
     * 用参数依次替换 {0}、{1}… 占位符
     */
    public static String format(String src, Object... objects) {
        // Each argument replaces every "{k}" for its index k, in order. For example, format("{0}
        // of {1}", 2, 5) gives "2 of 5". A null argument throws on toString(). If an earlier
        // argument's text contains "{1}", the next pass replaces it too.
        int k = 0;
        for (Object i : objects) {
            src = src.replace("{" + k + "}", i.toString());
            k++;
        }
        return src;
    }

    /**
     * 去除后面所属
     */
    public static String liveWithNoParenthese(String liveWith) {
        if (!TextUtils.isEmpty(liveWith)) {
            String reg = "\\((G)\\)";
            String reg1 = "\\((O)\\)";
            String reg2 = "\\s{2,}";
            // Removes only the first literal "(G)" and the first "(O)", then folds runs of two or
            // more whitespace characters into one space. There is no trim, so "Parents (G) (O)"
            // becomes "Parents " with its trailing space kept.
            liveWith = liveWith.replaceFirst(reg, "").replaceFirst(reg1, "").replaceAll(reg2, " ");
        }
        return liveWith;
    }

    /**
     * 邮箱格式判断
     * @param email
     * @return 合法合格
     */

    public static boolean emailFormat(String email)
    {
        boolean tag = true;
        // find() with both anchors requires the whole address to match: word characters with
        // single '-', '+' or '.' joins, then '@', then a domain with at least one dot. A null
        // email throws from matcher().
        final String pattern1 = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(email);
        if (!mat.find())
        {
            tag = false;
        }
        return tag;
    }

    /**
     * 用户名格式判断
     * @param username
     * @return 合法合格
     */

    public static boolean usernameFormat(String username)
    {
        boolean flag = true;
        // Requires at least six characters and no whitespace anywhere; passwordFormat applies the
        // same rule.
        final String pattern1 = "^\\S{6,}$";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher matcher = pattern.matcher(username);
        if (!matcher.find())
        {
            flag = false;
        }
        return flag;
    }

    /**
     * 密码格式判断
     * @param password
     * @return 合法合格
     */
    public static boolean passwordFormat(String password)
    {
        boolean flag = true;
        final String pattern1 = "^\\S{6,}$";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher matcher = pattern.matcher(password);
        if (!matcher.find())
        {
            flag = false;
        }
        return flag;
    }

    /**
     * 只保留字母、数字和下划线
     *
     * @param src
     * @return str 去除其他字符后的字符串
     * @throws PatternSyntaxException
     */

    public static String StringFilterNumAndChar(String src)
            throws PatternSyntaxException {
        // Deletes every character outside ASCII letters, digits and '_'. For example, "a-b c_1!"
        // becomes "abc_1", so the trailing trim finds nothing left to strip.
        String regEx = "[^a-zA-Z0-9_]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(src).replaceAll("").trim();
    }
    /**
     * 不能有空格输入
     *
     * @param src
     * @return str 去除空格后的字符串
     * @throws PatternSyntaxException
     */

    public static String StringFilterNameSpace(String src)
            throws PatternSyntaxException {
        // Removes only U+0020 spaces; tabs and newlines stay unless trim() catches them at either
        // end.
        String regEx = "[ ]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(src).replaceAll("").trim();
    }

    /**
     * 转小写
     *
     * @param src
     * @return
     */
    public static String firstLowcase(String src)  {
        // Lowers the first character only when it is an ASCII letter: "Hello" becomes "hello",
        // while "Élan" and "1abc" come back unchanged, as do null and "".
        if(!TextUtils.isEmpty(src)){
            String firstLetter = src.substring(0, 1);
            if (isChar(firstLetter)) {
                firstLetter = firstLetter.toLowerCase() + src.substring(1);
                return firstLetter;
            }
        }
        return src;
    }

    /**
     * 转大写
     *
     * @param src
     * @return
     */
    public static String firstUpperCase(String src) {
        if(!TextUtils.isEmpty(src)){
            String firstLetter = src.substring(0, 1);
            if (isChar(firstLetter)) {
                firstLetter = firstLetter.toUpperCase() + src.substring(1);
                return firstLetter;
            }
        }
        return src;
    }

    /**
     * 判断是否为小写字母或大写字母
     *
     * @param ch
     * @return
     */
    public static boolean isChar(String ch) {
        // Looks only at the first character, so an empty string throws; both callers pass a
        // one-character substring. isMin covers 'A'–'Z' (65–90) and isMax covers 'a'–'z' (97–122).
        int codeStr = ch.charAt(0);
        boolean isMin = (codeStr >= 65 && codeStr <= 90);
        boolean isMax = (codeStr >= 97 && codeStr <= 122);

        return isMin || isMax;
    }

    /**
     * 组装用户地址数据
     */
    public static String getAddressString(String country, String state, String city) {
        if (!TextUtils.isEmpty(country)) {
            // Strips the literal text "&quot;" from each non-empty part before the emptiness
            // checks, so a part made only of that entity counts as empty below.
            country = country.replaceAll("&quot;", "");
        }
        if (!TextUtils.isEmpty(state)) {
            state = state.replaceAll("&quot;", "");
        }
        if (!TextUtils.isEmpty(city)) {
            city = city.replaceAll("&quot;", "");
        }

        // All three parts empty (after the &quot; strip) returns "" before the builder is read, so
        // charAt(0) below never runs on an empty builder.
        if (TextUtils.isEmpty(country) && TextUtils.isEmpty(state) && TextUtils.isEmpty(city)) {
            return "";
        }

        final StringBuilder stringBuffer = new StringBuilder();
        // Parts are laid out as city, then state, each followed by a ", " separator.
        if (!TextUtils.isEmpty(city)) {
            stringBuffer.append(city).append(", ");
        }

        if (!TextUtils.isEmpty(state)) {
            stringBuffer.append(state).append(", ");
        }

        // Country is used alone when city and state are both empty. Otherwise it is added only if
        // it differs from the user's own country according to isSameCountry. For example, city
        // "Austin", state "TX" and country "USA", for a user whose country_name is "United
        // States", gives "Austin, TX, " with the country left out.
        if (stringBuffer.length() == 0) {
            stringBuffer.append(country);
        } else if (!TextUtils.isEmpty(country) && !isSameCountry(country)) {
            /*
             * 只有和自己的国家不同的时候，país才需要显示出来
             */
            stringBuffer.append(country);
        }


        // The builder starts with a part's own text, so this fires only when that text itself
        // begins with ','.
        if (stringBuffer.charAt(0) == ',') {
            stringBuffer.delete(0, 1);
        }

        // A trailing space marks a dangling ", " separator, and setLength drops both of its
        // characters: "Austin, TX, " becomes "Austin, TX".
        if (stringBuffer.charAt(stringBuffer.length() - 1) == ' ') {
            stringBuffer.setLength(stringBuffer.length() - 2);
        }

        return stringBuffer.toString();
    }

    /**
     * 获取我所在的位置信息
     */
    public static String getMyBaseRegion() {
        // City comes from the nested profile account and stays "" if any link in that chain is
        // null.
        String city = "";
        if (App.getCurrentUser() != null) {
            if (App.getCurrentUser().getComplete_profile_info() != null && App.getCurrentUser().getComplete_profile_info().getAccount() != null) {
                city = App.getCurrentUser().getComplete_profile_info().getAccount().getCity();
            }
        }
        // Only the null check above guards getCurrentUser(); this line and those after call it
        // unguarded, so a null user throws here.
        String country = App.getCurrentUser().getCountry();
        String addressString;
        if (!TextUtils.isEmpty(country)) {
            // Empty country and the codes "0", "31" and "180" use getFullAddressString with no
            // country, preferring the state short name, so city "Austin" and short name "TX" give
            // "Austin, TX". If both are empty, getFullAddressString falls back to the user's
            // country_name.
            if ("0".equals(country) || "31".equals(country) || "180".equals(country)) {
                addressString = getFullAddressString("", TextUtils.isEmpty(App.getCurrentUser().getState_short_name())
                        ? App.getCurrentUser().getState_name() : App.getCurrentUser().getState_short_name(), city);
            } else {
                // Other codes show a single value, taking the first non-empty of city, state name
                // and country name.
                if (!TextUtils.isEmpty(city)) { // 1) 先判断并显示city
                    addressString = city;
                } else if (!TextUtils.isEmpty(App.getCurrentUser().getState_name())) { // 2) 再判断并显示state
                    addressString = App.getCurrentUser().getState_name();
                } else { // 3) 最后显示自己的country
                    addressString = App.getCurrentUser().getCountry_name();
                }
            }
        } else {
            addressString = getFullAddressString("", TextUtils.isEmpty(App.getCurrentUser().getState_short_name())
                    ? App.getCurrentUser().getState_name() : App.getCurrentUser().getState_short_name(), city);
        }
        return addressString;
    }


    /**
     * 是否是自己相同的国家
     */
    private static boolean isSameCountry(String s) {
        // Compares trimmed names case-sensitively. "USA" and "United States" are treated as one
        // country, and so are "GBK" and "United Kingdom"; any other names must match exactly. An
        // empty own country_name returns false, so the caller shows the other country.
        final String myCountry = App.getCurrentUser().getCountry_name();
        if (!TextUtils.isEmpty(myCountry)) {
            final String mInCountry = myCountry.trim();
            // The caller has already checked s for emptiness, so s is non-null here.
            final String inCountry = s.trim();

            /*
             * 美国有两个简称：USA 和 United States
             */
            if (!TextUtils.isEmpty(mInCountry)) {
                final boolean me = "USA".equals(mInCountry) || "United States".equals(mInCountry);
                final boolean other = "USA".equals(inCountry) || "United States".equals(inCountry);
                boolean usa = false;
                if (me && other) {
                    usa = true;
                }

                final boolean mine = "GBK".equals(mInCountry) || "United Kingdom".equals(mInCountry);
                final boolean others = "GBK".equals(inCountry) || "United Kingdom".equals(inCountry);
                boolean gbk = false;
                if (mine && others) {
                    gbk = true;
                }

                if (mInCountry.equals(inCountry)) {
                    usa = true;
                }
                return usa || gbk || mInCountry.equals(inCountry);
            }
        }
        return false;

    }

    /**
     * 生日
     */
    public static String catBirthdayText(int year, int month, int day, String format) {
        // Builds "y-m-d" text and parses it with the default lenient SimpleDateFormat, so an
        // out-of-range month or day rolls over instead of failing. For example, (1990, 3, 7, null)
        // gives "Mar 7, 1990" in English; a parse failure returns null.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        String birthdayText = null;
        try {
            final String tempDateStr = year + "-" + month + "-" + day;
            final Date date = sdf.parse(tempDateStr);
            format = TextUtils.isEmpty(format) ? "MMM d, yyyy" : format;
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            birthdayText = simpleDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return birthdayText;
    }

    public static String getFullAddressString(String country, String state, String city) {
        String address;
        // Without a country, the parts are joined as "city, state"; with a country, as "city,
        // state, country". Empty parts are skipped, and an empty result falls back to the user's
        // country_name.
        if (TextUtils.isEmpty(country)) {
            address = (TextUtils.isEmpty(city) ? "" : city + ", ")
                    + (TextUtils.isEmpty(state) ? "" : state);
        } else {
            address = (TextUtils.isEmpty(city) ? "" : city + ", ")
                    + (TextUtils.isEmpty(state) ? "" : state + ", ")
                    + (TextUtils.isEmpty(country) ? "" : country);
        }
        if (TextUtils.isEmpty(address)) {
            address = App.getCurrentUser().getCountry_name();
        }
        return address;
    }

    public static String getMyBaseInfoNameAge() {
        StringBuilder stringBuilder = new StringBuilder();
        String age = "";
        // Age text is produced only when year, month and day are all pure digit strings; the
        // parsed values go to Utils.calculateAge, and its result becomes the text.
        if (isNumeric(App.getCurrentUser().getAge_year()) && isNumeric(App.getCurrentUser().getAge_month()) && isNumeric(App.getCurrentUser().getAge_day())) {
            age = age + Utils.calculateAge(Integer.parseInt(App.getCurrentUser().getAge_year()), Integer.parseInt(App.getCurrentUser().getAge_month()), Integer.parseInt(App.getCurrentUser().getAge_day()));
        }
        String username = App.getCurrentUser().getUsername();
        // Joins as "username, age", adding the separator only when both are present.
        if (!TextUtils.isEmpty(username)) {
            stringBuilder.append(username);
        }
        if (!TextUtils.isEmpty(age)) {
            if(!TextUtils.isEmpty(username)) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(age);
        }
        return stringBuilder.toString();
    }

    public static String getMyBaseInfoString() {
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        StringBuilder stringBuilder = new StringBuilder();
        String age = "";
        if (isNumeric(App.getCurrentUser().getAge_year()) && isNumeric(App.getCurrentUser().getAge_month()) && isNumeric(App.getCurrentUser().getAge_day())) {
            age = age + Utils.calculateAge(Integer.parseInt(App.getCurrentUser().getAge_year()), Integer.parseInt(App.getCurrentUser().getAge_month()), Integer.parseInt(App.getCurrentUser().getAge_day()));
        }
        // The gender label is looked up from the user's gender value, with "" as the default.
        String gender = mMustacheManager.getGender().getSourceData(App.getCurrentUser().getGender(), "");
        String relationship = "";
        String RId="";

        UserProfileBean userProfileBean = App.getCurrentUser().getComplete_profile_info();
        // The relationship label is looked up only when the profile and its status id are non-null
        // and the id is not blank per isBlank; getAbout() itself is called without a null check.
        if (null !=userProfileBean && null !=userProfileBean.getAbout().getRelationship_status()) {
            RId=userProfileBean.getAbout().getRelationship_status();
            if(!mMustacheManager.getRelationshipStatus().isBlank(RId)){
                relationship = mMustacheManager.getRelationshipStatus().getData(RId, "");
            }
        }


        if (!TextUtils.isEmpty(age)) {
            stringBuilder.append(age);
        }
        if (!TextUtils.isEmpty(gender)) {
            if(!TextUtils.isEmpty(age)) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(gender);
        }
        // relationship is non-empty only if the block above ran, which proves userProfileBean is
        // non-null, so the && short-circuit keeps this dereference from throwing. Status "64" is
        // left out of the summary.
        if (!TextUtils.isEmpty(relationship) && !"64".equals(userProfileBean.getAbout().getRelationship_status())&& !mMustacheManager.getRelationshipStatus().isBlank(RId)){
            stringBuilder.append(", ").append(relationship);
        }
        String addressString = getMyBaseRegion();
        if (!TextUtils.isEmpty(addressString)) {
            // The region follows a middle dot " · ", giving text shaped like "28, Female, Single ·
            // Austin, TX".
            stringBuilder.append(" \u00B7 ").append(addressString);
        }

        return stringBuilder.toString();
    }

    /**
     * Same as getMyBaseInfoString but without relationship, and the region is joined with ", "
     * instead of the middle dot.
     */
    public static String getMyBaseInfoStringRemoveRelationship() {
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        StringBuilder stringBuilder = new StringBuilder();
        String age = "";
        if (isNumeric(App.getCurrentUser().getAge_year()) && isNumeric(App.getCurrentUser().getAge_month()) && isNumeric(App.getCurrentUser().getAge_day())) {
            age = age + Utils.calculateAge(Integer.parseInt(App.getCurrentUser().getAge_year()), Integer.parseInt(App.getCurrentUser().getAge_month()), Integer.parseInt(App.getCurrentUser().getAge_day()));
        }
        String gender = mMustacheManager.getGender().getSourceData(App.getCurrentUser().getGender(), "");

        if (!TextUtils.isEmpty(age)) {
            stringBuilder.append(age);
        }
        if (!TextUtils.isEmpty(gender)) {
            if(!TextUtils.isEmpty(age)) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(gender);
        }
        String addressString = getMyBaseRegion();
        if (!TextUtils.isEmpty(addressString)) {
            stringBuilder.append(", ").append(addressString);
        }

        return stringBuilder.toString();
    }

    /**
     * Same as getMyBaseInfoString but without the age part, so the text starts with the gender
     * label.
     */
    public static String getMyBaseInfoStringRemoveAge() {
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        StringBuilder stringBuilder = new StringBuilder();
        String gender = mMustacheManager.getGender().getSourceData(App.getCurrentUser().getGender(), "");
        String relationship = "";
        String RId="";
        UserProfileBean userProfileBean = App.getCurrentUser().getComplete_profile_info();
        if (null !=userProfileBean && null !=userProfileBean.getAbout().getRelationship_status()) {
            RId=userProfileBean.getAbout().getRelationship_status();
            if( !mMustacheManager.getRelationshipStatus().isBlank(RId)){
                relationship = mMustacheManager.getRelationshipStatus().getData(RId, "");
            }
        }

        if (!TextUtils.isEmpty(gender)) {
            stringBuilder.append(gender);
        }
        if(!TextUtils.isEmpty(relationship) && !"64".equals(userProfileBean.getAbout().getRelationship_status()) && !mMustacheManager.getRelationshipStatus().isBlank(RId)) {
            stringBuilder.append(", ").append(relationship);
        }
        String addressString = getMyBaseRegion();
        if (!TextUtils.isEmpty(addressString)) {
            stringBuilder.append(" \u00B7 ").append(addressString);
        }

        return stringBuilder.toString();
    }

    /**
     * Null or "" returns false: "12" is true, while "-1", "1.5" and " 1" are false.
     */
    public static boolean isNumeric(String str){

        if (TextUtils.isEmpty(str)){
            return false;
        }

        Matcher isNum = NUMBER_PATTERN.matcher(str);

        return isNum.matches();

    }

    //过滤出一个URL是否是系统默认头像
    public static String filterDefaultAvatarOfUrl(@NonNull String oldStr) {
        String url = oldStr;
        // Returns null when the last path segment's name before its first dot is "woman_144_144"
        // or "man_144_144"; any other input, including invalid URLs, comes back unchanged.
        if( !TextUtils.isEmpty(oldStr) && URLUtil.isValidUrl(oldStr) ){
            int index = oldStr.lastIndexOf("/");
            // Skips URLs that end in '/', where no file name follows the last slash.
            if( index < oldStr.length() - 1 ){
                index = oldStr.lastIndexOf("/");
                // Splits on a literal dot, so a segment with no extension, such as "man_144_144",
                // gives a single element and the URL is kept.
                String strings[] = oldStr.substring( index + 1, oldStr.length() ).split("\\.");
                if( null != strings && strings.length > 1 ){
                    String head = strings[0];
                    if( "woman_144_144".equals(head) || "man_144_144".equals(head)  ){
                        url = null;
                    }
                }

            }

        }
        return url;
    }


    /**
     * 去除比连续2个以上换行，变为2个换行
     */
    public static String deleteUselessEnter(String oldStr){
        if (TextUtils.isEmpty(oldStr)) return oldStr;
        char rn = '\n';
        int thisConsecutive=0;
        boolean needskip=false;
        char[] cs=oldStr.toCharArray();
        StringBuilder builder=new StringBuilder();
        // Counts consecutive '\n'; once a run reaches maxConsecutive, further '\n' are dropped
        // until another character appears. "a\n\n\n\nb" becomes "a\n\nb". Only '\n' counts, so a
        // '\r' between newlines resets the run.
        for (char c:cs) {
            //遇到回车换行
            if (c==rn){
                if (needskip){
                    continue;
                }
                builder.append(c);
                thisConsecutive++;
                if (thisConsecutive>=maxConsecutive){
                    needskip=true;
                }
            }else {
                builder.append(c);
                thisConsecutive=0;
                needskip=false;
            }
        }
        //删除字符换行后，再除去剩余空格字符串
        oldStr=solveBlankSpace(builder);
        return oldStr;
    }

    //只含空白的行视为空行，连续空行只保留一个，最后去除首尾空白
    private static String solveBlankSpace(StringBuilder builder){
        // The limit -1 keeps trailing empty strings, so blank lines at the end are still seen and
        // counted.
        String[] resultStr=builder.toString().split("\n",-1);
        StringBuilder builder1=new StringBuilder();
        char rn = '\n';
        boolean needskip=false;
        int thisConsecutive=0;
        for (int i = 0; i < resultStr.length; i++) {
            String string=resultStr[i];
            // With the threshold maxConsecutive-1 (1), only the first blank or whitespace-only
            // line in a run adds a '\n'. "a\n\n  \n\nb" splits into [a, "", "  ", "", b] and
            // builds "a\n\nb\n", which trims to "a\n\nb".
            if (TextUtils.isEmpty(string.trim())){
                if (needskip){
                    continue;
                }
                builder1.append(rn);
                thisConsecutive++;
                if (thisConsecutive>=maxConsecutive-1){
                    needskip=true;
                }
            }else {
                // Non-blank lines keep their own spaces; only the final trim removes whitespace,
                // and only at the two ends.
                builder1.append(resultStr[i]+rn);
                thisConsecutive=0;
                needskip=false;
            }
        }
        String returnStr=builder1.toString().trim();
        return returnStr;
    }

    /**
     * 将制表符、换行及连续空白替换为单个空格，并截取前40个字符
     * @param s
     * @return
     */
      public static String deleteBlankSpace(String s){
          // Turns tabs, CR and LF into spaces, folds every whitespace run into one space, then
          // keeps at most the first 40 characters with no ellipsis. "a\t\tb\n c" becomes "a b c";
          // leading spaces are not trimmed, and null input throws.
          String string= s.replaceAll("\t|\r|\n", " ").replaceAll("\\s{1,}", " ");
          if (!TextUtils.isEmpty(string)&&string.length()>40) {
              string= string.substring(0,40);
          }
          return string;
      }
}
