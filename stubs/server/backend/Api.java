// Stand-in for the app's backend (no real server can be had): the functions of index.php that
// the app calls, each answered from the request and what earlier requests stored.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Replies follow the app's envelope ({@code ServerJson}): "error" -1 marks a failure, "str" is the
 * message, "MID" a number, "return" the payload; a "str" that starts with the app name means the
 * session is no longer valid, and the app logs out.
 */
final class Api {
    // The search screen's tags tab (searchtag) sends no account.
    private static final Set<String> PUBLIC = Set.of("check", "check_mobile", "send_confirmation_for_login",
            "verify_confirmation_code", "login", "signup", "signup_check_username", "recover_account", "getuserid", "confirm_account",
            "Who_Are_You_v2", "getstickerlist", "getadvcontent", "searchtag");

    private final Store store;
    private final String appName;
    private final BackendStandIn host;
    /** The support desk's ready answers: id and text ("question: description"). */
    private final List<String[]> readyAnswers = new ArrayList<>();
    private long nextAnswerId = 1;
    /** The form being answered; a login reply reads the device it names from it. */
    private Forms current;

    Api(Store store, String appName, BackendStandIn host) {
        this.store = store;
        this.appName = appName;
        this.host = host;
    }

    String call(Forms f) {
        String fn = f.get("fnname");
        current = f;
        Store.Account me = store.authenticate(f.get("username"), f.get("password"));
        synchronized (store) {
            if (me != null) store.lastSeen.put(me.id, System.currentTimeMillis() / 1000);
            if (!PUBLIC.contains(fn) && me == null)
                // The app sends its name as "pk"; the legacy requests send none.
                return err((f.any("pk").isEmpty() ? appName : f.get("pk")) + ": your session has ended, please log in again", "0").toString();
            switch (fn) {
                case "check": return deviceNumber(f);
                case "Who_Are_You_v2": return addresses().toString();
                case "check_mobile": return checkMobile(f).toString();
                case "send_confirmation_for_login": return sendCode(f).toString();
                case "verify_confirmation_code": return verifyCode(f).toString();
                case "login": return login(f).toString();
                case "signup": return signup(f).toString();
                case "signup_check_username": return checkUsername(f.get("username")).toString();
                case "recover_account": return recover(f).toString();
                case "getuserid": return userId(f).toString();
                case "response_confirmation": return confirmAccount(me, f.any("code", "verificationCode")).toString();
                // Signed in with the code texted to the account's number, it confirms the account; else it texts a code to the number sent.
                case "confirm_account": return (me != null && store.codeMatches(Store.phoneKey(me.countryCode, me.phone), f.any("number", "code"))
                        ? confirmAccount(me, f.any("number", "code")) : sendCode(f.get("countryCode"), f.get("number"))).toString();
                case "Get_Phone_Number": return ok(me.phone, obj("MID", "+" + me.countryCode + "-" + me.phone, "mobile", me.phone, "countryCode", me.countryCode)).toString();
                case "getuserprofile": return profile(me, f);
                case "sendmessage_v2": return sendPostWithExtra(me, f).toString();
                case "getnewmessages": return feed(me, f, false);
                case "getmyhomemessages": return feed(me, f, true);
                case "sendcomment": return comment(me, f).toString();
                case "DeletePost": return deletePost(me, f.any("ID", "id")).toString();
                case "getmessage": return post(me, f.get("post_id"));
                case "reportlikes": return like(me, f.get("jokeids"), f.get("values")).toString();
                case "get_comments": return comments(f);
                case "reportbadmessage": return report(me, f.get("type").matches("Group|Channel") ? f.get("type") : "post", f.get("MID"), f.get("reason")).toString();
                case "reportbadcomment": return report(me, "comment", f.get("CID"), "").toString();
                case "getuserfriends": return friends(f);
                // The friend pickers' list (new channel, channel managers, close friends, quiz players): the user's friends.
                case "getmyrealfriends": return realFriends(me, f.get("search"), f.get("limit"));
                case "addrequest": return follow(me, f.get("accepterid"), true).toString();
                case "removerequest": return follow(me, f.get("accepterid"), false).toString();
                case "blockuser": return block(me, f.get("UserID"), true).toString();
                case "unblock_user": return block(me, f.get("user_id"), false).toString();
                case "unblockforchat": return block(me, f.get("blockuserid"), false).toString();
                case "getblocklistforchat": return users(me.blocked, f.get("search"), f.get("limit"));
                case "searchuser": return searchUsers(me, f.get("text"), f.get("start"));
                case "PName": return setName(me, f.get("Name")).toString();
                case "changeusername": return changeUserName(me, base64Decoded(f.get("newusername"))).toString();
                case "get_confirmation": return sendCode(me.countryCode, me.phone).toString();
                case "get_confirmation_with_number": return sendCode(f.get("countryCode"), f.get("number")).toString();
                case "change_phone_number": return changePhone(me, f).toString();
                case "delete_account": return deleteAccount(me, f).toString();
                // The reasons the delete-account sheet lists, as the site's editors set them (setReportReasons("delete_account", ...)).
                case "get_delete_account_reason": return deleteReasons().toString();
                case "changepw": return changePassword(me, f);
                case "getUserLogins": return sessions(me).toString();
                case "sendticket_v2": return sendTicket(me, f).toString();
                case "gettickets": return tickets(me, f.get("status"), false);
                case "support_gettickets": return tickets(me, "", true);
                case "getticketmessages": return ticketMessages(me, f.get("TID"));
                case "sendticketmessage_v2": return answerTicket(me, f, false).toString();
                case "support_sendticketmessage_v2": return answerTicket(me, f, true).toString();
                case "closeticket": return closeTicket(me, f.get("TID")).toString();
                case "sendpmessage_v2": return sendPvMessage(me, f).toString();
                case "getPrivateMessages": return pvMessages(me);
                case "deliverpv": return deliverPv(me, f.get("LastID")).toString();
                // The balance as "coins,free coins", as the coin screens split it.
                case "getmycoins": return me.coins + "," + me.freeCoins;
                case "get_coins_v2": return coinPacks().toString();
                case "Get_LuckyWheel": return wheel(me).toString();
                case "Quiz_Status": return quizStatus(me).toString();
                // The quiz: its rankings by the accounts' points, a game between two users, the questions held here, each step's answers.
                case "Quiz_Get_Ranking": return quizRanking(me, f.get("type")).toString();
                case "Quiz_Create_Game": return createQuizGame(me, f.get("competitor")).toString();
                case "Quiz_Get_Random_Category": return quizCategories(f.get("categories")).toString();
                case "Quiz_Get_Questions": return quizQuestions(f.get("catid")).toString();
                case "Quiz_Set_Step": return quizStep(me, f).toString();
                case "Quiz_Get_Steps": { Store.QuizGame g = quizGameOf(me, f.get("gameid")); return (g == null ? err("No such game", "0") : quizGame(g)).toString(); }
                case "Get_Service_Price": return servicePrices(me, f.get("service")).toString();
                case "drawluckywheel": return spin(me).toString();
                case "Get_Suggested_Apps": return suggestedApps().toString();
                case "GetStoryConfig": return storyConfig().toString();
                case "setstories": return sendStory(me, f).toString();
                case "getspecialstories": return stories(me, f, s -> s.isPublic || s.userId == me.id).toString();
                // The user's own stories, those past their day included.
                case "getarchivedstories": return stories(me, f, s -> s.userId == me.id).toString();
                case "getuserstories": return stories(me, f, s -> s.userId == number(f.get("user_id")) && maySee(me, s)).toString();
                case "deletestories": return deleteStory(me, f).toString();
                case "getstories": return homeStories(me, f).toString();
                case "getservices": return services(me).toString();
                // The user's groups and the channels the user owns or joined.
                case "get_my_cg": {
                    JsonObject o = ok("", null);
                    o.add("Groups", myGroups(me));
                    JsonArray channels = new JsonArray();
                    for (Store.Channel c : store.channels.values()) if (c.members.contains(me.id)) channels.add(channelJson(me, c));
                    o.add("Channels", channels);
                    return o.toString();
                }
                case "getreportedstories": return stories(me, f, null).toString();
                case "skipstoryreport": return skipStoryReports(f.get("id")).toString();
                case "seenstories": return seenStories(me, f.get("id")).toString();
                case "reportstory": return reportStory(me, f).toString();
                case "confirm_story_support": return reviewStory(f.get("listId"), "1".equals(f.get("isAccepted"))).toString();
                case "get_needed_reviews": return neededReviews().toString();
                case "channel_support_list": return channelSupportList(f.get("limit")).toString();
                case "confirm_channel_support": return reviewChannelSupport(f.get("listId"), "1".equals(f.get("isAccepted"))).toString();
                // reported_only "1": the report is kept as a report only and the story stays; "0": the story goes.
                case "review_report": return reviewStory(f.get("id"), "1".equals(f.get("reported_only"))).toString();
                case "getevents": return events(me, f.get("lastid"));
                // "1" when no channel has the link yet.
                case "chanel_check_link": return store.channelByLink(f.get("CLink").trim()) == null ? "1" : "0";
                case "create_chanel": return createChannel(me, f).toString();
                case "chanel_edit_v2": return editChannel(me, f).toString();
                case "pin-message": return pin(me, f).toString();
                case "chanel_cats": return channelCategories(me).toString();
                case "get_public_chanels": return publicChannels(me, f.get("start"), f.get("catid")).toString();
                case "chanel_AddManager": return addManagers(me, f.get("CID"), f.get("ManagerID")).toString();
                case "chanel_RemoveManager": return removeManager(me, f.get("CID"), f.get("ManagerID")).toString();
                case "chanel_ManagersList": return channelUsers(me, f.get("CID"), true, "0", "").toString();
                case "chanel_members": return channelUsers(me, f.get("CID"), false, f.get("start"), f.get("search")).toString();
                case "chanel_Left": return leaveChannel(me, f.get("CID")).toString();
                case "get_chanel_profile": return channelProfile(f.get("CID")).toString();
                // A group's or channel's supporters (SupportersResponse): no plan of theirs is on sale (Get_Service_Price lists none), so none has any.
                case "getsupporters": return obj("all", new JsonArray(), "active", new JsonArray()).toString();
                case "get_chatting_list": return chattingList(me, f.get("city"), f.get("onlineUserID")).toString();
                case "get_chatting_values": return chatroomShop(me, f.get("mType")).toString();
                case "getstickerdetail": return stickerPack(f.get("stickerid"));
                case "getstickerlist": { JsonArray a = new JsonArray(); for (int id : store.stickerPacks.keySet()) a.add(com.google.gson.JsonParser.parseString(stickerPack(String.valueOf(id)))); return a.toString(); }
                case "buy_offer": return buySticker(me, f.get("offer_id"), f.get("userid")).toString();
                case "Get_Description": return description(f.get("type")).toString();
                case "Quiz_Set_Token": return quizToken(me, f.get("password")).toString();
                case "Create_Poll": return createPoll(me, f).toString();
                case "Set_Poll_Vote": return vote(me, f.get("poll_id"), f.get("answer_id")).toString();
                case "Get_Reporting_Reasons": return reportReasons(f.get("type")).toString();
                case "getmessagelikers": return likers(f.get("ID"), f.get("search"), f.get("limit"));
                case "get_all_medals": return medals(f.get("UserID")).toString();
                case "gethighlights": return highlights(me, f.get("user_id")).toString();
                case "warnuser": return warn(f).toString();
                case "get_managed_feeds": return managedFeeds(me, f.get("limit"));
                case "get_sponsored_posts": return sponsoredPosts(me, f.get("limit"));
                case "get_sponsored_stories": return sponsoredStories(me);
                case "story_support": return supportStory(me, f.get("storyid"), f.get("viewcount")).toString();
                case "getGmessages": return groupMessagesAfter(me, f.get("MID"));
                case "get_chanels_messages": return channelMessagesAfter(f.get("CIDs"), f.get("MTime"));
                case "getstickerscat": return stickerCategories().toString();
                case "get_gift_pocket_amounts": return giftPocketPackages().toString();
                case "getgoldensku": return goldenPlans(me).toString();
                case "goldenuserv2": return golden(me, f).toString();
                case "ChatRequest": return chatRequest(me, f).toString();
                // The account's chat is activated on the XMPP server (the tests register the account at their Prosody).
                case "Enable_XMPP": return ok("", null).toString();
                default:
                    String group = groupCall(me, fn, f);
                    if (group != null) return group;
                    String profile = profileCall(me, fn, f);
                    if (profile != null) return profile;
                    String userReview = userReviewCall(fn, f);
                    if (userReview != null) return userReview;
                    String chat = chatCall(me, fn, f);
                    if (chat != null) return chat;
                    String screens = screensCall(me, fn, f);
                    if (screens != null) return screens;
                    String userServices = userServicesCall(me, fn, f);
                    if (userServices != null) return userServices;
                    String post = postCall(me, fn, f);
                    if (post != null) return post;
                    String reaction = reactionCall(me, fn, f);
                    if (reaction != null) return reaction;
                    System.err.println("backend stand-in: no function " + fn + " " + f.fields.keySet());
                    return err("Unknown function: " + fn, "0").toString();
            }
        }
    }

    // ---- channels

    /** A channel of the sender with the members sent ("12,34"); its link must be free. */
    private JsonObject createChannel(Store.Account me, Forms f) {
        String link = f.get("CLink").trim();
        if (f.get("CName").trim().length() < 4 || link.length() < 5) return err("The channel's name or link is too short", "0");
        if (store.channelByLink(link) != null) return err("The link " + link + " is taken", "0");
        Store.Channel c = store.addChannel(me.id, f.get("CName").trim(), link, f.get("MediaUrl"));
        for (String m : f.get("CMembers").split(","))
            if (!m.isBlank() && store.accounts.containsKey(Long.parseLong(m.trim()))) c.members.add(Long.parseLong(m.trim()));
        return ok("The channel " + c.name + " was created", obj("MID", c.id));
    }

    /** The owner or a manager changes the name, description, link and, when one is sent, the logo. */
    private JsonObject editChannel(Store.Account me, Forms f) {
        Store.Channel c = f.get("CID").matches("\\d+") ? store.channels.get(Long.parseLong(f.get("CID"))) : null;
        if (c == null) return err("No such channel", "0");
        if (c.ownerId != me.id && !c.managers.contains(me.id)) return err("Only the channel's managers may edit it", String.valueOf(c.id));
        Store.Channel other = store.channelByLink(f.get("CLink").trim());
        if (other != null && other != c) return err("The link " + f.get("CLink").trim() + " is taken", String.valueOf(c.id));
        c.name = f.get("CName").trim();
        c.desc = f.get("Desc");
        c.link = f.get("CLink").trim();
        if (!f.get("MediaUrl").isEmpty()) c.logo = f.get("MediaUrl");
        return ok("The channel was edited", obj("MID", c.id));
    }

    /** The owner or a manager pins or unpins a message of the channel, or ("unpin-all" 1) unpins them all. */
    private JsonObject pin(Store.Account me, Forms f) {
        Store.Channel c = "Channel".equals(f.get("areaType")) && f.get("areaId").matches("\\d+") ? store.channels.get(Long.parseLong(f.get("areaId"))) : null;
        if (c == null) return err("No such channel", "0");
        if (c.ownerId != me.id && !c.managers.contains(me.id)) return err("Only the channel's managers may pin its messages", String.valueOf(c.id));
        if ("1".equals(f.get("unpin-all"))) c.pins.clear();
        else if ("1".equals(f.get("isPinned"))) c.pins.add(f.get("messageId"));
        else c.pins.remove(f.get("messageId"));
        return ok("", obj("MID", c.id));
    }

    // ---- stories

    /** What the story editor offers: its fonts, the objects a story may hold and the gradient backgrounds. */
    private JsonObject storyConfig() {
        JsonArray fonts = new JsonArray(), objects = new JsonArray(), gradients = new JsonArray();
        fonts.add("default");
        for (String o : new String[]{"text", "poll", "question", "mention", "hashtag"}) objects.add(o);
        gradients.add("#FF512F,#DD2476");
        JsonObject o = obj("fonts", fonts, "available_objects", objects, "gradient_backgrounds", gradients);
        JsonObject r = ok("", o);
        for (String k : o.keySet()) r.add(k, o.get(k));
        return r;
    }

    private JsonObject sendStory(Store.Account me, Forms f) {
        if (f.get("text").trim().isEmpty() && f.get("media_url").isEmpty()) return err("The story is empty", "0");
        Store.Story s = store.addStory(me.id);
        s.type = f.get("type").isEmpty() ? "TEXT" : f.get("type");
        s.text = f.get("text");
        s.style = f.get("style");
        s.mediaUrl = f.get("media_url");
        s.mediaPic = f.get("media_pic");
        s.title = f.get("title");
        s.extra = f.get("extra");
        s.duration = f.has("duration") ? number(f.get("duration")) : 5000;
        s.isPublic = !"0".equals(f.get("public"));
        s.replyable = "1".equals(f.get("replyable"));
        return ok("Your story was sent", obj("MID", String.valueOf(s.id)));
    }

    /**
     * Twenty-five stories from offset "limit", newest first: the stories not yet removed that
     * [shown] picks, or (none given) those with a report waiting for review, each with the report's id as "ID".
     */
    private JsonObject stories(Store.Account me, Forms f, java.util.function.Predicate<Store.Story> shown) {
        List<JsonObject> list = new ArrayList<>();
        if (shown == null) {
            for (Store.StoryReport r : store.storyReports.values()) {
                Store.Story s = store.stories.get(r.storyId);
                if (r.reviewed || s == null) continue;
                JsonObject item = storyItem(me, s);
                item.addProperty("ID", String.valueOf(r.id));
                item.addProperty("reason", r.reason);
                list.add(item);
            }
        } else {
            for (Store.Story s : store.stories.values())
                if (shown.test(s)) list.add(storyItem(me, s));
        }
        java.util.Collections.reverse(list);
        int from = (int) Math.min(number(f.get("limit")), list.size());
        JsonArray res = new JsonArray();
        for (JsonObject o : list.subList(from, Math.min(from + 25, list.size()))) res.add(o);
        return ok("", obj("res", res));
    }

    /**
     * The home feed's story row: the stories of the user and of those the user follows (25 from
     * offset "limit", newest first), and the others' public stories as the special ones.
     */
    private JsonObject homeStories(Store.Account me, Forms f) {
        JsonArray res = new JsonArray(), special = new JsonArray();
        List<Store.Story> all = new ArrayList<>(store.stories.values());
        java.util.Collections.reverse(all);
        int skip = (int) number(f.get("limit"));
        for (Store.Story s : all) {
            if (s.userId == me.id || me.following.contains(s.userId)) { if (skip-- <= 0 && res.size() < 25) res.add(storyItem(me, s)); }
            else if (s.isPublic) special.add(storyItem(me, s));
        }
        return ok("", obj("res", res, "special_stories", special));
    }

    /** Whether [me] may see story [s]: a public one, one's own, or one of a user [me] follows. */
    private boolean maySee(Store.Account me, Store.Story s) {
        return s.isPublic || s.userId == me.id || me.following.contains(s.userId);
    }

    /** A profile's "story": the id of [u]'s newest story that [me] may see (as getuserstories lists them), 0 for none. */
    private long lastStory(Store.Account me, Store.Account u) {
        long last = 0;
        for (Store.Story s : store.stories.values())
            if (s.userId == u.id && maySee(me, s)) last = Math.max(last, s.id);
        return last;
    }

    /**
     * The services page (ServicePageState): the cards the Store keeps, in order, each with its pictures' addresses and
     * its entries in the fields its type reads (a service list's s_items, a pager's s_pager, a slider's s_slides); an
     * online-users card lists the chat room's users (as get_chatting_list gives them to the user).
     */
    private JsonObject services(Store.Account me) {
        String media = host.origin() + "/media/";
        JsonArray data = new JsonArray();
        for (Store.ServiceCard c : store.services) {
            JsonArray pictures = new JsonArray(), items = new JsonArray(), pages = new JsonArray(), slides = new JsonArray();
            for (String p : c.pictures) pictures.add(media + p);
            for (String[] e : c.entries) {
                items.add(obj("id", e[0], "image", media + e[1], "link", e[3]));
                pages.add(obj("id", e[0], "image", media + e[1], "name", e[2], "link", e[3]));
                JsonArray slide = new JsonArray();
                slide.add(media + e[1]);
                slides.add(obj("s_images", slide, "s_link", e[3]));
            }
            JsonObject card = obj("s_id", c.id, "s_type", c.type, "s_title", c.title, "s_link", c.link, "s_price", c.price, "s_images", pictures);
            if (c.type.equals("ONLINE_USERS")) card.add("s_users", chattingList(me, "", "").get("users"));
            if (c.type.equals("SERVICE_LIST")) card.add("s_items", items);
            if (c.type.equals("SERVICE_PAGER")) card.add("s_pager", pages);
            if (c.type.equals("SLIDER")) card.add("s_slides", slides);
            data.add(card);
        }
        return obj("data", data);
    }

    private JsonObject storyItem(Store.Account me, Store.Story s) {
        Store.Account owner = store.accounts.get(s.userId);
        return obj("bs_id", s.id, "bs_user_id", s.userId, "username", owner == null ? "" : owner.username,
                "Profile_Picture", owner == null ? "" : owner.pic, "bs_type", s.type, "bs_text", s.text, "bs_style", s.style,
                "bs_media_url", s.mediaUrl, "bs_media_pic", s.mediaPic, "bs_duration", s.duration, "bs_time", s.time,
                "bs_public", s.isPublic ? "1" : "0", "bs_replyable", s.replyable ? "1" : "0", "bs_title", s.title,
                "bs_extra", s.extra, "view_cnt", s.viewers.size());
    }

    /** The ids come as one JSON array ("id"); each story the viewer doesn't own counts them once. */
    private JsonObject seenStories(Store.Account me, String ids) {
        JsonArray list;
        try { list = com.google.gson.JsonParser.parseString(ids).getAsJsonArray(); }
        catch (RuntimeException e) { return err("No stories were named", "0"); }
        for (JsonElement id : list) {
            Store.Story s = store.stories.get(id.getAsLong());
            if (s != null && s.userId != me.id) s.viewers.add(me.id);
        }
        return ok("", null);
    }

    private JsonObject reportStory(Store.Account me, Forms f) {
        Store.Story s = store.stories.get(number(f.get("id")));
        if (s == null) return err("The story was deleted", "0");
        Store.StoryReport r = store.addStoryReport(s.id, me.id, f.get("reason"));
        return ok("Your report was sent", obj("MID", String.valueOf(r.id)));
    }

    /** A moderator's review of a report: accepted keeps the story, else it is removed; a report is reviewed once. */
    private JsonObject reviewStory(String listId, boolean accepted) {
        Store.StoryReport r = store.storyReports.get(number(listId));
        if (r == null) return err("No such report", "0");
        if (r.reviewed) return err("This story has already been reviewed", "0");
        r.reviewed = true;
        r.accepted = accepted;
        if (!accepted) store.stories.remove(r.storyId);
        return ok(accepted ? "The story stays" : "The story was removed", null);
    }

    /** A story deleted by its owner ("id") or by a moderator ("admin"; as with the reviews, the stand-in keeps no list of them). */
    private JsonObject deleteStory(Store.Account me, Forms f) {
        Store.Story s = store.stories.get(number(f.has("admin") ? f.get("admin") : f.get("id")));
        if (s == null) return err("The story was deleted", "0");
        if (!f.has("admin") && s.userId != me.id) return err("Only its owner may delete the story", "0");
        store.stories.remove(s.id);
        return ok("The story was deleted", null);
    }

    /** A moderator skips the reports waiting on story "id": they count as reviewed, and the story stays. */
    private JsonObject skipStoryReports(String storyId) {
        for (Store.StoryReport r : store.storyReports.values())
            if (r.storyId == number(storyId) && !r.reviewed) { r.reviewed = true; r.accepted = true; }
        return ok("", null);
    }

    // ---- texts and other apps

    /** A text the site keeps (the app's rules, a group's rules), as "description" beside the envelope. */
    private JsonObject description(String type) {
        String text = store.descriptions.get(type);
        if (text == null) return err("No such text", "0");
        JsonObject o = ok("", null);
        o.addProperty("description", text);
        return o;
    }

    /** The user lets another app log in with this session: the token it came with is given to that app. */
    private JsonObject quizToken(Store.Account me, String token) {
        store.quizTokens.put(token, me.id);
        return ok("", null);
    }

    // ---- replies

    static JsonObject ok(String str, JsonElement ret) {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        o.addProperty("str", str);
        o.addProperty("MID", ret instanceof JsonObject && ((JsonObject) ret).has("MID") ? ((JsonObject) ret).get("MID").getAsString() : "0");
        o.add("return", ret == null ? new JsonObject() : ret);
        return o;
    }

    static JsonObject err(String str, String mid) {
        JsonObject o = new JsonObject();
        o.addProperty("error", -1);
        o.addProperty("str", str);
        o.addProperty("MID", mid);
        o.add("return", obj("MID", mid));
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
        }
        return o;
    }

    /**
     * The server addresses the app configures itself from (BaseURLs): the API and every upload
     * address are this stand-in; the fields stand at the top and again under "return".
     */
    private JsonObject addresses() {
        String folder = host.apiUrl().substring(0, host.apiUrl().lastIndexOf('/') + 1);
        JsonObject o = obj("dlServer", host.apiUrl(), "PrivateUploadURL", folder, "GroupUploadURL", folder,
                "ChannelUploadURL", folder, "PostUploadURL", folder, "ProfileUploadURL", folder, "StoryUploadURL", folder,
                "chatMethod", "XMPP");
        o.add("return", o.deepCopy());
        return o;
    }

    /** The packs on sale, as the coin shop reads them (ir.melvono.baham.model.Coin under "coins"). */
    private JsonObject coinPacks() {
        JsonArray packs = new JsonArray();
        for (String[] p : store.coinPacks)
            packs.add(obj("SKU", p[0], "Coin", Integer.parseInt(p[1]), "Price", p[2], "Title", p[3], "Gift", "0",
                    "EnGift", 0, "Discount", "0", "PicLocation", "", "Special", 0, "tax", 0, "Type", "Coin"));
        JsonObject o = ok("", obj("coins", packs));
        o.add("coins", packs);
        return o;
    }

    /** The prices of one paid service's items and the user's coins, as PaymentService reads them. */
    private JsonObject servicePrices(Store.Account me, String service) {
        JsonArray items = new JsonArray();
        for (String[] p : store.servicePrices)
            if (p[0].equals(service)) items.add(obj("service", p[0], "extra_data", p[1], "price", p[2], "Title", p[1]));
        return obj("MyCoins", me.coins, "services", items);
    }

    /**
     * The user's quiz standing as the quiz zone reads it (QuizStatus): coins, score, a level per
     * hundred points, the rank among all users by score, and the user's games.
     */
    private JsonObject quizStatus(Store.Account me) {
        JsonArray openGames = new JsonArray();
        for (Store.QuizGame g : store.quizGames.values()) if (g.user1 == me.id || g.user2 == me.id) openGames.add(quizGame(g));
        int rank = 1;
        for (Store.Account a : store.accounts.values()) if (!a.deleted && a.score > me.score) rank++;
        return obj("Coins", String.valueOf(me.coins), "Score", me.score, "Rank", rank, "Level", me.level(),
                "NeededScore", 100, "HavedScore", me.score % 100, "UnlimitedPlayTime", String.valueOf(store.unlimitedQuizUntil.getOrDefault(me.id, 0L) / 1000),
                "UnlimitedPrice", String.valueOf(store.unlimitedQuizPrice), "UnlimitedPriceDiscount", "0",
                "AcceleratorPlayTime", Long.parseLong(store.acceleratorOf.getOrDefault(me.id, new String[]{"1", "0"})[1]) / 1000,
                "AcceleratorRatio", store.acceleratorOf.getOrDefault(me.id, new String[]{"1", "0"})[0],
                "Profile_Picture", me.pic, "username", me.username, "OpenGames", openGames);
    }

    /** The wheel as the lucky wheel page reads it (LuckyWheelResponse): the prizes and the user's chances. */
    private JsonObject wheel(Store.Account me) {
        JsonArray prizes = new JsonArray();
        for (int[] p : store.wheelPrizes) prizes.add(obj("id", p[0], "PicLocation", ""));
        JsonObject o = ok("", obj("user_chances", me.wheelChances));
        o.add("prizelist", prizes);
        o.addProperty("user_chances", me.wheelChances);
        return o;
    }

    /** A spin: the prize's id as MID and the chances left, or an error when none is left. */
    private JsonObject spin(Store.Account me) {
        int[] prize = store.spin(me);
        if (prize == null) return err("You have no chances left", "0");
        return ok(prize[1] > 0 ? "You won " + prize[1] + " coins" : "No prize this time",
                obj("MID", prize[0], "user_chances", me.wheelChances));
    }

    // ---- sign-up and login

    /** The device check: a number the app keeps for this install; the device its Magent header names (.../Manufacturer/Model/SDK/Release/...) is kept under it. */
    private String deviceNumber(Forms f) {
        String n = String.valueOf(store.nextDeviceNumber());
        String[] d = f.get("Magent").split("/", -1);
        if (d.length > 9) store.devices.put(n, new String[]{d[6], d[7], d[9]});
        return n;
    }

    private static String phoneOf(Forms f) {
        return f.any("phoneNumber", "mobile", "number", "phone");
    }

    private static boolean foreign(String key) {
        return !key.startsWith("98:");
    }

    /** Which way this number signs in: a password for one account that has one, else a texted code. */
    private JsonObject checkMobile(Forms f) {
        String phone = phoneOf(f);
        if (Store.nationalNumber(phone).length() < 6) return err("The phone number is not valid", "0");
        String key = Store.phoneKey(f.get("countryCode"), phone);
        List<Store.Account> list = store.byPhone(key);
        String type;
        if (list.size() == 1 && !list.get(0).password.isEmpty()) type = "PASSWORD";
        else {
            type = foreign(key) ? "FOREIGN" : "OTP";
            store.newCode(key);
        }
        return ok(type.equals("PASSWORD") ? "Enter your password" : "A code was sent to " + phone,
                obj("verifyType", type, "entryType", type));
    }

    private JsonObject sendCode(Forms f) {
        String phone = phoneOf(f);
        if (Store.nationalNumber(phone).length() < 6) return err("The phone number is not valid", "0");
        String key = Store.phoneKey(f.get("countryCode"), phone);
        store.newCode(key);
        return ok("A code was sent to " + phone, obj("otp_type", f.get("otp_type")));
    }

    /** A right code: sign-up for a new number, the account list for several, else the login. */
    private JsonObject verifyCode(Forms f) {
        String key = Store.phoneKey(f.get("countryCode"), phoneOf(f));
        if (!store.codeMatches(key, f.any("verificationCode", "code"))) return err("The code is not right", "0");
        store.verifiedPhones.add(key);
        List<Store.Account> list = store.byPhone(key);
        if (f.has("username")) {
            for (Store.Account a : list)
                if (a.username.equalsIgnoreCase(f.get("username").trim())) {
                    store.useCode(key);
                    return loginReply(a);
                }
            return err("No such account on this number", "0");
        }
        // The code stays good for the sign-up or the login with the chosen account that follows.
        if (list.isEmpty()) return ok("The number is verified", obj("verifyType", "SIGNUP", "entryType", "SIGNUP"));
        if (list.size() == 1) {
            store.useCode(key);
            return loginReply(list.get(0));
        }
        JsonArray accounts = new JsonArray();
        for (Store.Account a : list) accounts.add(accountItem(a));
        return ok("Choose an account", obj("verifyType", "SELECT_ACCOUNT", "entryType", "SELECT_ACCOUNT", "accounts", accounts));
    }

    private JsonObject login(Forms f) {
        if (f.has("verificationCode")) {
            Store.Account a = store.byName(f.get("username"));
            if (a == null) return err("No such user", "0");
            if (!store.codeMatches(Store.phoneKey(a.countryCode, a.phone), f.get("verificationCode")))
                return err("The code is not right", "0");
            store.useCode(Store.phoneKey(a.countryCode, a.phone));
            return loginReply(a);
        }
        String password = f.get("password");
        if (f.has("phoneNumber")) {
            String key = Store.phoneKey(f.any("countryCode"), f.get("phoneNumber"));
            for (Store.Account a : store.byPhone(key))
                if (!a.password.isEmpty() && a.password.equals(password)) return loginReply(a);
            return err("The phone number or password is wrong", "0");
        }
        Store.Account a = store.byName(f.get("username"));
        if (a == null || a.password.isEmpty() || !a.password.equals(password))
            return err("The user name or password is wrong", "0");
        return loginReply(a);
    }

    private JsonObject signup(Forms f) {
        String username = f.get("username").trim();
        JsonObject nameCheck = checkUsername(username);
        if (nameCheck.get("error").getAsInt() == -1) return nameCheck;
        String key = Store.phoneKey(f.get("countryCode"), f.get("mobile"));
        boolean verified = f.has("verificationCode") ? store.codeMatches(key, f.get("verificationCode")) : store.verifiedPhones.contains(key);
        if (!verified) return err("The phone number is not verified", "0");
        Store.Account a = store.create(username, f.get("password"), key.substring(0, key.indexOf(':')), key.substring(key.indexOf(':') + 1));
        a.email = f.get("email");
        a.gender = f.get("gender");
        a.inviteCode = f.any("InviteCode");
        a.confirmed = true;
        store.useCode(key);
        Store.Account inviter = store.byName(a.inviteCode);
        if (inviter != null) inviter.coins += 1;
        return loginReply(a);
    }

    private JsonObject checkUsername(String username) {
        String u = username == null ? "" : username.trim();
        if (!u.matches("[A-Za-z][A-Za-z0-9_.]{2,31}"))
            return err("A user name has 3 to 32 letters, digits, _ or ., and starts with a letter", "0");
        if (store.byName(u) != null) {
            // "Data": free names like it, as JSON text, that the sign-up screens offer in its place
            JsonArray free = new JsonArray();
            for (int i = 1; free.size() < 3; i++) if (store.byName(u + i) == null) free.add(u + i);
            JsonObject taken = err("This user name is taken", "0");
            taken.addProperty("Data", free.toString());
            return taken;
        }
        return ok("This user name is free", obj("username", u));
    }

    /**
     * With a right code the account is signed in (MID is its id) and may get a new password;
     * without one a code is sent (MID 0, or -10 for a foreign number).
     */
    private JsonObject recover(Forms f) {
        String key = Store.phoneKey(f.get("countryCode"), f.any("number", "phoneNumber", "mobile", "phone"));
        List<Store.Account> list = store.byPhone(key);
        String code = f.any("verificationCode", "code");
        // The code screen asks here for the code of a new number too, which then signs up.
        if (list.isEmpty() && !code.isEmpty()) return err("No account has this number", "0");
        if (!code.isEmpty()) {
            if (!store.codeMatches(key, code)) return err("The code is not right", "0");
            Store.Account a = list.get(0);
            if (f.has("newpwd")) a.password = f.get("newpwd");
            store.useCode(key);
            return loginReply(a);
        }
        store.newCode(key);
        return ok("A code was sent to your number", obj("MID", foreign(key) ? "-10" : "0"));
    }

    private JsonObject confirmAccount(Store.Account me, String code) {
        if (!store.codeMatches(Store.phoneKey(me.countryCode, me.phone), code)) return err("The code is not right", "0");
        me.confirmed = true;
        return ok("Your account is confirmed", obj("MID", String.valueOf(me.id)));
    }

    private JsonObject userId(Forms f) {
        Store.Account a = store.byName(f.get("username"));
        if (a == null) return err("No such user", "0");
        return ok(String.valueOf(a.id), obj("MID", String.valueOf(a.id), "user_id", a.id, "user_username", a.username));
    }

    /** A new session; "PWD" is the token the app then sends as "password" with every request. */
    private JsonObject loginReply(Store.Account a) {
        String token = store.newSession(a);
        Forms f = current;
        // The session's device: the one the login's DeviceID names (its check recorded it).
        String[] d = store.devices.getOrDefault(f == null ? "" : f.get("DeviceID"), new String[]{"", "", ""});
        store.sessionInfo.put(token, new String[]{String.valueOf(System.currentTimeMillis() / 1000), d[0], d[1], d[2]});
        JsonObject s = obj("MID", String.valueOf(a.id), "PWD", token, "MName", a.username, "MPic", a.pic,
                "MCover", a.cover, "MConis", String.valueOf(a.coins), "MGolden", "0", "MConfirm", a.confirmed ? "1" : "0",
                "MS_Status", privacyOf(a, "MS_Status", "1"), "MS_PicLock", privacyOf(a, "MS_PicLock", "0"), "MS_PrivateLock", privacyOf(a, "MS_PrivateLock", "0"),
                "MS_Contact", Integer.parseInt(privacyOf(a, "MS_Contact", "0")), "Backup", a.backup, "group_invite", privacyOf(a, "group_invite", "1"),
                "channel_invite", privacyOf(a, "channel_invite", "1"), "mobile", a.phone, "countryCode", a.countryCode);
        s.add("Stickers", ownedStickers(a));
        return ok("Welcome " + a.username, s);
    }

    private static JsonObject accountItem(Store.Account a) {
        return obj("user_id", a.id, "Username", a.username, "Profile_Picture", a.pic, "OtherName", a.otherName);
    }

    // ---- profile

    /** The user's profile, or "19" when there is no such account (deleted). */
    private String profile(Store.Account me, Forms f) {
        Store.Account u;
        try {
            u = store.accounts.get(Long.parseLong(f.any("userid", "uid").trim()));
        } catch (NumberFormatException e) {
            u = store.byName(f.any("userid", "uid"));
        }
        if (u == null || u.deleted) return "19";
        if ("1".equals(f.get("isProfileVisit")) && u.id != me.id) u.visitors.add(me.id);
        long posts = 0;
        for (Store.Post p : store.posts.values()) if (p.userId == u.id) posts++;
        // the user's close friends (setfriends)
        JsonArray friends = new JsonArray();
        for (long id : store.closeFriends.getOrDefault(u.id, Set.of())) {
            Store.Account o = store.accounts.get(id);
            if (o != null && !o.deleted) friends.add(obj("user_id", o.id, "user_username", o.username, "Profile_Picture", o.pic));
        }
        String[] born = store.birthdays.getOrDefault(u.id, new String[]{"", null});
        JsonArray medals = new JsonArray(), gallery = new JsonArray();
        for (String[] m : store.medals)
            if (store.medalsOf.getOrDefault(u.id, Set.of()).contains(m[0]))
                medals.add(obj("MID", number(m[0]), "MName2", m[1], "MPic2", m[2], "MType", "graphical", "MKind", m[3], "MValue", 0, "MValue2", 0, "removable", true));
        for (String url : store.galleries.getOrDefault(u.id, List.of())) gallery.add(obj("url", url));
        JsonObject info = obj("OtherName", u.otherName, "Status", String.valueOf(u.status), "BirthDay", u.birthDay,
                "new_birthday", born[0].isEmpty() ? "" : born[0] + "000", "birthday_status", born[1],
                "Work", u.work, "Skills", u.skills, "WorkPlace", u.workPlace, "City", cityName(u.city), "City_ID", u.city, "State", u.state,
                "fStudy", u.study, "grade", u.grade, "is_show_location", true, "friends", friends);
        JsonObject pic = obj("StatusText", u.bio, "user_gender", u.gender.toUpperCase().startsWith("F") ? "F" : "M",
                "PicLocation", u.pic, "cover_location", u.cover, "user_id", u.id, "plock", 0, "user_username", u.username);
        return obj("CFollowing", u.followers.size(), "CFollwer", u.following.size(), "CPages", 0,
                "Score", u.score, "Reg", 1, "ChatStatus", chatStatus(me, u), "postCount", posts, "story", lastStory(me, u),
                "CFollowStatus", String.valueOf(followStatus(me, u)), "proflie", info, "Pic", pic,
                "medals", medals, "Interests", interestsOf(u), "profile_gallery", gallery,
                "Chanels", new JsonArray()).toString();
    }

    // ---- feed

    private JsonObject sendPost(Store.Account me, Forms f) {
        String text = f.any("message", "Text"), media = f.get("MediaUrl");
        // a poll (in its extra data) may stand alone: the composer empties the text of a post with a poll
        if (text.trim().isEmpty() && media.isEmpty() && f.get("extra_data").isEmpty()) return err("The post is empty", "0");
        Store.Post p = store.addPost(me.id, text, media);
        return ok("Your post was sent", obj("MID", String.valueOf(p.id)));
    }

    /**
     * Twenty posts, newest first (most liked first for "TP" 1): everyone's, or one user's
     * ("whom"), or with a hashtag ("htagid"), or the home feed (my own and those I follow). A page
     * starts below "lastmid" (the oldest post a list shows) when given, else after "limit" posts; the
     * home feed's "lastID" is the newest post the user has seen, no page's start.
     */
    private String feed(Store.Account me, Forms f, boolean home) {
        long whom = number(f.get("whom")), last = number(f.get("lastmid"));
        String tag = f.get("htagid");
        List<Store.Post> list = new java.util.ArrayList<>();
        for (Store.Post p : store.posts.values()) {
            if (home && p.userId != me.id && !me.following.contains(p.userId) || !readable(me, p)) continue;
            if (whom > 0 && p.userId != whom) continue;
            if (!tag.isEmpty() && !p.text.contains("#" + tag.replaceFirst("^#", ""))) continue;
            if (last > 0 && p.id >= last) continue;
            list.add(p);
        }
        list.sort((a, b) -> "1".equals(f.get("TP")) && a.likers.size() != b.likers.size()
                ? b.likers.size() - a.likers.size() : Long.compare(b.id, a.id));
        int from = last > 0 ? 0 : (int) Math.min(number(f.get("limit")), list.size());
        JsonArray out = new JsonArray();
        for (Store.Post p : list.subList(from, Math.min(from + 20, list.size()))) out.add(postItem(me, p));
        return out.toString();
    }

    private JsonObject postItem(Store.Account me, Store.Post p) {
        Store.Account owner = store.accounts.get(p.userId);
        JsonArray comments = new JsonArray();
        for (String[] c : p.comments) {
            Store.Account w = store.accounts.get(Long.parseLong(c[1]));
            if (!"0".equals(c[5])) continue;
            comments.add(obj("CMID", Long.parseLong(c[0]), "CMPID", p.id, "CMTime", Long.parseLong(c[4]), "CMOwnerID", Long.parseLong(c[1]),
                    "CMOwnerName", w == null ? "" : w.username, "CMOwnerPic", w == null ? "" : w.pic, "CMText", c[2], "CSticker", c[3], "CActive", 1));
        }
        JsonObject item = obj("MID", p.id, "ID", String.valueOf(p.id), "MOwnerID", p.userId, "MOwnerName", owner == null ? "" : owner.username,
                "MOwnerPic", owner == null ? "" : owner.pic, "MText", p.text, "MPic", p.media, "medialist", p.media, "MVideo", "", "MTime", p.time,
                "MyLike", p.likers.contains(me.id) ? 1 : 0, "MLikeCount", p.likers.size(), "MCommentsCount", commentCount(p),
                "MComments", comments, "MStatus", 1, "Type", 0, "sponsers", sponsorList(p.id),
                "sponsorsCount", sponsors(p.id).size(), "sponsoredByMe", sponsors(p.id).contains(me.id) ? "1" : "0");
        item.addProperty("extra_data", extraData(me, p.id));
        return item;
    }

    /** A reply to a comment ("commentID") is stored under the comment it answers; the reply also carries the comment, whose "messageId" the app reads as its time. */
    private JsonObject comment(Store.Account me, Forms f) {
        Store.Post p = store.posts.get(number(f.get("parentid")));
        if (p == null) return err("The post was deleted", "0");
        if (store.commentsOff.contains(p.id)) return err("The post's comments are off", "0");
        if (f.get("message").trim().isEmpty() && f.get("sticker").isEmpty()) return err("The comment is empty", "0");
        String id = String.valueOf(store.nextCommentId()), time = String.valueOf(System.currentTimeMillis() / 1000);
        p.comments.add(new String[]{id, String.valueOf(me.id), f.get("message"), f.get("sticker"), time,
                String.valueOf(Math.max(0, number(f.get("commentID")))), f.get("message_attr")});
        // Told once each, and never of one's own comment: the writer of the comment answered (a reply), the post's
        // owner unless he muted its events, and the readers who follow its events.
        Set<Long> told = new HashSet<>(List.of(me.id));
        if (ownerMuted(p)) told.add(p.userId);
        String[] answered = commentOf(p, number(f.get("commentID")));
        if (answered != null && told.add(number(answered[1]))) store.addEvent(number(answered[1]), me.id, 5, p.id, number(id));
        if (told.add(p.userId)) store.addEvent(p.userId, me.id, 2, p.id, number(id));
        for (long u : store.postFollowers.getOrDefault(p.id, Set.of())) if (told.add(u)) store.addEvent(u, me.id, 3, p.id, number(id));
        JsonObject o = ok("Your comment was sent", obj("MID", id));
        o.add("comment", obj("id", Long.parseLong(id), "messageId", Long.parseLong(time)));
        return o;
    }

    /** Whether the post's owner muted its events, so that he is told of no like or comment on it. */
    private boolean ownerMuted(Store.Post p) {
        return store.postMutes.getOrDefault(p.id, Set.of()).contains(p.userId);
    }

    /** Comment [id] of the post (a reply among them), or null. */
    private static String[] commentOf(Store.Post p, long id) {
        for (String[] c : p.comments) if (number(c[0]) == id) return c;
        return null;
    }

    /** The post as a list of one (none if it was deleted). */
    private String post(Store.Account me, String id) {
        Store.Post p = store.posts.get(number(id));
        JsonArray out = new JsonArray();
        if (p != null && readable(me, p)) out.add(postItem(me, p));
        return out.toString();
    }

    /** "values" 1 likes each post of "jokeids" (comma-separated), 0 takes the like back; a like counts once. */
    private JsonObject like(Store.Account me, String ids, String value) {
        int n = 0;
        for (String id : ids.split(",")) {
            Store.Post p = store.posts.get(number(id));
            if (p == null) continue;
            // The owner is told of another's new like, unless he muted the post's events.
            if ("1".equals(value.trim())) {
                if (p.likers.add(me.id) && p.userId != me.id && !ownerMuted(p))
                    store.addEvent(p.userId, me.id, 1, p.id, 0);
            } else p.likers.remove(me.id);
            n++;
        }
        if (n == 0) return err("The post was deleted", "0");
        return ok("1".equals(value.trim()) ? "You liked the post" : "You took your like back", obj("MID", ids));
    }

    /**
     * A page of "pageSize" comments of "postId" under "parentId" (top level when 0 or empty), by id:
     * from the start ("first"), from the end ("last"), after or before "commentId" ("self_" counts it in),
     * or around it ("between").
     */
    private String comments(Forms f) {
        Store.Post p = store.posts.get(number(f.get("postId")));
        JsonArray out = new JsonArray();
        if (p != null) {
            long parent = number(f.get("parentId")), anchor = number(f.get("commentId"));
            int size = (int) Math.max(1, Math.min(50, f.get("pageSize").isEmpty() ? 20 : number(f.get("pageSize"))));
            String how = f.get("selectMethod");
            List<String[]> all = new ArrayList<>();
            for (String[] c : p.comments) if (number(c[5]) == parent) all.add(c);
            List<String[]> page = new ArrayList<>();
            boolean self = how.startsWith("self_");
            String dir = how.replaceFirst("^self_", "");
            for (String[] c : all) {
                long id = number(c[0]);
                boolean in = dir.equals("after") ? (self ? id >= anchor : id > anchor)
                        : dir.equals("before") ? (self ? id <= anchor : id < anchor) : true;
                if (in) page.add(c);
            }
            if (dir.equals("last") || dir.equals("before")) page = page.subList(Math.max(0, page.size() - size), page.size());
            else if (dir.equals("between")) {
                int at = 0;
                while (at < page.size() && number(page.get(at)[0]) < anchor) at++;
                int from = Math.max(0, at - size / 2);
                page = page.subList(from, Math.min(page.size(), from + size));
            } else page = page.subList(0, Math.min(size, page.size()));
            for (String[] c : page) {
                Store.Account w = store.accounts.get(number(c[1]));
                int replies = 0;
                for (String[] r : p.comments) if (r[5].equals(c[0])) replies++;
                out.add(obj("CMID", number(c[0]), "CMText", c[2], "CMTime", number(c[4]), "CMOwnerName", w == null ? "" : w.username,
                        "CMOwnerID", number(c[1]), "CMOwnerPic", w == null ? "" : w.pic, "CActive", 1, "CSticker", c[3],
                        "Reply_count", replies, "message_attr", c[6]));
            }
        }
        JsonObject content = obj("comments", out, "MID", String.valueOf(out.size()));
        return obj("error", 0, "str", "", "content", content).toString();
    }

    /** A report of a post, comment, group or channel, kept with its reason for the moderators. */
    private JsonObject report(Store.Account me, String what, String id, String reason) {
        Store.Post p = what.equals("post") ? store.posts.get(number(id)) : null;
        if (what.equals("post") && p == null) return err("The post was deleted", "0");
        if (what.equals("Group") ? !store.groups.containsKey(number(id)) : what.equals("Channel") && !store.channels.containsKey(number(id)))
            return err("No such " + what.toLowerCase(), "0");
        store.reports.add(new String[]{what, id, String.valueOf(me.id), reason});
        return ok("Your report was sent", obj("MID", id));
    }

    private JsonObject deletePost(Store.Account me, String id) {
        Store.Post p = store.posts.get(number(id));
        if (p == null || p.userId != me.id) return err("You cannot delete this post", "0");
        store.posts.remove(p.id);
        return ok("The post was deleted", obj("MID", String.valueOf(p.id)));
    }

    private JsonObject follow(Store.Account me, String id, boolean on) {
        Store.Account u = store.accounts.get(number(id));
        if (u == null || u.deleted || u.id == me.id) return err("No such user", "0");
        if (on && (me.blocked.contains(u.id) || u.blocked.contains(me.id))) return err("You cannot follow " + u.username, "0");
        if (on) { if (me.following.add(u.id)) store.addEvent(u.id, me.id, 4, 0, 0); u.followers.add(me.id); }
        else { me.following.remove(u.id); u.followers.remove(me.id); }
        return ok(on ? "You follow " + u.username : "You no longer follow " + u.username, obj("MID", String.valueOf(u.id)));
    }

    /** Blocking ends the follows between the two users, and keeps the other from following again. */
    private JsonObject block(Store.Account me, String id, boolean on) {
        Store.Account u = store.accounts.get(number(id));
        if (u == null || u.deleted || u.id == me.id) return err("No such user", "0");
        if (on) {
            me.blocked.add(u.id);
            me.following.remove(u.id); u.followers.remove(me.id);
            u.following.remove(me.id); me.followers.remove(u.id);
        } else if (!me.blocked.remove(u.id)) return err(u.username + " is not blocked", "0");
        return ok(on ? "You blocked " + u.username : "You unblocked " + u.username, obj("MID", String.valueOf(u.id)));
    }

    /** 25 of the listed users whose name holds the search text, from "limit" on. */
    private String users(Iterable<Long> ids, String search, String limit) {
        JsonArray out = new JsonArray();
        String s = search.trim().toLowerCase();
        int skip = (int) number(limit);
        for (long id : ids) {
            Store.Account o = store.accounts.get(id);
            if (o == null || o.deleted || !(o.username + " " + o.otherName).toLowerCase().contains(s)) continue;
            if (skip-- > 0) continue;
            if (out.size() == 25) break;
            out.add(obj("user_id", o.id, "user_username", o.username, "Profile_Picture", o.pic, "OtherName", o.otherName));
        }
        return out.toString();
    }

    /** Users by name, leaving out the searcher and those who blocked the searcher. */
    private String searchUsers(Store.Account me, String text, String start) {
        List<Long> ids = new ArrayList<>();
        for (Store.Account o : store.accounts.values())
            if (o.id != me.id && !o.blocked.contains(me.id)) ids.add(o.id);
        return text.trim().isEmpty() ? "[]" : users(ids, text, start);
    }

    private JsonObject setName(Store.Account me, String name) {
        String n = name.trim();
        if (n.length() < 3 || n.length() > 32) return err("A name has 3 to 32 letters", "0");
        if (store.fieldBlocks.getOrDefault("name", Set.of()).contains(me.id)) return err("You may not change your name", "0");
        me.otherName = n;
        return ok("Your name was saved", obj("MID", String.valueOf(me.id)));
    }

    private JsonObject changeUserName(Store.Account me, String name) {
        JsonObject check = checkUsername(name);
        if (check.get("error").getAsInt() == -1) return check;
        me.username = name.trim();
        return ok("Your user name was changed", obj("MID", String.valueOf(me.id)));
    }

    /** Twenty of the user's followers ("type" names followers) or of those the user follows, from "limit" on. */
    private String friends(Forms f) {
        Store.Account u = store.accounts.get(number(f.get("userid")));
        JsonArray out = new JsonArray();
        if (u == null) return out.toString();
        String search = f.get("search").trim().toLowerCase();
        int skip = (int) number(f.get("limit"));
        for (long id : f.get("type").toLowerCase().contains("follower") ? u.followers : u.following) {
            Store.Account o = store.accounts.get(id);
            if (o == null || o.deleted || !o.username.toLowerCase().contains(search)) continue;
            if (skip-- > 0) continue;
            if (out.size() == 20) break;
            out.add(obj("user_id", o.id, "user_username", o.username, "Profile_Picture", o.pic));
        }
        return out.toString();
    }

    /** 25 of the users whom the user follows and who follow it back, from "limit" on, with their quiz score and level. */
    private String realFriends(Store.Account me, String search, String limit) {
        List<Long> ids = new ArrayList<>(me.following);
        ids.retainAll(me.followers);
        JsonArray out = com.google.gson.JsonParser.parseString(users(ids, search, limit)).getAsJsonArray();
        for (JsonElement e : out) {
            Store.Account o = store.accounts.get(e.getAsJsonObject().get("user_id").getAsLong());
            e.getAsJsonObject().addProperty("Score", o.score);
            e.getAsJsonObject().addProperty("Level", o.level());
        }
        return out.toString();
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- account

    /** Texts a new code to the number (national number with its country code). */
    private JsonObject sendCode(String countryCode, String phone) {
        if (Store.nationalNumber(phone).length() < 6) return err("The phone number is not valid", "0");
        store.newCode(Store.phoneKey(countryCode, phone));
        return ok("A code was sent to " + phone, obj("MID", "0"));
    }

    /** Needs the code sent to the old number and the one sent to the new; then the number is the new one. */
    private JsonObject changePhone(Store.Account me, Forms f) {
        String oldKey = Store.phoneKey(f.any("oldCountryCode", "countryCode"), f.any("oldnumber").isEmpty() ? me.phone : f.get("oldnumber"));
        String newKey = Store.phoneKey(f.any("newCountryCode", "countryCode"), f.get("newnumber"));
        if (!oldKey.equals(Store.phoneKey(me.countryCode, me.phone))) return err("This is not your phone number", "0");
        if (!store.codeMatches(oldKey, f.get("oldcode"))) return err("The code of your old number is not right", "0");
        if (!store.codeMatches(newKey, f.get("newcode"))) return err("The code of your new number is not right", "0");
        store.useCode(oldKey);
        store.useCode(newKey);
        me.countryCode = newKey.substring(0, newKey.indexOf(':'));
        me.phone = newKey.substring(newKey.indexOf(':') + 1);
        return ok("Your phone number was changed", obj("MID", String.valueOf(me.id), "mobile", me.phone, "countryCode", me.countryCode));
    }

    /** With the code sent to the account's number ("number"), the account is removed and its sessions end. */
    private JsonObject deleteAccount(Store.Account me, Forms f) {
        String key = Store.phoneKey(me.countryCode, me.phone);
        if (!store.codeMatches(key, f.any("number", "code"))) return err("The code is not right", "0");
        store.useCode(key);
        me.deleted = true;
        for (Store.Account o : store.accounts.values()) { o.following.remove(me.id); o.followers.remove(me.id); }
        store.posts.values().removeIf(p -> p.userId == me.id);
        store.dropSessions(me.id);
        return ok("Your account was deleted", obj("MID", String.valueOf(me.id), "reason_id", f.get("reason_id")));
    }

    /** The app reads a bare status: "2" changed, "1" the current password is wrong; a longer reply is an error to show. */
    private String changePassword(Store.Account me, Forms f) {
        if (!me.password.isEmpty() && !me.password.equals(f.get("pwd"))) return "1";
        String pw = f.get("newpwd");
        if (pw.length() < 6) return err("A password has at least 6 characters", "0").toString();
        me.password = pw;
        return "2";
    }

    /** The account's open sessions, newest first. */
    private JsonObject sessions(Store.Account me) {
        JsonArray list = new JsonArray();
        for (java.util.Map.Entry<String, Long> e : store.sessions.entrySet()) {
            if (e.getValue() != me.id) continue;
            String[] i = store.sessionInfo.getOrDefault(e.getKey(), new String[]{"", "", "", ""});
            list.add(obj("loginTime", shownTime(i[0]), "brand", i[1], "model", i[2], "androidVersion", i[3]));
        }
        JsonArray newest = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) newest.add(list.get(i));
        return ok(String.valueOf(newest.size()), newest);
    }

    /** A time stored in seconds as the app shows it to the user ("3 Feb 2026, 14:05", this server's zone); none stays none. */
    private static String shownTime(String seconds) {
        if (seconds.isEmpty()) return "";
        return java.time.format.DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm", java.util.Locale.ENGLISH)
                .format(java.time.Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(java.time.ZoneId.systemDefault()));
    }

    // ---- support

    private JsonObject sendTicket(Store.Account me, Forms f) {
        if (f.get("subject").trim().isEmpty() || f.get("text").trim().isEmpty()) return err("The subject and the text are needed", "0");
        Store.Ticket t = store.addTicket(me.id, f.get("subject"), (int) number(f.get("ttype")));
        store.addTicketMessage(t, me.id, f.get("text"), f.get("MediaUrl"), false);
        return ok("Your ticket was sent", obj("MID", String.valueOf(t.id)));
    }

    /** A ticket as the app lists it; its status in the app's numbering: 1 open, 2 answered, 4 closed (5 is archived). */
    private JsonObject ticketItem(Store.Ticket t) {
        return obj("id", t.id, "status", new int[] {1, 2, 4}[t.status], "subject", t.subject, "type", t.type, "mTime", String.valueOf(t.time));
    }

    /**
     * The user's tickets, or, for support, every open one. The app asks with status "1" for its
     * ticket list and "5" for the archived ones, of which none are kept here.
     */
    private String tickets(Store.Account me, String status, boolean support) {
        JsonArray out = new JsonArray();
        for (Store.Ticket t : store.tickets.values()) {
            if (support ? t.status != 0 : t.userId != me.id) continue;
            if (number(status) == 5) continue;
            out.add(ticketItem(t));
        }
        return out.toString();
    }

    private String ticketMessages(Store.Account me, String tid) {
        Store.Ticket t = store.tickets.get(number(tid));
        JsonArray out = new JsonArray();
        if (t == null) return out.toString();
        for (String[] m : t.messages)
            out.add(obj("id", Long.parseLong(m[0]), "TID", t.id, "text", m[2], "MediaUrl", m[3], "time", m[4],
                    "IsAnswer", Integer.parseInt(m[5])));
        return out.toString();
    }

    /** A message on a ticket: by its owner, or by support, which marks it answered. */
    private JsonObject answerTicket(Store.Account me, Forms f, boolean support) {
        Store.Ticket t = store.tickets.get(number(f.get("TID")));
        if (t == null || (!support && t.userId != me.id)) return err("No such ticket", "0");
        if (t.status == 2) return err("This ticket is closed", "0");
        if (f.get("text").trim().isEmpty() && f.get("MediaUrl").isEmpty()) return err("The message is empty", "0");
        String[] m = store.addTicketMessage(t, me.id, f.get("text"), f.get("MediaUrl"), support);
        t.status = support ? 1 : 0;
        return ok("Your message was sent", obj("MID", m[0]));
    }

    private JsonObject closeTicket(Store.Account me, String tid) {
        Store.Ticket t = store.tickets.get(number(tid));
        if (t == null || t.userId != me.id) return err("No such ticket", "0");
        t.status = 2;
        return ok("The ticket was closed", obj("MID", String.valueOf(t.id)));
    }

    // ---- private messages over HTTP

    private JsonObject sendPvMessage(Store.Account me, Forms f) {
        Store.Account to = store.accounts.get(number(f.get("ID")));
        if (to == null || to.deleted) return err("No such user", "0");
        if (f.get("Text").trim().isEmpty() && f.get("MediaUrl").isEmpty() && f.get("Sticker").isEmpty())
            return err("The message is empty", "0");
        Store.PvMessage m = store.addPvMessage(me.id, to.id);
        m.text = f.get("Text");
        m.sticker = f.get("Sticker");
        m.extra = f.get("extra_data");
        m.media = f.get("MediaUrl");
        m.fileTitle = f.get("ftitle");
        m.fileSize = f.get("fsize");
        m.fileLength = f.get("flenght");
        return ok("Your message was sent", obj("MID", String.valueOf(m.id)));
    }

    /** The messages sent to the user that it has not reported delivered, oldest first (times in seconds). */
    private String pvMessages(Store.Account me) {
        JsonArray out = new JsonArray();
        for (Store.PvMessage m : store.pvMessages) {
            if (m.to != me.id || m.delivered) continue;
            Store.Account from = store.accounts.get(m.from);
            out.add(obj("MID", m.id, "MOwnerID", m.from, "MOwnerName", from.username, "MOwnerPic", from.pic,
                    "MTime", m.time, "MText", m.text, "sticker", m.sticker, "extra_data", m.extra, "MPic", m.media,
                    "FTitle", m.fileTitle, "FSize", number(m.fileSize), "FLenght", number(m.fileLength)));
        }
        return out.toString();
    }

    /** Every message to the user up to the id given is delivered and no longer fetched. */
    private JsonObject deliverPv(Store.Account me, String lastId) {
        for (Store.PvMessage m : store.pvMessages)
            if (m.to == me.id && m.id <= number(lastId)) m.delivered = true;
        return ok("delivered", obj("MID", lastId));
    }

    // ---- events

    /**
     * The user's events from the id "lastid" on, newest first, each with the user who caused it (mEvent): a like, comment
     * or reply with its post, the comment and ("extra_data") the comment answered (PCommentID, RCommentMessage) and the
     * reply (RCommentID, Message); one whose post or comment is gone is no longer listed.
     */
    private String events(Store.Account me, String lastId) {
        JsonArray out = new JsonArray();
        for (long[] e : store.events) {
            if (e[1] != me.id || e[0] < number(lastId)) continue;
            Store.Account from = store.accounts.get(e[2]);
            JsonObject event = obj("id", e[0], "event_type", String.valueOf(e[3]), "user_id", from.id, "username", from.username,
                    "ProfilePic", from.pic, "userBio", from.bio, "post_id", e[4], "Comment_id", e[5]);
            if (e[3] != 4) {
                Store.Post p = store.posts.get(e[4]);
                String[] c = p == null ? null : commentOf(p, e[5]), answered = c == null ? null : commentOf(p, number(c[5]));
                if (p == null || !readable(me, p) || e[3] != 1 && c == null) continue;
                event.addProperty("post_text", p.text);
                event.addProperty("post_attr", "");
                event.addProperty("medialist", p.media);
                if (c != null) {
                    event.addProperty("Comment_text", c[2]);
                    event.addProperty("Comment_attr", c[6]);
                }
                if (answered != null) event.add("extra_data", obj("PCommentID", number(answered[0]), "RCommentMessage", answered[2],
                        "RCommentID", number(c[0]), "Message", c[2], "realPostId", p.id));
            }
            out.add(event);
        }
        JsonArray newest = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) newest.add(out.get(i));
        return newest.toString();
    }

    // ---- the support desk's API: JSON with "status" ("ok" or "error") and "message"; the user is the
    // one whose session token comes as "Authorization".

    String support(String path, Forms f, String auth) {
        synchronized (store) {
            if (path.equals("login")) {
                Store.Account a = store.authenticate(f.get("username"), f.get("password"));
                if (a == null) return supportReply(false, "The user name or password is wrong").toString();
                JsonObject o = supportReply(true, store.newSession(a));
                o.add("items", new JsonArray());
                return o.toString();
            }
            Store.Account me = store.authenticate("", auth == null ? "" : auth.trim());
            if (me == null) return supportReply(false, "Please log in again").toString();
            Store.Ticket t = store.tickets.get(number(f.get("ticket_id")));
            boolean mine = t != null && t.userId == me.id;
            JsonObject o;
            switch (path) {
                case "fcm-token":
                    me.pushToken = f.get("token");
                    return supportReply(true, "saved").toString();
                case "user":
                    o = supportReply(true, "");
                    o.add("profile", obj("id", me.id, "name", me.username));
                    o.add("user", obj("token", auth.trim(), "status", obj("code", me.status)));
                    return o.toString();
                case "tickets": {
                    List<Store.Ticket> mineAll = new ArrayList<>();
                    for (Store.Ticket x : store.tickets.values()) if (x.userId == me.id) mineAll.add(0, x);
                    int page = (int) Math.max(1, number(f.get("page"))), from = Math.min((page - 1) * 20, mineAll.size());
                    JsonArray items = new JsonArray();
                    for (Store.Ticket x : mineAll.subList(from, Math.min(from + 20, mineAll.size())))
                        items.add(obj("id", x.id, "title", x.subject, "status", x.status));
                    o = supportReply(true, "");
                    o.add("data", obj("items", items));
                    return o.toString();
                }
                case "tickets/create": {
                    if (f.get("title").trim().isEmpty()) return supportReply(false, "The title is needed").toString();
                    Store.Ticket n = store.addTicket(me.id, f.get("title"), 0);
                    if (!f.get("description").isEmpty()) store.addTicketMessage(n, me.id, f.get("description"), "", false);
                    return supportReply(true, String.valueOf(n.id)).toString();
                }
                case "tickets/show": {
                    if (!mine) return supportReply(false, "No such ticket").toString();
                    JsonArray list = new JsonArray();
                    for (String[] m : t.messages)
                        list.add(obj("id", Long.parseLong(m[0]), "message", m[2], "userId", Long.parseLong(m[1]), "createdAt", m[4], "mediaPath", m[3]));
                    o = supportReply(true, "");
                    o.add("data", obj("messages", list, "ticket", obj("id", t.id, "userId", t.userId, "title", t.subject)));
                    return o.toString();
                }
                case "tickets/messages": {
                    if (!mine) return supportReply(false, "No such ticket").toString();
                    JsonArray items = new JsonArray();
                    for (String[] m : t.messages)
                        items.add(obj("id", Long.parseLong(m[0]), "content", m[2], "senderId", Long.parseLong(m[1]), "time", m[4], "mediaUrl", m[3]));
                    o = supportReply(true, "");
                    o.add("data", obj("items", items, "answer", obj("id", me.id)));
                    return o.toString();
                }
                case "tickets/send": {
                    if (!mine) return supportReply(false, "No such ticket").toString();
                    String file = f.files.isEmpty() ? "" : upload(f);
                    if (f.get("message").trim().isEmpty() && file.isEmpty()) return supportReply(false, "The message is empty").toString();
                    String[] m = store.addTicketMessage(t, me.id, f.get("message"), file, false);
                    t.status = 0;
                    o = supportReply(true, "sent");
                    o.add("data", obj("message", obj("id", Long.parseLong(m[0]), "fileUrl", file)));
                    return o.toString();
                }
                case "tickets/close":
                    if (!mine) return supportReply(false, "No such ticket").toString();
                    t.status = 2;
                    return supportReply(true, "The ticket was closed").toString();
                case "tickets/user":
                    if (!mine) return supportReply(false, "No such ticket").toString();
                    o = supportReply(true, "");
                    o.add("data", obj("id", me.id, "userId", t.userId, "username", me.username));
                    return o.toString();
                case "answers/add":
                    if (f.get("question").trim().isEmpty()) return supportReply(false, "The question is needed").toString();
                    readyAnswers.add(new String[] {String.valueOf(nextAnswerId++), f.get("question") + ": " + f.get("description")});
                    return supportReply(true, "added").toString();
                case "answers/delete":
                    return supportReply(readyAnswers.removeIf(a -> a[0].equals(f.get("answer_id"))), "").toString();
                case "answers":
                case "answers/ticket": {
                    JsonArray items = new JsonArray();
                    for (String[] a : readyAnswers) items.add(obj("id", Long.parseLong(a[0]), "text", a[1]));
                    o = supportReply(true, "");
                    o.add("items", items);
                    return o.toString();
                }
                case "tickets/category":
                    return supportCategory(me, f.get("category_id")).toString();
                case "faq/categories": {
                    JsonArray items = new JsonArray();
                    store.supportCategories.forEach((id, title) -> items.add(obj("id", id, "title", title)));
                    o = supportReply(true, "");
                    o.add("data", obj("items", items));
                    return o.toString();
                }
                case "faq/list": {
                    JsonArray items = new JsonArray();
                    for (String[] q : store.faqs)
                        if (q[0].equals(f.get("category_id"))) items.add(obj("id", Integer.parseInt(q[1]), "question", q[2], "answer", q[3]));
                    o = supportReply(true, "");
                    o.add("items", items);
                    return o.toString();
                }
                default:
                    return supportReply(false, "No such address: " + path).toString();
            }
        }
    }

    private static JsonObject supportReply(boolean ok, String message) {
        return obj("status", ok ? "ok" : "error", "message", message);
    }

    // ---- uploads

    /** Keeps each file and answers with the address it can be fetched from (the first, if several). */
    String upload(Forms f) {
        StringBuilder urls = new StringBuilder();
        for (int i = 0; i < f.files.size(); i++) {
            String name = f.fileNames.get(i)[1];
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "bin";
            String stored = store.addUpload(ext, f.files.get(i));
            if (urls.length() == 0) urls.append(host.origin()).append("/media/").append(stored);
        }
        // A database backup ("whatToDo" upload) is kept as the account's backup, which the next login hands back.
        if ("upload".equals(f.get("whatToDo"))) {
            synchronized (store) {
                Store.Account me = store.authenticate(f.get("username"), f.get("password"));
                if (me == null) return err(appName + ": your session has ended, please log in again", "0").toString();
                me.backup = urls.toString();
            }
        }
        return urls.toString();
    }

    // ---- Explore's search, a story's viewers, emoji packs

    /** The functions of Explore's search tabs, a story's viewers and the emoji packs, or null for a function that is none of them. */
    private String screensCall(Store.Account me, String fn, Forms f) {
        switch (fn) {
            case "searchtag": return hashtags(f.get("text"), f.get("start")).toString();
            case "searchgroup": return searchGroups(me, f.get("text"), f.get("start")).toString();
            case "chanel_search": return searchChannels(me, f.get("text"), f.get("start")).toString();
            case "getstoriesviewers": return storyViewers(me, f.get("id"), f.get("limit")).toString();
            case "searchstoryviewers": {
                Store.Story s = store.stories.get(number(f.get("story_id")));
                if (s == null || s.userId != me.id) return err("Only its owner may see who saw the story", "0").toString();
                return ok("", obj("res", com.google.gson.JsonParser.parseString(users(s.viewers, f.get("name"), "0")))).toString();
            }
            case "get_all_emojis": {
                JsonArray packs = new JsonArray();
                for (Store.EmojiPack p : store.emojiPacks) packs.add(emojiPack(p));
                return packs.toString();
            }
            case "get_my_emojis": {
                JsonArray mine = new JsonArray();
                for (Store.EmojiPack p : store.emojiPacks) if (ownedPacks(me).contains(p.id)) mine.add(emojiPack(p));
                return obj("emojiAccess", emojiAccess(me), "myEmojis", mine, "RecommendedEmojis", new JsonArray(), "rtn", true).toString();
            }
            case "buy_emoji": return buyEmojiPack(me, f.get("emojiPackId")).toString();
            default: return null;
        }
    }

    /** The hashtags of the posts that hold [text] ({id, htitle without its #, hmcount: posts that carry it}), most used first, ten from [start]. */
    private JsonArray hashtags(String text, String start) {
        String q = text.trim().replaceFirst("^#", "").toLowerCase();
        java.util.Map<String, Integer> counts = new java.util.TreeMap<>();
        java.util.regex.Pattern tag = java.util.regex.Pattern.compile("#([\\p{L}\\p{N}_]+)");
        for (Store.Post p : store.posts.values()) {
            Set<String> tags = new HashSet<>();
            for (java.util.regex.Matcher m = tag.matcher(p.text); m.find(); ) tags.add(m.group(1));
            for (String t : tags) if (!q.isEmpty() && t.toLowerCase().contains(q)) counts.merge(t, 1, Integer::sum);
        }
        List<String> found = new ArrayList<>(counts.keySet());
        found.sort((a, b) -> counts.get(b) - counts.get(a));
        JsonArray page = new JsonArray();
        for (String t : found.subList((int) Math.min(number(start), found.size()), Math.min((int) number(start) + 10, found.size())))
            page.add(obj("id", t, "htitle", t, "hmcount", String.valueOf(counts.get(t))));
        return page;
    }

    /** The public groups whose name holds [text], as the app's Group rows, twenty from [start]. */
    private JsonArray searchGroups(Store.Account me, String text, String start) {
        JsonArray page = new JsonArray();
        long skip = number(start);
        for (Store.Group g : store.groups.values()) {
            if (!g.isPublic || text.isBlank() || !g.name.toLowerCase().contains(text.trim().toLowerCase()) || skip-- > 0) continue;
            if (page.size() == 20) break;
            page.add(obj("gid", String.valueOf(g.id), "gname", g.name, "gpic", g.logo == null ? "" : g.logo, "gownerid", String.valueOf(g.ownerId),
                    "gpublic", 0, "desc", g.desc, "member", g.members.contains(me.id), "viewCount", String.valueOf(g.members.size())));
        }
        return page;
    }

    /** The channels whose name or link holds [text], twenty from [start]. */
    private JsonArray searchChannels(Store.Account me, String text, String start) {
        JsonArray page = new JsonArray();
        long skip = number(start);
        String q = text.trim().toLowerCase();
        for (Store.Channel c : store.channels.values()) {
            if (q.isEmpty() || !(c.name + " " + c.link).toLowerCase().contains(q) || skip-- > 0) continue;
            if (page.size() == 20) break;
            page.add(channelJson(me, c));
        }
        return page;
    }

    /** Who saw the owner's story (InsightDataResult: "viewers", 150 from [limit], and "cnt", all of them). */
    private JsonObject storyViewers(Store.Account me, String storyId, String limit) {
        Store.Story s = store.stories.get(number(storyId));
        if (s == null || s.userId != me.id) return err("Only its owner may see who saw the story", "0");
        JsonArray viewers = new JsonArray();
        long skip = number(limit);
        for (long id : s.viewers) {
            Store.Account a = store.accounts.get(id);
            if (a == null || skip-- > 0) continue;
            if (viewers.size() == 150) break;
            viewers.add(obj("user_id", a.id, "user_username", a.username, "Profile_Picture", a.pic));
        }
        return obj("viewers", viewers, "cnt", s.viewers.size());
    }

    private Set<Long> ownedPacks(Store.Account me) {
        return store.emojiPacksOf.computeIfAbsent(me.id, k -> new java.util.LinkedHashSet<>());
    }

    /** What the app keeps and sends back as its emoji access: the ids of the packs the account owns. */
    private String emojiAccess(Store.Account me) {
        return ownedPacks(me).stream().map(String::valueOf).collect(java.util.stream.Collectors.joining(","));
    }

    /** A pack as CustomEmojiPack reads it, each emoji a CustomAttr ("em", "id", "pid"). */
    private static JsonObject emojiPack(Store.EmojiPack p) {
        JsonArray emoji = new JsonArray();
        for (int i = 0; i < p.emoji.size(); i++) emoji.add(obj("em", p.emoji.get(i), "id", p.id * 100 + i, "pid", p.id));
        return obj("sID", p.id, "name", p.name, "price", p.price, "golden", p.golden, "emojies", emoji);
    }

    /** The pack is the buyer's for its price in coins; refused (nothing paid) when it is unknown or owned, golden for a user who isn't, or the coins are short. */
    private JsonObject buyEmojiPack(Store.Account me, String packId) {
        Store.EmojiPack pack = null;
        for (Store.EmojiPack p : store.emojiPacks) if (p.id == number(packId)) pack = p;
        if (pack == null) return err("No such emoji pack", "0");
        if (ownedPacks(me).contains(pack.id)) return err("You have this pack already", "0");
        if (pack.golden && store.goldenUntil.getOrDefault(me.id, 0L) < System.currentTimeMillis())
            return err("This pack is for golden members", "0");
        if (me.coins < pack.price) return err("You have " + me.coins + " coins; this pack costs " + pack.price, "0");
        me.coins -= pack.price;
        ownedPacks(me).add(pack.id);
        return ok("The pack " + pack.name + " is yours", obj("MID", pack.id, "emojiAccess", emojiAccess(me)));
    }

    // ---- channel browsing

    /** A channel as the browse lists read it (Chanel). */
    private JsonObject channelJson(Store.Account me, Store.Channel c) {
        return obj("cid", String.valueOf(c.id), "cname", c.name, "clink", c.link, "cpic", c.logo == null ? "" : c.logo,
                "cownerid", String.valueOf(c.ownerId), "member", c.members.contains(me.id), "viewCount", String.valueOf(c.members.size()));
    }

    /** The channel categories (Channels: ID, Title, ListType) with the channels filed under each. */
    private JsonArray channelCategories(Store.Account me) {
        JsonArray cats = new JsonArray();
        for (var e : store.channelCategories.entrySet()) {
            JsonArray list = new JsonArray();
            for (Store.Channel c : store.channels.values()) if (c.category == e.getKey()) list.add(channelJson(me, c));
            cats.add(obj("ID", e.getKey(), "Title", e.getValue()[0], "ListType", e.getValue()[1], "Channels", list));
        }
        return cats;
    }

    /** Twenty channels of category [catid] ("0": every category) from offset [start]. */
    private JsonArray publicChannels(Store.Account me, String start, String catid) {
        JsonArray page = new JsonArray();
        long cat = catid.matches("\\d+") ? Long.parseLong(catid) : 0;
        int skip = start.matches("\\d+") ? Integer.parseInt(start) : 0;
        for (Store.Channel c : store.channels.values()) {
            if (cat != 0 && c.category != cat) continue;
            if (skip-- > 0) continue;
            if (page.size() == 20) break;
            page.add(channelJson(me, c));
        }
        return page;
    }

    // ---- channel managers and members

    private Store.Channel channel(String id) {
        return id != null && id.matches("\\d+") ? store.channels.get(Long.parseLong(id)) : null;
    }

    /** The owner makes the users named ("12,34") managers of his channel. */
    private JsonObject addManagers(Store.Account me, String cid, String ids) {
        Store.Channel c = channel(cid);
        if (c == null) return err("No such channel", "0");
        if (c.ownerId != me.id) return err("Only the channel's owner may choose its managers", cid);
        for (String m : ids.split(","))
            if (m.trim().matches("\\d+") && store.accounts.containsKey(Long.parseLong(m.trim()))) c.managers.add(Long.parseLong(m.trim()));
        return ok("The managers were added", obj("MID", c.id));
    }

    /** The owner removes one of his channel's managers. */
    private JsonObject removeManager(Store.Account me, String cid, String id) {
        Store.Channel c = channel(cid);
        if (c == null) return err("No such channel", "0");
        if (c.ownerId != me.id) return err("Only the channel's owner may remove its managers", cid);
        if (!id.matches("\\d+") || !c.managers.remove(Long.parseLong(id))) return err("This user is no manager of the channel", cid);
        return ok("The manager was removed", obj("MID", c.id));
    }

    /** The channel's managers, or twenty-five of its members from offset [start] whose name holds [search] (LikerList). */
    private JsonArray channelUsers(Store.Account me, String cid, boolean managers, String start, String search) {
        JsonArray list = new JsonArray();
        Store.Channel c = channel(cid);
        if (c == null) return list;
        int skip = start.matches("\\d+") ? Integer.parseInt(start) : 0;
        for (long id : managers ? c.managers : c.members) {
            Store.Account a = store.accounts.get(id);
            if (a == null || !a.username.toLowerCase().contains(search.toLowerCase()) || skip-- > 0) continue;
            if (list.size() == 25) break;
            list.add(obj("user_id", a.id, "user_username", a.username, "Profile_Picture", a.pic, "Manager", c.managers.contains(a.id)));
        }
        return list;
    }

    /** A member leaves the channel (the owner can't leave his own). */
    private JsonObject leaveChannel(Store.Account me, String cid) {
        Store.Channel c = channel(cid);
        if (c == null || !c.members.contains(me.id)) return err("You are no member of this channel", cid == null ? "0" : cid);
        if (c.ownerId == me.id) return err("The owner can't leave his channel", cid);
        c.members.remove(me.id);
        c.managers.remove(me.id);
        return ok("You left the channel", obj("MID", c.id));
    }

    // ---- the post screen's options, supporters, poll results, comments, places, sticker search, supported posts, error reports, ads

    /** The functions of the post screen and of the other screens named above, or null for a function that is none of them. */
    private String postCall(Store.Account me, String fn, Forms f) {
        switch (fn) {
            // The owner mutes ("0") or unmutes ("1") his post's events; another user follows ("1") or leaves ("2") them.
            case "eventstatus": return postEvents(me, f.get("ID"), store.postMutes, true, "0".equals(f.get("Status"))).toString();
            case "otherpostevent": return postEvents(me, f.get("ID"), store.postFollowers, false, "1".equals(f.get("Status"))).toString();
            case "EditMessage": return editPost(me, f).toString();
            case "set_comments_status": return commentsStatus(me, f.get("PostID"), f.get("CStatus")).toString();
            // The post's address on the site, which the app's link router opens as the post.
            case "get_post_link": {
                Store.Post p = store.posts.get(number(f.get("PostID")));
                return p == null || !readable(me, p) ? err("The post was deleted", "0").toString()
                        : "https://main-site.example/post/" + store.accounts.get(p.userId).username + "/" + p.id;
            }
            case "getnewcomments": { Store.Post p = store.posts.get(number(f.get("mid"))); return p == null ? err("The post was deleted", "0").toString() : obj("LCount", p.likers.size(), "MCount", commentCount(p)).toString(); }
            case "moreview": return supportPost(me, f.get("postid"), f.get("viewcount")).toString();
            case "get_post_sponsors": { Store.Post p = store.posts.get(number(f.get("ID"))); return p == null ? "[]" : users(sponsors(p.id), f.get("search"), f.get("limit")); }
            case "Get_Polls_Results": return pollResults(me, f.get("poll_ids")).toString();
            case "checkpost": return checkPost(f.get("postid")).toString();
            case "DeleteComment": return deleteComment(me, f.get("ID")).toString();
            case "get_location": return places(f.get("lat") + "," + f.get("lng"), 0).toString();
            case "search_location": return places(f.get("loc"), (int) number(f.get("paginate"))).toString();
            case "searchsticker": return stickerSearch(f.get("stickername").trim()).toString();
            case "add_emoji_to_sticker": return stickerEmoji(f).toString();
            case "get_all_supported": return supportedPosts(me, f.get("limit"), number(f.get("lastmid")));
            case "send_error_reporting": {
                if (f.get("text").trim().length() < 10) return err("Tell us a little more about the error", "0").toString();
                store.errorReports.add(new String[]{String.valueOf(me.id), f.get("mediaUrl"), f.get("text")});
                return ok("Thank you, your report was sent", obj("MID", store.errorReports.size())).toString();
            }
            // The pushed ad's page ("ADVID" its MID); the app closes its body.
            case "getadvcontent": { int id = (int) number(f.get("ADVID")); return id > 0 && id <= store.ads.size() ? store.ads.get(id - 1) : "<html><body><div>"; }
            default: return null;
        }
    }

    /** Whether the user may read the post: any post but another's private one. */
    private boolean readable(Store.Account me, Store.Post p) {
        return p.userId == me.id || !store.privatePosts.contains(p.id);
    }

    /** A post's comment count as the app reads it: -3 while its comments are off. */
    private int commentCount(Store.Post p) {
        return store.commentsOff.contains(p.id) ? -3 : p.comments.size();
    }

    private Set<Long> sponsors(long postId) {
        return store.postSponsors.getOrDefault(postId, Set.of());
    }

    /** The post's supporters as its item lists them ("sponsers"), from which the app counts them and sees its own support. */
    private JsonArray sponsorList(long postId) {
        JsonArray out = new JsonArray();
        for (long id : sponsors(postId)) {
            Store.Account o = store.accounts.get(id);
            out.add(obj("user_id", String.valueOf(id), "user_username", o == null ? "" : o.username));
        }
        return out;
    }

    /** Adds the user to ([on]) or takes him from the post's list: the owner's mutes ([own]) or the others' follows. */
    private JsonObject postEvents(Store.Account me, String id, java.util.Map<Long, Set<Long>> list, boolean own, boolean on) {
        Store.Post p = store.posts.get(number(id));
        if (p == null || !readable(me, p)) return err("The post was deleted", "0");
        if ((p.userId == me.id) != own) return err(own ? "Only the post's owner may mute it" : "This is your own post", "0");
        if (on) list.computeIfAbsent(p.id, k -> new java.util.LinkedHashSet<>()).add(me.id);
        else list.getOrDefault(p.id, new HashSet<>()).remove(me.id);
        return ok(own ? (on ? "The post's events are muted" : "The post's events are no longer muted")
                : (on ? "You follow the post's events" : "You no longer follow the post's events"), obj("MID", String.valueOf(p.id)));
    }

    /** The owner edits his post: a new text ("Text"), or ("WhyEdit" setAsPrivate) makes it private. */
    private JsonObject editPost(Store.Account me, Forms f) {
        Store.Post p = store.posts.get(number(f.get("ID")));
        if (p == null || p.userId != me.id) return err("You cannot edit this post", "0");
        if ("setAsPrivate".equals(f.get("WhyEdit"))) store.privatePosts.add(p.id);
        else if (f.get("Text").trim().isEmpty()) return err("The post is empty", String.valueOf(p.id));
        else p.text = f.get("Text");
        return ok("setAsPrivate".equals(f.get("WhyEdit")) ? "The post is private" : "The post was edited", obj("MID", String.valueOf(p.id)));
    }

    /** The owner turns the post's comments off ("CStatus" 2) or on again (3). */
    private JsonObject commentsStatus(Store.Account me, String id, String status) {
        Store.Post p = store.posts.get(number(id));
        if (p == null || p.userId != me.id) return err("Only the post's owner may do this", "0");
        if ("2".equals(status)) store.commentsOff.add(p.id);
        else if ("3".equals(status)) store.commentsOff.remove(p.id);
        else return err("Unknown comment status", String.valueOf(p.id));
        return ok("2".equals(status) ? "The post's comments are off" : "The post's comments are on", obj("MID", String.valueOf(p.id)));
    }

    /** The user pays a support plan's coins ("viewcount" its views, a more_view service) for the post and becomes its supporter. */
    private JsonObject supportPost(Store.Account me, String postId, String plan) {
        Store.Post p = store.posts.get(number(postId));
        if (p == null || !readable(me, p)) return err("The post was deleted", "0");
        String[] price = null;
        for (String[] s : store.servicePrices) if (s[0].equals("more_view") && s[1].equals(plan)) price = s;
        if (price == null) return err("There is no such plan", "0");
        if (me.coins < Integer.parseInt(price[2])) return err("You have too few coins for this plan", "0");
        me.coins -= Integer.parseInt(price[2]);
        store.postSponsors.computeIfAbsent(p.id, k -> new java.util.LinkedHashSet<>()).add(me.id);
        store.postSupports.putIfAbsent(p.id, plan);
        return ok("The post is supported with " + plan + " views", obj("MID", String.valueOf(p.id)));
    }

    /** The results of the polls ("poll_ids": one id, or a JSON list of ids): each option's votes, the user's own, and which have ended (InsightData). */
    private JsonObject pollResults(Store.Account me, String ids) {
        List<String> asked = new ArrayList<>();
        try {
            for (JsonElement e : com.google.gson.JsonParser.parseString(ids).getAsJsonArray()) asked.add(e.getAsString());
        } catch (RuntimeException oneId) {
            asked.add(ids.trim());
        }
        JsonArray results = new JsonArray(), mine = new JsonArray(), finished = new JsonArray();
        int voters = 0;
        for (String id : asked) {
            Store.Poll p = store.polls.get(number(id));
            if (p == null) continue;
            java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
            for (java.util.Map.Entry<Long, String> v : p.votes.entrySet())
                for (String option : v.getValue().split(",")) {
                    counts.merge(option, 1, Integer::sum);
                    if (v.getKey() == me.id) mine.add(obj("bps_pollid", id, "item", option, "value", "1"));
                }
            counts.forEach((option, n) -> results.add(obj("bps_pollid", id, "item", option, "value", String.valueOf(n))));
            finished.add(obj("bps_pollid", id, "value", System.currentTimeMillis() / 1000 >= p.endTime ? "1" : "0"));
            voters += p.votes.size();
        }
        return obj("my_votes", mine, "final_result", results, "finished", finished, "answer_count", voters);
    }

    /** A moderator finds the reported post fine: its reports are closed. */
    private JsonObject checkPost(String id) {
        if (store.posts.get(number(id)) == null) return err("The post was deleted", "0");
        if (!store.reports.removeIf(r -> r[0].equals("post") && r[1].equals(id.trim()))) return err("The post has no report", id);
        return ok("The post was checked", obj("MID", id.trim()));
    }

    /** The comment's writer, or the post's owner, deletes it with its replies. */
    private JsonObject deleteComment(Store.Account me, String id) {
        for (Store.Post p : store.posts.values())
            for (String[] c : p.comments)
                if (c[0].equals(id.trim())) {
                    if (number(c[1]) != me.id && p.userId != me.id) return err("You cannot delete this comment", id);
                    p.comments.removeIf(r -> r == c || r[5].equals(c[0]));
                    return ok("The comment was deleted", obj("MID", c[0]));
                }
        return err("The comment was deleted", "0");
    }

    /**
     * Twenty places from the [from]-th on: those nearest a point ("latitude,longitude"), or those whose name or city holds
     * the text, as the location picker reads them ("return"."locations": the place's name and city).
     */
    private JsonObject places(String query, int from) {
        List<String[]> found = new ArrayList<>();
        String[] point = query.split(",");
        boolean near = point.length == 2 && point[0].matches("-?[\\d.]+") && point[1].matches("-?[\\d.]+");
        for (String[] p : store.places)
            if (near || (p[0] + " " + p[1]).toLowerCase().contains(query.trim().toLowerCase())) found.add(p);
        if (near) found.sort(java.util.Comparator.comparingDouble(p -> Math.hypot(Double.parseDouble(p[2]) - Double.parseDouble(point[0]),
                Double.parseDouble(p[3]) - Double.parseDouble(point[1]))));
        JsonArray out = new JsonArray();
        for (String[] p : found.subList(Math.min(from, found.size()), Math.min(from + 20, found.size()))) out.add(obj("location", p[0], "admin", p[1]));
        return ok("", obj("locations", out));
    }

    /** The packs of the shop's category [query] (its id, as a category's row sends it), or else those whose name holds it. */
    private JsonArray stickerSearch(String query) {
        for (JsonElement c : stickerCategories())
            if (c.getAsJsonObject().get("ID").getAsString().equals(query)) return c.getAsJsonObject().getAsJsonArray("Stickers");
        JsonArray out = new JsonArray();
        for (int id : store.stickerPacks.keySet()) {
            JsonObject pack = com.google.gson.JsonParser.parseString(stickerPack(String.valueOf(id))).getAsJsonObject();
            if ((pack.get("Name").getAsString() + " " + pack.get("EnName").getAsString()).toLowerCase().contains(query.toLowerCase())) out.add(pack);
        }
        return out;
    }

    /** The emoji sticker "stickerId" of pack "stickerParentId" stands for; the pack carries it as its "emojis". */
    private JsonObject stickerEmoji(Forms f) {
        String pack = f.get("stickerParentId").trim(), sticker = f.get("stickerId").trim();
        if (!pack.matches("\\d+") || !store.stickerPacks.containsKey(Integer.parseInt(pack))) return err("There is no such pack", "0");
        store.stickerEmojis.removeIf(e -> e[0].equals(sticker) && e[1].equals(pack));
        store.stickerEmojis.add(new String[]{sticker, pack, f.get("emoji").trim()});
        return ok("The emoji was added", obj("MID", sticker));
    }

    /** Everyone's supported posts (a support plan sent with them, or bought for them) that the user may read, most liked first, twenty after "lastmid" or from row "limit". */
    private String supportedPosts(Store.Account me, String limit, long lastMid) {
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : store.posts.values()) if (store.postSupports.containsKey(p.id) && readable(me, p)) list.add(p);
        list.sort((a, b) -> a.likers.size() != b.likers.size() ? b.likers.size() - a.likers.size() : Long.compare(b.id, a.id));
        int from = (int) Math.min(number(limit), list.size());
        for (int i = 0; i < list.size(); i++) if (list.get(i).id == lastMid) from = i + 1;
        JsonArray out = new JsonArray();
        for (Store.Post p : list.subList(from, Math.min(from + 20, list.size()))) out.add(postItem(me, p));
        return out.toString();
    }

    // ---- feed: a post's extra data and poll, votes, report reasons

    /** A post is sent as before; its "extra_data" (a repost's source, its poll) is kept with it. */
    private JsonObject sendPostWithExtra(Store.Account me, Forms f) {
        JsonObject o = sendPost(me, f);
        if (o.get("error").getAsInt() == 0 && !f.get("extra_data").isEmpty())
            store.postExtras.put(number(o.get("MID").getAsString()), f.get("extra_data"));
        // A post sent with a support plan (its id as "viewcount") is sponsored.
        if (o.get("error").getAsInt() == 0 && !f.get("viewcount").isEmpty())
            store.postSupports.put(number(o.get("MID").getAsString()), f.get("viewcount"));
        return o;
    }

    /** The post's extra data; a poll in it that was made here tells the reader's vote ("answer"."myAnswer") and whether it has ended. */
    private String extraData(Store.Account me, long postId) {
        String extra = store.postExtras.getOrDefault(postId, "");
        try {
            JsonObject o = com.google.gson.JsonParser.parseString(extra).getAsJsonObject();
            JsonObject poll = o.getAsJsonObject("poll");
            Store.Poll p = store.polls.get(number(poll.get("id").getAsString()));
            if (p == null) return extra;
            JsonArray mine = new JsonArray();
            if (p.votes.containsKey(me.id)) for (String id : p.votes.get(me.id).split(",")) mine.add(id);
            JsonObject answer = poll.has("answer") ? poll.getAsJsonObject("answer") : new JsonObject();
            answer.add("myAnswer", mine);
            poll.add("answer", answer);
            poll.addProperty("finished", System.currentTimeMillis() / 1000 >= p.endTime);
            return o.toString();
        } catch (RuntimeException e) {
            return extra;
        }
    }

    /** A poll of the sender; "end_time" is its length in seconds (the app sends the poll's duration). */
    private JsonObject createPoll(Store.Account me, Forms f) {
        long length = number(f.get("end_time"));
        if (length <= 0) return err("The poll has no duration", "0");
        Store.Poll p = store.addPoll(me.id, f.get("poll_type"), f.get("poll_source"), System.currentTimeMillis() / 1000 + length);
        return ok("", obj("MID", String.valueOf(p.id)));
    }

    /** One vote per user ("answer_id": the chosen option ids, comma-separated) while the poll runs. */
    private JsonObject vote(Store.Account me, String pollId, String answers) {
        Store.Poll p = store.polls.get(number(pollId));
        if (p == null) return err("The poll was deleted", "0");
        if (System.currentTimeMillis() / 1000 >= p.endTime) return err("The poll has ended", "0");
        if (p.votes.containsKey(me.id)) return err("You have already voted", "0");
        if (answers.trim().isEmpty()) return err("Choose an option", "0");
        p.votes.put(me.id, answers.trim());
        return ok("Your vote was saved", obj("MID", String.valueOf(p.id)));
    }

    /** The reasons one may give for reporting a thing of this kind ("post" ...). */
    private JsonArray reportReasons(String type) {
        JsonArray out = new JsonArray();
        for (String[] r : store.reportReasons.getOrDefault(type, List.of()))
            out.add(obj("Title", r[0], "Reason", r[1], "Description", r[2]));
        return out;
    }

    /** The reasons one may give for deleting an account: id (the reason code), text and description. */
    private JsonObject deleteReasons() {
        JsonArray out = new JsonArray();
        for (String[] r : store.reportReasons.getOrDefault("delete_account", List.of()))
            out.add(obj("id", Integer.parseInt(r[1]), "reason", r[0], "description", r[2]));
        return ok("", out);
    }

    /** The users who like the post, a page of them after "limit" (those searched for). */
    private String likers(String postId, String search, String limit) {
        Store.Post p = store.posts.get(number(postId));
        return p == null ? "[]" : users(p.likers, search, limit);
    }

    /** Every medal of the site, marked where the user ("UserID") has it, and the user's own medals. */
    private JsonObject medals(String userId) {
        java.util.Set<String> mine = store.medalsOf.getOrDefault(number(userId), java.util.Set.of());
        JsonArray all = new JsonArray(), own = new JsonArray();
        for (String[] m : store.medals) {
            all.add(obj("id", m[0], "title", m[1], "image", m[2], "iHave", mine.contains(m[0]), "Active", false));
            if (mine.contains(m[0])) own.add(obj("medal_id", m[0], "active", "0"));
        }
        return obj("medals", all, "users_medals", own);
    }

    /** The highlights of "user_id": that user's stories kept under a title, newest first. */
    private JsonObject highlights(Store.Account me, String userId) {
        List<Store.Story> all = new ArrayList<>(store.stories.values());
        java.util.Collections.reverse(all);
        JsonArray res = new JsonArray();
        for (Store.Story s : all)
            if (s.userId == number(userId) && s.title != null && !s.title.isEmpty()) res.add(storyItem(me, s));
        return ok("", obj("res", res));
    }

    /** A moderator's warning: the user ("UserID") loses "bad_score" points (none when it isn't sent). */
    private JsonObject warn(Forms f) {
        Store.Account u = store.accounts.get(number(f.get("UserID")));
        if (u == null) return err("There is no such user", "0");
        u.score -= (int) number(f.get("bad_score"));
        return ok("The user was warned", obj("MID", String.valueOf(u.id)));
    }
    // ---- groups

    /** The group functions, or null for a function that is none of them. */
    private String groupCall(Store.Account me, String fn, Forms f) {
        switch (fn) {
            case "CGroups": return createGroup(me, f).toString();
            case "getgroupprofile": case "get_group_info": return groupProfile(me, f.get("GID")).toString();
            case "get_moreGroupMembers": return groupMembers(group(f.get("GID")), (int) number(f.get("start")), 50).toString();
            case "EGroups_v2": return editGroup(me, f).toString();
            case "GCreateLink": return groupLink(me, f).toString();
            case "GLinkInfo": return groupLinkInfo(f.get("Link")).toString();
            case "JoinToGroup": return joinGroup(me, f).toString();
            case "sendGmessage_v2": return sendGroupMessage(me, f).toString();
            // The sender edits his message: the members' sync (getGmessages) then reads its new text.
            case "edit-group-message": return editGroupMessage(me, f).toString();
            case "LeftFromGroup": return removeGroupMember(me, f).toString();
            case "GAddManager": case "GRemoveManager": return setGroupManagers(me, f, fn.equals("GAddManager")).toString();
            // The group's blocked members: no call of the app blocks one, so none is listed.
            case "GBlockList": return group(f.get("gid")) == null ? err("No such group", "0").toString() : "[]";
            default: return null;
        }
    }

    private Store.Group group(String id) {
        return id != null && id.matches("\\d+") ? store.groups.get(Long.parseLong(id)) : null;
    }

    /** A group of the sender with the members sent ("12,34"), public when GPublic is "0" (the app sends 1 for private). */
    private JsonObject createGroup(Store.Account me, Forms f) {
        String name = f.get("GName").trim();
        if (name.isEmpty()) return err("The group needs a name", "0");
        Store.Group g = store.addGroup(me.id, name, f.get("MediaUrl"), !"1".equals(f.get("GPublic")));
        for (String m : f.get("GMembers").split(","))
            if (m.trim().matches("\\d+") && store.accounts.containsKey(Long.parseLong(m.trim()))) g.members.add(Long.parseLong(m.trim()));
        return ok("The group " + g.name + " was created", obj("MID", g.id, "type", "http"));
    }

    /** Members from offset [from], at most [count], each with its name, picture and whether it manages the group. */
    private JsonArray groupMembers(Store.Group g, int from, int count) {
        JsonArray list = new JsonArray();
        if (g == null) return list;
        List<Long> ids = new ArrayList<>(g.members);
        for (int i = from; i < Math.min(ids.size(), from + count); i++) {
            Store.Account a = store.accounts.get(ids.get(i));
            if (a != null) list.add(obj("user_id", a.id, "user_username", a.username, "Profile_Picture", a.pic,
                    "Manager", g.managers.contains(a.id) || g.ownerId == a.id));
        }
        return list;
    }

    /** The group's profile: owner, managers, description, link (for its members), member count and first 25 members. */
    private JsonObject groupProfile(Store.Account me, String id) {
        Store.Group g = group(id);
        if (g == null) return err("No such group", "0");
        StringBuilder managers = new StringBuilder();
        for (long m : g.managers) managers.append(managers.length() == 0 ? "" : ",").append(m);
        JsonObject o = obj("GOwnerID", String.valueOf(g.ownerId), "GManagers", managers.toString(), "GType", g.isPublic ? 0 : 1,
                "MCount", g.members.size(), "Members_Count", String.valueOf(g.members.size()), "Desc", g.desc,
                "GName", g.name, "GPic", g.logo, "GLink", g.members.contains(me.id) ? g.link : "", "Members", groupMembers(g, 0, 25));
        JsonObject r = ok("", obj("MID", g.id));
        for (String k : o.keySet()) r.add(k, o.get(k));
        return r;
    }

    /** The owner or a manager changes the name, description and, when one is sent, the logo. */
    private JsonObject editGroup(Store.Account me, Forms f) {
        Store.Group g = group(f.get("GID"));
        if (g == null) return err("No such group", "0");
        if (g.ownerId != me.id && !g.managers.contains(me.id)) return err("Only the group's managers may edit it", String.valueOf(g.id));
        if (f.get("GName").trim().isEmpty()) return err("The group needs a name", String.valueOf(g.id));
        g.name = f.get("GName").trim();
        g.desc = f.get("Desc");
        if (!f.get("MediaUrl").isEmpty()) g.logo = f.get("MediaUrl");
        return ok("The group was edited", obj("MID", g.id));
    }

    /** A manager's invite link: the current one, or a new one when there is none or Regenerate is "1". */
    private JsonObject groupLink(Store.Account me, Forms f) {
        Store.Group g = group(f.get("GID"));
        if (g == null) return err("No such group", "0");
        if (g.ownerId != me.id && !g.managers.contains(me.id)) return err("Only the group's managers may share its link", String.valueOf(g.id));
        if (g.link.isEmpty() || "1".equals(f.get("Regenerate"))) store.newGroupLink(g);
        JsonObject r = ok("", obj("MID", g.id, "link", g.link));
        r.addProperty("link", g.link);
        return r;
    }

    /** What an invite link leads to: the group's id, name, logo, owner and member count. */
    private JsonObject groupLinkInfo(String link) {
        Store.Group g = store.groupByLink(link == null ? "" : link.trim());
        if (g == null) return err("This link is no longer valid", "0");
        return ok("Join the group " + g.name + "?", obj("MID", g.id, "GID", String.valueOf(g.id), "GName", g.name, "GPic", g.logo,
                "GOwnerID", String.valueOf(g.ownerId), "MCount", g.members.size()));
    }

    /** Joins a group through its current invite link, or a public group by its id. */
    private JsonObject joinGroup(Store.Account me, Forms f) {
        String link = f.get("link").trim();
        Store.Group g = link.isEmpty() ? group(f.get("GID")) : store.groupByLink(link);
        if (g == null || (link.isEmpty() && !g.isPublic)) return err("This group can be joined only through its link", "0");
        g.members.add(me.id);
        return ok("You joined the group " + g.name, obj("MID", g.id, "type", "http"));
    }

    /** A member's message to the group; the reply pairs the sender's id for it with the group's. */
    private JsonObject sendGroupMessage(Store.Account me, Forms f) {
        Store.Group g = group(f.get("GID"));
        if (g == null) return err("No such group", "0");
        if (!g.members.contains(me.id)) return err("You are not a member of this group", String.valueOf(g.id));
        Store.GroupMessage m = store.addGroupMessage(g, me.id);
        m.localId = f.get("GMID");
        m.text = f.get("Text");
        m.sticker = f.get("Sticker");
        m.media = f.get("MediaUrl");
        m.extra = f.get("extra_data");
        m.attr = f.get("message_attr");
        JsonObject r = ok("", obj("MID", m.id, "LocalMessageID", m.localId, "MessageID", m.id));
        r.addProperty("LocalMessageID", m.localId);
        r.addProperty("MessageID", m.id);
        return r;
    }

    /** The sender's own message GMID (the server's id for it) takes the text, extra data and attributes sent. */
    private JsonObject editGroupMessage(Store.Account me, Forms f) {
        Store.Group g = group(f.get("GID"));
        Store.GroupMessage m = g == null ? null : g.messages.stream().filter(x -> String.valueOf(x.id).equals(f.get("GMID"))).findFirst().orElse(null);
        if (m == null || m.from != me.id) return err("You can edit only your own messages", f.get("GID"));
        m.text = f.get("Text");
        m.extra = f.get("extra_data");
        m.attr = f.get("message_attr");
        return ok("The message was edited", obj("MID", m.id));
    }

    // ---- chat room

    /**
     * The chat room's users (ChattingCloud): the first ten other users whose profile names the city sent
     * (its id), or of every other user when none is sent, each with his city's name; the app drops those it already shows.
     * A user the app names (onlineUserID, one touched among the online users) comes first, whatever his city.
     */
    private JsonObject chattingList(Store.Account me, String city, String first) {
        JsonArray users = new JsonArray();
        List<Store.Account> accounts = new ArrayList<>(store.accounts.values());
        accounts.sort(java.util.Comparator.comparing(a -> !String.valueOf(a.id).equals(first)));
        for (Store.Account a : accounts) {
            if (a.id == me.id || a.deleted || (!city.isEmpty() && !city.equals(a.city) && !String.valueOf(a.id).equals(first))) continue;
            if (users.size() == 10) break;
            Forms visit = new Forms();
            visit.fields.put("userid", String.valueOf(a.id));
            users.add(obj("user_id", a.id, "Profile_Picture", a.pic, "is_online", 1, "city", cityName(a.city),
                    "profile", com.google.gson.JsonParser.parseString(profile(me, visit))));
        }
        return obj("users", users, "ads", new JsonArray(), "extra_status", 0);
    }

    // ---- sponsored posts

    /** The posts the signed-in user manages (his own), newest first, twenty from row "limit" on. */
    private String managedFeeds(Store.Account me, String limit) {
        List<Store.Post> mine = new ArrayList<>();
        for (Store.Post p : store.posts.values()) if (p.userId == me.id) mine.add(p);
        mine.sort((a, b) -> Long.compare(b.id, a.id));
        int from = (int) Math.min(number(limit), mine.size());
        JsonArray out = new JsonArray();
        for (Store.Post p : mine.subList(from, Math.min(from + 20, mine.size()))) out.add(postItem(me, p));
        return out.toString();
    }

    // ---- chat room shop

    /**
     * The chat room's plans on sale (ShopDetail): those of the service sent ("mType"), or all when none
     * is, each with its coin and toman prices, the user's coins and the payment page's address.
     */
    private JsonObject chatroomShop(Store.Account me, String service) {
        JsonArray plans = new JsonArray();
        for (String[] p : store.chatroomPlans)
            if (service.isEmpty() || p[1].equals(service))
                plans.add(obj("SKU", p[0], "service", p[1], "extra_data", p[2], "Title", p[3], "price", p[4],
                        "tomanPrice", p[5], "mdays", Integer.parseInt(p[6]), "PicLocation", "", "tax", 0));
        String folder = host.apiUrl().substring(0, host.apiUrl().lastIndexOf('/') + 1);
        return obj("services", plans, "MyCoins", me.coins, "Payment_Link", folder + "pay/{userid}/{SKU}");
    }

    // ---- sticker packs

    /** The pack as the app's Sticker reads it (bare, not in the envelope); an id of 0 when there is none. */
    private String stickerPack(String id) {
        int[] pack = id.matches("\\d+") ? store.stickerPacks.get(Integer.parseInt(id)) : null;
        if (pack == null) return obj("ID", 0).toString();
        JsonArray emojis = new JsonArray();
        for (String[] e : store.stickerEmojis) if (e[1].equals(id)) emojis.add(obj("sr_sid", e[0], "sr_spid", e[1], "sr_emoji", e[2]));
        return obj("ID", pack[0], "Name", "Pack " + pack[0], "EnName", "pack" + pack[0], "Count", pack[2], "Price", pack[1],
                "special", 0, "Discount", 0, "Active", "1", "emojis", emojis).toString();
    }

    /** Buys pack [offerId] with the sender's coins, for the sender or (userid not 0) as a gift to that user. */
    private JsonObject buySticker(Store.Account me, String offerId, String userId) {
        Store.Account owner = userId.matches("\\d+") && !"0".equals(userId) ? store.accounts.get(Long.parseLong(userId)) : me;
        if (owner == null || !offerId.matches("\\d+")) return err("No such user or pack", "0");
        if (!store.buySticker(me, owner, Integer.parseInt(offerId))) return err("Not enough coins, or the pack is already owned", "0");
        return ok(owner == me ? "The pack is yours" : "The pack was sent", obj("MID", offerId, "chat_request", "0"));
    }

    // ---- profile

    /** The profile part's functions, or null for a function that is none of them. */
    private String profileCall(Store.Account me, String fn, Forms f) {
        switch (fn) {
            case "fetchposts": return userPosts(me, f).toString();
            case "get_interest_categories": return interestCategories().toString();
            case "get_interests_by_category": return interests(f.get("categoty_id"), null).toString();
            case "get_interests_by_search": return interests(null, f.get("search_text")).toString();
            case "add_user_interests": return setInterests(me, f.get("interest_ids")).toString();
            case "get_popular_cities": return cities("").toString();
            case "search_city": return cities(f.get("city")).toString();
            case "Plocation": return setLocation(me, f).toString();
            // the edit screen's bio, kept as the profile's status text
            case "PStatustext":
                if (store.fieldBlocks.getOrDefault("bio", Set.of()).contains(me.id)) return err("You may not change your bio", "0").toString();
                me.bio = f.get("statustext"); return ok("Your bio was saved", obj("MID", String.valueOf(me.id))).toString();
            case "Get_Sharing_Info": return sharingInfo(me).toString();
            case "find_my_friends": return friendsInContacts(me, f.get("contacts")).toString();
            default: return null;
        }
    }

    /** A page of the posts of "whom", paged as getnewmessages pages them, with the count of all that user's posts. */
    private JsonObject userPosts(Store.Account me, Forms f) {
        long count = store.posts.values().stream().filter(p -> p.userId == number(f.get("whom"))).count();
        return obj("posts", com.google.gson.JsonParser.parseString(feed(me, f, false)), "postCount", String.valueOf(count));
    }

    /** The app sends a new user name Base64-encoded (AppUtils.encode); the text it stands for ("" when it is no Base64). */
    private static String base64Decoded(String value) {
        try {
            return new String(java.util.Base64.getDecoder().decode(value.trim()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            return "";
        }
    }

    // ---- sponsored posts and stories (SponsoredFeedFragment)

    /** The user's own posts sent with a support plan, newest first, twenty from row "limit" on. */
    private String sponsoredPosts(Store.Account me, String limit) {
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : store.posts.values()) if (p.userId == me.id && store.postSupports.containsKey(p.id)) list.add(p);
        list.sort((a, b) -> Long.compare(b.id, a.id));
        int from = (int) Math.min(number(limit), list.size());
        JsonArray out = new JsonArray();
        for (Store.Post p : list.subList(from, Math.min(from + 20, list.size()))) out.add(postItem(me, p));
        return out.toString();
    }

    /** The user's own stories given a support (story_support), newest first, as a bare list. */
    private String sponsoredStories(Store.Account me) {
        JsonArray out = new JsonArray();
        List<Store.Story> all = new ArrayList<>(store.stories.values());
        java.util.Collections.reverse(all);
        for (Store.Story s : all) if (s.userId == me.id && store.storySupports.containsKey(s.id)) out.add(storyItem(me, s));
        return out.toString();
    }

    /** The owner gives his story a support of "viewcount" views. */
    private JsonObject supportStory(Store.Account me, String storyId, String viewCount) {
        Store.Story s = store.stories.get(number(storyId));
        if (s == null || s.userId != me.id) return err("No such story", "0");
        store.storySupports.put(s.id, viewCount);
        return ok("Your story is supported", obj("MID", String.valueOf(s.id)));
    }

    /** A channel's profile, a bare ChanelProfile: name, description, link, logo, owner, managers ("12,34") and member count. */
    private JsonObject channelProfile(String cid) {
        Store.Channel c = channel(cid);
        if (c == null) return err("No such channel", "0");
        StringBuilder managers = new StringBuilder();
        for (long id : c.managers) managers.append(managers.length() == 0 ? "" : ",").append(id);
        return obj("cname", c.name, "Desc", c.desc, "clink", c.link, "cpic", c.logo, "COwnerID", c.ownerId,
                "CManagers", managers.toString(), "memberscount", c.members.size());
    }

    /** The interest categories (each {id, name}) and how many interests a user may pick. */
    private JsonObject interestCategories() {
        JsonArray out = new JsonArray();
        store.interestCategories.forEach((id, name) -> out.add(obj("id", id, "name", name)));
        return ok("", obj("selection_count_limit", 30, "categories", out));
    }

    /** The interests ({id, interest}) of category [categoryId], or those whose name holds [search]. */
    private JsonObject interests(String categoryId, String search) {
        JsonArray out = new JsonArray();
        store.interests.forEach((id, i) -> {
            if (categoryId != null ? i[1].equals(categoryId) : i[0].toLowerCase().contains(search.trim().toLowerCase()))
                out.add(obj("id", id, "interest", i[0]));
        });
        return ok("", out);
    }

    /** The sender's interests become those of "interest_ids" (a JSON list of ids); unknown ids are refused. */
    private JsonObject setInterests(Store.Account me, String ids) {
        List<Long> list = new ArrayList<>();
        for (JsonElement e : com.google.gson.JsonParser.parseString(ids.isEmpty() ? "[]" : ids).getAsJsonArray()) {
            if (!store.interests.containsKey(e.getAsLong())) return err("There is no such interest", "0");
            list.add(e.getAsLong());
        }
        store.interestsOf.put(me.id, list);
        return ok("Your interests were saved", obj("MID", String.valueOf(me.id)));
    }

    /** A user's interests as the profile carries them ({id, title, category, isSelected}). */
    private JsonArray interestsOf(Store.Account u) {
        JsonArray out = new JsonArray();
        for (long id : store.interestsOf.getOrDefault(u.id, List.of()))
            out.add(obj("id", id, "title", store.interests.get(id)[0], "category", Long.parseLong(store.interests.get(id)[1]), "isSelected", 1));
        return out;
    }

    /** The cities ({id, city, province}) whose name holds [search], all for an empty one. */
    private JsonObject cities(String search) {
        JsonArray out = new JsonArray();
        store.cities.forEach((id, c) -> {
            if (c[0].toLowerCase().contains(search.trim().toLowerCase())) out.add(obj("id", id, "city", c[0], "province", c[1]));
        });
        return ok("", out);
    }

    /** The sender's city becomes "location_id" (a city of the list) in province "State". */
    private JsonObject setLocation(Store.Account me, Forms f) {
        if (!store.cities.containsKey(f.get("location_id"))) return err("There is no such city", "0");
        me.city = f.get("location_id");
        me.state = f.get("State");
        return ok("Your city was saved", obj("MID", String.valueOf(me.id)));
    }

    /** The name of city [id], or [id] itself when the list has no such city. */
    private String cityName(String id) {
        return store.cities.containsKey(id) ? store.cities.get(id)[0] : id;
    }

    // ---- chats, channels, gifts and background work

    /** The functions of channels, groups, private chats, gifts, the chat room shop and the app's background work, or null for none of them. */
    private String chatCall(Store.Account me, String fn, Forms f) {
        switch (fn) {
            case "get_Lastchanels_messages": return latestChannelMessages(f.get("CID")).toString();
            case "send_message_to_chanel_v2": return sendChannelMessage(me, f);
            case "chanel_join": return joinChannel(me, f.get("CID")).toString();
            case "delete_chanel": return deleteChannel(me, f.get("CID")).toString();
            case "chanel_link": return channelLink(me, f.get("Link")).toString();
            case "Get_Channel_Media": return channelMedia(f).toString();
            case "Get_Group_Media": return groupMedia(me, f).toString();
            case "group_remove_as_fave": return toggleFavouriteGroup(me, f.get("GID")).toString();
            case "delete-group-message": return deleteGroupMessages(me, f).toString();
            case "deletegroup": return deleteGroup(me, f.get("GID")).toString();
            case "Stop_Poll": return stopPoll(me, f.get("poll_id")).toString();
            case "get_user_status": return userStatus(me, f.get("userid")).toString();
            case "DeleteSinglePVMessage": return deletePvMessage(me, f.get("MID")).toString();
            case "AcceptChatRequest": return answerChatRequest(me, f.get("UID"), true).toString();
            case "reject_chat_request": return answerChatRequest(me, f.get("user_id"), false).toString();
            // a chat's block drops the user's request too
            case "blockforchatv2": store.chatRequests.removeIf(r -> r[0] == number(f.get("blockuserid")) && r[1] == me.id); return block(me, f.get("blockuserid"), true).toString();
            case "ReportChatRequest": return reportChatRequest(me, f.get("UID"), f.get("reasonid")).toString();
            case "notice_media_pv": return deleteMedia(f.get("type"), f.get("media_url")).toString();
            case "receive_gift": return receiveGift(me, f.get("MID")).toString();
            case "get_gift_pocket_coin": return takeGiftPocketCoins(me, f.get("giftId")).toString();
            case "submit_gift_pocket": return submitGiftPocket(me, f).toString();
            case "Fix_Payment_Problems": { JsonArray a = new JsonArray(); for (String t : store.paidPurchases) a.add(obj("Authority", t, "SKU", "")); return a.toString(); }
            case "use_discount_code": return discount(f);
            case "getstorylink": return storyLink(me, f.get("story_id")).toString();
            case "extra_in_chatting": return buyChatroomPlan(me, f.get("mid")).toString();
            case "setGCM": me.pushToken = f.any("GcmCode", "HcmCode"); return me.pushToken.isEmpty() ? "0" : "1";
            case "CALL_XMPP": return callXmpp(me, f.get("ReceiverID")).toString();
            case "getusersinfo": return usersInfo(f.get("ids")).toString();
            default: return null;
        }
    }

    /** A channel's post as the app's ChanelMessages reads it. */
    private JsonObject channelMessage(Store.ChannelPost p) {
        Store.Account from = store.accounts.get(p.from);
        return obj("MID", p.id, "CID", p.channelId, "MText", p.text, "MTime", p.time, "MOwnerID", p.from, "MOwnerName", from.username,
                "MOwnerPic", from.pic, "MPic", p.media, "sticker", p.sticker, "extra_data", p.extra, "message_attr", p.attr);
    }

    /** The channel's last fifty posts, oldest first, and those pinned (ChannelMessageResponse). */
    private JsonObject latestChannelMessages(String cid) {
        Store.Channel c = channel(cid);
        if (c == null) return err("No such channel", "0");
        List<Store.ChannelPost> posts = new ArrayList<>();
        for (Store.ChannelPost p : store.channelPosts) if (p.channelId == c.id) posts.add(p);
        JsonArray messages = new JsonArray(), pinned = new JsonArray();
        for (Store.ChannelPost p : posts.subList(Math.max(0, posts.size() - 50), posts.size())) messages.add(channelMessage(p));
        for (Store.ChannelPost p : posts) if (c.pins.contains(String.valueOf(p.id))) pinned.add(channelMessage(p));
        return obj("messages", messages, "pinned_messages", pinned);
    }

    /** The owner's or a manager's post to the channel; the answer is the post's id alone. */
    private String sendChannelMessage(Store.Account me, Forms f) {
        Store.Channel c = channel(f.get("CID"));
        if (c == null) return err("No such channel", "0").toString();
        if (c.ownerId != me.id && !c.managers.contains(me.id)) return err("Only the channel's managers may post to it", String.valueOf(c.id)).toString();
        if (f.get("Text").trim().isEmpty() && f.get("MediaUrl").isEmpty() && f.get("Sticker").isEmpty() && f.get("extra_data").isEmpty())
            return err("The message is empty", String.valueOf(c.id)).toString();
        Store.ChannelPost p = store.addChannelPost(c.id, me.id, f.get("Text"));
        p.media = f.get("MediaUrl");
        p.sticker = f.get("Sticker");
        p.extra = f.get("extra_data");
        p.attr = f.get("message_attr");
        return String.valueOf(p.id);
    }

    private JsonObject joinChannel(Store.Account me, String cid) {
        Store.Channel c = channel(cid);
        if (c == null) return err("No such channel", "0");
        c.members.add(me.id);
        return ok("You joined the channel " + c.name, obj("MID", c.id));
    }

    /** The owner deletes his channel with its posts; its members are told. */
    private JsonObject deleteChannel(Store.Account me, String cid) {
        Store.Channel c = channel(cid);
        if (c == null) return err("No such channel", "0");
        if (c.ownerId != me.id) return err("Only the channel's owner may delete it", String.valueOf(c.id));
        store.channels.remove(c.id);
        store.channelPosts.removeIf(p -> p.channelId == c.id);
        for (long m : c.members) if (m != me.id) store.push(store.accounts.get(m), obj("FN", "DCP", "GID", String.valueOf(c.id)).toString());
        return ok("The channel " + c.name + " was deleted", obj("MID", c.id));
    }

    /** The channel a join link leads to, as a Chanel in the reply's MID. */
    private JsonObject channelLink(Store.Account me, String link) {
        Store.Channel c = store.channelByLink(link.trim());
        if (c == null) return err("No channel has this link", "0");
        return ok("", obj("MID", channelJson(me, c).toString()));
    }

    /** The kind of media a message holds, as the media tabs ask for it (picture, video, music, file), or "". */
    private static String mediaKind(String media, String extra) {
        if (extra != null && extra.contains("\"isFile\":true")) return "file";
        String m = media == null ? "" : media.toLowerCase();
        if (m.matches(".*\\.(jpg|jpeg|png|gif|webp)")) return "picture";
        if (m.matches(".*\\.(mp4|3gp|mkv|webm)")) return "video";
        if (m.matches(".*\\.(mp3|m4a|aac|ogg|wav)")) return "music";
        return "";
    }

    /** A message holding media, as the media tabs read it (GroupMessages). */
    private JsonObject mediaRow(long id, long from, long time, String text, String media, String extra) {
        Store.Account a = store.accounts.get(from);
        return obj("MID", id, "MOwnerID", from, "MOwnerName", a.username, "MOwnerPic", a.pic, "MTime", time, "MText", text,
                "MPic", media, "extra_data", extra);
    }

    /** Fifty of the rows of the kind "type" asks for, newest first, from "start" on. */
    private static JsonArray mediaPage(List<JsonObject> rows, List<String> kinds, Forms f) {
        JsonArray page = new JsonArray();
        int skip = (int) number(f.get("start"));
        for (int i = rows.size() - 1; i >= 0 && page.size() < 50; i--)
            if (kinds.get(i).equals(f.get("type")) && skip-- <= 0) page.add(rows.get(i));
        return page;
    }

    private JsonElement channelMedia(Forms f) {
        Store.Channel c = channel(f.get("CID"));
        if (c == null) return err("No such channel", "0");
        List<JsonObject> rows = new ArrayList<>();
        List<String> kinds = new ArrayList<>();
        for (Store.ChannelPost p : store.channelPosts)
            if (p.channelId == c.id) { rows.add(mediaRow(p.id, p.from, p.time, p.text, p.media, p.extra)); kinds.add(mediaKind(p.media, p.extra)); }
        return mediaPage(rows, kinds, f);
    }

    /** A group's media, for its members (and anyone, for a public group). */
    private JsonElement groupMedia(Store.Account me, Forms f) {
        Store.Group g = group(f.get("GID"));
        if (g == null || (!g.isPublic && !g.members.contains(me.id))) return err("No such group", "0");
        List<JsonObject> rows = new ArrayList<>();
        List<String> kinds = new ArrayList<>();
        for (Store.GroupMessage m : g.messages) { rows.add(mediaRow(m.id, m.from, m.time, m.text, m.media, m.extra)); kinds.add(mediaKind(m.media, m.extra)); }
        return mediaPage(rows, kinds, f);
    }

    /** A member's favourite toggle: the group leaves his favourites, or joins them when it was not among them. */
    private JsonObject toggleFavouriteGroup(Store.Account me, String gid) {
        Store.Group g = group(gid);
        if (g == null || !g.members.contains(me.id)) return err("You are not a member of this group", "0");
        Set<Long> faves = store.favouriteGroups.computeIfAbsent(me.id, k -> new HashSet<>());
        boolean removed = faves.remove(g.id);
        if (!removed) faves.add(g.id);
        return ok(removed ? "The group left your favourites" : "The group is among your favourites", obj("MID", g.id));
    }

    /** Messages "MID" ("12,13") of group "GID" deleted for all: by their sender, or by the owner or a manager; the other members are told. */
    private JsonObject deleteGroupMessages(Store.Account me, Forms f) {
        Store.Group g = group(f.get("GID"));
        if (g == null) return err("No such group", "0");
        boolean manager = g.ownerId == me.id || g.managers.contains(me.id);
        List<Store.GroupMessage> gone = new ArrayList<>();
        for (String id : f.get("MID").split(","))
            for (Store.GroupMessage m : g.messages)
                if (String.valueOf(m.id).equals(id.trim())) {
                    if (m.from != me.id && !manager) return err("You may delete only your own messages", String.valueOf(g.id));
                    gone.add(m);
                }
        if (gone.isEmpty()) return err("No such message", String.valueOf(g.id));
        g.messages.removeAll(gone);
        StringBuilder ids = new StringBuilder();
        for (Store.GroupMessage m : gone) ids.append(ids.length() == 0 ? "" : ",").append(m.id);
        for (long m : g.members)
            if (m != me.id) store.push(store.accounts.get(m), obj("FN", "DGPV", "GID", String.valueOf(g.id), "DMID", ids.toString(), "UID", String.valueOf(me.id)).toString());
        return ok("The messages were deleted", obj("MID", g.id));
    }

    /** The owner deletes the group (its members are told); a member leaves it. */
    private JsonObject deleteGroup(Store.Account me, String gid) {
        Store.Group g = group(gid);
        if (g == null || !g.members.contains(me.id)) return err("You are not a member of this group", "0");
        if (g.ownerId != me.id) {
            g.members.remove(me.id);
            g.managers.remove(me.id);
            return ok("You left the group " + g.name, obj("MID", g.id));
        }
        store.groups.remove(g.id);
        for (long m : g.members) if (m != me.id) store.push(store.accounts.get(m), obj("FN", "DGP", "GID", String.valueOf(g.id), "kick", false).toString());
        return ok("The group " + g.name + " was deleted", obj("MID", g.id));
    }

    /** The poll's owner ends it now. */
    private JsonObject stopPoll(Store.Account me, String pollId) {
        Store.Poll p = store.polls.get(number(pollId));
        if (p == null) return err("The poll was deleted", "0");
        if (p.ownerId != me.id) return err("Only the poll's owner may end it", String.valueOf(p.id));
        p.endTime = Math.min(p.endTime, System.currentTimeMillis() / 1000);
        return ok("The poll has ended", obj("MID", String.valueOf(p.id)));
    }

    /** How the user stands to the sender for a chat: 3 they may chat (a request accepted), 2 the sender's request waits, 1 a request may be sent. */
    private String chatStatus(Store.Account me, Store.Account u) {
        for (long[] r : store.acceptedChats) if ((r[0] == me.id && r[1] == u.id) || (r[0] == u.id && r[1] == me.id)) return "3";
        return store.chatRequested(me.id, u.id) ? "2" : "1";
    }

    /** The follow status of [u] for the sender, as the app's FollowTypeServer codes it (0 to 6). */
    private static int followStatus(Store.Account me, Store.Account u) {
        boolean iFollow = me.following.contains(u.id), followsMe = u.following.contains(me.id);
        boolean iBlocked = me.blocked.contains(u.id), blockedMe = u.blocked.contains(me.id);
        if (iBlocked || blockedMe) return iBlocked ? (blockedMe ? 6 : 4) : 5;
        return iFollow ? (followsMe ? 3 : 2) : (followsMe ? 1 : 0);
    }

    /** A user's status in a private chat (UserStatusResponse): last seen (seconds), account, follow and chat status. */
    private JsonObject userStatus(Store.Account me, String userId) {
        Store.Account u = store.accounts.get(number(userId));
        if (u == null) return err("No such user", "0");
        return ok("", obj("ChatStatus", Integer.parseInt(chatStatus(me, u)), "followStatus", String.valueOf(followStatus(me, u)),
                "lastTime", String.valueOf(store.lastSeen.getOrDefault(u.id, 0L)), "accountStatus", u.deleted ? "Deleted" : "Active", "lastTimeStatus", "show"));
    }

    /** The sender's private message MID (one he sent or received) is deleted. */
    private JsonObject deletePvMessage(Store.Account me, String id) {
        if (!store.pvMessages.removeIf(m -> m.id == number(id) && (m.to == me.id || m.from == me.id))) return err("No such message", "0");
        return ok("The message was deleted", obj("MID", id));
    }

    /** The sender answers the chat request of [userId]: accepted (its sender is told), or refused. */
    private JsonObject answerChatRequest(Store.Account me, String userId, boolean accept) {
        Store.Account u = store.accounts.get(number(userId));
        if (u == null || !store.chatRequested(u.id, me.id)) return err("There is no chat request from this user", "0");
        store.chatRequests.removeIf(r -> r[0] == u.id && r[1] == me.id);
        if (!accept) return ok("The chat request of " + u.username + " was refused", obj("MID", u.id));
        store.acceptedChats.add(new long[]{u.id, me.id});
        store.push(u, obj("FN", "ACR", "myid", u.id, "UID", String.valueOf(me.id), "UName", me.username, "uPic", me.pic).toString());
        return ok("You accepted the chat request of " + u.username, obj("MID", u.id));
    }

    /** The sender reports [userId] for reason [reason]: the report is kept, his request refused and he is blocked for chats. */
    private JsonObject reportChatRequest(Store.Account me, String userId, String reason) {
        Store.Account u = store.accounts.get(number(userId));
        if (u == null || u.deleted || u.id == me.id) return err("No such user", "0");
        store.reports.add(new String[]{"user", String.valueOf(u.id), String.valueOf(me.id), reason});
        store.chatRequests.removeIf(r -> r[0] == u.id && r[1] == me.id);
        me.blocked.add(u.id);
        return ok("Your report on " + u.username + " was sent", obj("MID", u.id));
    }

    /** A private chat's media deleted for all (self-destructed or deleted): the file goes from the server. */
    private JsonObject deleteMedia(String type, String url) {
        String prefix = host.origin() + "/media/";
        if (!"delete".equals(type) || !url.startsWith(prefix) || store.uploads.remove(url.substring(prefix.length())) == null)
            return err("No such file", "0");
        return ok("The file was deleted", null);
    }

    /** The receiver opens gift MID once: its coins, golden days or sticker pack become his. */
    private JsonObject receiveGift(Store.Account me, String id) {
        Store.Gift g = store.gifts.get(number(id));
        if (g == null || g.to != me.id) return err("This gift is not yours", "0");
        if (g.opened) return err("You have already received this gift", String.valueOf(g.id));
        g.opened = true;
        switch (g.type) {
            case "coins": me.coins += Integer.parseInt(g.value); break;
            case "golden": store.goldenUntil.put(me.id, Math.max(System.currentTimeMillis(), store.goldenUntil.getOrDefault(me.id, 0L)) + Long.parseLong(g.value) * 86_400_000L); break;
            default: me.stickers.add(Integer.parseInt(g.value));
        }
        return ok("You received the gift", obj("MID", g.id));
    }

    /** A receiver's share of gift pocket [id]: its coins split among its receivers, each taking once. */
    private JsonObject takeGiftPocketCoins(Store.Account me, String id) {
        Store.GiftPocket p = store.giftPockets.get(number(id));
        if (p == null) return err("No such gift pocket", "0");
        if (p.ownerId == me.id) return err("This is your own gift pocket", String.valueOf(p.id));
        if (p.taken.containsKey(me.id)) return err("You have already opened this gift pocket", String.valueOf(p.id));
        if (p.taken.size() >= p.receivers) return err("This gift pocket is empty", String.valueOf(p.id));
        int share = p.coins / p.receivers;
        p.taken.put(me.id, share);
        me.coins += share;
        return ok("You got " + share + " coins", obj("MID", share));
    }

    /** A gift pocket paid for with store purchase "token" (one reported paid, used once) is sent to a chat. */
    private JsonObject submitGiftPocket(Store.Account me, Forms f) {
        String[] pack = null;
        for (String[] p : store.giftPocketPackages) if (p[0].equals(f.get("amountId")) && p[3].equals(f.get("sku"))) pack = p;
        int receivers = (int) number(f.get("receiverCount"));
        if (pack == null || receivers < 1 || Integer.parseInt(pack[1]) / receivers < Integer.parseInt(pack[4])) return err("No such gift pocket, or too many receivers", "0");
        if (!store.paidPurchases.remove(f.get("token"))) return err("The purchase was not paid", "0");
        Store.GiftPocket p = new Store.GiftPocket();
        p.id = store.giftPockets.size() + 1;
        p.ownerId = me.id;
        p.coins = Integer.parseInt(pack[1]);
        p.receivers = receivers;
        p.areaType = f.get("areaType");
        p.areaId = f.get("areaId");
        p.message = f.get("message");
        store.giftPockets.put(p.id, p);
        return ok("Your gift pocket was sent", obj("MID", p.id, "MessageID", "0", "chat_request", "0"));
    }

    /** The coin pack "sku" at "price" with discount code "discount_code" taken off (a Coin, the old price as its Discount); a refusal is the sentence the app shows. */
    private String discount(Forms f) {
        Integer percent = store.discountCodes.get(f.get("discount_code").trim().toLowerCase());
        if (percent == null) return "This code is not valid";
        JsonObject o = ok("The code takes " + percent + "% off", null);
        o.addProperty("SKU", f.get("sku"));
        o.addProperty("Price", String.valueOf(number(f.get("price")) * (100 - percent) / 100));
        o.addProperty("Discount", f.get("price"));
        return o.toString();
    }

    /** The link of a story the sender may see (its path on the site). */
    private JsonObject storyLink(Store.Account me, String id) {
        Store.Story s = store.stories.get(number(id));
        if (s == null || !maySee(me, s)) return err("No such story", "0");
        return ok("", obj("MID", String.valueOf(s.id), "link", "story/" + s.id));
    }

    /** The chat room plan "mid" (its id), paid with coins; refused when they are short. */
    private JsonObject buyChatroomPlan(Store.Account me, String id) {
        for (String[] p : store.chatroomPlans) {
            if (!p[2].equals(id)) continue;
            if (me.coins < Integer.parseInt(p[4])) return err("You have too few coins for " + p[3], "0");
            me.coins -= Integer.parseInt(p[4]);
            store.chatroomPurchases.computeIfAbsent(me.id, k -> new ArrayList<>()).add(p[0]);
            return ok("You bought " + p[3], obj("MID", p[2]));
        }
        return err("No such plan", "0");
    }

    /** The ack of a message the sender sent [receiverId] over XMPP: kept, and the receiver's app is pushed to connect. */
    private JsonObject callXmpp(Store.Account me, String receiverId) {
        Store.Account to = store.accounts.get(number(receiverId));
        if (to == null) return err("No such user", "0");
        store.xmppCalls.add(new long[]{me.id, to.id, System.currentTimeMillis() / 1000});
        store.push(to, obj("FN", "EnableXMPP", "UID", String.valueOf(me.id), "UName", me.username).toString());
        return ok("", obj("MID", to.id));
    }

    /** The users "ids" ("12,34") names, as a bare list (user_id, user_username, Profile_Picture, StatusM). */
    private JsonArray usersInfo(String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            Store.Account a = store.accounts.get(number(id));
            if (a != null && !a.deleted) out.add(obj("user_id", a.id, "user_username", a.username, "Profile_Picture", a.pic, "StatusM", a.bio));
        }
        return out;
    }

    /**
     * The ticket a question on the desk's category [id] goes to ({status, data: {category: {id, title}}}, the id the
     * ticket's): the user's open ticket under the category's title, opened when there is none.
     */
    private JsonObject supportCategory(Store.Account me, String id) {
        String title = store.supportCategories.get((int) number(id));
        if (title == null) return supportReply(false, "No such category");
        Store.Ticket t = store.tickets.values().stream().filter(x -> x.userId == me.id && x.status != 2 && x.subject.equals(title))
                .findFirst().orElseGet(() -> store.addTicket(me.id, title, 0));
        JsonObject o = supportReply(true, "");
        o.add("data", obj("category", obj("id", t.id, "title", title)));
        return o;
    }

    // ---- background sync

    /** Others' messages in the user's groups after message id [after], newest first (GroupMessages, bare). */
    private String groupMessagesAfter(Store.Account me, String after) {
        List<Store.GroupMessage> list = new ArrayList<>();
        java.util.Map<Store.GroupMessage, Store.Group> groupOf = new java.util.HashMap<>();
        for (Store.Group g : store.groups.values())
            if (g.members.contains(me.id))
                for (Store.GroupMessage m : g.messages)
                    if (m.id > number(after) && m.from != me.id) { list.add(m); groupOf.put(m, g); }
        list.sort((a, b) -> Long.compare(b.id, a.id));
        JsonArray out = new JsonArray();
        for (Store.GroupMessage m : list) {
            Store.Account from = store.accounts.get(m.from);
            out.add(obj("MID", m.id, "GID", String.valueOf(groupOf.get(m).id), "Groupid", String.valueOf(groupOf.get(m).id), "MText", m.text,
                    "MTime", m.time, "MOwnerID", m.from, "MOwnerName", from.username, "MOwnerPic", from.pic, "MPic", m.media,
                    "sticker", m.sticker, "extra_data", m.extra, "message_attr", m.attr, "stanzaId", m.localId));
        }
        return out.toString();
    }

    /** The posts of the channels listed ("12,34") sent after [since] (seconds), newest first (ChanelMessages, bare). */
    private String channelMessagesAfter(String ids, String since) {
        List<String> wanted = List.of(ids.split(","));
        JsonArray out = new JsonArray();
        for (int i = store.channelPosts.size() - 1; i >= 0; i--) {
            Store.ChannelPost p = store.channelPosts.get(i);
            if (!wanted.contains(String.valueOf(p.channelId)) || p.time <= number(since)) continue;
            out.add(channelMessage(p));
        }
        return out.toString();
    }

    /** The sticker shop's categories (the app's Stickers): one, "All packs", holding every pack on sale. */
    private JsonArray stickerCategories() {
        JsonArray packs = new JsonArray(), cats = new JsonArray();
        for (int id : store.stickerPacks.keySet()) packs.add(com.google.gson.JsonParser.parseString(stickerPack(String.valueOf(id))));
        cats.add(obj("ID", 0, "Title", "All packs", "Stickers", packs));
        return cats;
    }

    /** The gift pockets on sale (GiftPocketInfoResponse, bare), the payment page's address and the suggested messages. */
    private JsonObject giftPocketPackages() {
        JsonArray packs = new JsonArray(), messages = new JsonArray();
        for (String[] p : store.giftPocketPackages)
            packs.add(obj("id", Integer.parseInt(p[0]), "coins", p[1], "price", p[2], "sku", p[3], "min_coin", p[4], "tax", "0"));
        messages.add("A gift for you");
        String folder = host.apiUrl().substring(0, host.apiUrl().lastIndexOf('/') + 1);
        return obj("payment_Link", folder + "pay/{userid}/{SKU}", "sku", packs, "message", messages);
    }

    /** The golden memberships on sale (GoldenPriceModel, bare) and until when the user is golden. */
    private JsonObject goldenPlans(Store.Account me) {
        JsonArray plans = new JsonArray();
        for (String[] p : store.goldenPlans)
            plans.add(obj("sku", p[0], "Title", p[1], "price", p[2], "goldenDays", p[3], "unit", "Toman", "paymentType", "Golden", "Discount", "", "Special", "0"));
        return obj("GoldenType", "", "GoldensList", plans, "GoldenTime", String.valueOf(store.goldenUntil.getOrDefault(me.id, 0L) / 1000));
    }

    /** Grants plan [sku]'s days to the sender or (FriendID) a friend, only for a store purchase (token) reported paid. */
    private JsonObject golden(Store.Account me, Forms f) {
        String[] plan = null;
        for (String[] p : store.goldenPlans) if (p[0].equals(f.get("sku"))) plan = p;
        Store.Account to = f.get("FriendID").matches("\\d+") ? store.accounts.get(Long.parseLong(f.get("FriendID"))) : me;
        if (plan == null || to == null) return err("No such plan or user", "0");
        if (!store.paidPurchases.remove(f.get("token"))) return err("The purchase was not paid", "0");
        long from = Math.max(System.currentTimeMillis(), store.goldenUntil.getOrDefault(to.id, 0L));
        store.goldenUntil.put(to.id, from + Long.parseLong(plan[3]) * 86_400_000L);
        return ok(to == me ? "You are golden" : "Your friend is golden", obj("MID", to.id));
    }

    // ---- review of reports

    /** The reports waiting for a moderator's review (ResItem): the report's id and reason, the story's text and owner. */
    private JsonObject neededReviews() {
        JsonArray res = new JsonArray();
        for (Store.StoryReport r : store.storyReports.values()) {
            Store.Story s = store.stories.get(r.storyId);
            if (r.reviewed || s == null) continue;
            Store.Account owner = store.accounts.get(s.userId);
            res.add(obj("id", r.id, "report_status", 1, "user_id", String.valueOf(s.userId), "user_username", owner == null ? "" : owner.username,
                    "Profile_Picture", owner == null ? "" : owner.pic, "cover_location", s.mediaPic, "reported_reason", r.reason, "reported_content", s.text));
        }
        return ok("", obj("res", res));
    }

    // ---- profile edits, privacy settings, story actions and quiz services

    /** The functions of the profile's edit screen and tab, the privacy settings, the story viewer's actions and the quiz's services, or null for none of them. */
    private String userServicesCall(Store.Account me, String fn, Forms f) {
        switch (fn) {
            case "Change_Gender": return setGender(me, f.get("Gender")).toString();
            case "PWork": return setField(me, "work", f.get("Work")).toString();
            case "setprofilestudy":
                if (f.has("grade")) me.grade = (int) number(f.get("grade"));
                return setField(me, "education", f.get("fstudy")).toString();
            case "update_age": return setBirthday(me, f.get("age"), f.get("displayType")).toString();
            case "update_married_type": return setMarried(me, f.get("married_type")).toString();
            case "add_profile_gallery_picture": return editGallery(me, null, f.get("MediaUrl")).toString();
            case "replace_profile_gallery_picture": return editGallery(me, f.get("OldMediaUrl"), f.get("NewMediaUrl")).toString();
            case "delete_profile_gallery_picture": return editGallery(me, f.get("MediaUrl"), null).toString();
            case "usercover_v2": case "delete_profile_cover":
                me.cover = fn.equals("usercover_v2") ? f.get("MediaUrl") : "";
                return ok(me.cover.isEmpty() ? "Your cover was removed" : "Your cover was saved", obj("MID", String.valueOf(me.id))).toString();
            case "remove_medal": {
                Set<String> mine = store.medalsOf.getOrDefault(me.id, new HashSet<>());
                return (mine.remove(f.get("MedalID")) ? ok("The medal was removed", null) : err("You have no such medal", "0")).toString();
            }
            // "id": one story or several ("5,6"), all the owner's, which take the title.
            case "sethighlighttitle": {
                JsonObject r = err("No such story", "0");
                for (String id : f.get("id").split(",")) if ((r = setStoryTitle(me, id, f.get("title"), false)).get("error").getAsInt() == -1) break;
                return r.toString();
            }
            case "highlightstory": return setStoryTitle(me, f.get("id"), f.get("title"), "1".equals(f.get("remove"))).toString();
            case "PostsByIds": {
                JsonArray out = new JsonArray();
                for (String id : f.get("PostIds").split(",")) if (store.posts.containsKey(number(id))) out.add(postItem(me, store.posts.get(number(id))));
                return out.toString();
            }
            case "Remove_Myfollower": return removeFollower(me, f.get("followerid")).toString();
            case "setfriends": return setCloseFriends(me, f.get("friends")).toString();
            // The support desk's ready answers, as the ticket manager keeps them (TicketAnswer).
            case "get_ticket_answers": {
                JsonArray out = new JsonArray();
                for (String[] a : readyAnswers) out.add(obj("id", Long.parseLong(a[0]), "answer", a[1]));
                return out.toString();
            }
            case "reportbadprofile": {
                Store.Account u = store.accounts.get(number(f.get("PID")));
                if (u == null || u.deleted) return err("No such user", "0").toString();
                store.reports.add(new String[]{"profile", String.valueOf(u.id), String.valueOf(me.id), f.get("reason")});
                return ok("Your report was sent", obj("MID", String.valueOf(u.id))).toString();
            }
            // The settings screen reads "1" as saved.
            case "set_privacy": return setPrivacy(me, "private".equals(f.get("type")) ? "MS_PrivateLock" : "picture".equals(f.get("type")) ? "MS_PicLock" : null, f.get("status"), "1");
            case "change_visibility": return setPrivacy(me, "MS_Status", "0", "1");
            case "set_contact_visibility": return setPrivacy(me, "MS_Contact", f.get("visibility"), ok("Your setting was saved", null).toString());
            case "Set_Invite_Status": return setPrivacy(me, f.get("ItemType").equals("group") || f.get("ItemType").equals("channel") ? f.get("ItemType") + "_invite" : null,
                    f.get("ItemStatus"), ok("Your setting was saved", null).toString());
            // The sticker packs the user owns, each on ("Active" 1) or switched off.
            case "getmystickers": return ownedStickers(me).toString();
            case "changestatussticker": {
                int id = (int) number(f.get("sid"));
                if (!me.stickers.contains(id)) return err("You have no such sticker pack", "0").toString();
                Set<Integer> off = store.stickersOff.computeIfAbsent(me.id, k -> new HashSet<>());
                if ("1".equals(f.get("status"))) off.remove(id); else off.add(id);
                return "1";
            }
            case "follow_story": return sponsorStory(me, f.get("storyid"), f.get("tag")).toString();
            case "share_story": {
                Store.Story s = store.stories.get(number(f.get("storyid")));
                if (s == null || s.userId != me.id) return err("No such story", "0").toString();
                Set<Long> to = store.storyShares.computeIfAbsent(s.id, k -> new java.util.LinkedHashSet<>());
                for (String id : f.get("users").split(",")) if (store.accounts.containsKey(number(id))) to.add(number(id));
                return ok("The story was shared", obj("MID", String.valueOf(s.id))).toString();
            }
            case "setstorycontinuation": return continueStory(me, f);
            case "Get_Accelerators": {
                JsonArray list = new JsonArray();
                for (String[] a : store.accelerators)
                    list.add(obj("id", Integer.parseInt(a[0]), "Title", a[1], "Price", a[2], "Ratio", a[3], "PicLocation", "", "Gift", "", "Special", ""));
                return obj("accelerators", list, "mcoin", String.valueOf(me.coins)).toString();
            }
            case "Set_Accelerator": return buyAccelerator(me, f.get("Accelerator_ID")).toString();
            case "Quiz_Get_Categories": {
                JsonArray out = new JsonArray();
                for (String[] c : store.quizCategories)
                    out.add(obj("id", Integer.parseInt(c[0]), "title", c[1], "ct", String.valueOf(store.quizQuestions.stream().filter(q -> q[1].equals(c[0])).count())));
                return out.toString();
            }
            case "Quiz_Send_Question": return sendQuestion(me, f.get("catid"), f.get("jsonquiz")).toString();
            case "Quiz_Get_MyQuestions": return myQuestions(me, f.get("limit")).toString();
            // The rules of the quiz or of unlimited games ("type"), as the site's editors set them (setDescription).
            case "Quiz_Get_Rules": return description(f.get("type")).toString();
            case "Quiz_Unlimited_Games": {
                if (store.unlimitedQuizUntil.getOrDefault(me.id, 0L) > System.currentTimeMillis()) return err("Your unlimited games are running", "0").toString();
                if (me.coins < store.unlimitedQuizPrice) return err("You need " + store.unlimitedQuizPrice + " coins", "0").toString();
                me.coins -= store.unlimitedQuizPrice;
                store.unlimitedQuizUntil.put(me.id, System.currentTimeMillis() + 86_400_000L);
                return ok("You play unlimited games for a day", null).toString();
            }
            // The user gives up a running game, which ends.
            case "Quiz_White_Flag": {
                Store.QuizGame g = quizGameOf(me, f.get("gameid"));
                if (g == null || g.status.equals("finished")) return err("This game has ended", "0").toString();
                g.status = "finished";
                return ok("You left the game", obj("MID", g.id)).toString();
            }
            case "Quiz_Questions_Report": {
                if (store.quizQuestions.stream().noneMatch(q -> q[0].equals(f.get("qid")))) return err("No such question", "0").toString();
                store.questionReports.add(new String[]{f.get("qid"), String.valueOf(me.id), f.get("reason")});
                return ok("Your report was sent", null).toString();
            }
            default: return null;
        }
    }

    /** The user's gender: "M" or "F". */
    private JsonObject setGender(Store.Account me, String gender) {
        if (!gender.equals("M") && !gender.equals("F")) return err("Choose a gender", "0");
        me.gender = gender;
        return ok("Your gender was saved", obj("MID", String.valueOf(me.id)));
    }

    /** The user's work or field of study ("education"), unless a reviewer blocked the user for it. */
    private JsonObject setField(Store.Account me, String field, String value) {
        if (store.fieldBlocks.getOrDefault(field, Set.of()).contains(me.id)) return err("You may not change your " + field, "0");
        if (value.trim().length() > 32) return err("At most 32 letters", "0");
        if (field.equals("work")) me.work = value.trim(); else me.study = value.trim();
        return ok("Your " + field + " was saved", obj("MID", String.valueOf(me.id)));
    }

    /**
     * The birthday ("age", seconds) and how the profile shows it ("displayType"): the profile's BirthDay is the day (in
     * this server's zone) in that display's form, worded as the app's age sheet words its choices, and nothing when hidden.
     */
    private JsonObject setBirthday(Store.Account me, String seconds, String displayType) {
        long born = number(seconds);
        if (born == 0 || born * 1000 > System.currentTimeMillis()) return err("Choose your birthday", "0");
        store.birthdays.put(me.id, new String[]{String.valueOf(born), displayType});
        java.time.LocalDate day = java.time.Instant.ofEpochSecond(born).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
        int[] persian = persianDate(day);
        String year = "Only the year: " + day.getYear(), month = "Only the month: " + PERSIAN_MONTHS[persian[1] - 1];
        String decade = persian[0] >= 1300 && persian[0] < 1400 ? "The " + persian[0] / 10 * 10 + "s" : "";
        me.birthDay = switch (displayType) {
            case "year" -> year;
            case "month" -> month;
            case "decade" -> decade;
            case "year_month" -> year + "-" + month;
            case "decade_month" -> decade + "-" + month;
            case "full" -> persian[0] + " / " + persian[1] + " / " + persian[2];
            default -> "";
        };
        return ok("Your birthday was saved", obj("MID", String.valueOf(me.id)));
    }

    private static final String[] PERSIAN_MONTHS = {"Farvardin", "Ordibehesht", "Khordad", "Tir", "Mordad", "Shahrivar",
            "Mehr", "Aban", "Azar", "Dey", "Bahman", "Esfand"};

    /**
     * The Persian (solar hijri) year, month and day of a day, counted from 1 Farvardin 1300 (21 March 1921): a year is
     * leap where (25 year + 11) mod 33 is under 8, its first six months have 31 days and the next ones 30.
     */
    private static int[] persianDate(java.time.LocalDate day) {
        long days = day.toEpochDay() - java.time.LocalDate.of(1921, 3, 21).toEpochDay();
        int year = 1300;
        while (days < 0) days += (25 * --year + 11) % 33 < 8 ? 366 : 365;
        for (int length; days >= (length = (25 * year + 11) % 33 < 8 ? 366 : 365); days -= length) year++;
        int month = days < 186 ? (int) days / 31 : 6 + (int) (days - 186) / 30;
        return new int[]{year, month + 1, (int) (days < 186 ? days % 31 : (days - 186) % 30) + 1};
    }

    /** The married status: "0" single, "1" engaged, "2" married. */
    private JsonObject setMarried(Store.Account me, String type) {
        if (!type.matches("[012]")) return err("Choose your status", "0");
        me.status = Integer.parseInt(type);
        return ok("Your status was saved", obj("MID", String.valueOf(me.id)));
    }

    /** Adds [added] to the user's gallery, puts it in place of [removed], or removes [removed]; the first picture is the profile picture. */
    private JsonObject editGallery(Store.Account me, String removed, String added) {
        List<String> gallery = store.galleries.computeIfAbsent(me.id, k -> new ArrayList<>());
        int at = removed == null ? gallery.size() : gallery.indexOf(removed);
        if (at < 0) return err("This picture is not in your gallery", "0");
        if (added != null && added.isEmpty()) return err("No picture was sent", "0");
        if (removed == null && gallery.size() >= 6) return err("Your gallery is full", "0");
        if (removed != null) gallery.remove(at);
        if (added != null) gallery.add(at, added);
        me.pic = gallery.isEmpty() ? "" : gallery.get(0);
        return ok(added == null ? "The picture was removed" : "The picture was saved", obj("MID", String.valueOf(me.id)));
    }

    /** The owner's story gets [title] (a highlight), or loses its title ([remove]). */
    private JsonObject setStoryTitle(Store.Account me, String id, String title, boolean remove) {
        Store.Story s = store.stories.get(number(id));
        if (s == null || s.userId != me.id) return err("No such story", "0");
        if (!remove && title.trim().isEmpty()) return err("The highlight needs a name", "0");
        s.title = remove ? "" : title.trim();
        return ok(remove ? "The story left your highlights" : "The story is in your highlight " + s.title, obj("MID", String.valueOf(s.id)));
    }

    /** The follower no longer follows the user. */
    private JsonObject removeFollower(Store.Account me, String id) {
        Store.Account u = store.accounts.get(number(id));
        if (u == null || !me.followers.remove(u.id)) return err("This user does not follow you", "0");
        u.following.remove(me.id);
        return ok(u.username + " no longer follows you", obj("MID", String.valueOf(u.id)));
    }

    /** The user's close friends become those of "friends" (a JSON list of {user_id, user_username}), at most four. */
    private JsonObject setCloseFriends(Store.Account me, String friends) {
        Set<Long> ids = new java.util.LinkedHashSet<>();
        try {
            for (JsonElement e : com.google.gson.JsonParser.parseString(friends).getAsJsonArray())
                if (store.accounts.containsKey(e.getAsJsonObject().get("user_id").getAsLong())) ids.add(e.getAsJsonObject().get("user_id").getAsLong());
        } catch (RuntimeException e) {
            return err("No friends were named", "0");
        }
        if (ids.size() > 4) return err("Choose at most four friends", "0");
        store.closeFriends.put(me.id, ids);
        return ok("Your close friends were saved", null);
    }

    /** Sets [key] of the user's settings to [value] ("0" or "1"); [saved] is the answer. */
    private String setPrivacy(Store.Account me, String key, String value, String saved) {
        if (key == null || !value.matches("[012]")) return err("No such setting", "0").toString();
        store.privacy.computeIfAbsent(me.id, k -> new java.util.LinkedHashMap<>()).put(key, value);
        return saved;
    }

    /** The user's setting [key], or [unset] when it was never set. */
    private String privacyOf(Store.Account a, String key, String unset) {
        return store.privacy.getOrDefault(a.id, java.util.Map.of()).getOrDefault(key, unset);
    }

    /** The sticker packs [a] owns as the app's Sticker, each "Active" "1" unless switched off. */
    private JsonArray ownedStickers(Store.Account a) {
        JsonArray stickers = new JsonArray();
        for (int id : a.stickers) {
            JsonObject pack = com.google.gson.JsonParser.parseString(stickerPack(String.valueOf(id))).getAsJsonObject();
            pack.addProperty("Active", store.stickersOff.getOrDefault(a.id, Set.of()).contains(id) ? "0" : "1");
            stickers.add(pack);
        }
        return stickers;
    }

    /** The sender supports story [storyId] with plan [plan] of story_more_view, paid in coins. */
    private JsonObject sponsorStory(Store.Account me, String storyId, String plan) {
        Store.Story s = store.stories.get(number(storyId));
        String[] price = store.servicePrices.stream().filter(p -> p[0].equals("story_more_view") && p[1].equals(plan)).findFirst().orElse(null);
        if (s == null || !s.isPublic) return err("No such story", "0");
        if (price == null) return err("No such plan", "0");
        if (me.coins < Integer.parseInt(price[2])) return err("You need " + price[2] + " coins", "0");
        me.coins -= Integer.parseInt(price[2]);
        store.storySupports.put(s.id, plan);
        return ok("The story is supported", obj("MID", String.valueOf(s.id)));
    }

    /** With "get_coin" the price of keeping a story another day; with "storyid" the owner pays it and the story's day starts again, answered with the sentence the app shows. */
    private String continueStory(Store.Account me, Forms f) {
        if ("1".equals(f.get("get_coin"))) return ok("", obj("coin", store.storyContinuationPrice, "title", "Keep your story another day")).toString();
        Store.Story s = store.stories.get(number(f.get("storyid")));
        if (s == null || s.userId != me.id) return "No such story";
        if (me.coins < store.storyContinuationPrice) return "You need " + store.storyContinuationPrice + " coins";
        me.coins -= store.storyContinuationPrice;
        s.time = System.currentTimeMillis() / 1000;
        return "Your story stays another day";
    }

    /** The user buys accelerator [id] with coins: the quiz's points are multiplied by its ratio for its hours. */
    private JsonObject buyAccelerator(Store.Account me, String id) {
        String[] a = store.accelerators.stream().filter(x -> x[0].equals(id)).findFirst().orElse(null);
        if (a == null) return err("No such accelerator", "0");
        if (me.coins < Integer.parseInt(a[2])) return err("You need " + a[2] + " coins", "0");
        me.coins -= Integer.parseInt(a[2]);
        store.acceleratorOf.put(me.id, new String[]{a[3], String.valueOf(System.currentTimeMillis() + Long.parseLong(a[4]) * 3_600_000L)});
        return ok(a[1] + " is yours", null);
    }

    /** A question for category [catId] ("jsonquiz": the question, its four options and the right one), kept for review. */
    private JsonObject sendQuestion(Store.Account me, String catId, String json) {
        if (store.quizCategories.stream().noneMatch(c -> c[0].equals(catId))) return err("Choose a category", "0");
        try {
            JsonObject q = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
            if (q.get("question").getAsString().trim().isEmpty() || q.getAsJsonArray("options").size() != 4) return err("A question needs four options", "0");
        } catch (RuntimeException e) {
            return err("A question needs four options", "0");
        }
        store.sentQuestions.add(new String[]{String.valueOf(store.sentQuestions.size() + 1), String.valueOf(me.id), catId, json});
        return ok("Your question was sent for review", null);
    }

    /** Twenty-five of the user's sent questions from [limit] on, newest first, as QuestionForConfirm (QStatus 0: waiting for review). */
    private JsonArray myQuestions(Store.Account me, String limit) {
        JsonArray out = new JsonArray();
        long skip = number(limit);
        for (int i = store.sentQuestions.size() - 1; i >= 0 && out.size() < 25; i--) {
            String[] q = store.sentQuestions.get(i);
            if (!q[1].equals(String.valueOf(me.id)) || skip-- > 0) continue;
            String title = store.quizCategories.stream().filter(c -> c[0].equals(q[2])).findFirst().map(c -> c[1]).orElse("");
            out.add(obj("Qid", q[0], "CategoryID", q[2], "CatTitle", title, "QStatus", 0, "JsonQuiz", com.google.gson.JsonParser.parseString(q[3])));
        }
        return out;
    }

    // ---- review of users' profile fields

    /**
     * get_users_with_suspicious_{usernames,name,bio,education,work}: the users flagged for that field (ResItem), from the
     * "limit"-th on; confirm_user[_{name,bio,education,work}]_and_add_to_approved_list clears the flag of "user_id".
     */
    private String userReviewCall(String fn, Forms f) {
        if (fn.startsWith("get_users_with_suspicious_")) {
            String field = fn.substring("get_users_with_suspicious_".length()).replace("usernames", "username");
            JsonArray res = new JsonArray();
            long skip = number(f.get("limit"));
            for (long id : store.suspicious.getOrDefault(field, Set.of())) {
                if (skip-- > 0) continue;
                res.add(obj("id", id, "report_status", 0, "user_id", String.valueOf(id), "user_username", store.accounts.get(id).username));
            }
            return ok("", obj("res", res)).toString();
        }
        if (fn.startsWith("confirm_user_") && fn.endsWith("_and_add_to_approved_list")) {
            String field = fn.equals("confirm_user_and_add_to_approved_list") ? "username"
                    : fn.substring("confirm_user_".length(), fn.length() - "_and_add_to_approved_list".length());
            Set<Long> flagged = store.suspicious.get(field);
            if (flagged == null || !flagged.remove(number(f.get("user_id")))) return err(f.get("user_name") + " is not waiting for review", "0").toString();
            return ok(f.get("user_name") + " is approved", null).toString();
        }
        // block_user_for_{name,bio,education,work}: the flagged field of "user_id" is emptied, and the user may no longer set it.
        if (fn.startsWith("block_user_for_")) {
            String field = fn.substring("block_user_for_".length());
            Store.Account u = store.accounts.get(number(f.get("user_id")));
            if (u == null || !List.of("name", "bio", "education", "work").contains(field)) return err("No such user", "0").toString();
            store.suspicious.getOrDefault(field, new HashSet<>()).remove(u.id);
            store.fieldBlocks.computeIfAbsent(field, k -> new HashSet<>()).add(u.id);
            if (field.equals("name")) u.otherName = ""; else if (field.equals("bio")) u.bio = ""; else if (field.equals("education")) u.study = ""; else u.work = "";
            return ok(u.username + " is blocked for the " + field, null).toString();
        }
        return null;
    }

    /** The user's invite code (the user name, which sign-up takes as InviteCode), the sign-ups made with it and the coin each gave the inviter. */
    private JsonObject sharingInfo(Store.Account me) {
        int count = 0;
        for (Store.Account a : store.accounts.values()) if (me.username.equalsIgnoreCase(a.inviteCode)) count++;
        return ok("Invite your friends with your code", obj("invite_code", me.username, "invite_count", count, "coin_per_invite", 1));
    }

    // ---- review of channels' support requests

    /** The support requests waiting for review, twenty from the [limit]-th on, as a bare list of GroupNames (ID the request's id, gid the channel's). */
    private JsonArray channelSupportList(String limit) {
        JsonArray rows = new JsonArray();
        long skip = number(limit);
        for (Store.ChannelSupport r : store.channelSupport.values()) {
            Store.Channel c = store.channels.get(r.channelId);
            if (r.reviewed || c == null || skip-- > 0) continue;
            if (rows.size() == 20) break;
            rows.add(obj("ID", r.id, "gid", String.valueOf(c.id), "Name", c.name, "gownerid", String.valueOf(c.ownerId),
                    "Description", c.desc, "GPic", c.logo == null ? "" : c.logo, "user_reason", r.reason));
        }
        return rows;
    }

    /** A moderator confirms or rejects support request [listId]; a request is reviewed once. */
    private JsonObject reviewChannelSupport(String listId, boolean accepted) {
        Store.ChannelSupport r = store.channelSupport.get(number(listId));
        if (r == null) return err("No such request", "0");
        if (r.reviewed) return err("This request has already been reviewed", "0");
        r.reviewed = true;
        r.accepted = accepted;
        return ok(accepted ? "The channel's support was confirmed" : "The channel's support was rejected", null);
    }

    /** The other accounts whose phone is among the sender's contacts (mobile numbers joined by commas), as a bare list of the app's Contact. */
    private JsonArray friendsInContacts(Store.Account me, String contacts) {
        Set<String> phones = new HashSet<>();
        for (String n : contacts.split(",")) phones.add(Store.phoneKey("98", n));
        JsonArray rows = new JsonArray();
        for (Store.Account a : store.accounts.values())
            if (a != me && !a.deleted && phones.contains(Store.phoneKey(a.countryCode, a.phone)))
                rows.add(obj("user_id", String.valueOf(a.id), "user_username", a.username, "Profile_Picture", a.pic,
                        "user_mobile", a.phone, "StatusM", a.bio, "UColor", "", "follow_status", me.following.contains(a.id) ? 1 : 0));
        return rows;
    }

    // ---- suggested apps

    /** The apps the server suggests, as a bare list of AppItems. */
    private JsonArray suggestedApps() {
        JsonArray rows = new JsonArray();
        for (String[] a : store.suggestedApps)
            rows.add(obj("packageName", a[0], "url", a[1], "color", a[2], "title", a[3], "subtitle", a[4]));
        return rows;
    }

    /** A chat request to user "UID" with the text "content": refused for oneself, an unknown user or a request already sent; else stored, and its text sent to the user as a private message (with its "extra_data": a story replied to). */
    private JsonObject chatRequest(Store.Account me, Forms f) {
        Store.Account to = store.accounts.get(number(f.get("UID")));
        if (to == null || to.deleted || to == me) return err("No such user", "0");
        if (store.chatRequested(me.id, to.id)) return err("You have already sent " + to.username + " a chat request", "0");
        store.chatRequests.add(new long[]{me.id, to.id});
        Store.PvMessage m = store.addPvMessage(me.id, to.id);
        m.text = f.get("content");
        m.extra = f.get("extra_data");
        m.sticker = m.media = m.fileTitle = m.fileSize = m.fileLength = "";
        return ok("Your chat request was sent", obj("MID", String.valueOf(m.id)));
    }

    // ---- reactions, gift pocket status and chat reports

    /** The functions of reactions (who may react with what, who reacted), a gift pocket's status and a chat's report, or null for another. */
    private String reactionCall(Store.Account me, String fn, Forms f) {
        switch (fn) {
            case "get_reaction_emojis": return reactionEmojis(f.get("areaType"), f.get("areaId")).toString();
            case "customize-reactions": return customizeReactions(me, f).toString();
            case "react_to_message": return react(me, f).toString();
            // Who reacted with "reaction", 25 from "limit" on, whose name holds "search".
            case "get_reaction_users": {
                List<Long> ids = new ArrayList<>();
                store.messageReactions.getOrDefault(reactionKey(f.get("messageType"), f.get("parentId"), f.get("messageId")), java.util.Map.of())
                        .forEach((user, reaction) -> { if (reaction.equals(f.get("reaction"))) ids.add(user); });
                return users(ids, f.get("search"), f.get("limit"));
            }
            // The users of the list ("12,34"), in its order.
            case "get-users-profile-by-list": {
                List<Long> ids = new ArrayList<>();
                for (String id : f.get("userIdList").split(",")) if (id.trim().matches("\\d+")) ids.add(Long.parseLong(id.trim()));
                return users(ids, "", "0");
            }
            // Who voted for option "answer_id" of poll "poll_id" (any option when none is sent), 25 from "limit" on.
            case "Get_Poll_Voters": {
                Store.Poll poll = store.polls.get(number(f.get("poll_id")));
                List<Long> ids = new ArrayList<>();
                if (poll != null) poll.votes.forEach((user, chosen) -> {
                    if (f.get("answer_id").isEmpty() || List.of(chosen.split(",")).contains(f.get("answer_id"))) ids.add(user);
                });
                return users(ids, f.get("search"), f.get("limit"));
            }
            case "get_gift_pocket_details": return giftPocketStatus(f.get("giftId")).toString();
            default: return null;
        }
    }

    private static String reactionKey(String type, String parentId, String messageId) {
        return type + ":" + parentId + ":" + messageId;
    }

    /** The site's reactions and those the channel or group allows (all, when its managers chose none), bare (AllEmojisResponse). */
    private JsonObject reactionEmojis(String area, String id) {
        Set<String> allowed = store.allowedReactions.get(area + ":" + id);
        JsonArray all = new JsonArray(), on = new JsonArray();
        for (String[] r : store.reactionEmojis) {
            boolean enabled = allowed == null || allowed.contains(r[0]);
            all.add(obj("id", r[0], "emoji", r[1], "enable", enabled));
            if (enabled) on.add(obj("id", r[0], "emoji", r[1], "enable", true));
        }
        return obj("all", all, "allowed", on);
    }

    /** The owner or a manager of channel or group "areaId" allows ("enable") or takes back ("disable") reaction "reactionId", or all of them. */
    private JsonObject customizeReactions(Store.Account me, Forms f) {
        String area = f.get("areaType"), id = f.get("areaId");
        Store.Channel c = area.equals("Channels") ? store.channels.get(number(id)) : null;
        Store.Group g = area.equals("Groups") ? group(id) : null;
        if (c == null && g == null) return err("No such channel or group", "0");
        if (c != null ? c.ownerId != me.id && !c.managers.contains(me.id) : g.ownerId != me.id && !g.managers.contains(me.id))
            return err("Only the managers may choose the reactions", id);
        Set<String> allowed = store.allowedReactions.computeIfAbsent(area + ":" + id, k -> {
            Set<String> all = new java.util.LinkedHashSet<>();
            for (String[] r : store.reactionEmojis) all.add(r[0]);
            return all;
        });
        switch (f.get("type")) {
            case "enable_all": for (String[] r : store.reactionEmojis) allowed.add(r[0]); break;
            case "disable_all": allowed.clear(); break;
            case "enable": case "disable":
                if (store.reactionEmojis.stream().noneMatch(r -> r[0].equals(f.get("reactionId")))) return err("No such reaction", id);
                if (f.get("type").equals("enable")) allowed.add(f.get("reactionId")); else allowed.remove(f.get("reactionId"));
                break;
            default: return err("Unknown change", id);
        }
        return ok("The reactions were saved", obj("MID", id));
    }

    /** The user's reaction to a message ("messageType", "parentId", "messageId"); an empty reaction takes it back. */
    private JsonObject react(Store.Account me, Forms f) {
        java.util.Map<Long, String> reactions = store.messageReactions.computeIfAbsent(
                reactionKey(f.get("messageType"), f.get("parentId"), f.get("messageId")), k -> new java.util.LinkedHashMap<>());
        if (f.get("reaction").isEmpty()) reactions.remove(me.id);
        else reactions.put(me.id, f.get("reaction"));
        return ok("", obj("MID", f.get("messageId")));
    }

    /** A gift pocket's status (GiftPocketStatus): the coins taken and left, and who opened it with the coins each took. */
    private JsonObject giftPocketStatus(String id) {
        Store.GiftPocket p = store.giftPockets.get(number(id));
        if (p == null) return err("No such gift pocket", "0");
        int consumed = 0;
        JsonArray users = new JsonArray();
        for (java.util.Map.Entry<Long, Integer> t : p.taken.entrySet()) {
            Store.Account a = store.accounts.get(t.getKey());
            consumed += t.getValue();
            users.add(obj("user_id", String.valueOf(a.id), "username", a.username, "profile_picture", a.pic, "status", String.valueOf(t.getValue())));
        }
        return ok("", obj("MID", String.valueOf(p.id), "consumed", consumed, "remaining", p.coins - consumed, "recipient_users", users));
    }

    // ---- group members

    /** "GMember" leaves group "GID" when it is the sender; else the owner, or a manager for a plain member, removes that member. */
    private JsonObject removeGroupMember(Store.Account me, Forms f) {
        Store.Group g = group(f.get("GID"));
        if (g == null) return err("No such group", "0");
        long member = number(f.get("GMember"));
        if (!g.members.contains(member)) return err("This user is not a member of the group", String.valueOf(g.id));
        if (member != me.id && g.ownerId != me.id && (!g.managers.contains(me.id) || g.managers.contains(member) || member == g.ownerId))
            return err("Only the group's managers may remove its members", String.valueOf(g.id));
        g.members.remove(member);
        g.managers.remove(member);
        return ok(member == me.id ? "You left the group " + g.name : "The member was removed from the group", obj("MID", g.id));
    }

    /** The owner makes the members "ManagerID" ("5,9") of group "GID" its managers, or (not [manager]) plain members again. */
    private JsonObject setGroupManagers(Store.Account me, Forms f, boolean manager) {
        Store.Group g = group(f.get("GID"));
        if (g == null) return err("No such group", "0");
        if (g.ownerId != me.id) return err("Only the group's owner may choose its managers", String.valueOf(g.id));
        for (String id : f.get("ManagerID").split(","))
            if (g.members.contains(number(id))) {
                if (manager) g.managers.add(number(id));
                else g.managers.remove(number(id));
            }
        return ok(manager ? "The member is now a manager of the group" : "The member is no longer a manager of the group", obj("MID", g.id));
    }

    /** The groups the user belongs to, as the app's Group rows (gpublic 1 for a private group, as the app sends it). */
    private JsonArray myGroups(Store.Account me) {
        JsonArray rows = new JsonArray();
        for (Store.Group g : store.groups.values())
            if (g.members.contains(me.id))
                rows.add(obj("gid", String.valueOf(g.id), "gname", g.name, "gpic", g.logo, "gownerid", String.valueOf(g.ownerId),
                        "gpublic", g.isPublic ? 0 : 1, "xmpp", "0"));
        return rows;
    }

    // ---- quiz

    /** The users by their quiz points of all time ("Total"), of the last 7 days ("Weekly") or 30 ("Monthly"), and the user's rank (RankingData). */
    private JsonObject quizRanking(Store.Account me, String type) {
        long days = "Weekly".equals(type) ? 7 : "Monthly".equals(type) ? 30 : 0;
        java.util.Map<Long, Integer> points = new java.util.LinkedHashMap<>();
        for (Store.Account a : store.accounts.values()) if (!a.deleted) points.put(a.id, days == 0 ? a.score : 0);
        for (long[] p : store.quizPoints)
            if (days > 0 && p[2] > System.currentTimeMillis() - days * 86_400_000L && points.containsKey(p[0])) points.merge(p[0], (int) p[1], Integer::sum);
        List<Long> ids = new ArrayList<>(points.keySet());
        ids.sort((x, y) -> points.get(y) - points.get(x));
        JsonArray list = new JsonArray();
        for (long id : ids) {
            Store.Account a = store.accounts.get(id);
            if (points.get(id) > 0)
                list.add(obj("user_id", a.id, "user_username", a.username, "Profile_Picture", a.pic, "Score", points.get(id), "Level", a.level()));
        }
        return obj("MyRank", String.valueOf(ids.indexOf(me.id) + 1), "RankList", list);
    }

    /** A game of the user with the user "competitor", the user choosing its first category (GameStatus). */
    private JsonObject createQuizGame(Store.Account me, String competitor) {
        Store.Account other = store.accounts.get(number(competitor));
        if (other == null || other.deleted || other == me) return obj("status", "Error", "message", "Choose a friend to play with");
        return obj("status", "Created", "gameid", String.valueOf(store.addQuizGame(me.id, other.id).id));
    }

    /** Three categories to choose from, free of charge, those not yet shown in the game ("categories", their ids) first (QuizCatModel). */
    private JsonObject quizCategories(String shown) {
        List<String> seen = List.of(shown.split(","));
        JsonArray out = new JsonArray();
        for (boolean again : new boolean[]{false, true})
            for (String[] c : store.quizCategories)
                if (out.size() < 3 && seen.contains(c[0]) == again) out.add(obj("id", Integer.parseInt(c[0]), "title", c[1]));
        return obj("categories", out, "price", "0");
    }

    /** The questions of the category, each with its options and the id of the right one (QuizObject). */
    private JsonArray quizQuestions(String category) {
        JsonArray out = new JsonArray();
        for (String[] q : store.quizQuestions) {
            if (!q[1].equals(category)) continue;
            JsonArray options = new JsonArray();
            for (int i = 4; i < 8; i++) options.add(obj("id", i - 3, "title", q[i]));
            out.add(obj("Qid", Integer.parseInt(q[0]), "jsonquiz", obj("question", q[2], "designer", "", "answer", Integer.parseInt(q[3]), "options", options)));
        }
        return out;
    }

    private Store.QuizGame quizGameOf(Store.Account me, String id) {
        Store.QuizGame g = store.quizGames.get(number(id));
        return g != null && (g.user1 == me.id || g.user2 == me.id) ? g : null;
    }

    /**
     * The user's answers in a game, on the user's turn: to a new step of the category chosen (no "step_id"), or to the
     * step the other player chose. The right answers are the user's quiz points, the coins the helps cost are paid.
     * After choosing a step the turn passes to the other player, who answers it and chooses the next; six steps end the game.
     */
    private JsonObject quizStep(Store.Account me, Forms f) {
        Store.QuizGame g = quizGameOf(me, f.get("gameid"));
        if (g == null || !g.status.equals(me.id == g.user1 ? "waiting2" : "waiting1") && !(me.id == g.user1 && g.status.equals("creating")))
            return err("It is not your turn in this game", "0");
        Store.QuizStep step = g.steps.isEmpty() ? null : g.steps.get(g.steps.size() - 1);
        if (f.get("step_id").isEmpty()) {
            step = new Store.QuizStep();
            step.id = store.nextQuizStepId();
            step.category = f.get("category");
            g.steps.add(step);
        } else if (step == null || !String.valueOf(step.id).equals(f.get("step_id")) || step.players.contains(me.id))
            return err("This step was answered", "0");
        int rights = 0;
        for (JsonElement a : com.google.gson.JsonParser.parseString(f.get("answers")).getAsJsonObject().getAsJsonArray("Answers"))
            for (String[] q : store.quizQuestions)
                if (q[0].equals(a.getAsJsonObject().get("Qid").getAsString()) && q[3].equals(a.getAsJsonObject().get("SelectedOption").getAsString())) rights++;
        step.players.add(me.id);
        step.answers.add(f.get("answers"));
        step.rights.add(rights);
        store.addQuizPoints(me, rights);
        me.coins = Math.max(0, me.coins - (int) number(f.get("coins")));
        if (step.players.size() == 1) g.status = me.id == g.user1 ? "waiting1" : "waiting2";
        else if (g.steps.size() == 6) g.status = "finished";
        return ok("Your answers were sent", obj("MID", step.id));
    }

    /** A game as the game screen reads it (QuizZoneInfo): the players, their levels and scores in it, whose turn, the steps with both players' answers. */
    private JsonObject quizGame(Store.QuizGame g) {
        Store.Account u1 = store.accounts.get(g.user1), u2 = store.accounts.get(g.user2);
        int[] scores = new int[2];
        JsonArray steps = new JsonArray();
        for (Store.QuizStep s : g.steps) {
            JsonObject category = com.google.gson.JsonParser.parseString(s.category).getAsJsonObject();
            JsonObject step = obj("step_id", String.valueOf(s.id), "category", category, "question", quizQuestions(category.get("id").getAsString()));
            for (int i = 0; i < s.players.size(); i++) {
                step.add("answer" + (i + 1), com.google.gson.JsonParser.parseString(s.answers.get(i)));
                scores[s.players.get(i) == g.user1 ? 0 : 1] += s.rights.get(i);
            }
            steps.add(step);
        }
        return obj("Qid", g.id, "mtime", g.time, "status", g.status, "steps", steps, "score1", String.valueOf(scores[0]), "score2", String.valueOf(scores[1]),
                "user1", String.valueOf(u1.id), "user1_username", u1.username, "user1_picture", u1.pic, "user1_level", String.valueOf(u1.level()),
                "user2", String.valueOf(u2.id), "user2_username", u2.username, "user2_picture", u2.pic, "user2_level", String.valueOf(u2.level()));
    }
}
