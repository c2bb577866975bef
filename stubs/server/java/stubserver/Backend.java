/*
 * STAND-IN, not the real product: the in-memory state and the calls of the backend stand-in (see
 * StubServer). Every reply is computed from the state held per account and from the request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** State per account plus the calls that the app's DAOs make, keyed by URL suffix. */
final class Backend {

    /** deviceCmd commands; the index is the code that the command log shows. */
    static final List<String> COMMANDS = Arrays.asList("takephoto", "playStart", "playStop", "ScreenShot",
            "keepalive", "resetdata", "redownload", "sleepplayer", "deletefile", "wake", "deviceupdate",
            "restart", "camera1", "camera2");
    static final List<String> CAPTURES = Arrays.asList("takephoto", "ScreenShot", "camera1", "camera2");
    /** getFrameVideoList type to media kind (MediaBean.status). */
    static final Map<String, String> FRAME_MEDIA = new HashMap<>();

    static {
        FRAME_MEDIA.put("picture", "3");
        FRAME_MEDIA.put("excel", "6");
        FRAME_MEDIA.put("word", "7");
        FRAME_MEDIA.put("ppt", "8");
        FRAME_MEDIA.put("pdf", "10");
    }

    interface Call {
        JsonObject run(Account a, Req r);
    }

    static final class ApiError extends RuntimeException {
        ApiError(String msg) {
            super(msg);
        }
    }

    static final class Frame {
        JsonObject bean;
        JsonObject info;
        Map<String, JsonArray> subs = new HashMap<>();
        Set<String> devs = new LinkedHashSet<>();
        Map<String, long[]> progress = new HashMap<>();
        int rev;

        Frame copy() {
            Frame f = new Frame();
            f.bean = bean.deepCopy();
            f.info = info.deepCopy();
            for (Map.Entry<String, JsonArray> e : subs.entrySet()) {
                f.subs.put(e.getKey(), e.getValue().deepCopy());
            }
            return f;
        }
    }

    static final class Account {
        String id, email, pass, nick, ent, country;
        List<JsonObject> devices = new ArrayList<>(), plays = new ArrayList<>(), media = new ArrayList<>(),
                ads = new ArrayList<>(), sched = new ArrayList<>(), threads = new ArrayList<>();
        List<Frame> frames = new ArrayList<>();
        Map<String, Set<String>> adDevs = new HashMap<>();
        Map<String, List<JsonObject>> comments = new HashMap<>(), cmds = new HashMap<>(), caps = new HashMap<>(),
                msgs = new HashMap<>();
        Map<String, long[]> downloads = new HashMap<>();
    }

    private final String base;
    private final JsonObject seed;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<JsonObject> templates = new ArrayList<>();
    private final Map<String, Frame> systemFrames = new LinkedHashMap<>();
    private final Map<String, Call> calls = new HashMap<>();
    private long seq = 1000;
    /** The app's latest release, which the update check's version file describes. */
    private JsonObject release;

    Backend(String base, JsonObject seed) {
        this.base = base;
        this.seed = seed;
        for (JsonElement e : arr(seed, "templates")) {
            JsonObject t = e.getAsJsonObject();
            String id = nextId();
            templates.add(obj("id", id, "uid", "0", "username", "system", "tpl_name", s(t, "name"),
                    "tpl_img", img("tpl", id), "tpl_size", s(t, "size"), "tpl_used", "0"));
        }
        for (JsonElement e : arr(seed, "frames")) {
            if (isSystem(e.getAsJsonObject())) {
                Frame f = makeFrame(e.getAsJsonObject(), "0");
                systemFrames.put(s(f.bean, "mid"), f);
            }
        }
        for (JsonElement e : arr(seed, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            addAccount(s(a, "email"), s(a, "passwd"), s(a, "nickname"), s(a, "enterprise"), s(a, "country"));
        }
        release = seed.has("release") ? seed.getAsJsonObject("release").deepCopy() : obj("versionCode", 1,
                "versionName", "1.0", "changeLog", "");
        registerCalls();
    }

    /** Answers one call; null means no such call. */
    synchronized JsonObject call(String name, Req r) {
        Call c = calls.get(name);
        if (c == null) {
            return null;
        }
        Account a = accounts.get(r.get("userID"));
        boolean open = name.equals("registerAccount") || name.equals("loginAccount")
                || name.equals("getEnterpriseDetail") || name.equals("getGlobalAddr")
                || name.equals("domanager_version");
        try {
            if (a == null && !open) {
                throw new ApiError("unknown user");
            }
            return c.run(a, r);
        } catch (ApiError e) {
            return ack(-1, e.getMessage());
        } catch (RuntimeException e) {
            return ack(-1, "bad request: " + e);
        }
    }

    private void registerCalls() {
        calls.put("registerAccount", (a, r) -> register(r));
        calls.put("loginAccount", (a, r) -> login(r));
        calls.put("logoutAccount", (a, r) -> ack(0, ""));
        calls.put("getUserDetail", (a, r) -> withAccount(a));
        calls.put("getEnterpriseDetail", (a, r) -> ok().add("data", appInfo(a)).o);
        calls.put("getGlobalAddr", (a, r) -> ok().add("textThumb", img("thumb", "text"))
                .add("clockThumb", img("thumb", "clock")).add("weatherThumb", img("thumb", "weather"))
                .add("cameraThumb", img("thumb", "camera")).o);
        calls.put("getDevice2", this::devices);
        calls.put("getOwnDevice2", this::devices);
        calls.put("getDeviceList", this::adDevices);
        calls.put("registerDevice", this::registerDevice);
        calls.put("getAddverlist2", this::plays);
        calls.put("getOwnAddverlist2", this::plays);
        calls.put("getAdPlaceList", (a, r) -> page(a.ads, r));
        calls.put("getVedioList2", (a, r) -> page(a.media, r));
        calls.put("getFrameVideoList", this::frameMedia);
        calls.put("getTplList", (a, r) -> page(templates, r));
        calls.put("getFrameList", this::frames);
        calls.put("collectFrame", this::collectFrame);
        calls.put("getMainFrameInfo", (a, r) -> frameReply(frame(a, r.get("mid"))));
        calls.put("getSubFrameInfo", this::subFrame);
        calls.put("frameUpdate", this::frameUpdate);
        calls.put("getFrameAssociatedDevSegList", this::frameDevs);
        calls.put("getFrameAssociatedDevTotalList", this::frameDevIds);
        calls.put("addFrameAssociatedDev", (a, r) -> bindFrame(a, r, true));
        calls.put("removeFrameAssociatedDev", (a, r) -> bindFrame(a, r, false));
        calls.put("framePublish", this::framePublish);
        calls.put("getFrameDownloadProgress", this::frameProgress);
        calls.put("checkPlayTime", this::checkPlayTime);
        calls.put("checkPlayTimeData", this::conflictList);
        calls.put("advPublish", this::publish);
        calls.put("downloads", this::downloads);
        calls.put("deviceCmd", this::deviceCmd);
        calls.put("getphoto", (a, r) -> page(listOf(a.caps, s(device(a, r.get("devno")), "devno")), r));
        calls.put("getCmdList", (a, r) -> page(listOf(a.cmds, s(device(a, r.get("devno")), "devno")), r));
        calls.put("feedBackSend", this::feedbackSend);
        calls.put("feedBackGet", (a, r) -> page(a.threads, r));
        calls.put("feedBackGetById", (a, r) -> page(listOf(a.msgs,
                s(find(a.threads, "id", r.get("fid"), "thread"), "id")), r));
        calls.put("getComment", (a, r) -> page(listOf(a.comments, target(a, r)), r));
        calls.put("commentSend", this::commentSend);
        calls.put("getPlayLog", this::playLog);
        calls.put("getPlayLogByTime2", this::playLogDay);
        calls.put("getPlayLogByTime3", this::playLogDay);
        calls.put("getDevSche", this::devSche);
        calls.put("domanager_version", (a, r) -> version());
    }

    // ---- the update check (its fixed URL reaches here through the JVM's HTTP proxy setting)

    /** The version file: versionCode, versionName, changeLog and where the APK is. */
    private JsonObject version() {
        JsonObject v = release.deepCopy();
        v.addProperty("apkUrl", base + "domanager/domanager-" + s(v, "versionName") + ".apk");
        return v;
    }

    /** Publishes a new release of the app. */
    synchronized void release(int versionCode, String versionName, String changeLog) {
        release = obj("versionCode", versionCode, "versionName", versionName, "changeLog", changeLog);
    }

    // ---- accounts and app info

    private Account addAccount(String email, String pass, String nick, String ent, String country) {
        Account a = new Account();
        a.id = nextId();
        a.email = email;
        a.pass = pass;
        a.nick = nick;
        a.ent = ent;
        a.country = country;
        // what a user would have made elsewhere (players, plays, media, ad places, frames) comes from the seed
        for (JsonElement e : arr(seed, "devices")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject dev = newDevice(a, s(d, "devno"), s(d, "name"), s(d, "status"), s(d, "Horizontal"),
                    s(d, "type"), s(d, "size"));
            // a player's camera and screenshot flags and the newest version known for it, where the seed names them
            for (String k : new String[] {"camera", "camera2", "screenshot", "versions"}) {
                if (d.has(k)) {
                    dev.addProperty(k, s(d, k));
                }
            }
            dev.addProperty("note", b64(s(d, "note")));
            a.devices.add(dev);
        }
        for (JsonElement e : arr(seed, "plays")) {
            JsonObject p = e.getAsJsonObject();
            String id = nextId();
            a.plays.add(obj("id", id, "adv_name", b64(s(p, "name")), "Note", b64(s(p, "note")),
                    "companyName", b64(ent), "addvimage", img("play", id), "adv_size", s(p, "size"),
                    "width", s(p, "width"), "height", s(p, "height"), "Horizontal", s(p, "Horizontal"),
                    "time", s(p, "time"), "lastTime", now(), "addTime", now(), "auto", "0", "username", nick,
                    "CountComment", "0", "adv_count", "0", "check", "1", "deviceCount", 0, "mills", millis()));
        }
        for (JsonElement e : arr(seed, "media")) {
            JsonObject m = e.getAsJsonObject();
            String id = nextId();
            a.media.add(obj("id", id, "rname", b64(s(m, "name")), "addTime", now(), "note", b64(""),
                    "Note", b64(""), "size", s(m, "size"), "resolution", s(m, "resolution"),
                    "companyName", b64(ent), "status", s(m, "kind"), "vedioPic", img("media", id),
                    "sourecLen", s(m, "length")));
        }
        for (JsonElement e : arr(seed, "adPlaces")) {
            JsonObject p = e.getAsJsonObject();
            String id = nextId();
            Set<String> devs = new LinkedHashSet<>();
            for (JsonElement d : arr(p, "devices")) {
                devs.add(d.getAsString());
            }
            a.adDevs.put(id, devs);
            a.ads.add(obj("ad_id", id, "ad_num", id, "ad_agency", s(p, "agency"), "ad_adName", s(p, "name"),
                    "ad_content", s(p, "content"), "ad_uid", a.id, "ad_men", s(p, "visitors"), "ad_car", s(p, "cars"),
                    "ad_pic", img("ad", id), "ad_remark", "", "ad_size", s(p, "size"), "ad_local", s(p, "local"),
                    "status", "1", "adv_count", "" + devs.size(), "id", Long.parseLong(id), "mills", millis()));
        }
        for (JsonElement e : arr(seed, "frames")) {
            if (!isSystem(e.getAsJsonObject())) {
                a.frames.add(makeFrame(e.getAsJsonObject(), a.id));
            }
        }
        accounts.put(a.id, a);
        return a;
    }

    private JsonObject register(Req r) {
        String email = r.get("email").trim();
        if (email.isEmpty() || r.get("passwd").isEmpty()) {
            throw new ApiError("email and password are required");
        }
        if (byEmail(email) != null) {
            throw new ApiError("this email is already registered");
        }
        String nick = r.b64("nickname");
        Account a = addAccount(email, r.get("passwd"), nick.isEmpty() ? email : nick, r.b64("enterprise"),
                r.get("country"));
        return withAccount(a);
    }

    private JsonObject login(Req r) {
        Account a = byEmail(r.get("userName").trim());
        if (a == null) {
            throw new ApiError("unknown user");
        }
        if (!a.pass.equalsIgnoreCase(r.get("password"))) {
            throw new ApiError("wrong password");
        }
        return withAccount(a);
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    /** LoginBean / JsonAccountBean: the account under "account", "data" and "user". */
    private JsonObject withAccount(Account a) {
        long storage = 0, downloaded = 0;
        for (JsonObject m : a.media) {
            storage += parse(s(m, "size"));
        }
        for (long[] p : a.downloads.values()) {
            downloaded += p[0];
        }
        JsonObject acc = obj("userID", a.id, "username", a.nick, "county", a.country, "prov", "", "city", "",
                "address", "", "area", "", "Email", a.email, "Mobile", "", "Telephone", "", "sex", "0",
                "HeadUrl", img("avatar", a.id), "deviceCount", "" + a.devices.size(),
                "playCount", "" + a.plays.size(), "cityCount", "0", "TotalStorage", "" + storage,
                "StorageLimits", "1073741824", "TotalFlow", "" + downloaded, "FlowLimits", "10737418240",
                "UploadSize", "" + storage, "DownloadSize", "" + downloaded);
        return ok().add("account", acc).add("data", acc).add("user", acc).o;
    }

    /** AppBean; an enterprise account shows its own enterprise name. */
    private JsonObject appInfo(Account a) {
        JsonObject app = seed.has("app") ? seed.getAsJsonObject("app").deepCopy() : new JsonObject();
        if (a != null && !a.ent.isEmpty()) {
            app.addProperty("name", a.ent);
        }
        for (String k : new String[] {"name", "web", "email", "sinaWeibo", "facebook", "wechat", "agreementCH",
                "agreementEN"}) {
            app.addProperty(k, s(app, k));
        }
        app.addProperty("introduceCH", b64(s(app, "introduceCH")));
        app.addProperty("introduceEN", b64(s(app, "introduceEN")));
        for (String k : new String[] {"load", "icon", "home", "guide1", "guide2"}) {
            app.addProperty(k + "Url", img("app", k));
        }
        return app;
    }

    // ---- devices, plays, media, ad places

    private JsonObject newDevice(Account a, String devno, String name, String status, String hor, String type,
            String size) {
        return obj("id", nextId(), "devno", devno, "name", b64(name), "note", b64(""), "companyName", b64(a.ent),
                "type", type, "size", size, "status", status.equals("1") ? "1" : "0", "img", img("dev", devno),
                "Horizontal", hor.isEmpty() ? "1" : hor, "camera", "1", "camera2", "1", "screenshot", "1",
                "version", "1.0", "versions", "1.0", "adnum", "0", "uid", a.id, "brand", "", "power", "1",
                "light", "100", "PDI", "", "comm", "", "comment", "", "addTimes", now(), "memory", "2048",
                "upload", "0", "download", "0", "upgrade", "0", "category", type, "speed", 1048576, "timeZone", 0,
                "network", 5, "mills", millis());
    }

    private JsonObject devices(Account a, Req r) {
        String hor = r.get("Horizontal");
        String q = r.get("filterType").equals("search") ? r.b64("filter").trim().toLowerCase() : "";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : a.devices) {
            if ((hor.isEmpty() || hor.equals(s(d, "Horizontal"))) && (q.isEmpty()
                    || unb64(s(d, "name")).toLowerCase().contains(q) || s(d, "devno").toLowerCase().contains(q))) {
                out.add(d);
            }
        }
        return page(out, r);
    }

    private JsonObject adDevices(Account a, Req r) {
        String ad = s(find(a.ads, "ad_id", r.get("ad_num"), "ad place"), "ad_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : a.devices) {
            if (a.adDevs.get(ad).contains(s(d, "devno"))) {
                out.add(d);
            }
        }
        return page(out, r);
    }

    private JsonObject registerDevice(Account a, Req r) {
        String devno = r.get("playercode").isEmpty() ? r.get("devpeerid") : r.get("playercode");
        if (devno.isEmpty()) {
            throw new ApiError("no player code");
        }
        if (find(a.devices, "devno", devno, null) != null) {
            throw new ApiError("device already registered");
        }
        JsonObject d = newDevice(a, devno, r.b64("devname"), "1", "1",
                r.get("DeviceType").isEmpty() ? "7" : r.get("DeviceType"), "");
        d.addProperty("brand", r.b64("devicemode"));
        d.addProperty("PDI", r.get("devpeerid"));
        a.devices.add(0, d);
        return ack(0, "");
    }

    private JsonObject device(Account a, String devno) {
        return find(a.devices, "devno", devno, "device");
    }

    private JsonObject plays(Account a, Req r) {
        String hor = r.get("Horizontal");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : a.plays) {
            String id = s(p, "id");
            Set<String> devs = new LinkedHashSet<>();
            int count = 0;
            for (JsonObject sc : a.sched) {
                if (s(sc, "playid").equals(id)) {
                    devs.add(s(sc, "devno"));
                    count++;
                }
            }
            p.addProperty("CountComment", "" + listOf(a.comments, "playid=" + id).size());
            p.addProperty("deviceCount", devs.size());
            p.addProperty("adv_count", "" + count);
            if (hor.isEmpty() || hor.equals(s(p, "Horizontal"))) {
                out.add(p);
            }
        }
        return page(out, r);
    }

    private JsonObject frameMedia(Account a, Req r) {
        String kind = FRAME_MEDIA.get(r.get("type"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : a.media) {
            if (s(m, "status").equals(kind)) {
                String id = s(m, "id");
                out.add(obj("id", id, "name", "media-" + id + ".png", "rname", s(m, "rname"), "path", base + "img/",
                        "thumb", img("media", id), "source", id, "sourecLen", (int) parse(s(m, "sourecLen")),
                        "md5", md5(id + s(m, "rname")), "file_size", s(m, "size")));
            }
        }
        return page(out, r);
    }

    // ---- frames

    private Frame makeFrame(JsonObject spec, String uid) {
        Frame f = new Frame();
        String mid = nextId();
        JsonArray areas = new JsonArray();
        for (JsonElement e : arr(spec, "areas")) {
            JsonObject ar = e.getAsJsonObject();
            String sub = nextId();
            areas.add(obj("other_frame_sub_id", sub, "left", s(ar, "left"), "top", s(ar, "top"),
                    "width", s(ar, "width"), "height", s(ar, "height"), "img", img("area", sub),
                    "type", s(ar, "type")));
        }
        String hor = s(spec, "horizontal");
        f.bean = obj("mid", mid, "uid", uid, "group", "", "rename", b64(s(spec, "name")),
                "modelName", b64(s(spec, "note")), "addTime", now(), "lastTime", now(), "width", s(spec, "width"),
                "height", s(spec, "height"), "horizontal", hor, "templateImage", img("frame", mid),
                "divNum", areas.size(), "industry", (int) parse(s(spec, "industry")));
        f.info = obj("width", s(spec, "width"), "height", s(spec, "height"), "Horizontal", hor, "mainBgColor", "0",
                "rename", b64(s(spec, "name")), "modelName", b64(s(spec, "note")), "templateImage", img("frame", mid),
                "frame_id", mid, "frame_playid", "", "frame_name", s(spec, "name"), "frame_width", s(spec, "width"),
                "frame_height", s(spec, "height"), "main_frame_sub_id", "", "main_ad_frame_x", "0",
                "main_ad_frame_y", "0", "main_ad_frame_wd", "0", "main_ad_frame_hd", "0",
                "other_frame_data", areas, "bg", emptyBg());
        return f;
    }

    private static JsonObject emptyBg() {
        return obj("id", "", "name", "", "path", "", "color", "0", "alpha", "100", "start", 0, "length", 0,
                "source", "", "sourecLen", 0, "md5", "", "file_size", "0", "customId", 0, "img", "", "type", "");
    }

    private JsonObject frames(Account a, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (Frame f : r.get("filter").equals("system") ? systemFrames.values() : a.frames) {
            out.add(f.bean);
        }
        return page(out, r);
    }

    /** A frame of the user's library, else a system frame. */
    private Frame frame(Account a, String mid) {
        for (Frame f : a.frames) {
            if (s(f.bean, "mid").equals(mid)) {
                return f;
            }
        }
        Frame f = systemFrames.get(mid);
        if (f == null) {
            throw new ApiError("unknown frame: " + mid);
        }
        return f;
    }

    /** A frame of the user's library: the only ones that can be changed, bound or published. */
    private Frame myFrame(Account a, String mid) {
        Frame f = frame(a, mid);
        if (!a.frames.contains(f)) {
            throw new ApiError("frame " + mid + " is not in your library");
        }
        return f;
    }

    private JsonObject collectFrame(Account a, Req r) {
        Frame sys = systemFrames.get(r.get("mid"));
        if (sys == null) {
            throw new ApiError("unknown system frame: " + r.get("mid"));
        }
        if (!a.frames.contains(frame(a, r.get("mid")))) {
            Frame f = sys.copy();
            f.bean.addProperty("uid", a.id);
            f.bean.addProperty("addTime", now());
            f.bean.addProperty("lastTime", now());
            a.frames.add(0, f);
        }
        return ack(0, "");
    }

    private JsonObject frameReply(Frame f) {
        return ok().add("data", f.info).add("templateImage", s(f.bean, "templateImage"))
                .add("subID", s(f.info.getAsJsonObject("bg"), "id")).o;
    }

    private JsonObject area(Frame f, String sub) {
        for (JsonElement e : f.info.getAsJsonArray("other_frame_data")) {
            if (s(e.getAsJsonObject(), "other_frame_sub_id").equals(sub)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("unknown area: " + sub);
    }

    private JsonObject subFrame(Account a, Req r) {
        Frame f = frame(a, r.get("mid"));
        String sub = s(area(f, r.get("subID")), "other_frame_sub_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : f.subs.containsKey(sub) ? f.subs.get(sub) : new JsonArray()) {
            out.add(e.getAsJsonObject());
        }
        return page(out, r);
    }

    private JsonObject frameUpdate(Account a, Req r) {
        Frame f = myFrame(a, r.get("mid"));
        JsonElement data = r.content().get("data");
        if (r.get("type").equals("sub")) {
            JsonObject ar = area(f, r.get("subID"));
            JsonArray items = data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
            f.subs.put(s(ar, "other_frame_sub_id"), items);
            ar.addProperty("img", items.size() > 0 ? s(items.get(0).getAsJsonObject(), "thumb")
                    : img("area", s(ar, "other_frame_sub_id")));
        } else if (r.get("type").equals("bg")) {
            JsonObject bg = emptyBg();
            if (data != null && data.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
                    bg.add(e.getKey(), e.getValue());
                }
                if (s(bg, "id").isEmpty()) {
                    bg.addProperty("id", nextId());
                }
            }
            f.info.add("bg", bg);
        } else {
            throw new ApiError("unknown update type: " + r.get("type"));
        }
        String thumb = img("frame", s(f.bean, "mid") + "-" + (++f.rev));
        f.bean.addProperty("templateImage", thumb);
        f.info.addProperty("templateImage", thumb);
        f.bean.addProperty("lastTime", now());
        return frameReply(f);
    }

    private JsonObject frameDev(Account a, Frame f, String devno, boolean advance) {
        JsonObject d = device(a, devno);
        long[] p = f.progress.get(devno);
        boolean online = s(d, "status").equals("1");
        if (p != null && online && advance) {
            step(p);
        }
        return obj("devno", devno, "name", s(d, "name"), "img", s(d, "img"), "status", s(d, "status"),
                "Horizontal", s(d, "Horizontal"), "temDownState", p != null && online ? "0" : "2",
                "temDownTotal", p == null ? 0 : p[1], "temDownFinish", p == null ? 0 : p[0]);
    }

    private JsonObject frameDevs(Account a, Req r) {
        Frame f = frame(a, r.get("mid"));
        List<JsonObject> out = new ArrayList<>();
        for (String devno : f.devs) {
            out.add(0, frameDev(a, f, devno, false));
        }
        return page(out, r);
    }

    private JsonObject frameDevIds(Account a, Req r) {
        JsonArray ids = new JsonArray();
        for (String devno : frame(a, r.get("mid")).devs) {
            ids.add(devno);
        }
        return ok().add("dataIDselect", ids).add("dataIDunselect", new JsonArray()).o;
    }

    private JsonObject bindFrame(Account a, Req r, boolean add) {
        Frame f = myFrame(a, r.get("mid"));
        for (JsonElement e : arr(r.content(), "data")) {
            String devno = s(device(a, e.getAsString()), "devno");
            if (add) {
                f.devs.add(devno);
            } else {
                f.devs.remove(devno);
                f.progress.remove(devno);
            }
        }
        return ack(0, "");
    }

    private JsonObject framePublish(Account a, Req r) {
        JsonObject c = r.content();
        Frame f = myFrame(a, s(c, "mid").isEmpty() ? r.get("mid") : s(c, "mid"));
        long size = 1024;
        for (JsonArray items : f.subs.values()) {
            for (JsonElement e : items) {
                size += parse(s(e.getAsJsonObject(), "file_size"));
            }
        }
        size += parse(s(f.info.getAsJsonObject("bg"), "file_size"));
        List<String> devnos = new ArrayList<>();
        for (JsonElement e : arr(c, "devices")) {
            devnos.add(s(device(a, e.getAsString()), "devno"));
        }
        if (devnos.isEmpty()) {
            throw new ApiError("no device chosen");
        }
        for (String devno : devnos) {
            f.devs.add(devno);
            f.progress.put(devno, new long[] {0, size});
        }
        return ack(0, "");
    }

    private JsonObject frameProgress(Account a, Req r) {
        Frame f = frame(a, r.get("mid"));
        Set<String> devnos = new LinkedHashSet<>();
        for (JsonElement e : arr(r.content(), "data")) {
            devnos.add(s(e.getAsJsonObject(), "devno"));
        }
        if (devnos.isEmpty()) {
            devnos.addAll(f.devs);
        }
        List<JsonObject> out = new ArrayList<>();
        for (String devno : devnos) {
            out.add(frameDev(a, f, devno, true));
        }
        return page(out, r);
    }

    // ---- publishing plays, schedules and play logs

    private JsonObject publish(Account a, Req r) {
        JsonObject c = r.content();
        String type = r.get("type");
        List<JsonObject> slots = new ArrayList<>();
        if (type.equals("1")) {
            slots.add(obj("kind", "0", "fromDate", s(c, "fromFreeDate"), "toDate", s(c, "toFreeDate"),
                    "fromTime", "0", "toTime", "0", "times", "NaN"));
        } else if (type.equals("2")) {
            for (JsonElement e : arr(c, "ontimes")) {
                JsonObject o = e.getAsJsonObject();
                slots.add(obj("kind", "1", "fromDate", s(o, "fromDate"), "toDate", s(o, "toDate"),
                        "fromTime", s(o, "fromTime"), "toTime", s(o, "toTime"), "times", s(o, "times")));
            }
        } else if (type.equals("3")) {
            String from = s(c, "fromPriorityTime"), to = s(c, "toPriorityTime");
            slots.add(obj("kind", "2", "fromDate", from, "toDate", to, "fromTime", from, "toTime", to, "times", "1"));
        } else {
            throw new ApiError("unknown publish type: " + type);
        }
        List<JsonObject> devs = new ArrayList<>(), plays = new ArrayList<>();
        for (JsonElement e : arr(c, "devices")) {
            devs.add(device(a, e.getAsString()));
        }
        for (JsonElement e : arr(c, "adverts")) {
            plays.add(find(a.plays, "id", e.getAsString(), "play"));
        }
        if (devs.isEmpty() || plays.isEmpty() || slots.isEmpty()) {
            throw new ApiError("choose devices, plays and times first");
        }
        for (JsonObject d : devs) {
            for (JsonObject p : plays) {
                for (JsonObject slot : slots) {
                    JsonObject sc = slot.deepCopy();
                    sc.addProperty("id", nextId());
                    sc.addProperty("devno", s(d, "devno"));
                    sc.addProperty("playid", s(p, "id"));
                    sc.addProperty("addTime", now());
                    a.sched.add(0, sc);
                }
                a.downloads.putIfAbsent(s(d, "devno") + "/" + s(p, "id"), new long[] {0, parse(s(p, "adv_size"))});
            }
            Set<String> onDevice = new LinkedHashSet<>();
            for (JsonObject sc : a.sched) {
                if (s(sc, "devno").equals(s(d, "devno"))) {
                    onDevice.add(s(sc, "playid"));
                }
            }
            d.addProperty("adnum", "" + onDevice.size());
        }
        return ack(0, "");
    }

    /** On-time slots already scheduled on the asked devices whose dates and times overlap the asked slot. */
    private List<JsonObject> conflicts(Account a, JsonObject c) {
        long fromDate = parse(s(c, "fromDate")), toDate = parse(s(c, "toDate"));
        long fromTime = parse(s(c, "fromTime")), toTime = parse(s(c, "toTime"));
        List<JsonObject> out = new ArrayList<>();
        JsonArray devices = arr(c, "devices");
        if (devices.size() == 0) {
            throw new ApiError("no device chosen");
        }
        for (JsonElement e : devices) {
            String devno = s(device(a, e.getAsString()), "devno");
            for (JsonObject sc : a.sched) {
                if (s(sc, "devno").equals(devno) && s(sc, "kind").equals("1")
                        && parse(s(sc, "fromDate")) <= toDate && fromDate <= parse(s(sc, "toDate"))
                        && parse(s(sc, "fromTime")) <= toTime && fromTime <= parse(s(sc, "toTime"))) {
                    out.add(sc);
                }
            }
        }
        return out;
    }

    private JsonObject checkPlayTime(Account a, Req r) {
        int n = conflicts(a, r.content()).size();
        return n == 0 ? ack(0, "") : ack(-1, "the time overlaps " + n + " scheduled item(s)");
    }

    private JsonObject conflictList(Account a, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sc : conflicts(a, r.content())) {
            JsonObject d = device(a, s(sc, "devno"));
            out.add(obj("playlogid", s(sc, "id"), "devon", s(d, "devno"), "devname", unb64(s(d, "name")),
                    "advname", unb64(s(find(a.plays, "id", s(sc, "playid"), "play"), "adv_name")),
                    "devpic", s(d, "img"), "starttime", "" + at(sc, "from"), "endtime", "" + at(sc, "to")));
        }
        return page(out, r);
    }

    private JsonObject downloads(Account a, Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(r.content(), "data")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            long[] p = a.downloads.get(s(row, "devno") + "/" + s(row, "playid"));
            JsonObject d = find(a.devices, "devno", s(row, "devno"), null);
            if (p != null && d != null && s(d, "status").equals("1")) {
                step(p);
            }
            row.addProperty("finished", p == null ? "" : "" + p[0]);
            row.addProperty("total", p == null ? "" : "" + p[1]);
            out.add(row);
        }
        return ok().add("data", out).o;
    }

    /** A simulated download moves a quarter of the way on each progress request. */
    private static void step(long[] p) {
        p[0] = Math.min(p[1], p[0] + Math.max(1, (p[1] + 3) / 4));
    }

    /** Absolute start ("from") or end ("to") of a slot: the time if it is a date itself, else date + time. */
    private static long at(JsonObject sc, String end) {
        long date = parse(s(sc, end + "Date")), time = parse(s(sc, end + "Time"));
        return time >= 86400 ? time : date + time;
    }

    /** The (name, id) that a log or comment call is about: playid, devno or adid. */
    private String[] about(Account a, Req r) {
        for (String name : new String[] {"playid", "devno", "adid"}) {
            if (r.isSet(name)) {
                String id = r.get(name);
                find(name.equals("playid") ? a.plays : name.equals("devno") ? a.devices : a.ads,
                        name.equals("playid") ? "id" : name.equals("devno") ? "devno" : "ad_id", id,
                        name.equals("playid") ? "play" : name.equals("devno") ? "device" : "ad place");
                return new String[] {name, id};
            }
        }
        return null;
    }

    private List<JsonObject> schedulesOf(Account a, String[] about) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sc : a.sched) {
            if (about == null || (about[0].equals("playid") && s(sc, "playid").equals(about[1]))
                    || (about[0].equals("devno") && s(sc, "devno").equals(about[1]))
                    || (about[0].equals("adid") && a.adDevs.get(about[1]).contains(s(sc, "devno")))) {
                out.add(sc);
            }
        }
        return out;
    }

    /** The caller's UTC offset in seconds (GMT is the absolute value, GMTsub 0 means west of UTC). */
    private static long utcOffset(Req r) {
        return r.get("GMTsub").equals("0") ? -r.num("GMT", 0) : r.num("GMT", 0);
    }

    private static long dayStart(long t, Req r) {
        long off = utcOffset(r);
        return Math.floorDiv(t + off, 86400) * 86400 - off;
    }

    /** One PlayLogBean per day on which plays were published, newest first. */
    private JsonObject playLog(Account a, Req r) {
        String[] about = about(a, r);
        Map<Long, int[]> days = new LinkedHashMap<>();
        for (JsonObject sc : schedulesOf(a, about)) {
            int[] n = days.computeIfAbsent(dayStart(parse(s(sc, "addTime")), r), k -> new int[5]);
            if (!s(device(a, s(sc, "devno")), "status").equals("1")) {
                n[4]++;
            }
            n[Integer.parseInt(s(sc, "kind"))]++;
            long[] p = a.downloads.get(s(sc, "devno") + "/" + s(sc, "playid"));
            if (p != null && p[0] >= p[1]) {
                n[3]++;
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Long, int[]> e : days.entrySet()) {
            int[] n = e.getValue();
            out.add(obj("time", "" + e.getKey(), "date", LocalDate.ofEpochDay((e.getKey() + utcOffset(r)) / 86400)
                    .toString(), "count", "" + (n[0] + n[1] + n[2]), "freetime", "" + n[0], "ontime", "" + n[1],
                    "priority", "" + n[2], "success", "" + n[3], "failure", "" + n[4],
                    "fromname", about == null ? "" : about[0], "fromnum", about == null ? "" : about[1],
                    "fromname2", "", "fromnum2", "", "mills", e.getKey() * 1000));
        }
        return page(out, r);
    }

    /** PlaySubListBean of one day: timed items in data (by offset), free-time loop items in loopdata. */
    private JsonObject playLogDay(Account a, Req r) {
        long day = dayStart(r.num("time", 0), r);
        List<JsonObject> data = new ArrayList<>();
        JsonArray loop = new JsonArray();
        for (JsonObject sc : schedulesOf(a, about(a, r))) {
            if (dayStart(parse(s(sc, "addTime")), r) != day) {
                continue;
            }
            JsonObject p = find(a.plays, "id", s(sc, "playid"), "play");
            long[] dl = a.downloads.get(s(sc, "devno") + "/" + s(sc, "playid"));
            long from = at(sc, "from"), to = at(sc, "to"), len = parse(s(p, "time"));
            boolean timed = !s(sc, "kind").equals("0");
            long offset = Math.max(0, Math.min(86399, from - day)), duration = to > from ? to - from : len;
            if (s(sc, "kind").equals("1")) {
                // on-time: a daily slot from fromTime to toTime
                long ft = parse(s(sc, "fromTime")), tt = parse(s(sc, "toTime"));
                offset = ft < 86400 ? ft : Math.floorMod(ft - day, 86400);
                duration = tt > ft ? tt - ft : len;
            }
            JsonObject item = obj("pid", s(sc, "id"), "id", parse(s(sc, "id")), "devno", s(sc, "devno"),
                    "ad_name", unb64(s(p, "adv_name")), "ad_image", s(p, "addvimage"), "type", s(sc, "kind"),
                    "status", "1", "offsetTime", timed ? (int) offset : 0,
                    "offsetDuration", (int) (timed ? duration : len), "startTime", "" + from,
                    "endPoint", "" + to, "playStartTime", "" + from, "playEndTime", "" + to,
                    "DownloadSuccess", dl != null && dl[0] >= dl[1] ? "1" : "0", "DownloadTime", "",
                    "loopSeq", timed ? 0 : loop.size(), "customTimeFlag", 0, "customTimeString", "",
                    "mills", millis());
            if (timed) {
                data.add(item);
            } else {
                loop.add(item);
            }
        }
        Collections.sort(data, (x, y) -> x.get("offsetTime").getAsInt() - y.get("offsetTime").getAsInt());
        JsonObject out = page(data, r);
        out.add("loopdata", loop);
        out.addProperty("time", r.num("time", day));
        out.addProperty("GMT", "" + utcOffset(r) / 3600.0);
        out.addProperty("timeLong", r.num("time", day) * 1000);
        return out;
    }

    /** DevScheBean per device with slots of the play in [startTime, endTime]: total and finished downloads. */
    private JsonObject devSche(Account a, Req r) {
        String[] about = about(a, r);
        long start = r.num("startTime", 0), end = r.num("endTime", Long.MAX_VALUE);
        Map<String, int[]> perDev = new LinkedHashMap<>();
        for (JsonObject sc : schedulesOf(a, about)) {
            long from = parse(s(sc, "fromDate")) > 0 ? parse(s(sc, "fromDate")) : parse(s(sc, "addTime"));
            long to = Math.max(from, parse(s(sc, "toDate")));
            if (from <= end && start <= to) {
                int[] n = perDev.computeIfAbsent(s(sc, "devno"), k -> new int[2]);
                n[1]++;
                long[] p = a.downloads.get(s(sc, "devno") + "/" + s(sc, "playid"));
                if (p != null && p[0] >= p[1]) {
                    n[0]++;
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, int[]> e : perDev.entrySet()) {
            out.add(obj("devno", e.getKey(), "name", unb64(s(device(a, e.getKey()), "name")),
                    "finshed", "" + e.getValue()[0], "total", "" + e.getValue()[1]));
        }
        return page(out, r);
    }

    // ---- commands and captures

    private JsonObject deviceCmd(Account a, Req r) {
        JsonObject d = device(a, r.get("devno"));
        String command = r.get("command");
        int code = COMMANDS.indexOf(command);
        if (code < 0) {
            throw new ApiError("unknown command: " + command);
        }
        // the player answers only when it is online; keep-alive reports exactly that
        boolean online = s(d, "status").equals("1");
        long t = Long.parseLong(now());
        listOf(a.cmds, s(d, "devno")).add(0, obj("id", nextId(), "time", "" + t, "deviceCmd", "" + code,
                "status", online ? "1" : "0"));
        if (!online) {
            return ack(-2, "the device is offline");
        }
        if (CAPTURES.contains(command)) {
            String id = nextId();
            listOf(a.caps, s(d, "devno")).add(0, obj("id", id, "time", "" + t, "s_img", img("cap", id + "-s"),
                    "m_img", img("cap", id + "-m")));
        }
        return ack(0, "");
    }

    // ---- feedback threads and comments

    private JsonObject feedbackSend(Account a, Req r) {
        String content = canonB64(r.get("content"));
        if (unb64(content).trim().isEmpty()) {
            throw new ApiError("empty content");
        }
        String thread;
        String type;
        if (r.get("path").equals("1")) {
            JsonObject t = find(a.threads, "id", r.get("item"), "thread");
            thread = s(t, "id");
            type = s(t, "type");
        } else {
            thread = nextId();
            type = r.get("category").isEmpty() ? "0" : r.get("category");
            a.threads.add(0, message(a, thread, type, content, "0").o);
        }
        // the user's own message: reply "1" (a message from the service would be "0")
        listOf(a.msgs, thread).add(message(a, nextId(), type, content, r.get("path")).add("reply", "1").o);
        return ack(0, "");
    }

    private Obj message(Account a, String id, String type, String content, String path) {
        return new Obj(obj("id", id, "uid", a.id, "username", a.nick, "hearder", img("avatar", a.id),
                "Company_id", a.ent, "Emails", a.email, "Telephone", "", "type", type, "count", content,
                "solve", "0", "starttime", now(), "path", path.isEmpty() ? "0" : path, "soucre", "1"));
    }

    private String target(Account a, Req r) {
        String[] about = about(a, r);
        if (about == null) {
            throw new ApiError("no playid, devno or adid given");
        }
        return about[0] + "=" + about[1];
    }

    private JsonObject commentSend(Account a, Req r) {
        String content = canonB64(r.get("content"));
        if (unb64(content).trim().isEmpty()) {
            throw new ApiError("empty content");
        }
        listOf(a.comments, target(a, r)).add(0, obj("id", nextId(), "username", a.nick, "time", now(),
                "content", content, "hearder", img("avatar", a.id)));
        return ack(0, "");
    }

    // ---- helpers

    /** The list envelope: rows [limit_offset, limit_offset + limit_rows) of all, with items_cnt = all. */
    static JsonObject page(List<JsonObject> all, Req r) {
        int from = (int) Math.min(all.size(), Math.max(0, r.num("limit_offset", 0)));
        long rows = r.num("limit_rows", all.size());
        int to = (int) Math.min(all.size(), from + Math.max(0, rows));
        JsonArray data = new JsonArray();
        for (JsonObject o : all.subList(from, to)) {
            data.add(o);
        }
        return ok().add("items_cnt", all.size()).add("previous_cursor", "").add("next_cursor", "")
                .add("data", data).o;
    }

    static JsonObject ack(int rtn, String msg) {
        return obj("rtn", rtn, "ret", rtn, "msg", msg);
    }

    static Obj ok() {
        return new Obj(ack(0, ""));
    }

    /** A JsonObject with chained adds. */
    static final class Obj {
        final JsonObject o;

        Obj(JsonObject o) {
            this.o = o;
        }

        Obj add(String key, Object value) {
            o.add(key, json(value));
            return this;
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    private static JsonElement json(Object v) {
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        return v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v));
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean isSystem(JsonObject frame) {
        return frame.has("system") && frame.get("system").getAsBoolean();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The item whose key equals value; null, or an "unknown <what>" error when what is given. */
    private static JsonObject find(List<JsonObject> list, String key, String value, String what) {
        for (JsonObject o : list) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        if (what != null) {
            throw new ApiError("unknown " + what + ": " + value);
        }
        return null;
    }

    private static List<JsonObject> listOf(Map<String, List<JsonObject>> map, String key) {
        return map.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private String nextId() {
        return "" + (++seq);
    }

    private String img(String kind, String name) {
        try {
            return base + "img/" + kind + "-" + URLEncoder.encode(name, "UTF-8") + ".png";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return "" + System.currentTimeMillis() / 1000;
    }

    private static long millis() {
        return System.currentTimeMillis();
    }

    private static long parse(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Decodes standard or URL-safe Base64, padded or not, with '+' turned into spaces; else gives s back. */
    static String unb64(String s) {
        String t = s.replace(' ', '+').replaceAll("\\s", "").replace('-', '+').replace('_', '/').replace("=", "");
        while (t.length() % 4 != 0) {
            t += "=";
        }
        try {
            return new String(Base64.getDecoder().decode(t), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String canonB64(String s) {
        return b64(unb64(s));
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
