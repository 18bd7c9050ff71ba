// Backend stand-in (the app's servers can't be had): the in-memory state and every appServer endpoint except the
// reports: accounts, monitored users, devices, follows, shares, friends, alerts, feedback, avatars.
//
// Rules this stand-in chose (the app's code doesn't fix them):
// - One id counter for every kind of record, so a user id never equals an account (guardian) id.
// - An account's own user ("loginSelfUser") is made the first time the account edits its own profile or avatar, or
//   binds a device "for myself"; activating a sub-user makes it the self user of the new account.
// - device_config comes from the last hex digit d of the MAC: d % 5 = 0 Bluetooth (1), 1 Wi-Fi (2), 2 GPRS (3),
//   3 NB (5), 4 Wi-Fi over BLE set-up (6). GPRS and NB sensors have their own SIM: they are online once bound.
// - A sensor is online once it says so (GET sensor/online?mac=), once named in backend.online, or through
//   BackendServer.deviceOnline. From then its readings count as stored, from 731 days before (its memory) onward,
//   so that last year's reports have data.
// - An account named (username or phone) in backend.organisations is an organisation's: it logs in with appAccount false.
// - SYS039: a Map-post signed (guardianIdAndName) by an account this server doesn't know (not getVerifyCode).
// - friend/aliasFriend naming one of the account's own users (the remark on UserDetailsAtivity) renames that user.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sensor.BedSensor;

import static backend.BackendServer.fail;
import static backend.BackendServer.log;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

final class Store {

    static final long HISTORY_MS = 731L * 24 * 3600 * 1000;
    private static final int[] CONFIGS = {1, 2, 3, 5, 6};

    static final class Guardian {
        long id;
        String username = "", phone = "", email = "", password = "";
        long selfUser;
        final Set<Long> friends = new LinkedHashSet<>();
        final Map<Long, String> aliases = new LinkedHashMap<>();
        final Set<Long> applicants = new LinkedHashSet<>();   // accounts asking to be my friend
        final Map<Long, String> concerns = new LinkedHashMap<>(); // followed user -> my remark
    }

    static final class User {
        long id, owner;
        String nickname = "", username = "", phone = "", sex = "", birthday = "", remark = "", avatar = "";
        int age, weight, height;
        boolean activated;
    }

    static final class Device {
        long id, owner, user;
        String mac;
        int config;
        long relatedAt;
    }

    static final class Share {
        long id, user, from, to;
        String remark = "";
    }

    private long nextId = 100;
    final Map<Long, Guardian> guardians = new LinkedHashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Device> devices = new LinkedHashMap<>();
    final Map<Long, Share> shares = new LinkedHashMap<>();
    final Map<String, Long> online = new LinkedHashMap<>();     // MAC -> readings stored from (epoch ms)
    private final Map<String, String> codes = new LinkedHashMap<>(); // tag:account -> code
    private final Map<String, String> lastCodes = new LinkedHashMap<>();
    private final Map<Long, byte[]> avatars = new LinkedHashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Random random = new Random();

    void clear() {
        guardians.clear();
        users.clear();
        devices.clear();
        shares.clear();
        online.clear();
        codes.clear();
        lastCodes.clear();
        avatars.clear();
        feedback.clear();
    }

    void onlineFromProperty() {
        for (String mac : System.getProperty("backend.online", "").split(",")) {
            if (mac.trim().length() > 0) online(mac, System.currentTimeMillis() - HISTORY_MS);
        }
    }

    void online(String mac, long storedFrom) {
        String m = mac(mac);
        if (m == null) return;
        if (!online.containsKey(m)) {
            online.put(m, storedFrom);
            log("sensor " + m + " is online");
        }
    }

    boolean isOnline(String mac) {
        return online.containsKey(mac);
    }

    /** 12 hex digits, upper case, or null when it isn't a MAC. */
    static String mac(String s) {
        String m = s == null ? "" : s.replace(":", "").replace("-", "").trim().toUpperCase(Locale.US);
        return m.matches("[0-9A-F]{12}") ? m : null;
    }

    static int configOf(String mac) {
        return CONFIGS[Character.digit(mac.charAt(11), 16) % 5];
    }

    boolean knownSigner(String guardianIdAndName) {
        int cut = guardianIdAndName.indexOf('_');
        Guardian g = cut < 0 ? null : guardians.get(id(guardianIdAndName.substring(0, cut)));
        return g != null && g.username.equals(guardianIdAndName.substring(cut + 1));
    }

    /** Where the readings of this user come from: the device related to the user. */
    Reports.Source source(String userId) {
        User u = users.get(id(userId));
        if (u == null) return null;
        Device d = deviceOf(u.id);
        Long from = d == null ? null : online.get(d.mac);
        return new Reports.Source(u.id, d == null ? null : d.mac, from == null ? Long.MAX_VALUE : from);
    }

    String lastCode(String account) {
        return lastCodes.get(account.trim().toLowerCase(Locale.US));
    }

    byte[] avatar(String uid) {
        return avatars.get(id(uid));
    }

    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I') return "image/gif";
        return "image/jpeg";
    }

    // ------------------------------------------------------------------------------------------------ dispatch

    Map<String, Object> handle(String key, BackendServer.Request r) {
        switch (key) {
            case "sensor/online": {
                if (mac(r.param("mac")) == null) return fail("SYS002", "Not a sensor MAC");
                online(r.param("mac"), System.currentTimeMillis() - HISTORY_MS);
                return ok();
            }
            case "api/getVerifyCode": return getVerifyCode(r);
            case "api/checkVerifyCode": return codeMatches("activate", r.param("phone"), r.param("verifycode"))
                    || codeMatches("register", r.param("phone"), r.param("verifycode"))
                    ? ok() : fail("SYS006", "Wrong verification code");
            case "api/register": return register(r);
            case "api/login": return login(r);
            case "api/resetPwd": return resetPwd(r);
            case "api/changePwd": return changePwd(r);
            case "api/modifyInfo": return modifyInfo(r);
            case "api/changeAvatar": return changeAvatar(r);
            case "api/userAdvice": return userAdvice(r);
            case "api/getMessageList": return messageList(r);
            case "api/getDetailMessage": return detailMessage(r);
            case "user/getUserManager": return userManager(r);
            case "user/saveUser": return saveUser(r, false);
            case "user/createUserAndRelativeDevice": return saveUser(r, true);
            case "user/delUser": return delUser(r);
            case "user/activateUser": return activateUser(r);
            case "user/concernUser": return concernUser(r);
            case "user/cancleConcernUser": return cancelConcern(r);
            case "user/updateConcernUserRemark": return concernRemark(r);
            case "user/updateShareUserRemark": return shareRemark(r);
            case "user/deleteSharedToMeUser": return deleteSharedToMe(r);
            case "user/getSharedFriends": return sharedFriends(r);
            case "user/shareSubUserToFriendAuth": return share(r, true);
            case "user/unshareSubUserToFriend": return share(r, false);
            case "user/getRelativeDevice": return relativeDevice(r);
            case "user/getSearchUsers": return searchUsers(r);
            case "device/scan": return scan(r);
            case "device/batchAddDevice": return bind(r);
            case "device/delDevice": return unbind(r);
            case "device/getDeviceManager": return deviceManager(r);
            case "device/relateDevice": return relate(r, true);
            case "device/unRelateDevice": return relate(r, false);
            case "friend/getFriendManager": return friendManager(r);
            case "friend/applyFriend": return applyFriend(r);
            case "friend/processFriend": return processFriend(r);
            case "friend/delFriend": return delFriend(r);
            case "friend/aliasFriend": return aliasFriend(r);
            case "sleepReport/getAllUserScoreByUid": return scores(r);
            default: return fail("SYS404", "Unknown interface " + key);
        }
    }

    // ------------------------------------------------------------------------------------------------ accounts

    private Map<String, Object> getVerifyCode(BackendServer.Request r) {
        String account = r.param("phone");
        String tag = r.param("tag");
        if (account.length() == 0) return fail("SYS002", "Phone number or e-mail is required");
        if (tag.equals("register") || tag.equals("activate")) {
            if (byAccount(account) != null) return fail("SYS007", "This phone number is already registered");
        } else if (byAccount(account) == null) {
            return fail("SYS005", "Account does not exist");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(tag + ":" + account.toLowerCase(Locale.US), code);
        lastCodes.put(account.toLowerCase(Locale.US), code);
        log("verification code for " + account + " (" + tag + "): " + code);
        return ok();
    }

    private boolean codeMatches(String tag, String account, String code) {
        return code.length() > 0 && code.equals(codes.get(tag + ":" + account.toLowerCase(Locale.US)));
    }

    private void useCode(String tag, String account) {
        codes.remove(tag + ":" + account.toLowerCase(Locale.US));
    }

    private Map<String, Object> register(BackendServer.Request r) {
        String username = r.param("username"), phone = r.param("phone"), email = r.param("email");
        String password = r.param("password");
        if (username.length() < 2 || username.length() > 20) return fail("SYS002", "The user name needs 2 to 20 characters");
        if (password.length() == 0 || (phone.length() == 0 && email.length() == 0)) {
            return fail("SYS002", "Phone number or e-mail and password are required");
        }
        if (byAccount(username) != null) return fail("SYS008", "This user name is already taken");
        if (phone.length() > 0 && byAccount(phone) != null) return fail("SYS007", "This phone number is already registered");
        if (email.length() > 0 && byAccount(email) != null) return fail("SYS008", "This e-mail is already registered");
        if (phone.length() > 0) {
            if (!codeMatches("register", phone, r.param("verifycode"))) return fail("SYS006", "Wrong verification code");
            useCode("register", phone);
        }
        Guardian g = new Guardian();
        g.id = nextId++;
        g.username = username;
        g.phone = phone;
        g.email = email;
        g.password = password.toLowerCase(Locale.US);
        guardians.put(g.id, g);
        return ok();
    }

    private Map<String, Object> login(BackendServer.Request r) {
        String account = r.param("username").length() > 0 ? r.param("username") : r.param("phone");
        Guardian g = byAccount(account);
        if (g == null) return fail("SYS005", "Account does not exist");
        if ("2".equals(r.param("type"))) {
            if (!codeMatches("login", account, r.param("verifycode"))) return fail("SYS006", "Wrong verification code");
            useCode("login", account);
        } else if (!md5(r.param("verifycode")).equalsIgnoreCase(g.password)) {
            return fail("SYS015", "Wrong password");
        }
        User self = users.get(g.selfUser);
        User observer = self;
        if (observer == null) {
            List<User> visible = ownUsers(g);
            observer = visible.isEmpty() ? null : visible.get(0);
        }
        Map<String, Object> guardian = obj("guardian_id", "" + g.id, "username", g.username, "phone", g.phone,
                "email", g.email, "userOrgCode", "0", "pushAlias", pushAlias(g), "appAccount", !organisation(g),
                "permissionList", list("device", "user"), "loginSelfUser", self == null ? emptyUser() : userJson(self));
        return ok("guardian", guardian, "observerUser", observer == null ? emptyUser() : userJson(observer));
    }

    /** An organisation's account: its username or phone is named in backend.organisations (it logs in with appAccount false). */
    private static boolean organisation(Guardian g) {
        for (String a : System.getProperty("backend.organisations", "").split(",")) {
            String name = a.trim();
            if (name.length() > 0 && (name.equals(g.username) || name.equals(g.phone))) return true;
        }
        return false;
    }

    private Map<String, Object> resetPwd(BackendServer.Request r) {
        String account = r.param("emailOrPhone");
        Guardian g = byAccount(account);
        if (g == null) return fail("SYS005", "Account does not exist");
        if (!codeMatches("reset", account, r.param("verifycode"))) return fail("SYS006", "Wrong verification code");
        if (r.param("password").length() == 0) return fail("SYS002", "A new password is required");
        useCode("reset", account);
        g.password = r.param("password").toLowerCase(Locale.US);
        return ok();
    }

    private Map<String, Object> changePwd(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        if (g == null) return fail("SYS005", "Account does not exist");
        if (!r.param("old_password").equalsIgnoreCase(g.password)) return fail("SYS015", "Wrong password");
        if (r.param("new_password").length() == 0) return fail("SYS002", "A new password is required");
        g.password = r.param("new_password").toLowerCase(Locale.US);
        return ok();
    }

    /** The user the request edits: the given user of this account, or the account's own user (made if needed). */
    private User editable(Guardian g, String userId) {
        if (userId.length() == 0 || id(userId) == g.selfUser) return selfUser(g);
        User u = users.get(id(userId));
        return u != null && u.owner == g.id ? u : null;
    }

    private User selfUser(Guardian g) {
        User u = users.get(g.selfUser);
        if (u == null) {
            u = newUser(g);
            u.nickname = g.username;
            u.phone = g.phone;
            u.activated = true;
            u.username = g.username;
            g.selfUser = u.id;
        }
        return u;
    }

    private User newUser(Guardian g) {
        User u = new User();
        u.id = nextId++;
        u.owner = g.id;
        users.put(u.id, u);
        return u;
    }

    private Map<String, Object> modifyInfo(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        if (g == null) return fail("SYS005", "Account does not exist");
        User u = editable(g, r.param("user_id"));
        if (u == null) return fail("SYS003", "No such user");
        fill(u, r);
        return ok("user", userJson(u));
    }

    private Map<String, Object> changeAvatar(BackendServer.Request r) {
        byte[] image = r.files.get("file");
        if (image == null || image.length == 0) return fail("SYS002", "No picture received");
        Guardian g = guardians.get(id(r.param("guardian_id")));
        if (g == null) return fail("SYS005", "Account does not exist");
        User u = editable(g, r.param("user_id"));
        if (u == null) return fail("SYS003", "No such user");
        setAvatar(u, image);
        return ok("fileName", u.avatar, "user", userJson(u));
    }

    private void setAvatar(User u, byte[] image) {
        avatars.put(u.id, image);
        u.avatar = "avatar_" + u.id + "_" + System.currentTimeMillis() + (imageType(image).endsWith("png") ? ".png" : ".jpg");
    }

    private Map<String, Object> userAdvice(BackendServer.Request r) {
        String content = r.param("content");
        if (content.length() < 5) return fail("SYS002", "Please write at least 5 characters");
        feedback.add(obj("guardian_id", r.param("guardian_id"), "content", content, "contact", r.param("phoneOrEmail"),
                "time", System.currentTimeMillis()));
        log("feedback from " + r.param("guardian_id") + " (" + r.param("phoneOrEmail") + "): " + content);
        return ok();
    }

    // ------------------------------------------------------------------------------------------------ users

    private Map<String, Object> userManager(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        if (g == null) return fail("SYS005", "Account does not exist");
        List<Object> friendList = new ArrayList<>();
        for (long f : g.friends) {
            Guardian fg = guardians.get(f);
            User fu = users.get(fg.selfUser);
            friendList.add(obj("user_id", fu == null ? "" : "" + fu.id, "guardian_id", "" + fg.id,
                    "alias", alias(g, fg), "username", fg.username, "phone", fg.phone,
                    "remark", fu == null ? "" : fu.remark, "avatar", fu == null ? "" : fu.avatar,
                    "birthday", fu == null ? "" : fu.birthday, "sex", fu == null ? "" : fu.sex,
                    "weight", fu == null ? 0 : fu.weight, "height", fu == null ? 0 : fu.height));
        }
        return ok("subUserList", subUserList(g, null), "concernUserList", concernUserList(g, null),
                "shareToMeUserList", shareToMeList(g, null), "friendList", friendList);
    }

    /** The users an account looks after: its own user first, then the users it made. */
    List<User> ownUsers(Guardian g) {
        List<User> list = new ArrayList<>();
        if (users.containsKey(g.selfUser)) list.add(users.get(g.selfUser));
        for (User u : users.values()) {
            if (u.owner == g.id && u.id != g.selfUser) list.add(u);
        }
        return list;
    }

    List<Object> subUserList(Guardian g, String date) {
        List<Object> list = new ArrayList<>();
        for (User u : ownUsers(g)) {
            list.add(withScore(userJson(u), u, date));
        }
        return list;
    }

    List<Object> concernUserList(Guardian g, String date) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, String> c : g.concerns.entrySet()) {
            User u = users.get(c.getKey());
            Map<String, Object> j = userJson(u);
            if (c.getValue().length() > 0) j.put("remark", c.getValue());
            list.add(withScore(j, u, date));
        }
        return list;
    }

    List<Object> shareToMeList(Guardian g, String date) {
        List<Object> list = new ArrayList<>();
        for (Share s : shares.values()) {
            if (s.to != g.id) continue;
            User u = users.get(s.user);
            Map<String, Object> j = userJson(u);
            Guardian from = guardians.get(s.from);
            j.put("guardian_id", "" + s.from);
            j.put("parent_uid", "" + s.from);
            j.put("guardian_name", from == null ? "" : from.username);
            j.put("guardian_share_user_id", "" + s.id);
            if (s.remark.length() > 0) j.put("remark", s.remark);
            list.add(withScore(j, u, date));
        }
        return list;
    }

    private Map<String, Object> withScore(Map<String, Object> j, User u, String date) {
        if (date != null) {
            Reports.Source src = source("" + u.id);
            Reports.Night n = Reports.night(src, date);
            j.put("score", n == null ? "0" : "" + n.score);
        }
        return j;
    }

    private Map<String, Object> saveUser(BackendServer.Request r, boolean withDevice) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        if (g == null) return fail("SYS005", "Account does not exist");
        Device d = null;
        if (withDevice) {
            d = devices.get(id(r.param("device_id")));
            if (d == null || d.owner != g.id) return fail("SYS003", "This device is not bound to your account");
        }
        User u;
        if (withDevice && "1".equals(r.param("myself"))) {
            u = editable(g, r.param("user_id"));
            if (u == null) return fail("SYS003", "No such user");
        } else {
            String nickname = r.param("nickname");
            if (nickname.length() == 0) return fail("SYS002", "A name is required");
            for (User other : ownUsers(g)) {
                if (other.nickname.equals(nickname)) return fail("SYS001", "You already have a user named " + nickname);
            }
            u = newUser(g);
            fill(u, r);
            byte[] image = r.files.get("file");
            if (image != null && image.length > 0) setAvatar(u, image);
        }
        if (d != null) relate(d, u);
        return ok("user", userJson(u));
    }

    private void fill(User u, BackendServer.Request r) {
        if (r.params.containsKey("nickname")) u.nickname = r.param("nickname");
        if (r.params.containsKey("sex")) u.sex = r.param("sex");
        if (r.params.containsKey("remark")) u.remark = r.param("remark");
        if (r.params.containsKey("weight")) u.weight = number(r.param("weight"));
        if (r.params.containsKey("height")) u.height = number(r.param("height"));
        if (r.params.containsKey("age")) u.age = number(r.param("age"));
        if (r.params.containsKey("birthday")) {
            u.birthday = r.param("birthday");
            int age = ageOf(u.birthday);
            if (age >= 0) u.age = age;
        }
    }

    private Map<String, Object> delUser(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        User u = users.get(id(r.param("user_id")));
        if (g == null || u == null || u.owner != g.id) return fail("SYS003", "No such user");
        users.remove(u.id);
        avatars.remove(u.id);
        Device d = deviceOf(u.id);
        if (d != null) d.user = 0;
        for (Guardian other : guardians.values()) {
            other.concerns.remove(u.id);
            if (other.selfUser == u.id) other.selfUser = 0;
        }
        for (Share s : new ArrayList<>(shares.values())) {
            if (s.user == u.id) shares.remove(s.id);
        }
        return ok();
    }

    private Map<String, Object> activateUser(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        User u = users.get(id(r.param("user_id")));
        String phone = r.param("phone"), username = r.param("activate_username");
        if (g == null || u == null || u.owner != g.id) return fail("SYS003", "No such user");
        if (u.activated) return fail("SYS002", "This user already has an account");
        if (username.length() < 2 || username.length() > 20) return fail("SYS002", "The user name needs 2 to 20 characters");
        if (byAccount(username) != null) return fail("SYS008", "This user name is already taken");
        if (byAccount(phone) != null) return fail("SYS007", "This phone number is already registered");
        if (!codeMatches("activate", phone, r.param("verifyCode"))) return fail("SYS006", "Wrong verification code");
        useCode("activate", phone);
        Guardian account = new Guardian();
        account.id = nextId++;
        account.username = username;
        account.phone = phone;
        account.password = r.param("password").toLowerCase(Locale.US);
        account.selfUser = u.id;
        guardians.put(account.id, account);
        u.activated = true;
        u.username = username;
        u.phone = phone;
        return ok();
    }

    private Map<String, Object> concernUser(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        User u = users.get(id(r.param("user_id")));
        if (g == null || u == null) return fail("SYS003", "No such user");
        if (u.owner == g.id || u.id == g.selfUser) return fail("SYS009", "This user is already yours");
        if (g.concerns.containsKey(u.id)) return fail("SYS002", "You already follow this user");
        g.concerns.put(u.id, "");
        return ok();
    }

    private Map<String, Object> cancelConcern(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        if (g == null || g.concerns.remove(id(r.param("user_id"))) == null) return fail("SYS003", "You don't follow this user");
        return ok();
    }

    private Map<String, Object> concernRemark(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        long user = id(r.param("user_id"));
        if (g == null || !g.concerns.containsKey(user)) return fail("SYS003", "You don't follow this user");
        g.concerns.put(user, r.param("remark"));
        return ok();
    }

    private Map<String, Object> shareRemark(BackendServer.Request r) {
        Share s = shares.get(id(r.param("guardian_share_user_id")));
        if (s == null || s.to != id(r.param("guardian_id"))) return fail("SYS003", "No such shared user");
        s.remark = r.param("remark");
        return ok();
    }

    private Map<String, Object> deleteSharedToMe(BackendServer.Request r) {
        long me = id(r.param("guardian_id")), user = id(r.param("shared_user_id"));
        boolean removed = false;
        for (Share s : new ArrayList<>(shares.values())) {
            if (s.to == me && s.user == user) {
                shares.remove(s.id);
                removed = true;
            }
        }
        return removed ? ok() : fail("SYS003", "This user isn't shared with you");
    }

    private Map<String, Object> sharedFriends(BackendServer.Request r) {
        long user = id(r.param("user_id"));
        List<Object> list = new ArrayList<>();
        for (Share s : shares.values()) {
            Guardian to = guardians.get(s.to);
            if (s.user == user && to != null) {
                list.add(obj("guardian_id", "" + to.id, "username", to.username, "phone", to.phone, "email", to.email,
                        "pushAlias", pushAlias(to)));
            }
        }
        return ok("meToShareUserList", list);
    }

    /** param: comma list of userId@friendId (or the older userId@friendId@mac). */
    private Map<String, Object> share(BackendServer.Request r, boolean add) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        if (g == null) return fail("SYS005", "Account does not exist");
        for (String item : r.param("param").split(",")) {
            String[] parts = item.trim().split("@");
            if (parts.length < 2) continue;
            User u = users.get(id(parts[0]));
            Guardian friend = guardianOf(parts[1]);
            if (u == null || (u.owner != g.id && u.id != g.selfUser)) return fail("SYS003", "No such user");
            if (friend == null || !g.friends.contains(friend.id)) return fail("SYS003", "Not your friend");
            Share found = null;
            for (Share s : shares.values()) {
                if (s.user == u.id && s.to == friend.id) found = s;
            }
            if (add && found == null) {
                Share s = new Share();
                s.id = nextId++;
                s.user = u.id;
                s.from = g.id;
                s.to = friend.id;
                shares.put(s.id, s);
            } else if (!add && found != null) {
                shares.remove(found.id);
            }
        }
        return ok();
    }

    private Map<String, Object> relativeDevice(BackendServer.Request r) {
        Device d = deviceOf(id(r.param("user_id")));
        if (d == null) return fail("SYS003", "No device is related to this user");
        return ok("device", deviceJson(d));
    }

    private Map<String, Object> searchUsers(BackendServer.Request r) {
        String text = r.param("usernameOrPhone").toLowerCase(Locale.US);
        long me = id(r.param("guardian_id"));
        List<Object> list = new ArrayList<>();
        if (text.length() > 0) {
            for (Guardian g : guardians.values()) {
                if (g.id == me) continue;
                if (g.username.toLowerCase(Locale.US).contains(text) || g.phone.equals(text)
                        || g.email.toLowerCase(Locale.US).equals(text)) {
                    list.add(obj("username", g.username, "guardian_id", "" + g.id, "phone", g.phone,
                            "user_id", g.selfUser == 0 ? "" : "" + g.selfUser));
                }
            }
        }
        return ok("userList", list);
    }

    // ------------------------------------------------------------------------------------------------ devices

    private Map<String, Object> scan(BackendServer.Request r) {
        String mac = mac(r.param("device_mac"));
        if (mac == null) return fail("SYS002", "This code is not a sensor");
        Device d = deviceByMac(mac);
        Guardian g = signer(r);
        if (d != null && g != null && d.owner == g.id) return fail("SYS009", "This sensor is already bound to your account");
        User u = d == null ? null : users.get(d.user);
        return u == null ? ok() : ok("user", obj("nickname", u.nickname, "user_id", "" + u.id));
    }

    private Map<String, Object> bind(BackendServer.Request r) {
        String mac = mac(r.param("device_mac"));
        if (mac == null) {
            return fail("SYS002", "Not a sensor MAC", "device", obj("device_id", "", "mac", r.param("device_mac"),
                    "bluetooth_name", "", "blueName", "", "device_config", 0));
        }
        Guardian g = guardians.get(id(r.param("guardian_id")));
        if (g == null) return fail("SYS005", "Account does not exist", "device", bindJson(null, mac));
        Device d = deviceByMac(mac);
        if (d != null && d.owner != g.id) {
            Guardian owner = guardians.get(d.owner);
            return fail("SYS001", "This sensor is bound to another account", "phone", owner == null ? "" : owner.phone,
                    "device", bindJson(d, mac));
        }
        if (d != null) return fail("SYS009", "This sensor is already bound to your account", "device", bindJson(d, mac));
        d = new Device();
        d.id = nextId++;
        d.mac = mac;
        d.owner = g.id;
        d.config = configOf(mac);
        devices.put(d.id, d);
        if (d.config == 3 || d.config == 5) online(mac, System.currentTimeMillis() - HISTORY_MS);
        return ok("device", bindJson(d, mac));
    }

    private static Map<String, Object> bindJson(Device d, String mac) {
        String name = BedSensor.of(mac).bleName();
        return obj("device_id", d == null ? "" : "" + d.id, "mac", mac, "device_mac", mac, "bluetooth_name", name,
                "blueName", name, "device_config", configOf(mac));
    }

    private Map<String, Object> unbind(BackendServer.Request r) {
        Device d = devices.get(id(r.param("device_id")));
        if (d == null || d.owner != id(r.param("guardian_id"))) return fail("SYS003", "This sensor is not bound to your account");
        devices.remove(d.id);
        return ok();
    }

    private Map<String, Object> deviceManager(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        if (g == null) return fail("SYS005", "Account does not exist");
        List<Object> deviceList = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.owner != g.id) continue;
            User u = users.get(d.user);
            String name = BedSensor.of(d.mac).bleName();
            String user = u == null ? "" : "" + u.id;
            deviceList.add(obj("deviceId", d.id, "device_id", d.id, "deviceMac", d.mac, "device_mac", d.mac,
                    "bluetoothName", name, "bluetooth_name", name, "deviceConfig", d.config, "device_config", d.config,
                    "userId", user, "user_id", user, "nickname", u == null ? "" : u.nickname));
        }
        List<Object> userList = new ArrayList<>();
        for (User u : ownUsers(g)) {
            userList.add(userJson(u));
        }
        return ok("device_list", deviceList, "user_list", userList, "appAccount", r.param("appAccount"));
    }

    /** param: deviceId@userId */
    private Map<String, Object> relate(BackendServer.Request r, boolean on) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        String[] parts = r.param("param").split("@");
        Device d = parts.length == 2 ? devices.get(id(parts[0])) : null;
        User u = parts.length == 2 ? users.get(id(parts[1])) : null;
        if (g == null || d == null || d.owner != g.id) return fail("SYS003", "This sensor is not bound to your account");
        if (u == null || (u.owner != g.id && u.id != g.selfUser)) return fail("SYS003", "No such user");
        if (on) {
            relate(d, u);
        } else if (d.user == u.id) {
            d.user = 0;
        }
        return ok();
    }

    private void relate(Device d, User u) {
        Device old = deviceOf(u.id);
        if (old != null && old != d) old.user = 0;
        d.user = u.id;
        d.relatedAt = System.currentTimeMillis();
    }

    Device deviceOf(long userId) {
        for (Device d : devices.values()) {
            if (d.user == userId && userId != 0) return d;
        }
        return null;
    }

    Device deviceByMac(String mac) {
        for (Device d : devices.values()) {
            if (d.mac.equals(mac)) return d;
        }
        return null;
    }

    private static Map<String, Object> deviceJson(Device d) {
        return obj("device_id", "" + d.id, "bluetooth_name", BedSensor.of(d.mac).bleName(), "device_mac", d.mac,
                "device_config", d.config);
    }

    // ------------------------------------------------------------------------------------------------ friends

    private Map<String, Object> friendManager(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        if (g == null) return fail("SYS005", "Account does not exist");
        List<Object> friendList = new ArrayList<>();
        for (long f : g.friends) {
            Guardian fg = guardians.get(f);
            User fu = users.get(fg.selfUser);
            friendList.add(obj("guardian_id", "" + fg.id, "friend_alias", alias(g, fg), "username", fg.username,
                    "phone", fg.phone, "sex", fu == null ? "" : fu.sex, "avatar", fu == null ? "" : fu.avatar,
                    "remark", fu == null ? "" : fu.remark, "user_id", fu == null ? "" : "" + fu.id));
        }
        List<Object> applying = new ArrayList<>();
        for (long a : g.applicants) {
            Guardian ag = guardians.get(a);
            User au = users.get(ag.selfUser);
            applying.add(obj("guardian_id", "" + ag.id, "friend_alias", "", "user_id", au == null ? "" : "" + au.id,
                    "username", ag.username, "phone", ag.phone, "email", ag.email, "avatar", au == null ? "" : au.avatar));
        }
        return ok("friendList", friendList, "applyingFriendList", applying);
    }

    private Map<String, Object> applyFriend(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        if (g == null) return fail("SYS005", "Account does not exist");
        Guardian target = byAccount(r.param("param"));
        if (target == null) target = guardians.get(id(r.param("param")));
        if (target == null) return fail("SYS005", "Account does not exist");
        if (target.id == g.id) return fail("SYS002", "You can't add yourself");
        if (g.friends.contains(target.id)) return fail("SYS002", "You are already friends");
        target.applicants.add(g.id);
        return ok();
    }

    private Map<String, Object> processFriend(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        Guardian applicant = guardians.get(id(r.param("friend_guardian_id")));
        if (g == null || applicant == null || !g.applicants.remove(applicant.id)) return fail("SYS003", "No such friend request");
        if ("0".equals(r.param("status"))) {
            g.friends.add(applicant.id);
            applicant.friends.add(g.id);
            applicant.applicants.remove(g.id);
        }
        return ok();
    }

    private Map<String, Object> delFriend(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        Guardian f = guardianOf(r.param("friend_guardian_id"));
        if (g == null || f == null || !g.friends.contains(f.id)) return fail("SYS003", "Not your friend");
        g.friends.remove(f.id);
        f.friends.remove(g.id);
        g.aliases.remove(f.id);
        f.aliases.remove(g.id);
        for (Share s : new ArrayList<>(shares.values())) {
            if ((s.from == g.id && s.to == f.id) || (s.from == f.id && s.to == g.id)) shares.remove(s.id);
        }
        return ok();
    }

    private Map<String, Object> aliasFriend(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        User own = users.get(id(r.param("friend_guardian_id")));
        if (g != null && own != null && own.owner == g.id) {
            own.nickname = r.param("alias");
            return ok();
        }
        Guardian f = guardianOf(r.param("friend_guardian_id"));
        if (g == null || f == null || !g.friends.contains(f.id)) return fail("SYS003", "Not your friend");
        g.aliases.put(f.id, r.param("alias"));
        return ok();
    }

    private static String alias(Guardian g, Guardian friend) {
        String a = g.aliases.get(friend.id);
        return a == null ? "" : a;
    }

    // ------------------------------------------------------------------------------------------------ alerts, scores

    /** Every user an account sees: its own users, followed users and users shared with it. */
    private List<User> visibleUsers(Guardian g) {
        List<User> list = new ArrayList<>(ownUsers(g));
        for (long u : g.concerns.keySet()) {
            if (users.containsKey(u)) list.add(users.get(u));
        }
        for (Share s : shares.values()) {
            if (s.to == g.id && users.containsKey(s.user)) list.add(users.get(s.user));
        }
        return list;
    }

    private Map<String, Object> messageList(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        if (g == null) return fail("SYS005", "Account does not exist");
        List<Object> list = new ArrayList<>();
        Set<Long> seen = new LinkedHashSet<>();
        for (User u : visibleUsers(g)) {
            if (seen.add(u.id) && !alerts(u, r.param("language")).isEmpty()) {
                list.add(obj("nickname", u.nickname, "user_id", "" + u.id, "avatar", u.avatar));
            }
        }
        return ok("messageList", list);
    }

    private Map<String, Object> detailMessage(BackendServer.Request r) {
        User u = users.get(id(r.param("user_id")));
        if (u == null) return fail("SYS003", "No such user");
        return ok("detailMessage", alerts(u, r.param("language")));
    }

    /** The alerts of the user's last 7 nights (newest first), and an offline alert when the related sensor is offline. */
    private List<Object> alerts(User u, String language) {
        List<Object> days = new ArrayList<>();
        Device d = deviceOf(u.id);
        if (d == null) return days;
        boolean zh = !language.startsWith("en");
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.US);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if (!isOnline(d.mac)) {
            long minutes = (System.currentTimeMillis() - d.relatedAt) / 60000;
            days.add(obj("date", day.format(new Date()), "messageInfo", list(obj("type", 7,
                    "duration", duration(minutes * 60, zh), "startDate", hm.format(new Date(d.relatedAt)), "endDate", ""))));
        }
        Reports.Source src = source("" + u.id);
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
            Reports.Night n = Reports.night(src, date);
            if (n != null && !n.alerts.isEmpty()) {
                List<Object> infos = new ArrayList<>();
                for (long[] a : n.alerts) {
                    infos.add(obj("type", (int) a[0], "duration", duration((a[2] - a[1]) / 1000, zh),
                            "startDate", hm.format(new Date(a[1])), "endDate", hm.format(new Date(a[2]))));
                }
                days.add(obj("date", day.format(c.getTime()), "messageInfo", infos));
            }
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return days;
    }

    private static String duration(long seconds, boolean zh) {
        if (seconds < 120) return zh ? seconds + "秒" : seconds + " s";
        return zh ? seconds / 60 + "分钟" : seconds / 60 + " min";
    }

    private Map<String, Object> scores(BackendServer.Request r) {
        Guardian g = guardians.get(id(r.param("guardian_id")));
        if (g == null) return fail("SYS005", "Account does not exist");
        String date = r.param("date").replace("-", "");
        if (!date.matches("\\d{8}")) return fail("SYS002", "date must be yyyyMMdd");
        Set<String> days = new java.util.TreeSet<>();
        for (User u : visibleUsers(g)) {
            days.addAll(Reports.validDays(source("" + u.id), date.substring(0, 4) + "0101", date.substring(0, 4) + "1231"));
        }
        return ok("subUserList", subUserList(g, date), "concernUserList", concernUserList(g, date),
                "shareToMeUserList", shareToMeList(g, date), "allUserDayList", new ArrayList<>(days));
    }

    // ------------------------------------------------------------------------------------------------ JSON, lookups

    Map<String, Object> userJson(User u) {
        Guardian owner = guardians.get(u.owner);
        Map<String, Object> j = obj("user_id", "" + u.id, "uid", "" + u.id, "nickname", u.nickname,
                "username", u.username, "phone", u.phone, "avatar", u.avatar, "remark", u.remark,
                "birthday", u.birthday, "birdthday", u.birthday, "sex", u.sex, "age", u.age, "weight", u.weight,
                "height", u.height, "guardian_id", "" + u.owner, "parent_uid", "" + u.owner,
                "activeAccount_status", u.activated ? "1" : "0", "orgname", "",
                "guardian_name", owner == null ? "" : owner.username);
        Device d = deviceOf(u.id);
        if (d != null) j.put("device", deviceJson(d));
        return j;
    }

    private static Map<String, Object> emptyUser() {
        return obj("user_id", "", "nickname", "", "phone", "", "avatar", "", "remark", "", "birthday", "", "sex", "",
                "age", 0, "weight", 0, "height", 0, "guardian_id", "");
    }

    private static String pushAlias(Guardian g) {
        return "alias" + g.id;
    }

    /** The account with this user name, phone number or e-mail address. */
    Guardian byAccount(String account) {
        if (account == null || account.trim().length() == 0) return null;
        String a = account.trim();
        for (Guardian g : guardians.values()) {
            if (g.username.equals(a) || g.phone.equals(a) || (g.email.length() > 0 && g.email.equalsIgnoreCase(a))) return g;
        }
        return null;
    }

    /** An account from its id, or from the id of its own user (some screens pass that one). */
    private Guardian guardianOf(String id) {
        Guardian g = guardians.get(id(id));
        if (g != null) return g;
        for (Guardian other : guardians.values()) {
            if (other.selfUser != 0 && other.selfUser == id(id)) return other;
        }
        return null;
    }

    private Guardian signer(BackendServer.Request r) {
        String signed = r.param("guardianIdAndName");
        int cut = signed.indexOf('_');
        return cut < 0 ? null : guardians.get(id(signed.substring(0, cut)));
    }

    static long id(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static int number(String s) {
        Matcher m = Pattern.compile("\\d+").matcher(s);
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    /** Whole years since a birthday written as digits in year, month, day order (any separators); -1 if unreadable. */
    static int ageOf(String birthday) {
        Matcher m = Pattern.compile("\\d+").matcher(birthday);
        int[] ymd = {0, 1, 1};
        int i = 0;
        while (i < 3 && m.find()) ymd[i++] = Integer.parseInt(m.group());
        if (i == 0 || ymd[0] < 1900) return -1;
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - ymd[0];
        int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        if (md < ymd[1] * 100 + ymd[2]) age--;
        return Math.max(0, age);
    }

    static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(BackendServer.UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SafeVarargs
    static <T> List<T> list(T... items) {
        List<T> l = new ArrayList<>();
        Collections.addAll(l, items);
        return l;
    }
}
