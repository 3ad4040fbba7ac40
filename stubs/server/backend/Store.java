// Stand-in for the app's backend (no real server can be had): the state it keeps, in memory only.
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Accounts by id, phone and user name, sessions, the codes a real service would text, posts and uploads. */
final class Store {

    static final class Account {
        long id;
        String username, password, email = "", gender = "", inviteCode = "0";
        String countryCode = "98", phone = "";
        boolean confirmed;
        String backup = "", pushToken = "";
        String otherName = "", birthDay = "", work = "", skills = "", workPlace = "", city = "", state = "",
                study = "", bio = "", pic = "", cover = "";
        int status = 0, grade = 0, coins = 0, score = 0;
        boolean deleted;
        final Set<Long> following = new LinkedHashSet<>();
        final Set<Long> followers = new LinkedHashSet<>();
        final Set<Long> blocked = new LinkedHashSet<>();
        final List<Long> visitors = new ArrayList<>();
    }

    static final class Post {
        long id, userId, time;
        String text, media;
        final Set<Long> likers = new LinkedHashSet<>();
        final List<String[]> comments = new ArrayList<>(); // {id, userId, text, sticker, time}
    }

    /** A support ticket and its messages, {id, userId, text, mediaUrl, time, "1" for a support answer}. */
    static final class Ticket {
        long id, userId, time;
        int status = 0, type;
        String subject;
        final List<String[]> messages = new ArrayList<>();
    }

    static final class Upload {
        final String name;
        final byte[] bytes;
        Upload(String name, byte[] bytes) { this.name = name; this.bytes = bytes; }
    }

    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Long> sessions = new LinkedHashMap<>();   // token -> account id
    final Map<String, String[]> sessionInfo = new LinkedHashMap<>(); // token -> {loginTime, brand, model, androidVersion}
    final Map<Long, Ticket> tickets = new LinkedHashMap<>();
    final Map<String, String> codes = new LinkedHashMap<>();    // phone key -> last code sent
    final Set<String> verifiedPhones = new LinkedHashSet<>();   // phone keys whose code was entered
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextAccountId = 1000, nextPostId = 1, nextDevice = 1, nextComment = 1, nextTicket = 1, nextTicketMessage = 1;

    /** Country code digits and the national number without leading zeros, e.g. "98:9121234567". */
    static String phoneKey(String countryCode, String phone) {
        String cc = countryCode == null ? "" : countryCode.replaceAll("\\D", "");
        if (cc.isEmpty()) cc = "98";
        String n = phone == null ? "" : phone.replaceAll("\\D", "").replaceFirst("^0+", "");
        if (n.startsWith(cc) && n.length() > 10) n = n.substring(cc.length());
        return cc + ":" + n;
    }

    static String nationalNumber(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "").replaceFirst("^0+", "");
    }

    synchronized Account byName(String username) {
        if (username == null) return null;
        for (Account a : accounts.values())
            if (!a.deleted && a.username.equalsIgnoreCase(username.trim())) return a;
        return null;
    }

    synchronized List<Account> byPhone(String key) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values())
            if (!a.deleted && phoneKey(a.countryCode, a.phone).equals(key)) list.add(a);
        return list;
    }

    synchronized Account create(String username, String password, String countryCode, String phone) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.username = username.trim();
        a.password = password == null ? "" : password;
        a.countryCode = countryCode == null || countryCode.replaceAll("\\D", "").isEmpty() ? "98" : countryCode.replaceAll("\\D", "");
        a.phone = nationalNumber(phone);
        accounts.put(a.id, a);
        return a;
    }

    /** A fresh code of five digits for the phone, replacing the one sent before. */
    synchronized String newCode(String key) {
        String code = String.format("%05d", random.nextInt(100000));
        codes.put(key, code);
        return code;
    }

    synchronized boolean codeMatches(String key, String code) {
        String sent = codes.get(key);
        return sent != null && code != null && sent.equals(code.trim());
    }

    /** A code serves one sign-up, login or recovery; then a new one must be sent. */
    synchronized void useCode(String key) {
        codes.remove(key);
        verifiedPhones.remove(key);
    }

    synchronized String newSession(Account a) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        sessions.put(sb.toString(), a.id);
        return sb.toString();
    }

    /** The account a request speaks for: its user name with a session token (or its password). */
    synchronized Account authenticate(String username, String token) {
        if (token == null || token.isEmpty()) return null;
        Long id = sessions.get(token);
        if (id != null) {
            // The token alone names the session; the user name beside it is the app's own copy.
            Account a = accounts.get(id);
            return a != null && !a.deleted ? a : null;
        }
        Account a = byName(username);
        return a != null && !a.password.isEmpty() && a.password.equals(token) ? a : null;
    }

    synchronized void dropSessions(long accountId) {
        sessions.values().removeIf(id -> id == accountId);
        sessionInfo.keySet().retainAll(sessions.keySet());
    }

    synchronized Ticket addTicket(long userId, String subject, int type) {
        Ticket t = new Ticket();
        t.id = nextTicket++;
        t.userId = userId;
        t.subject = subject == null ? "" : subject;
        t.type = type;
        t.time = System.currentTimeMillis() / 1000;
        tickets.put(t.id, t);
        return t;
    }

    synchronized String[] addTicketMessage(Ticket t, long userId, String text, String media, boolean answer) {
        String[] m = {String.valueOf(nextTicketMessage++), String.valueOf(userId), text == null ? "" : text,
                media == null ? "" : media, String.valueOf(System.currentTimeMillis() / 1000), answer ? "1" : "0"};
        t.messages.add(m);
        return m;
    }

    synchronized long nextDeviceNumber() { return nextDevice++; }

    synchronized long nextCommentId() { return nextComment++; }

    synchronized Post addPost(long userId, String text, String media) {
        Post p = new Post();
        p.id = nextPostId++;
        p.userId = userId;
        p.text = text == null ? "" : text;
        p.media = media == null ? "" : media;
        p.time = System.currentTimeMillis() / 1000;
        posts.put(p.id, p);
        return p;
    }

    synchronized String addUpload(String ext, byte[] bytes) {
        String name = (uploads.size() + 1) + "-" + Long.toHexString(random.nextLong() & 0xffffffffL) + "." + ext;
        uploads.put(name, new Upload(name, bytes));
        return name;
    }
}
