// Stand-in back end for tests and runs: NOT the real dating server. Account, login, session,
// captcha, registration, app configuration and notice-count endpoints.
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

final class AccountHandlers {
    /** Failed password logins after which a captcha is required. */
    static final int CAPTCHA_AFTER = 3;
    static final long CAPTCHA_TTL_MS = 10 * 60 * 1000L;

    static final String E_SESSION = "100", E_LOGIN = "101", E_CAPTCHA_NEEDED = "102", E_CAPTCHA_WRONG = "103",
            E_FIELDS = "104", E_PASSWORD = "105", E_UNKNOWN_EMAIL = "106", E_DISABLED = "107",
            E_FB_UNKNOWN = "109", E_PHOTO = "122";

    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{3,20}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** Country ids of the app's location data known to the stub: id -> {ISO code, name}. */
    static final Map<String, String[]> COUNTRIES = new LinkedHashMap<>();

    static {
        COUNTRIES.put("0", new String[]{"US", "United States"});
        COUNTRIES.put("180", new String[]{"CA", "Canada"});
        COUNTRIES.put("31", new String[]{"GB", "United Kingdom"});
    }

    private AccountHandlers() {
    }

    static void register(StubServer s) {
        s.onOpen("login", AccountHandlers::login);
        s.onOpen("get_captcha", AccountHandlers::getCaptcha);
        s.onOpen("register", AccountHandlers::register);
        s.onOpen("check_account", AccountHandlers::checkAccount);
        s.onOpen("check_phone_enable_register", AccountHandlers::checkPhoneEnableRegister);
        s.on("phone_verify", AccountHandlers::phoneVerify);
        s.onOpen("forgot_password", AccountHandlers::forgotPassword);
        s.onOpen("enable_account", AccountHandlers::enableAccount);
        s.onOpen("app_settings", AccountHandlers::appSettings);
        s.onOpen("get_app_info", AccountHandlers::getAppInfo);
        s.onOpen("request_register_count", AccountHandlers::requestRegisterCount);
        s.on("log_out", AccountHandlers::logOut);
        s.on("disable_account", AccountHandlers::disableAccount);
        s.on("update_device_id", AccountHandlers::updateDeviceId);
        s.on("check_service_and_privacy", AccountHandlers::checkServiceAndPrivacy);
        s.on("agree_guidelines", r -> {
            r.user.fields.put("agreed_guidelines", "1");
            return r.ok();
        });
        s.on("get_new_messages", AccountHandlers::getNewMessages);
        s.on("confirm_task_popup_window", AccountHandlers::confirmTaskPopupWindow);
        s.on("reset_email", AccountHandlers::resetEmail);
        s.on("reset_psw", AccountHandlers::resetPassword);
        s.on("change_username", AccountHandlers::changeUsername);
        s.on("verify_email", AccountHandlers::verifyEmail);
        s.on("facebook_connect", AccountHandlers::facebookConnect);
        s.on("disconnect_facebook", r -> {
            r.user.facebookId = null;
            r.user.facebookToken = null;
            return r.ok();
        });
        s.on("add_user_online_time", r -> {
            int total = Integer.parseInt(r.user.fields.getOrDefault("online_time_total", "0"));
            r.user.fields.put("online_time_total", String.valueOf(total + r.integer("online_time", 0)));
            return r.ok();
        });
    }

    // ------------------------------------------------------------------ login

    static JSONObject login(Req r) {
        Store s = r.store;
        if (r.has("facebook_id")) {
            Member m = s.memberByFacebook(r.str("facebook_id"));
            if (m == null) return r.err(E_FB_UNKNOWN, "This Facebook account is not registered yet. Please sign up.");
            if (m.disabled) return disabledReply(r);
            m.facebookToken = r.str("facebook_token", m.facebookToken);
            return loggedIn(r, m);
        }
        String username = r.str("username");
        String key = username.toLowerCase();
        int failures = s.loginFailures.getOrDefault(key, 0);
        boolean captchaSent = r.has("confirm_number") || r.header("GDSI-Key") != null && !r.header("GDSI-Key").isEmpty();
        if (failures >= CAPTCHA_AFTER || captchaSent) {
            if (!r.has("confirm_number")) {
                return r.err(E_CAPTCHA_NEEDED, "Please enter the verification code.");
            }
            if (!checkCaptcha(r)) {
                return r.err(E_CAPTCHA_WRONG, "The verification code is incorrect.");
            }
        }
        Member m = s.user(username);
        if (m == null && username.contains("@")) m = s.memberByEmail(username);
        if (m == null || !m.password.equals(r.str("password"))) {
            s.loginFailures.put(key, failures + 1);
            // from this failure on the next try needs a captcha: 102 makes the app fetch one now
            return r.err(failures + 1 >= CAPTCHA_AFTER ? E_CAPTCHA_NEEDED : E_LOGIN, "Incorrect username or password.");
        }
        if (m.disabled) return disabledReply(r);
        s.loginFailures.remove(key);
        Double lat = r.dbl("gps_lat"), lon = r.dbl("gps_lon");
        if (lat != null && lon != null && m.lat == 0 && m.lon == 0) {
            m.lat = lat;
            m.lon = lon;
        }
        return loggedIn(r, m);
    }

    private static JSONObject disabledReply(Req r) {
        return r.err(E_DISABLED, "Your account is disabled. Do you want to restore it?");
    }

    private static JSONObject loggedIn(Req r, Member m) {
        if (r.has("device_id")) m.deviceId = r.str("device_id");
        String sid = r.store.openSession(m);
        return Json.userBean(r, m, sid);
    }

    /** The captcha named by the GDSI-Key / GDSI-Time headers, answered by confirm_number; single use. */
    private static boolean checkCaptcha(Req r) {
        String key = r.header("GDSI-Key"), time = r.header("GDSI-Time");
        Store.Captcha c = key == null ? null : r.store.captchas.remove(key);
        return c != null && c.time.equals(time) && r.now - c.created < CAPTCHA_TTL_MS
                && c.code.equalsIgnoreCase(r.str("confirm_number"));
    }

    static JSONObject getCaptcha(Req r) {
        Store.Captcha c = new Store.Captcha();
        c.key = r.store.newToken(16);
        c.time = String.valueOf(r.now / 1000);
        c.code = String.format("%04d", r.store.randomInt(10000));
        c.created = r.now;
        r.store.captchas.put(c.key, c);
        r.replyHeaders.put("GDSI-Key", c.key);
        r.replyHeaders.put("GDSI-Time", c.time);
        String url = r.baseUrl() + "captcha/" + c.key + ".png";
        JSONObject o = r.ok();
        o.put("data", url);
        o.put("url", url);
        return o;
    }

    // ------------------------------------------------------------------ register

    static JSONObject register(Req r) {
        Store s = r.store;
        Map<String, String> errs = accountErrors(r, true);
        int age = ageOf(r);
        if (age > 0 && age < 18) errs.put("age", "You must be at least 18 years old.");
        if (!errs.isEmpty()) return Json.fieldErrors(E_FIELDS, errs);
        Multipart.Part file = r.file("file");
        if (file != null && r.has("md5") && !r.str("md5").equalsIgnoreCase(Store.md5(file.bytes))) {
            return r.err(E_PHOTO, "The photo could not be uploaded (checksum mismatch). Please try again.");
        }
        Member m = s.newMember(r.str("username"), r.str("password"));
        m.email = r.str("email");
        m.gender = r.integer("gender", Member.MALE);
        m.matchGender = r.integer("match_gender", m.gender == Member.MALE ? Member.FEMALE : Member.MALE);
        m.setAge(age > 0 ? age : 18);
        if (r.has("age_year")) {
            m.ageYear = r.integer("age_year", m.ageYear);
            m.ageMonth = r.integer("age_month", 1);
            m.ageDay = r.integer("age_day", 1);
        }
        m.matchAgeMin = r.integer("match_age_min", 18);
        m.matchAgeMax = r.integer("match_age_max", 99);
        applyLocation(r, m);
        m.about = r.str("about");
        m.aboutMatch = r.str("match_about");
        m.headline = r.str("headline");
        if (r.has("facebook_id")) {
            m.facebookId = r.str("facebook_id");
            m.facebookToken = r.str("facebook_token");
        }
        if (r.has("device_id")) m.deviceId = r.str("device_id");
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!ProfileHandlers.CORE_KEYS.contains(e.getKey()) && !e.getValue().isEmpty()) {
                m.fields.put(e.getKey(), e.getValue());
            }
        }
        if (file != null) s.addPhoto(m, file.bytes, file.contentType, "");
        return loggedIn(r, m);
    }

    /** Sets the location keys the register and update_profile forms send. */
    static void applyLocation(Req r, Member m) {
        if (r.has("r_country")) {
            m.countryId = r.str("r_country");
            String[] c = COUNTRIES.get(m.countryId);
            m.countryCode = c == null ? "" : c[0];
            m.countryName = r.str("r_country_name", c == null ? m.countryName : c[1]);
        } else if (r.has("r_country_name")) {
            m.countryName = r.str("r_country_name");
        }
        if (r.has("r_state_id")) m.stateId = r.str("r_state_id");
        if (r.has("r_state")) m.stateName = r.str("r_state");
        if (r.has("r_state_short_name")) m.stateShort = r.str("r_state_short_name");
        if (r.has("r_city")) m.city = r.str("r_city");
        if (r.has("r_zip")) m.zip = r.str("r_zip");
        Double lat = r.dbl("gps_lat"), lon = r.dbl("gps_lon");
        if (lat != null && lon != null) {
            m.lat = lat;
            m.lon = lon;
        }
    }

    static int ageOf(Req r) {
        if (r.has("age")) return r.integer("age", 0);
        if (r.has("age_year")) {
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - r.integer("age_year", now.get(Calendar.YEAR));
            int month = r.integer("age_month", 1), day = r.integer("age_day", 1);
            if (now.get(Calendar.MONTH) + 1 < month || now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day) {
                age--;
            }
            return age;
        }
        return 0;
    }

    /** Field errors of username / email / password; register checks all, check_account only those sent. */
    private static Map<String, String> accountErrors(Req r, boolean all) {
        Store s = r.store;
        Map<String, String> errs = new LinkedHashMap<>();
        String username = r.str("username"), email = r.str("email");
        boolean nameTaken = !username.isEmpty() && s.user(username) != null;
        boolean mailTaken = !email.isEmpty() && s.memberByEmail(email) != null;
        if (nameTaken && mailTaken) {
            errs.put("username", "The username and email are already registered.");
            return errs;
        }
        if (all || r.has("username")) {
            if (!USERNAME.matcher(username).matches()) {
                errs.put("username", "The username must be 3 to 20 letters, digits or underscores.");
            } else if (nameTaken) {
                errs.put("username", "This username is already taken.");
            }
        }
        if (all || r.has("email")) {
            if (!EMAIL.matcher(email).matches()) {
                errs.put("email", "Please enter a valid email address.");
            } else if (mailTaken) {
                errs.put("email", "This email address is already registered.");
            }
        }
        if (all && !r.has("facebook_id") && r.str("password").length() < 4) {
            errs.put("password", "The password must be at least 4 characters.");
        }
        return errs;
    }

    static JSONObject checkAccount(Req r) {
        if (!r.has("username") && !r.has("email")) return r.err(E_FIELDS, "Enter a username or an email address.");
        Map<String, String> errs = accountErrors(r, false);
        return errs.isEmpty() ? r.ok() : Json.fieldErrors(E_FIELDS, errs);
    }

    // ------------------------------------------------------------------ phone

    /**
     * Without verify_code: checks the number (6 to 15 digits, not registered yet) and "texts" a
     * 4-digit code (kept as a Mail to the number). With verify_code: checks that code.
     */
    static JSONObject checkPhoneEnableRegister(Req r) {
        String phone = digits(r.str("country_code")) + digits(r.str("phone_number"));
        String err = phoneError(r, digits(r.str("phone_number")), phone);
        if (err != null) return r.err(E_FIELDS, err);
        if (r.has("verify_code")) {
            return phoneCodeMatches(r, phone) ? r.ok() : r.err(E_CAPTCHA_WRONG, "The verification code is incorrect.");
        }
        Store.Captcha c = new Store.Captcha();
        c.key = "phone:" + phone;
        c.time = String.valueOf(r.now / 1000);
        c.code = String.format("%04d", r.store.randomInt(10000));
        c.created = r.now;
        r.store.captchas.put(c.key, c);
        Store.Mail sms = new Store.Mail();
        sms.to = phone;
        sms.subject = "Verification code";
        sms.body = "Your verification code is " + c.code;
        sms.time = r.now;
        r.store.mails.add(sms);
        return r.ok();
    }

    /** Sets the signed-in member's phone once its texted code is given back. */
    static JSONObject phoneVerify(Req r) {
        String phone = digits(r.str("phone"));
        String err = phoneError(r, phone, phone);
        if (err != null) return r.err(E_FIELDS, err);
        if (!phoneCodeMatches(r, phone)) return r.err(E_CAPTCHA_WRONG, "The verification code is incorrect.");
        r.store.captchas.remove("phone:" + phone);
        r.user.fields.put("phone", phone);
        r.user.fields.put("phone_verified", "1");
        if (r.has("p_id")) r.user.fields.put("p_id", r.str("p_id"));
        return r.ok();
    }

    private static String phoneError(Req r, String number, String phone) {
        if (number.length() < 6 || number.length() > 15) return "Please enter a valid phone number.";
        for (Member m : r.store.members.values()) {
            if (phone.equals(m.fields.get("phone")) && m != r.user) return "This phone number is already registered.";
        }
        return null;
    }

    private static boolean phoneCodeMatches(Req r, String phone) {
        Store.Captcha c = r.store.captchas.get("phone:" + phone);
        return c != null && r.now - c.created < CAPTCHA_TTL_MS && c.code.equals(r.str("verify_code"));
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    // ------------------------------------------------------------------ account

    static JSONObject forgotPassword(Req r) {
        // the page asks for a username or an email, and sends either as "email"
        Member m = r.store.memberByEmail(r.str("email"));
        if (m == null) m = r.store.user(r.str("email"));
        if (m == null) return r.err(E_UNKNOWN_EMAIL, "No account is registered with this username or email address.");
        Store.Mail mail = new Store.Mail();
        mail.to = m.email;
        mail.subject = "Your password";
        mail.body = "Hello " + m.username + ", your password is: " + m.password;
        mail.time = r.now;
        r.store.mails.add(mail);
        JSONObject o = r.ok();
        o.put("errmsg", "We have sent your password to " + m.email + ".");
        return o;
    }

    static JSONObject enableAccount(Req r) {
        Member m = r.store.user(r.str("username"));
        if (m == null || !m.password.equals(r.str("password"))) {
            return r.err(E_LOGIN, "Incorrect username or password.");
        }
        m.disabled = false;
        return loggedIn(r, m);
    }

    static JSONObject logOut(Req r) {
        r.store.sessions.remove(r.session);
        if (r.has("device_id") && r.str("device_id").equals(r.user.deviceId)) r.user.deviceId = null;
        return r.ok();
    }

    static JSONObject disableAccount(Req r) {
        Member m = r.user;
        if (!m.password.equals(r.str("original_password"))) return r.err(E_PASSWORD, "The password is incorrect.");
        r.store.closeSessions(m);
        if ("1".equals(r.str("delete_account"))) {
            r.store.members.remove(m.id);
            r.store.rels.removeIf(x -> x.from == m.id || x.to == m.id);
        } else {
            m.disabled = true;
        }
        if (r.has("comments")) m.fields.put("disable_comments", r.str("comments"));
        if (r.has("text")) m.fields.put("delete_reason", r.str("text"));
        return r.ok();
    }

    static JSONObject updateDeviceId(Req r) {
        r.user.deviceId = r.str("device_id", r.user.deviceId);
        return r.ok();
    }

    static JSONObject checkServiceAndPrivacy(Req r) {
        if ("1".equals(r.str("update"))) r.user.agreedServiceAndPrivacy = true;
        JSONObject o = r.ok();
        o.put("agree", r.user.agreedServiceAndPrivacy ? 1 : 0);
        o.put("isAgreeServiceAndPrivacy", r.user.agreedServiceAndPrivacy);
        return o;
    }

    static JSONObject resetEmail(Req r) {
        if (!r.user.password.equals(r.str("original_password"))) return r.err(E_PASSWORD, "The password is incorrect.");
        String email = r.str("email");
        if (!EMAIL.matcher(email).matches()) return r.err(E_FIELDS, "Please enter a valid email address.");
        Member other = r.store.memberByEmail(email);
        if (other != null && other.id != r.user.id) return r.err(E_FIELDS, "This email address is already registered.");
        r.user.email = email;
        r.user.emailVerified = false;
        return r.ok();
    }

    static JSONObject resetPassword(Req r) {
        if (!r.user.password.equals(r.str("original_password"))) return r.err(E_PASSWORD, "The password is incorrect.");
        if (!r.str("password").equals(r.str("password_repeat"))) return r.err(E_FIELDS, "The passwords do not match.");
        if (r.str("password").length() < 4) return r.err(E_FIELDS, "The password must be at least 4 characters.");
        r.user.password = r.str("password");
        return r.ok();
    }

    static JSONObject changeUsername(Req r) {
        if (!r.user.password.equals(r.str("password"))) return r.err(E_PASSWORD, "The password is incorrect.");
        String name = r.str("new_username");
        if (!USERNAME.matcher(name).matches()) {
            return r.err(E_FIELDS, "The username must be 3 to 20 letters, digits or underscores.");
        }
        Member other = r.store.user(name);
        if (other != null && other.id != r.user.id) return r.err(E_FIELDS, "This username is already taken.");
        r.user.username = name;
        return r.ok();
    }

    static JSONObject verifyEmail(Req r) {
        String email = r.str("email", r.user.email);
        Store.Mail mail = new Store.Mail();
        mail.to = email;
        mail.subject = "Verify your email";
        mail.body = "Hello " + r.user.username + ", please confirm this address.";
        mail.time = r.now;
        r.store.mails.add(mail);
        return r.ok();
    }

    static JSONObject facebookConnect(Req r) {
        Member other = r.store.memberByFacebook(r.str("facebook_id"));
        if (other != null && other.id != r.user.id) {
            return r.err(E_FIELDS, "This Facebook account is already connected to another member.");
        }
        r.user.facebookId = r.str("facebook_id");
        r.user.facebookToken = r.str("facebook_token");
        return r.ok();
    }

    // ------------------------------------------------------------------ configuration

    static JSONObject appSettings(Req r) {
        JSONObject o = r.ok();
        o.put("isChangeRegisterOneAndTwoPage", 0);
        o.put("isHideRegisterAboutMe", 0);
        o.putAll(r.store.appSettings);
        return o;
    }

    static JSONObject getAppInfo(Req r) {
        JSONObject o = r.ok();
        int latest = r.store.appInfo.getIntValue("version_code");
        JSONObject v = Json.obj();
        v.put("version_code", latest);
        v.put("version_name", r.store.appInfo.getString("version_name"));
        v.put("download_url", r.store.appInfo.getString("download_url"));
        v.put("force_update", r.store.appInfo.getIntValue("force_update"));
        JSONArray list = new JSONArray();
        list.add(v);
        o.put("list", list);
        o.put("has_update", r.integer("version_code", Integer.MAX_VALUE) < latest ? 1 : 0);
        return o;
    }

    static JSONObject requestRegisterCount(Req r) {
        JSONObject o = r.ok();
        JSONObject res = Json.obj();
        int n = 0;
        for (Member m : r.store.members.values()) if (!m.disabled) n++;
        res.put("members_count", n);
        o.put("res", res);
        return o;
    }

    // ------------------------------------------------------------------ notices

    static JSONObject getNewMessages(Req r) {
        Store s = r.store;
        int me = r.user.id;
        JSONObject o = r.ok();
        o.put("interested_count", counts(r, s.relsTo(Store.Kinds.FAVORITE, me)));
        o.put("viewed_count", counts(r, s.relsTo(Store.Kinds.VISIT, me)));
        o.put("meet_like_me_count", Json.unseen(visible(r, s.relsTo(Store.Kinds.LIKE, me))));
        int newMatches = 0;
        for (Store.Rel like : visible(r, s.relsTo(Store.Kinds.LIKE, me))) {
            if (s.matched(me, like.from) && !like.seen) newMatches++;
        }
        o.put("new_meet_count", newMatches);
        o.put("my_favorites_count", visible(r, s.relsFrom(Store.Kinds.FAVORITE, me)).size());
        int friendRequests = 0;
        for (Store.Rel f : visible(r, s.relsTo(Store.Kinds.FRIEND, me))) {
            if (!s.has(Store.Kinds.FRIEND_ACCEPTED, me, f.from)) friendRequests++;
        }
        o.put("friend_request_count", friendRequests);
        int newComments = 0, newMomentComments = 0;
        for (Store.Comment c : s.comments.values()) {
            if (c.seen || c.from == me || s.blockedEitherWay(me, c.from)) continue;
            if (c.momentId == 0 && c.about == me) newComments++;
            Store.Moment mo = c.momentId == 0 ? null : s.moments.get(c.momentId);
            if (mo != null && mo.owner == me) newMomentComments++;
        }
        o.put("profile_comments_cnt_new", newComments);
        o.put("new_notification_cnt", newMomentComments);
        o.put("new_blog_comment_count", 0);
        o.put("new_gift_count", 0);
        o.put("requested_private_album_count", Json.unseen(visible(r, s.relsTo(Store.Kinds.PRIVATE_ALBUM_REQUEST, me))));
        o.put("new_request_my_photo_num", Json.unseen(visible(r, s.relsTo(Store.Kinds.PHOTO_REQUEST, me))));
        JSONArray winks = new JSONArray();
        for (Store.Rel w : visible(r, s.relsTo(Store.Kinds.WINK, me))) {
            Member from = s.members.get(w.from);
            if (w.seen || from == null) continue;
            JSONObject item = Json.item(r, from, r.user);
            item.put("sent_date", Json.date(w.time));
            item.put("winktype", w.extra.getOrDefault("winktype", "12"));
            winks.add(item);
        }
        o.put("new_list", winks);
        o.put("new_wink_count", winks.size());
        return o;
    }

    /** The member closed the reward pop-up of task type_id: it is kept as confirmed (confirmed_popup_window). */
    static JSONObject confirmTaskPopupWindow(Req r) {
        int type = r.integer("type_id", 0);
        if (type <= 0) return r.err(E_FIELDS, "No such task.");
        r.user.fields.put("task_popup_confirmed_" + type, "1");
        return r.ok();
    }

    private static java.util.List<Store.Rel> visible(Req r, java.util.List<Store.Rel> rels) {
        java.util.List<Store.Rel> out = new java.util.ArrayList<>();
        for (Store.Rel x : rels) {
            int other = x.from == r.user.id ? x.to : x.from;
            Member m = r.store.members.get(other);
            if (m != null && !m.disabled && !r.store.blockedEitherWay(r.user.id, other)) out.add(x);
        }
        return out;
    }

    private static JSONObject counts(Req r, java.util.List<Store.Rel> rels) {
        java.util.List<Store.Rel> v = visible(r, rels);
        JSONObject c = Json.obj();
        c.put("new_count", Json.unseen(v));
        c.put("total", v.size());
        return c;
    }
}
