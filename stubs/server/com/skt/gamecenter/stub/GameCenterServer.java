/*
 * Stand-in for the Game Center API server, on loopback (127.0.0.1:18080). It answers the
 * interfaces the SDK's public calls send (XML <message> replies; JSON for the phone-book lists;
 * a multipart upload for album images), the T store join page and the image and save-data URLs
 * it hands out, computing each reply from what it is sent and what it holds. Tests start and
 * stop it. Plain JDK only.
 */
package com.skt.gamecenter.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class GameCenterServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    public static final String GAME_ID = "GC00000556";
    /** A linked member, a linked member who is the first one's friend, a member whose link is off, and an MDN no member has. */
    public static final String MEMBER_MDN = "01011112222", FRIEND_MDN = "01033334444",
            UNLINKED_MDN = "01055556666", NOT_MEMBER_MDN = "01099990000";

    private static final String OK = "0000";
    private static final String[] USER_FIELDS = {"imageType", "imageId", "imageUrl", "name", "nickname",
            "nation", "sex", "birthday", "comment", "mdn", "messageYN"};
    private static final String ACCOUNT = " auth3 getUserInfo3 setUserInfo3 getCommonImageList3 uploadAlbumImagefile3 setEachGameUserStatus3 ";
    private static final String FRIEND = " getPBFriendList3 sendRecomMsgOrSaveHist3 ";
    private static final String GAME = " getGameList3 getGameDetail3 getAchievementList3 setAchievement3 getRankList3"
            + " setPoint3 uploadSavefile3 downloadSavefile3 getVersion3 getUacd3 getDeviceType3 ";

    private final Map<String, Map<String, String>> users = new LinkedHashMap<>(); // by MDN
    private final Map<String, Map<String, String>> games = new LinkedHashMap<>(); // by gcid
    private final Map<String, List<String[]>> achievements = new HashMap<>(); // gcid -> {id, name}
    private final Map<String, String> achieved = new HashMap<>(); // mbrNo/gcid/achievementId -> date
    private final Map<String, Long> points = new HashMap<>(); // mbrNo/gcid/leaderboardId -> point
    private final Map<String, String[]> saves = new HashMap<>(); // mbrNo/gcid -> {data, date}
    private final Map<String, byte[]> albums = new HashMap<>(); // URL path -> uploaded PNG
    private final List<Map<String, String>> invites = new ArrayList<>(), messages = new ArrayList<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Map<String, String> failNext = new HashMap<>();
    private final List<String> commonImages = List.of("1", "2", "3");
    private final String[] version = {"1.0", "1"}; // the latest version's name and code
    private HttpServer server;
    private int serial;

    public GameCenterServer() {
        addUser(MEMBER_MDN, "M0001", "tsuser1", "Kim", "Hero", "Y");
        addUser(FRIEND_MDN, "M0002", "tsuser2", "Lee", "Rival", "Y");
        addUser(UNLINKED_MDN, "M0003", "tsuser3", "Park", "Sleeper", "N");
        points.put("M0002/" + GAME_ID + "/LB1", 500L);
        games.put(GAME_ID, map("id", GAME_ID, "name", "Three Kingdoms sky", "gameDesc", "Three Kingdoms sky on Game Center",
                "starRating", "4", "starRatingPeople", "12", "price", "0", "gameSize", "1048576", "newYN", "N",
                "imageUrl", BASE + "img/game_" + GAME_ID + ".png", "gcid", GAME_ID, "ageUsingLevel", "0",
                "purchaseStatus", "N", "packageName", "com.belrefen.KRskFSAC1", "aid", "0000000556"));
        achievements.put(GAME_ID, List.of(new String[] {"A1", "First Win"}, new String[] {"A2", "Hundred Battles"}));
    }

    private Map<String, String> addUser(String mdn, String mbrNo, String tstoreId, String name, String nick, String link) {
        Map<String, String> u = map("mdn", mdn, "mbrNo", mbrNo, "tstoreId", tstoreId, "accountId", "A" + mbrNo,
                "token", "", "name", name, "nickname", nick, "imageType", "1", "imageId", "1",
                "imageUrl", BASE + "img/common1.png", "nation", "KR", "sex", "", "birthday", "", "comment", "",
                "messageYN", "Y", "invitationYN", "Y", "linkYN", link, "joinDate", today());
        users.put(mdn, u);
        return u;
    }

    public void start() throws IOException {
        // save data (up to 256 KB, URL-encoded) travels in the query, over the JDK server's default header limit
        System.getProperties().putIfAbsent("sun.net.httpserver.maxReqHeaderSize", String.valueOf(1 << 20));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The next request to this server method (e.g. "setPoint3") is answered with this code. */
    public synchronized void failNext(String method, String code) {
        failNext.put(method, code);
    }

    /** Parameters of the last request to a server method (e.g. "auth3"); for the JSON lists the body's fields. */
    public synchronized Map<String, String> lastParams(String method) {
        return lastParams.get(method);
    }

    /** A copy of the fields held for the user with this MDN, or null for no member. */
    public synchronized Map<String, String> user(String mdn) {
        Map<String, String> u = users.get(mdn);
        return u == null ? null : new HashMap<>(u);
    }

    /** Invites sent, each {from, gcid, friendId, friendMdn, sender}. */
    public synchronized List<Map<String, String>> invites() {
        return new ArrayList<>(invites);
    }

    /** Game messages sent, each {from, gcid, friendId, friendMdn, msg, linkYN}. */
    public synchronized List<Map<String, String>> messages() {
        return new ArrayList<>(messages);
    }

    @SuppressWarnings("unchecked")
    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        String m = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
        String group = ACCOUNT.contains(" " + m + " ") ? "account" : FRIEND.contains(" " + m + " ") ? "friend"
                : GAME.contains(" " + m + " ") ? "game" : null;
        if (group == null || !path.equals("/" + group + "/" + m + ".do")) {
            serveOther(ex, path, p);
            return;
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        boolean json = m.equals("getPBFriendList3");
        List<Object> phoneBook = null;
        byte[] image = null;
        if (json) {
            Object o = parseJson(URLDecoder.decode(new String(body, UTF_8), UTF_8), new int[1]);
            if (o instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (e.getValue() instanceof List) phoneBook = (List<Object>) e.getValue();
                    p.put((String) e.getKey(), String.valueOf(e.getValue()));
                }
            }
        } else if (type.startsWith("multipart/form-data")) {
            image = multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
        } else {
            p.putAll(form(new String(body, UTF_8)));
        }
        lastParams.put(m, p);
        String fail = failNext.remove(m);
        String reply;
        if (fail != null) reply = json ? json(m, fail, "error " + fail, null) : xml(m, fail, "error " + fail, "");
        else if (json) reply = friendList(p, phoneBook);
        else reply = answer(m, p, image);
        send(ex, 200, json ? "application/json; charset=UTF-8" : "text/xml; charset=UTF-8",
                reply.getBytes(UTF_8), null);
    }

    /** The join page and its agree link, and the image and save-data URLs handed out. */
    private void serveOther(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        if (path.equals("/mobile/agreePage.do")) {
            String page = "<html><body><h3>T store join / terms</h3><p>Join T store with this phone and agree to the terms?</p>"
                    + "<a href=\"" + BASE + "mobile/agree.do?mdn=" + enc(p.get("mdn")) + "\">Agree</a> "
                    + "<a href=\"tsgc:join?code=9000\">Cancel</a></body></html>";
            send(ex, 200, "text/html; charset=UTF-8", page.getBytes(UTF_8), null);
        } else if (path.equals("/mobile/agree.do")) {
            send(ex, 302, "text/plain", new byte[0], "tsgc:join?code=" + join(p.get("mdn")));
        } else {
            String[] save = path.startsWith("/save/") ? saves.get(path.substring(6)) : null;
            byte[] b = path.startsWith("/img/") && path.endsWith(".png") ? png(path)
                    : save != null ? save[0].getBytes(UTF_8) : albums.get(path);
            send(ex, b == null ? 404 : 200, path.startsWith("/save/") ? "application/octet-stream" : "image/png",
                    b == null ? new byte[0] : b, null);
        }
    }

    private String answer(String m, Map<String, String> p, byte[] image) {
        Map<String, String> u = byKey(p.get("userKey"));
        Map<String, String> game = games.get(p.get("gcid"));
        switch (m) {
        case "auth3":
            return auth(p.get("mdn"));
        case "getVersion3":
            return xml(m, OK, "SUCCESS", tag("versionName", version[0]) + tag("versionCode", version[1]));
        case "getUacd3": {
            String model = String.valueOf(p.get("modelNo")).toUpperCase().replaceAll("[^A-Z0-9]", "");
            return xml(m, OK, "SUCCESS", tag("UACD", ("UA" + model + "00000000").substring(0, 10)));
        }
        case "getDeviceType3":
            return xml(m, OK, "SUCCESS", tag("deviceType", String.valueOf(p.get("modelNo")).toLowerCase().contains("tab") ? "1" : "0"));
        case "getGameList3": {
            StringBuilder b = new StringBuilder(tag("count", String.valueOf(games.size())));
            for (Map<String, String> g : games.values()) b.append(gameTag("game", g, u));
            return xml(m, OK, "SUCCESS", b.toString());
        }
        case "getGameDetail3":
            if (game == null) return bad(m);
            return xml(m, OK, "SUCCESS", gameTag(null, game, u) + "<gamePreview>" + tag("imageUrl", BASE + "img/preview_"
                    + game.get("gcid") + ".png") + tag("orgUrl", BASE + "img/preview_" + game.get("gcid") + "_org.png") + "</gamePreview>");
        default:
        }
        if (u == null || empty(p.get("token")) || !u.get("token").equals(p.get("token"))) return xml(m, "1005", "invalied token", "");
        if (u.get("linkYN").equals("N") && !(m.equals("setEachGameUserStatus3") && "L".equals(p.get("mode"))))
            return xml(m, "1014", "logouted user", "");
        String me = u.get("mbrNo");
        switch (m) {
        case "getUserInfo3":
            return xml(m, OK, "SUCCESS", userTags(u) + tag("joinDate", u.get("joinDate")));
        case "setUserInfo3": {
            String nick = p.get("nickname");
            if (nick != null && nick.length() + nick.replaceAll("[\\x00-\\x7f]", "").length() > 20)
                return xml(m, "1009", "Invalid Nickname Format", "");
            String imageId = p.get("imageId"), url = imageId;
            if (imageId != null && !"3".equals(p.get("imageType"))) {
                if (!commonImages.contains(imageId)) return bad(m);
                url = BASE + "img/common" + imageId + ".png";
            }
            for (String k : new String[] {"name", "nickname", "imageType", "imageId", "nation", "sex", "birthday"})
                if (p.containsKey(k)) u.put(k, p.get(k));
            if (url != null) u.put("imageUrl", url);
            return xml(m, OK, "SUCCESS", userTags(u));
        }
        case "getCommonImageList3": {
            StringBuilder b = new StringBuilder(tag("count", String.valueOf(commonImages.size())));
            for (String id : commonImages)
                b.append("<image>").append(tag("id", id)).append(tag("url", BASE + "img/common" + id + ".png"))
                        .append(tag("name", "common" + id)).append("</image>");
            return xml(m, OK, "SUCCESS", b.toString());
        }
        case "uploadAlbumImagefile3": {
            if (image == null || image.length == 0) return bad(m);
            String file = "/albumImg/" + me + "_" + (++serial) + ".png";
            albums.put(file, image);
            return xml(m, OK, "SUCCESS", tag("imageUrl", BASE + file.substring(1)));
        }
        case "setEachGameUserStatus3": {
            String mode = p.get("mode"), yn = p.get("statusYN");
            String field = "M".equals(mode) ? "messageYN" : "I".equals(mode) ? "invitationYN" : "L".equals(mode) ? "linkYN" : null;
            if (field == null || game == null || !("Y".equals(yn) || "N".equals(yn))) return bad(m);
            u.put(field, yn);
            return xml(m, OK, "SUCCESS", "");
        }
        case "sendRecomMsgOrSaveHist3": {
            String to = digits(p.get("friendMdn"));
            Map<String, String> f = users.get(to);
            if (to.isEmpty() || empty(p.get("friendId")) || !games.containsKey(p.get("recommGcid"))) return bad(m);
            if ("I".equals(p.get("type"))) {
                if (f != null && f.get("invitationYN").equals("N")) return xml(m, "1010", "set reject invitation user", "");
                if (invited(me, p.get("recommGcid"), to)) return xml(m, "1006", "Already Invite user", "");
                invites.add(map("from", me, "gcid", p.get("recommGcid"), "friendId", p.get("friendId"), "friendMdn", to,
                        "sender", p.get("sender")));
            } else {
                if (f == null) return xml(m, "1013", "can not send message user", "");
                if (f.get("messageYN").equals("N")) return xml(m, "1012", "set reject receive message user", "");
                messages.add(map("from", me, "gcid", p.get("recommGcid"), "friendId", p.get("friendId"), "friendMdn", to,
                        "msg", p.get("msg"), "linkYN", p.get("linkYN")));
            }
            return xml(m, OK, "SUCCESS", "");
        }
        case "getAchievementList3": {
            if (game == null) return bad(m);
            StringBuilder b = new StringBuilder();
            int got = 0;
            for (String[] a : achievements.get(p.get("gcid"))) {
                String date = achieved.get(me + "/" + p.get("gcid") + "/" + a[0]);
                if (date != null) got++;
                b.append("<achievement>").append(tag("id", a[0])).append(tag("name", a[1]))
                        .append(tag("imageUrl", BASE + "img/ach_" + a[0] + ".png")).append(tag("date", date)).append("</achievement>");
            }
            return xml(m, OK, "SUCCESS", "<myInfo>" + tag("myCurrCount", String.valueOf(got))
                    + tag("myTotalCount", String.valueOf(achievements.get(p.get("gcid")).size())) + "</myInfo>" + b);
        }
        case "setAchievement3": {
            boolean known = game != null && achievements.get(p.get("gcid")).stream().anyMatch(a -> a[0].equals(p.get("achievementId")));
            if (!known) return bad(m);
            achieved.putIfAbsent(me + "/" + p.get("gcid") + "/" + p.get("achievementId"), today());
            return xml(m, OK, "SUCCESS", "");
        }
        case "getRankList3": {
            List<Map<String, String>> ranked = new ArrayList<>();
            for (Map<String, String> o : users.values())
                if (o == u || score(o, p.get("gcid")) >= 0) ranked.add(o);
            List<long[]> ranks = rank(ranked, p.get("gcid"));
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < ranked.size(); i++) {
                Map<String, String> o = ranked.get(i);
                String point = String.valueOf(ranks.get(i)[0]), rank = String.valueOf(ranks.get(i)[1]);
                b.append("<userInfo>").append(tag("nickname", o.get("nickname"))).append(tag("point", point))
                        .append(tag("ranking", rank)).append(tag("imageUrl", o.get("imageUrl"))).append("</userInfo>");
                if (o == u) b.insert(0, "<myInfo>" + tag("myNickname", o.get("nickname")) + tag("myImageUrl", o.get("imageUrl"))
                        + tag("myRanking", rank) + tag("myPoint", point) + "</myInfo>");
            }
            return xml(m, OK, "SUCCESS", tag("userCount", String.valueOf(ranked.size())) + b);
        }
        case "setPoint3": {
            String mode = p.get("mode"), key = me + "/" + p.get("gcid") + "/" + p.get("leaderboardId");
            if (empty(p.get("gcid")) || empty(p.get("leaderboardId")) || !List.of("1", "2", "3").contains(mode)
                    || !String.valueOf(p.get("point")).matches("-?\\d{1,18}"))
                return bad(m);
            long point = Long.parseLong(p.get("point"));
            Long old = points.get(key);
            // 1 sets the point, 2 keeps the best point, 3 adds the point to the total
            points.put(key, old == null || mode.equals("1") ? point : mode.equals("2") ? Math.max(old, point) : old + point);
            return xml(m, OK, "SUCCESS", "");
        }
        case "uploadSavefile3":
            if (empty(p.get("gcid")) || p.get("saveData") == null) return bad(m);
            saves.put(me + "/" + p.get("gcid"), new String[] {p.get("saveData"), today()});
            return xml(m, OK, "SUCCESS", "");
        case "downloadSavefile3": {
            String[] save = saves.get(me + "/" + p.get("gcid"));
            if (save == null) return xml(m, "2000", "no save data", "");
            return xml(m, OK, "SUCCESS", tag("saveUrl", BASE + "save/" + me + "/" + p.get("gcid")) + tag("saveDate", save[1]));
        }
        default:
            return bad(m);
        }
    }

    /** auth3: a linked member logs in with a new token; a member whose link is off gets 0102 with token and mbrNo. */
    private String auth(String mdn) {
        Map<String, String> u = users.get(digits(mdn));
        if (u == null) return xml("auth3", "1100", "no Strore Member", "");
        u.put("token", "TK" + u.get("mbrNo") + "_" + (++serial));
        String login = tag("token", u.get("token")) + tag("mbrNo", u.get("mbrNo"));
        if (u.get("linkYN").equals("N")) return xml("auth3", "0102", "T store auth failed, logout status", login);
        return xml("auth3", OK, "SUCCESS", tag("tstoreId", u.get("tstoreId")) + tag("accountId", u.get("accountId"))
                + login + userTags(u) + tag("upgradeFlag", "N"));
    }

    /** The agree link of the join page: the MDN (Base64) becomes a linked member. */
    private String join(String b64) {
        boolean b64ok = b64 != null && b64.matches("[A-Za-z0-9+/=\\s]+");
        String mdn = b64ok ? digits(new String(Base64.getMimeDecoder().decode(b64), UTF_8)) : "";
        if (mdn.isEmpty()) return "2000";
        if (!users.containsKey(mdn))
            addUser(mdn, String.format("M%04d", users.size() + 1), "ts" + mdn, "", "", "Y");
        return OK;
    }

    /** getPBFriendList3: listType R ranks me and the phone book's members; I lists the phone book's non-members. */
    private String friendList(Map<String, String> p, List<Object> phoneBook) {
        String m = "getPBFriendList3", gcid = p.get("gcid");
        Map<String, String> u = byKey(p.get("userKey"));
        if (u == null) return json(m, "1005", "invalied token", null);
        if (phoneBook == null || empty(gcid) || !List.of("R", "I").contains(p.get("listType")))
            return json(m, "2000", "Parameter Invalid.", null);
        Map<String, String> names = new LinkedHashMap<>();
        for (Object o : phoneBook) {
            Map<?, ?> c = o instanceof Map ? (Map<?, ?>) o : Map.of("mdn", String.valueOf(o));
            String mdn = digits(String.valueOf(c.get("mdn")));
            if (!mdn.isEmpty() && !mdn.equals(u.get("mdn"))) names.putIfAbsent(mdn, c.get("name") == null ? mdn : String.valueOf(c.get("name")));
        }
        List<String> rows = new ArrayList<>();
        if (p.get("listType").equals("R")) {
            List<Map<String, String>> ranked = new ArrayList<>(List.of(u));
            for (String mdn : names.keySet()) if (users.containsKey(mdn)) ranked.add(users.get(mdn));
            List<long[]> ranks = rank(ranked, gcid);
            for (int i = 0; i < ranked.size(); i++) {
                Map<String, String> f = ranked.get(i);
                String nick = empty(f.get("nickname")) ? names.getOrDefault(f.get("mdn"), f.get("name")) : f.get("nickname");
                rows.add(friend(nick, f.get("mdn"), f.get("mbrNo"), f.get("imageUrl"), f.get("invitationYN"),
                        invited(u.get("mbrNo"), gcid, f.get("mdn")), ranks.get(i)[1], ranks.get(i)[0], f.get("messageYN"), f == u));
            }
        } else {
            for (Map.Entry<String, String> c : names.entrySet())
                if (!users.containsKey(c.getKey()))
                    rows.add(friend(c.getValue(), c.getKey(), c.getKey(), BASE + "img/user.png", "Y",
                            invited(u.get("mbrNo"), gcid, c.getKey()), 0, 0, "Y", false));
        }
        return json(m, OK, "SUCCESS", rows);
    }

    private String friend(String name, String mdn, String id, String img, String invitation, boolean invited, long rank,
            long point, String message, boolean mine) {
        return "{" + jsonField("name", name) + "," + jsonField("mdn", mdn) + "," + jsonField("id", id) + ","
                + jsonField("imageUrl", img) + "," + jsonField("invitationYN", invitation) + ","
                + jsonField("invitedYN", invited ? "Y" : "N") + "," + jsonField("ranking", "" + rank) + ","
                + jsonField("point", "" + point) + "," + jsonField("messageYN", message) + "," + jsonField("isMine", mine ? "Y" : "N") + "}";
    }

    private boolean invited(String from, String gcid, String mdn) {
        return invites.stream().anyMatch(i -> i.get("from").equals(from) && i.get("gcid").equals(gcid) && i.get("friendMdn").equals(mdn));
    }

    /** A user's point in a game: the best over its leaderboards, or -1 with none. */
    private long score(Map<String, String> u, String gcid) {
        return points.entrySet().stream().filter(e -> e.getKey().startsWith(u.get("mbrNo") + "/" + gcid + "/"))
                .mapToLong(Map.Entry::getValue).max().orElse(-1);
    }

    /** Sorts the users by point, highest first; gives each {point, rank}, ties sharing a rank. */
    private List<long[]> rank(List<Map<String, String>> list, String gcid) {
        list.sort(Comparator.comparingLong(o -> -Math.max(0, score(o, gcid))));
        List<long[]> r = new ArrayList<>();
        for (Map<String, String> o : list) r.add(new long[] {Math.max(0, score(o, gcid)), 1});
        for (long[] x : r) x[1] += r.stream().filter(y -> y[0] > x[0]).count();
        return r;
    }

    private Map<String, String> byKey(String userKey) {
        for (Map<String, String> u : users.values()) if (u.get("mbrNo").equals(userKey)) return u;
        return null;
    }

    private String gameTag(String tag, Map<String, String> g, Map<String, String> u) {
        StringBuilder b = new StringBuilder(tag == null ? "" : "<" + tag + ">");
        for (Map.Entry<String, String> e : g.entrySet()) b.append(tag(e.getKey(), e.getValue()));
        b.append(tag("messageYN", u == null ? "N" : u.get("messageYN"))).append(tag("invitationYN", u == null ? "N" : u.get("invitationYN")));
        return b.append(tag == null ? "" : "</" + tag + ">").toString();
    }

    private static String userTags(Map<String, String> u) {
        StringBuilder b = new StringBuilder();
        for (String k : USER_FIELDS) b.append(tag(k, u.get(k)));
        return b.toString();
    }

    private static String bad(String method) {
        return xml(method, "2000", "Parameter Invalid.", "");
    }

    private static String xml(String method, String code, String msg, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<message>" + tag("method", method) + tag("code", code)
                + tag("msg", msg) + body + "</message>\n";
    }

    private static String tag(String k, String v) {
        return "<" + k + ">" + (v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")) + "</" + k + ">";
    }

    private static String json(String method, String code, String msg, List<String> rows) {
        return "{\"resultStatus\":{" + jsonField("method", method) + "," + jsonField("code", code) + "," + jsonField("msg", msg) + "}"
                + (rows == null ? "" : ",\"returnValue\":[" + String.join(",", rows) + "]") + "}";
    }

    private static String jsonField(String k, String v) {
        StringBuilder b = new StringBuilder("\"" + k + "\":\"");
        for (char c : String.valueOf(v == null ? "" : v).toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    /** Text parts go into params; the bytes of the "saveImage" part are returned. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> params) {
        byte[] image = null;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int at = part.indexOf("name=\"");
            if (head < 0 || at < 0 || at > head) continue;
            String name = part.substring(at + 6, part.indexOf('"', at + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (name.equals("saveImage")) image = value.getBytes(StandardCharsets.ISO_8859_1);
            else params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), UTF_8));
        }
        return image;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(kv.substring(0, eq), UTF_8),
                    URLDecoder.decode(kv.substring(eq + 1), UTF_8));
        }
        return m;
    }

    /** A solid square PNG, its colour picked from the name, so that different images look different. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String location) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (location != null) ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, UTF_8);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** A small JSON reader for the phone-book body: objects become maps, arrays lists, the rest strings. */
    private static Object parseJson(String s, int[] i) {
        char c = skipSpace(s, i);
        if (c == '{' || c == '[') {
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            for (i[0]++; skipSpace(s, i) != (c == '{' ? '}' : ']'); ) {
                if (c == '[') {
                    l.add(parseJson(s, i));
                } else {
                    String k = (String) parseJson(s, i);
                    skipSpace(s, i);
                    i[0]++; // ':'
                    m.put(k, parseJson(s, i));
                }
                if (skipSpace(s, i) == ',') i[0]++;
            }
            i[0]++;
            return c == '{' ? m : l;
        }
        StringBuilder b = new StringBuilder();
        if (c == '"') {
            for (i[0]++; (c = s.charAt(i[0]++)) != '"'; b.append(c)) {
                if (c != '\\') continue;
                c = s.charAt(i[0]++);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16);
                    i[0] += 4;
                } else if ("nrtbf".indexOf(c) >= 0) {
                    c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                }
            }
            return b.toString();
        }
        while (i[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(i[0])) < 0) b.append(s.charAt(i[0]++));
        return b.toString();
    }

    private static char skipSpace(String s, int[] i) {
        while (Character.isWhitespace(s.charAt(i[0]))) i[0]++;
        return s.charAt(i[0]);
    }
}
