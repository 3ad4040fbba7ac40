// Stand-in for the app's backend (no real server can be had). It runs on loopback only; the
// tests start it in-process, and the README's start command runs main().
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Answers the app's form posts to {@code .../v29/index.php} (the "fnname" field names the
 * function), its multipart media uploads (any other path), and serves uploaded files back under
 * {@code /media/}. All state is kept in memory by {@link Store}.
 *
 * <p>Point the app at it with {@link #apiUrl()} (see stubs/README.md).
 */
public final class BackendStandIn {

    private final HttpServer server;
    private final Store store = new Store();
    private final Api api;

    /** Binds to 127.0.0.1 on the port (0 picks a free one). The app name is the prefix the app reads as "session expired". */
    public BackendStandIn(int port, String appName) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api = new Api(store, appName, this);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
    }

    public BackendStandIn(int port) throws IOException {
        this(port, "Baham");
    }

    public BackendStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** scheme://host:port with no trailing slash. */
    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    /** The API address: the value for the app's "base_url" developer option. */
    public String apiUrl() {
        return origin() + "/joke_city/v29/index.php";
    }

    private static final String SUPPORT = "/support/api/";

    /** The support desk's API address: the value for the app's "support_url" developer option. */
    public String supportUrl() {
        return origin() + SUPPORT;
    }

    /** The media upload address: the value for the app's "upload_url" developer option. */
    public String uploadUrl() {
        return origin() + "/service.php";
    }

    /** The code a real service would have texted to this phone (national number, any leading 0), or null. */
    public String lastCodeFor(String phone) {
        return lastCodeFor("98", phone);
    }

    public String lastCodeFor(String countryCode, String phone) {
        synchronized (store) {
            return store.codes.get(Store.phoneKey(countryCode, phone));
        }
    }

    /** Ends every session of the user, as the real server does when a login is revoked elsewhere. */
    public void expireSessions(String username) {
        Store.Account a = store.byName(username);
        if (a != null) store.dropSessions(a.id);
    }

    /** The id of the user of this name, or -1. */
    public long userIdOf(String username) {
        Store.Account a = store.byName(username);
        return a == null ? -1 : a.id;
    }

    /** Sets the user's coin balance, as coins earned or bought elsewhere would. */
    public void setCoins(String username, int coins) {
        synchronized (store) { store.byName(username).coins = coins; }
    }

    /** Sets a text the site shows (type app_rules or group_rules), as its editors would. */
    public void setDescription(String type, String text) {
        synchronized (store) { store.descriptions.put(type, text); }
    }

    /** The user earns quiz points now, as games played elsewhere would. */
    public void addQuizPoints(String username, int points) {
        synchronized (store) { store.addQuizPoints(store.byName(username), points); }
    }

    /** The user's coin balance on the server. */
    public int coinsOf(String username) {
        synchronized (store) { return store.byName(username).coins; }
    }

    /** The id of the prize the user's last spin of the lucky wheel drew, or -1. */
    public int lastPrizeOf(String username) {
        synchronized (store) { return store.byName(username).lastPrize; }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = Forms.readAll(ex.getRequestBody());
            if (path.startsWith("/media/") && "GET".equals(ex.getRequestMethod())) {
                Store.Upload u;
                synchronized (store) { u = store.uploads.get(path.substring(7)); }
                if (u == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(u.name), u.bytes);
                return;
            }
            Forms form = Forms.parse(ex.getRequestHeaders().getFirst("Content-Type"), body, ex.getRequestURI().getRawQuery());
            // The device check names the device in its Magent header, read as a field.
            if (ex.getRequestHeaders().containsKey("Magent")) form.fields.put("Magent", ex.getRequestHeaders().getFirst("Magent"));
            String reply;
            if (path.startsWith(SUPPORT)) reply = api.support(path.substring(SUPPORT.length()), form, ex.getRequestHeaders().getFirst("Authorization"));
            else if (!form.files.isEmpty()) reply = api.upload(form);
            else if (path.endsWith("index.php")) reply = api.call(form);
            else {
                send(ex, 404, "text/plain", ("no such address: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, reply.startsWith("{") || reply.startsWith("[") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8",
                    reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in on 127.0.0.1 at the port given (default 8090) until the process ends. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        BackendStandIn s = new BackendStandIn(port).start();
        System.out.println("Backend stand-in listening; base_url = " + s.apiUrl() + " , upload_url = " + s.uploadUrl());
    }

    /** Opens a channel browse category and files the channels of the links given under it, as the site's editors would. */
    public void addChannelCategory(long id, String title, String listType, String... links) {
        synchronized (store) {
            store.channelCategories.put(id, new String[]{title, listType});
            for (String l : links) store.channelByLink(l).category = id;
        }
    }

    /** Sets the reasons one may give for reporting a thing of this kind ("post" ...), as the site's editors would: title, reason code, description. */
    public void setReportReasons(String type, String... titleReasonDescription) {
        java.util.List<String[]> list = new java.util.ArrayList<>();
        for (int i = 0; i + 2 < titleReasonDescription.length; i += 3)
            list.add(new String[]{titleReasonDescription[i], titleReasonDescription[i + 1], titleReasonDescription[i + 2]});
        synchronized (store) { store.reportReasons.put(type, list); }
    }

    /** The reasons given in the reports of this post, oldest first. */
    public java.util.List<String> reportReasonsOf(long postId) {
        return reportReasonsOf("post", postId);
    }

    /** The reasons given in the reports of this thing ("post", "Group", "Channel" ...), oldest first. */
    public java.util.List<String> reportReasonsOf(String what, long id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        synchronized (store) {
            for (String[] r : store.reports) if (r[0].equals(what) && r[1].equals(String.valueOf(id))) out.add(r[3]);
        }
        return out;
    }

    /** Adds a medal of [kind] ("more_like", "hot_post", or "" for none) to the site's catalogue, as its editors would. */
    public void addMedal(String id, String title, String image, String kind) {
        synchronized (store) { store.medals.add(new String[]{id, title, image, kind}); }
    }

    /** Adds a discount code of the coin shop taking [percent] off, as the site's editors would. */
    public void addDiscountCode(String code, int percent) {
        synchronized (store) { store.discountCodes.put(code, percent); }
    }

    /** Gives the user a medal of the catalogue, as the site does when it is earned. */
    public void giveMedal(String username, String id) {
        synchronized (store) { store.medalsOf.computeIfAbsent(store.byName(username).id, k -> new java.util.LinkedHashSet<>()).add(id); }
    }

    /** The group as the server holds it: "name|description|member names|message texts", lists joined with ",". */
    public String groupState(String groupId) {
        synchronized (store) {
            Store.Group g = store.groups.get(Long.parseLong(groupId));
            java.util.List<String> members = new java.util.ArrayList<>(), texts = new java.util.ArrayList<>();
            for (long m : g.members) members.add(store.accounts.get(m).username);
            for (Store.GroupMessage m : g.messages) texts.add(m.text);
            return g.name + "|" + g.desc + "|" + String.join(",", members) + "|" + String.join(",", texts);
        }
    }

    /** Sets the city (its id) the user's profile names, as his profile edit would. */
    public void setCity(String username, String cityId) {
        synchronized (store) { store.byName(username).city = cityId; }
    }

    /** Whether the user owns sticker pack [id]. */
    public boolean ownsSticker(String username, int id) {
        synchronized (store) { return store.byName(username).stickers.contains(id); }
    }

    /** Takes sticker pack [id] off sale, as the site's editors would: the shop's category lists it no more. */
    public void withdrawStickerPack(int id) {
        synchronized (store) { store.stickerPacks.remove(id); }
    }

    /** Puts interest [id] ([name]) in category [categoryId] ([category]), for users to pick as favourites. */
    public void addInterest(long categoryId, String category, long id, String name) {
        synchronized (store) {
            store.interestCategories.put(categoryId, category);
            store.interests.put(id, new String[]{name, String.valueOf(categoryId)});
        }
    }

    /** Puts city [id] ([name], in [province]) on the list users pick their city from. */
    public void addCity(String id, String name, String province) {
        synchronized (store) { store.cities.put(id, new String[]{name, province}); }
    }
    /** The channel's owner or a manager posts [text] to it (over the chat connection, which the stand-in has not); false when he may not. */
    public boolean postToChannel(long channelId, String username, String text) {
        synchronized (store) {
            Store.Channel c = store.channels.get(channelId);
            Store.Account a = store.byName(username);
            if (c == null || a == null || (c.ownerId != a.id && !c.managers.contains(a.id))) return false;
            store.addChannelPost(channelId, a.id, text);
            return true;
        }
    }

    /** Whether the user is golden now. */
    public boolean isGolden(String username) {
        synchronized (store) { return store.goldenUntil.getOrDefault(store.byName(username).id, 0L) > System.currentTimeMillis(); }
    }

    /** Flags the user for review of a profile [field] ("username", "name", "bio", "education", "work"), as the server's checks would. */
    public void flagSuspicious(String username, String field) {
        synchronized (store) { store.suspicious.computeIfAbsent(field, k -> new java.util.LinkedHashSet<>()).add(store.byName(username).id); }
    }

    /** Channel [channelId] asks for support for [reason]; gives the request's id. */
    public long askChannelSupport(long channelId, String reason) {
        synchronized (store) { return store.addChannelSupport(channelId, reason).id; }
    }

    /** Whether support request [id] was confirmed (null while it waits for review). */
    public Boolean channelSupportConfirmed(long id) {
        synchronized (store) { Store.ChannelSupport r = store.channelSupport.get(id); return r.reviewed ? r.accepted : null; }
    }

    /** The server suggests one more app (listed by Get_Suggested_Apps). */
    public void suggestApp(String packageName, String url, String color, String title, String subtitle) {
        synchronized (store) { store.suggestedApps.add(new String[]{packageName, url, color, title, subtitle}); }
    }

    /** The pushes the server sent to the user's push token, oldest first, each the "cloud" JSON Firebase would hand his app. */
    public java.util.List<String> pushesTo(String username) {
        return fieldOfUsersRows(store.pushes, username, 2);
    }

    /** Field [field] of the rows of [rows] whose first field is [username]'s id, oldest first. */
    private java.util.List<String> fieldOfUsersRows(java.util.List<String[]> rows, String username, int field) {
        synchronized (store) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (String[] r : rows) if (r[0].equals(String.valueOf(store.byName(username).id))) out.add(r[field]);
            return out;
        }
    }

    /** The site sends [to] a gift of [coins] coins from [from] in a private message (its extra data the gift, its MID the gift's id), as its events do; gives the gift's id. */
    public long giveCoins(String from, String to, int coins) {
        synchronized (store) {
            Store.Gift g = new Store.Gift();
            g.id = store.gifts.size() + 1;
            g.from = store.byName(from).id;
            g.to = store.byName(to).id;
            g.type = "coins";
            g.value = String.valueOf(coins);
            store.gifts.put(g.id, g);
            Store.PvMessage m = store.addPvMessage(g.from, g.to);
            m.text = coins + " coins";
            m.extra = Api.obj("type", "coins", "value", g.value, "MID", String.valueOf(g.id)).toString();
            m.sticker = m.media = m.fileTitle = m.fileSize = m.fileLength = "";
            return g.id;
        }
    }

    /** One more place a post may be tagged with (get_location, search_location). */
    public void addPlace(String name, String city, double latitude, double longitude) {
        synchronized (store) { store.places.add(new String[]{name, city, String.valueOf(latitude), String.valueOf(longitude)}); }
    }

    /** The site's ad with this page's body text; gives the MID its push carries. */
    public long addAd(String text) {
        synchronized (store) { store.ads.add("<html><body><div>" + text); return store.ads.size(); }
    }

    /** The texts of the error reports [username] sent. */
    public java.util.List<String> errorReportsOf(String username) {
        return fieldOfUsersRows(store.errorReports, username, 2);
    }

    /** A gift pocket of [coins] that [owner] paid for (the payment page's work, which the stand-in's billing never does); gives its id. */
    public long addGiftPocket(String owner, int coins, String message) {
        synchronized (store) {
            Store.GiftPocket p = new Store.GiftPocket();
            p.id = store.giftPockets.size() + 1;
            p.ownerId = store.byName(owner).id;
            p.coins = coins;
            p.message = message;
            store.giftPockets.put(p.id, p);
            return p.id;
        }
    }

    /** [user] opens gift pocket [id] and takes [coins] of it. */
    public void openGiftPocket(long id, String user, int coins) {
        synchronized (store) { store.giftPockets.get(id).taken.put(store.byName(user).id, coins); }
    }

    /** The site's editors take every chat room plan off sale. */
    public void clearChatroomPlans() {
        synchronized (store) { store.chatroomPlans.clear(); }
    }

    /** The reasons given in the reports of this user, oldest first. */
    public java.util.List<String> reportReasonsOfUser(String username) {
        java.util.List<String> out = new java.util.ArrayList<>();
        synchronized (store) {
            for (String[] r : store.reports) if (r[0].equals("user") && r[1].equals(String.valueOf(store.byName(username).id))) out.add(r[3]);
        }
        return out;
    }
}
