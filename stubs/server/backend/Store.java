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
        int status = 0, grade = 0, coins = 0, freeCoins = 0, score = 0;
        int wheelChances = 3, lastPrize = -1;

        /** The quiz level: one more for each hundred points. */
        int level() { return 1 + score / 100; }
        boolean deleted;
        final Set<Long> following = new LinkedHashSet<>();
        final Set<Long> followers = new LinkedHashSet<>();
        final Set<Long> blocked = new LinkedHashSet<>();
        final List<Long> visitors = new ArrayList<>();
        final Set<Integer> stickers = new LinkedHashSet<>(); // the sticker packs owned
    }

    static final class Post {
        long id, userId, time;
        String text, media;
        final Set<Long> likers = new LinkedHashSet<>();
        final List<String[]> comments = new ArrayList<>(); // {id, userId, text, sticker, time, id of the comment answered or 0, message_attr}
    }

    /** A support ticket and its messages, {id, userId, text, mediaUrl, time, "1" for a support answer}. */
    static final class Ticket {
        long id, userId, time;
        int status = 0, type;
        String subject;
        final List<String[]> messages = new ArrayList<>();
    }

    /** A private message sent over HTTP; the recipient fetches it until it reports it delivered. */
    static final class PvMessage {
        long id, from, to, time;
        String text, sticker, extra, media, fileTitle, fileSize, fileLength;
        boolean delivered;
    }

    /** A story (type, text, its style as JSON, media, seconds shown, its objects such as a poll as JSON), who saw it, and its reports. */
    static final class Story {
        long id, userId, time;
        String type, text, style, mediaUrl, mediaPic, title, extra;
        long duration;
        boolean isPublic, replyable;
        final Set<Long> viewers = new LinkedHashSet<>();
    }

    /** A report of a story, waiting for a moderator's review (accepted: the story stays; else it goes). */
    static final class StoryReport {
        long id, storyId, userId;
        String reason;
        boolean reviewed, accepted;
    }

    /**
     * What happened to a user's account or posts, as its event list shows it: {id, to, from, type (1 like, 2 comment on
     * the user's post, 3 on a post the user follows, 4 follow, 5 reply to the user's comment), post id, comment id}.
     */
    final List<long[]> events = new ArrayList<>();

    synchronized void addEvent(long to, long from, long type, long postId, long commentId) {
        events.add(new long[] {events.size() + 1, to, from, type, postId, commentId});
    }

    // ---- chats, channels, gifts and background work

    /** What the server pushed to each user's device through its push token, as Firebase would hand it: {user id, token, cloud JSON}. */
    final List<String[]> pushes = new ArrayList<>();
    /** When each user last asked the server anything (seconds), his "last seen". */
    final Map<Long, Long> lastSeen = new LinkedHashMap<>();
    /** The chat requests answered, {from, to}: accepted ones let the two chat. */
    final List<long[]> acceptedChats = new ArrayList<>();
    /** The groups each user keeps among his favourites, by user id. */
    final Map<Long, Set<Long>> favouriteGroups = new LinkedHashMap<>();
    /** The chat room plans (their skus) each user bought with coins, by user id. */
    final Map<Long, List<String>> chatroomPurchases = new LinkedHashMap<>();
    /** The acks of messages sent over XMPP: {sender, receiver, time in seconds}. */
    final List<long[]> xmppCalls = new ArrayList<>();
    /** The discount codes of the coin shop: code -> percent off. */
    final Map<String, Integer> discountCodes = new LinkedHashMap<>();
    /** The support desk's question categories (its FAQ's, in order): id -> title. */
    final Map<Integer, String> supportCategories = new java.util.TreeMap<>(Map.of(1, "Account", 2, "Payments"));
    /** The support desk's FAQ: {category id, question id, question, answer}. */
    final List<String[]> faqs = List.of(
            new String[]{"1", "1", "How do I change my user name?", "Open your profile, tap Edit and write the new name."},
            new String[]{"1", "2", "I forgot my password", "On the login page tap Forgot password; a code comes by SMS."},
            new String[]{"2", "3", "My coins did not arrive", "Coins come once the store reports the payment paid; ask us with its time if they don't."},
            new String[]{"2", "4", "Can I get my money back?", "A payment is refunded to its card within a week of the request."});

    /** A gift the site sent in a private chat: its sender, receiver, kind (coins, golden, sticker) and value, and whether it was opened. */
    static final class Gift {
        long id, from, to;
        String type, value;
        boolean opened;
    }
    final Map<Long, Gift> gifts = new LinkedHashMap<>();

    /** A gift pocket paid for and sent to a chat: its owner, coins, receivers, place and the coins each receiver took. */
    static final class GiftPocket {
        long id, ownerId;
        int coins, receivers;
        String areaType, areaId, message;
        final Map<Long, Integer> taken = new LinkedHashMap<>();
    }
    final Map<Long, GiftPocket> giftPockets = new LinkedHashMap<>();

    /** Sends the user a push through his push token (none without one). */
    synchronized void push(Account to, String cloud) {
        if (to != null && !to.pushToken.isEmpty()) pushes.add(new String[]{String.valueOf(to.id), to.pushToken, cloud});
    }

    /** A channel: its owner, name, description, join link, logo, members, managers and pinned message ids. */
    static final class Channel {
        long id, ownerId;
        String name, desc = "", link, logo;
        final Set<Long> members = new LinkedHashSet<>();
        final Set<Long> managers = new LinkedHashSet<>();
        final Set<String> pins = new LinkedHashSet<>();
        /** The browse category it is filed under (0: none). */
        long category;
    }

    // ---- profile edits, privacy settings, story actions and quiz services

    /** Each user's profile gallery (picture addresses; the first is the profile picture) and birthday {seconds, how its age shows}. */
    final Map<Long, List<String>> galleries = new LinkedHashMap<>();
    final Map<Long, String[]> birthdays = new LinkedHashMap<>();
    /** Each user's close friends (the profile's friends), set with setfriends. */
    final Map<Long, Set<Long>> closeFriends = new LinkedHashMap<>();
    /** Each user's privacy settings by the names the login hands them back under (MS_PicLock, MS_PrivateLock, MS_Status, MS_Contact, group_invite, channel_invite). */
    final Map<Long, Map<String, String>> privacy = new LinkedHashMap<>();
    /** The sticker packs each user switched off. */
    final Map<Long, Set<Integer>> stickersOff = new LinkedHashMap<>();
    /** The users a reviewer blocked for a profile field ("name", "bio", "education", "work"): the field was emptied and they may not set it again. */
    final Map<String, Set<Long>> fieldBlocks = new LinkedHashMap<>();
    /** The users each story was shared with. */
    final Map<Long, Set<Long>> storyShares = new LinkedHashMap<>();
    /** The coins keeping a story another day costs. */
    int storyContinuationPrice = 20;
    /** The quiz accelerators on sale: {id, title, price in coins, ratio of the points, hours}; each user's running one: {ratio, end in ms}. */
    final List<String[]> accelerators = new ArrayList<>(List.<String[]>of(
            new String[]{"1", "Double points for an hour", "40", "2", "1"}, new String[]{"2", "Triple points for a day", "150", "3", "24"}));
    final Map<Long, String[]> acceleratorOf = new LinkedHashMap<>();
    /** The coins a day of unlimited quiz games costs, and until when (ms) each user has them. */
    int unlimitedQuizPrice = 50;
    final Map<Long, Long> unlimitedQuizUntil = new LinkedHashMap<>();
    /** The questions users sent for the quiz, waiting for review: {id, user id, category id, the question as JSON}; and the reports of quiz questions {question id, user id, reason}. */
    final List<String[]> sentQuestions = new ArrayList<>();
    final List<String[]> questionReports = new ArrayList<>();

    static final class Upload {
        final String name;
        final byte[] bytes;
        Upload(String name, byte[] bytes) { this.name = name; this.bytes = bytes; }
    }

    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Long> sessions = new LinkedHashMap<>();   // token -> account id
    final Map<String, String[]> sessionInfo = new LinkedHashMap<>(); // token -> {loginTime, brand, model, androidVersion}
    final Map<String, String[]> devices = new LinkedHashMap<>();     // device number -> {brand, model, androidVersion}
    final Map<Long, Ticket> tickets = new LinkedHashMap<>();
    final Map<String, String> codes = new LinkedHashMap<>();    // phone key -> last code sent
    final Set<String> verifiedPhones = new LinkedHashSet<>();   // phone keys whose code was entered
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final List<PvMessage> pvMessages = new ArrayList<>();
    /** The coin packs on sale: {sku, coins, price in tomans, title}. */
    final List<String[]> coinPacks = new ArrayList<>(List.of(
            new String[]{"coins_100", "100", "5000", "100 coins"}, new String[]{"coins_500", "500", "20000", "500 coins"}));
    /** The prices of the paid services: {service, extra_data (a post's support plan: its views), price in coins}. */
    final List<String[]> servicePrices = new ArrayList<>(List.of(new String[]{"quiz_help", "X2", "30"},
            new String[]{"quiz_help", "Bomb", "40"}, new String[]{"quiz_help", "AddTime", "30"},
            new String[]{"story_more_view", "story_1000", "30"}, new String[]{"story_more_view", "story_5000", "120"},
            new String[]{"more_view", "1000", "50"}, new String[]{"more_view", "5000", "200"}));
    /** The lucky wheel's prizes: {id, coins won}. */
    final List<int[]> wheelPrizes = new ArrayList<>(List.of(new int[]{11, 10}, new int[]{12, 50}, new int[]{13, 0}, new int[]{14, 100}));
    /**
     * A card of the services page: its type (a ServiceCardType name), title, link, price, the names of its pictures
     * (files under /media/), and the entries it lists ({id, picture, name, link}: a service list's services, a pager's
     * pages, a slider's slides). An online-users card lists the accounts held here instead.
     */
    static final class ServiceCard {
        final int id;
        final String type, title, link, price;
        final List<String> pictures;
        final List<String[]> entries;
        ServiceCard(int id, String type, String title, String link, String price, List<String> pictures, List<String[]> entries) {
            this.id = id; this.type = type; this.title = title; this.link = link; this.price = price; this.pictures = pictures; this.entries = entries;
        }
    }

    /**
     * The services page's cards: one of each type the app draws, in order. Each links to what its title names, in a form
     * the services tab opens: a page of the site (two parts, opened in the app's browser), the quiz app's package, a
     * channel's link (/ch/...), the chat list's (/chatlist, the chat room); the online users' card holds the chat room's
     * link (/chatlist/open), to which the app adds the id of the user touched.
     */
    final List<ServiceCard> services = new ArrayList<>(List.of(
            new ServiceCard(1, "HEADER", "Games", "", "", List.of(), List.of()),
            new ServiceCard(2, "SIMPLE_HEADER", "Lucky wheel", "https://main-site.example/games/luckywheel", "", List.of(), List.of()),
            new ServiceCard(3, "BORDER", "Quiz", "ir.example.quiz", "", List.of("quiz.png"), List.of()),
            new ServiceCard(4, "CARD", "Stickers", "https://main-site.example/store/stickers", "30", List.of("stickers.png"), List.of()),
            new ServiceCard(10, "CARD", "Chat room", "https://main-site.example/chatlist", "", List.of("chatroom.png"), List.of()),
            new ServiceCard(5, "ADS", "Sponsored", "", "", List.of(), List.of()),
            new ServiceCard(6, "ONLINE_USERS", "Online now", "https://main-site.example/chatlist/open", "", List.of(), List.of()),
            new ServiceCard(7, "SERVICE_PAGER", "Channels", "", "", List.of(), List.of(
                    new String[]{"71", "news.png", "News", "baham://main-site.example/ch/dailynews"},
                    new String[]{"72", "music.png", "Music", "baham://main-site.example/ch/musichall"},
                    new String[]{"73", "movies.png", "Movies", "baham://main-site.example/ch/movienight"})),
            new ServiceCard(8, "SLIDER", "Offers", "", "", List.of(), List.of(
                    new String[]{"81", "golden.png", "Golden", "https://main-site.example/store/golden"},
                    new String[]{"82", "coins.png", "Coins", "https://main-site.example/store/coins"})),
            new ServiceCard(9, "SERVICE_LIST", "Services", "", "", List.of(), List.of(
                    new String[]{"91", "rules.png", "Rules", "https://main-site.example/pages/rules"},
                    new String[]{"92", "shop.png", "Shop", "https://main-site.example/store/shop"},
                    new String[]{"93", "rank.png", "Rankings", "https://main-site.example/games/rankings"}))));
    final List<String[]> reports = new ArrayList<>();         // {"post", "comment", "user", "Group" or "Channel", its id, reporter id, reason}
    final Map<Long, Story> stories = new LinkedHashMap<>();
    final Map<String, String> descriptions = new LinkedHashMap<>(); // type (app_rules, group_rules) -> text
    final Map<String, Long> quizTokens = new LinkedHashMap<>();     // session token given to another app -> account id
    final Map<Long, StoryReport> storyReports = new LinkedHashMap<>();
    final Map<Long, Channel> channels = new LinkedHashMap<>();
    private long nextChannelId = 1;
    private long nextStoryId = 1, nextStoryReport = 1;
    private final SecureRandom random = new SecureRandom();
    private long nextAccountId = 1000, nextPostId = 1, nextDevice = 1, nextComment = 1, nextTicket = 1, nextTicketMessage = 1;

    // ---- the post screen's options, supporters, places, sticker emoji, error reports, ads

    /** The owners who muted their post's events (eventstatus) and the users who follow another's post's events (otherpostevent), by post id. */
    final Map<Long, Set<Long>> postMutes = new LinkedHashMap<>(), postFollowers = new LinkedHashMap<>();
    /** The posts their owners set as private (only the owner reads them) and those whose comments are off. */
    final Set<Long> privatePosts = new LinkedHashSet<>(), commentsOff = new LinkedHashSet<>();
    /** Each post's supporters (moreview), by post id. */
    final Map<Long, Set<Long>> postSponsors = new LinkedHashMap<>();
    /** The places a post may be tagged with: {name, city, latitude, longitude}. */
    final List<String[]> places = new ArrayList<>();
    /** The emoji a sticker of a pack stands for: {sticker id, pack id, emoji}. */
    final List<String[]> stickerEmojis = new ArrayList<>();
    /** The error reports users sent: {user id, the screenshot's address, text}. */
    final List<String[]> errorReports = new ArrayList<>();
    /** The ads the site pushes (their MID), each a page's HTML. */
    final List<String> ads = new ArrayList<>();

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

    /** A fresh code of six digits (the app's code screens take six) for the phone, replacing the one sent before. */
    synchronized String newCode(String key) {
        String code = String.format("%06d", random.nextInt(1000000));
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

    synchronized PvMessage addPvMessage(long from, long to) {
        PvMessage m = new PvMessage();
        m.id = pvMessages.size() + 1;
        m.from = from;
        m.to = to;
        m.time = System.currentTimeMillis() / 1000;
        pvMessages.add(m);
        return m;
    }

    /** One spin of the wheel for the account: a prize drawn at random, its coins added; null without a chance left. */
    synchronized int[] spin(Account a) {
        if (a.wheelChances <= 0) return null;
        int[] prize = wheelPrizes.get(random.nextInt(wheelPrizes.size()));
        a.wheelChances--;
        a.coins += prize[1];
        a.lastPrize = prize[0];
        return prize;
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

    synchronized Story addStory(long userId) {
        Story s = new Story();
        s.id = nextStoryId++;
        s.userId = userId;
        s.time = System.currentTimeMillis() / 1000;
        stories.put(s.id, s);
        return s;
    }

    synchronized StoryReport addStoryReport(long storyId, long userId, String reason) {
        StoryReport r = new StoryReport();
        r.id = nextStoryReport++;
        r.storyId = storyId;
        r.userId = userId;
        r.reason = reason == null ? "" : reason;
        storyReports.put(r.id, r);
        return r;
    }

    synchronized String addUpload(String ext, byte[] bytes) {
        String name = (uploads.size() + 1) + "-" + Long.toHexString(random.nextLong() & 0xffffffffL) + "." + ext;
        uploads.put(name, new Upload(name, bytes));
        return name;
    }

    /** The channel whose join link is [link], compared without case, or null. */
    synchronized Channel channelByLink(String link) {
        for (Channel c : channels.values())
            if (c.link.equalsIgnoreCase(link)) return c;
        return null;
    }

    synchronized Channel addChannel(long ownerId, String name, String link, String logo) {
        Channel c = new Channel();
        c.id = nextChannelId++;
        c.ownerId = ownerId;
        c.name = name;
        c.link = link;
        c.logo = logo;
        c.members.add(ownerId);
        channels.put(c.id, c);
        return c;
    }

    /** The channel browse categories: id -> {title, list type (snap, row, grid or empty)}. */
    final Map<Long, String[]> channelCategories = new LinkedHashMap<>();

    // ---- Explore's search, a story's viewers, emoji packs

    /** An emoji pack on sale: its name, price in coins, whether only golden members may have it, and its emoji. */
    static final class EmojiPack {
        final long id;
        final String name;
        final int price;
        final boolean golden;
        final List<String> emoji;
        EmojiPack(long id, String name, int price, boolean golden, String... emoji) {
            this.id = id; this.name = name; this.price = price; this.golden = golden; this.emoji = List.of(emoji);
        }
    }

    final List<EmojiPack> emojiPacks = new ArrayList<>(List.of(
            new EmojiPack(1111, "Animals", 40, false, "\uD83D\uDC31", "\uD83D\uDC36", "\uD83D\uDC3C"),
            new EmojiPack(1112, "Golden hearts", 0, true, "\uD83D\uDC9B", "\uD83D\uDC9A")));
    /** The emoji packs each account owns, by account id. */
    final Map<Long, Set<Long>> emojiPacksOf = new java.util.HashMap<>();

    // ---- feed: polls, a post's extra data, report reasons

    /** A poll made with Create_Poll: its type and source, when it ends (seconds) and each voter's chosen option ids. */
    static final class Poll {
        long id, ownerId, endTime;
        String type, source;
        final Map<Long, String> votes = new LinkedHashMap<>();
    }

    final Map<Long, Poll> polls = new LinkedHashMap<>();
    /** A post's extra data as it was sent ("extra_data": a repost's source, its poll), by post id. */
    final Map<Long, String> postExtras = new LinkedHashMap<>();
    /** The reasons one may give for a report, by the kind reported ("post" ...): {Title, Reason, Description}. */
    final Map<String, List<String[]>> reportReasons = new LinkedHashMap<>();
    private long nextPoll = 1;

    synchronized Poll addPoll(long ownerId, String type, String source, long endTime) {
        Poll p = new Poll();
        p.id = nextPoll++;
        p.ownerId = ownerId;
        p.type = type;
        p.source = source;
        p.endTime = endTime;
        polls.put(p.id, p);
        return p;
    }

    /** The site's medals, {id, title, image, kind} (the kind a medal opens, such as "more_like", its holder's liked posts), and the medals each user was given, by user id. */
    final List<String[]> medals = new ArrayList<>();
    final Map<Long, Set<String>> medalsOf = new LinkedHashMap<>();
    // ---- reactions, gift pockets

    /** The reactions the site offers: {id, emoji}. */
    final List<String[]> reactionEmojis = new ArrayList<>(List.<String[]>of(new String[]{"1", "\uD83D\uDC4D"},
            new String[]{"2", "\u2764\uFE0F"}, new String[]{"3", "\uD83D\uDE02"}));
    /** The reaction ids a channel or group allows, by "area:id" ("Channels:4"); one not set allows them all. */
    final Map<String, Set<String>> allowedReactions = new LinkedHashMap<>();
    /** Each user's reaction to a message, by "message type:parent id:message id". */
    final Map<String, Map<Long, String>> messageReactions = new LinkedHashMap<>();

    // ---- groups

    /** A group: its owner, name, description, logo, public flag, invite link, members, managers and messages. */
    static final class Group {
        long id, ownerId;
        String name, desc = "", logo, link = "";
        boolean isPublic;
        final Set<Long> members = new LinkedHashSet<>();
        final Set<Long> managers = new LinkedHashSet<>();
        final List<GroupMessage> messages = new ArrayList<>();
    }

    /** A message sent to a group over HTTP, with the sender's own id for it (GMID). */
    static final class GroupMessage {
        long id, from, time;
        String localId, text, sticker, media, extra, attr;
    }

    final Map<Long, Group> groups = new LinkedHashMap<>();
    private long nextGroupId = 1, nextGroupMessage = 1;

    synchronized Group addGroup(long ownerId, String name, String logo, boolean isPublic) {
        Group g = new Group();
        g.id = nextGroupId++;
        g.ownerId = ownerId;
        g.name = name;
        g.logo = logo;
        g.isPublic = isPublic;
        g.members.add(ownerId);
        groups.put(g.id, g);
        return g;
    }

    /** The group whose invite link is [link], or null. */
    synchronized Group groupByLink(String link) {
        for (Group g : groups.values())
            if (!g.link.isEmpty() && g.link.equals(link)) return g;
        return null;
    }

    synchronized GroupMessage addGroupMessage(Group g, long from) {
        GroupMessage m = new GroupMessage();
        m.id = nextGroupMessage++;
        m.from = from;
        m.time = System.currentTimeMillis() / 1000;
        g.messages.add(m);
        return m;
    }

    /** A new invite link for the group, unlike any given before. */
    synchronized String newGroupLink(Group g) {
        g.link = "g" + g.id + Long.toHexString(random.nextLong() & 0xffffffL);
        return g.link;
    }

    /** The chat room's plans on sale: {sku, service, id, title, price in coins, price in tomans, days}. */
    final List<String[]> chatroomPlans = new ArrayList<>(List.of(
            new String[]{"chat_request_5", "ChatRequest", "5", "5 chat requests", "50", "25000", "0"},
            new String[]{"more_view_7", "MoreView", "7", "7 days of more views", "80", "40000", "7"}));

    /** The sticker packs on sale: {id, price in coins, number of stickers}, with their names. */
    final Map<Integer, int[]> stickerPacks = new LinkedHashMap<>(Map.of(7, new int[]{7, 30, 12}));

    /** [buyer] pays the pack's price in coins and [owner] gets the pack; false (nothing paid) when the pack is unknown, already owned or the coins are short. */
    synchronized boolean buySticker(Account buyer, Account owner, int id) {
        int[] pack = stickerPacks.get(id);
        if (pack == null || owner.stickers.contains(id) || buyer.coins < pack[1]) return false;
        buyer.coins -= pack[1];
        owner.stickers.add(id);
        return true;
    }

    /** The support plan ("viewcount") each sponsored post was sent with, and each supported story's, by id. */
    final Map<Long, String> postSupports = new LinkedHashMap<>(), storySupports = new LinkedHashMap<>();

    /** The interest categories (id, name), the interests (id, {name, category id}) and each user's chosen interests. */
    final Map<Long, String> interestCategories = new LinkedHashMap<>();
    final Map<Long, String[]> interests = new LinkedHashMap<>();
    final Map<Long, List<Long>> interestsOf = new java.util.HashMap<>();

    /** The cities a user may live in: id, {name, province}. */
    final Map<String, String[]> cities = new LinkedHashMap<>();

    /** A post to a channel: its id, channel, author, time (seconds), text, media, sticker, extra data and attributes. */
    static final class ChannelPost {
        long id, channelId, from, time;
        String text, media = "", sticker = "", extra = "", attr = "";
    }

    final List<ChannelPost> channelPosts = new ArrayList<>();

    synchronized ChannelPost addChannelPost(long channelId, long from, String text) {
        ChannelPost p = new ChannelPost();
        p.id = channelPosts.size() + 1;
        p.channelId = channelId;
        p.from = from;
        p.time = System.currentTimeMillis() / 1000;
        p.text = text;
        channelPosts.add(p);
        return p;
    }

    /** The gift pockets on sale: {id, coins, price in tomans, sku, least coins a receiver gets}. */
    final List<String[]> giftPocketPackages = new ArrayList<>(List.<String[]>of(
            new String[]{"1", "1000", "50000", "gift_pocket_1000", "100"}));

    /** The golden memberships on sale: {sku, title, price in tomans, days}. */
    final List<String[]> goldenPlans = new ArrayList<>(List.<String[]>of(
            new String[]{"golden_30", "30 golden days", "90000", "30"}));

    /** The store purchases (tokens) the app stores reported paid; the stand-in's billing pays none. */
    final Set<String> paidPurchases = new LinkedHashSet<>();

    /** Until when (ms) each user id is golden. */
    final Map<Long, Long> goldenUntil = new LinkedHashMap<>();

    /** The users flagged for review of a profile field ("username", "name", "bio", "education", "work"), by id. */
    final Map<String, Set<Long>> suspicious = new LinkedHashMap<>();

    /** A channel's request for support, waiting for a moderator's review (listed by the support screen, confirmed or rejected once). */
    static final class ChannelSupport {
        long id, channelId;
        String reason;
        boolean reviewed, accepted;
    }
    final Map<Long, ChannelSupport> channelSupport = new LinkedHashMap<>();

    synchronized ChannelSupport addChannelSupport(long channelId, String reason) {
        ChannelSupport r = new ChannelSupport();
        r.id = channelSupport.size() + 1;
        r.channelId = channelId;
        r.reason = reason;
        channelSupport.put(r.id, r);
        return r;
    }

    /** The apps the server suggests: {package name, url (a link, or an id for the app store), card color, title, subtitle}. */
    final List<String[]> suggestedApps = new ArrayList<>();

    /** The chat requests sent, {from, to}; the request's text reaches the receiver as a private message. */
    final List<long[]> chatRequests = new ArrayList<>();

    synchronized boolean chatRequested(long from, long to) {
        for (long[] r : chatRequests) if (r[0] == from && r[1] == to) return true;
        return false;
    }

    /** A quiz game between two users: whose turn it is (creating and waiting2: user1's, waiting1: user2's, or finished) and its steps. */
    static final class QuizGame {
        long id, user1, user2, time;
        String status = "creating";
        final List<QuizStep> steps = new ArrayList<>();
    }

    /** A step of a game: a category's questions, answered first by the player who chose it, then by the other; each player's answers as sent and right answers. */
    static final class QuizStep {
        long id;
        String category;
        final List<Long> players = new ArrayList<>();
        final List<String> answers = new ArrayList<>();
        final List<Integer> rights = new ArrayList<>();
    }

    final Map<Long, QuizGame> quizGames = new LinkedHashMap<>();
    private long nextQuizGame = 1, nextQuizStep = 1;
    /** The quiz's categories (id, title) and its questions: {id, category id, question, id of the right option (1 to 4), the four options}. */
    final List<String[]> quizCategories = new ArrayList<>(List.<String[]>of(new String[]{"5", "Science"}, new String[]{"6", "History"},
            new String[]{"7", "Sport"}, new String[]{"8", "Geography"}));
    final List<String[]> quizQuestions = new ArrayList<>(List.<String[]>of(
            new String[]{"501", "5", "Which planet is nearest the sun?", "1", "Mercury", "Venus", "Earth", "Mars"},
            new String[]{"502", "5", "What does a thermometer measure?", "3", "Weight", "Speed", "Heat", "Light"},
            new String[]{"503", "5", "Which gas do plants take in?", "2", "Oxygen", "Carbon dioxide", "Helium", "Neon"},
            new String[]{"601", "6", "Who built the pyramids of Giza?", "4", "Romans", "Greeks", "Persians", "Egyptians"},
            new String[]{"602", "6", "In which century did the printing press come to Europe?", "2", "12th", "15th", "18th", "20th"},
            new String[]{"603", "6", "Which city was the capital of the Achaemenids?", "1", "Persepolis", "Athens", "Rome", "Babylon"},
            new String[]{"701", "7", "How many players has a football team on the field?", "3", "9", "10", "11", "12"},
            new String[]{"702", "7", "In which sport is a shuttlecock used?", "2", "Tennis", "Badminton", "Golf", "Polo"},
            new String[]{"703", "7", "How long is a marathon, in km?", "4", "21", "30", "40", "42"},
            new String[]{"801", "8", "Which is the longest river?", "1", "Nile", "Karun", "Danube", "Thames"},
            new String[]{"802", "8", "Which sea lies north of Iran?", "3", "Red Sea", "Black Sea", "Caspian Sea", "Dead Sea"},
            new String[]{"803", "8", "Which is the highest mountain?", "2", "Damavand", "Everest", "Alps", "Kilimanjaro"}));
    /** Quiz points earned, {account id, points, time in ms}: the weekly and monthly rankings count them. */
    final List<long[]> quizPoints = new ArrayList<>();

    synchronized QuizGame addQuizGame(long user1, long user2) {
        QuizGame g = new QuizGame();
        g.id = nextQuizGame++;
        g.user1 = user1;
        g.user2 = user2;
        g.time = System.currentTimeMillis() / 1000;
        quizGames.put(g.id, g);
        return g;
    }

    synchronized long nextQuizStepId() { return nextQuizStep++; }

    /** The account earns quiz points: its score, and the rankings of the week and month. */
    synchronized void addQuizPoints(Account a, int points) {
        a.score += points;
        quizPoints.add(new long[]{a.id, points, System.currentTimeMillis()});
    }
}
