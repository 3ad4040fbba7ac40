/*
 * A process-wide event dispatcher: one shared instance maps each integer event id to its list of
 * listeners. addObserver and removeObserver edit those lists under a lock on the map. postEvent
 * can be called from any thread. It moves itself onto the main thread, takes a snapshot of the
 * listeners for the id, and calls each of them outside the lock.
 */
package events;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Tells the screens that registered for an event id when it happens. Listeners are called on the
 * main thread, in the order they registered.
 */
public final class EventBus {

    /**
     * Ids are plain int keys in the SparseArray, so each must stay distinct; two events sharing a
     * value would reach each other's listeners.
     */
    public static final int BLOCK_STATE = 1;
    public static final int CHANNEL_MANAGERS_UPDATED = 2;
    public static final int CHAT_STATE = 3;
    public static final int CLOSE_VIDEO_EVENT = 4;
    public static final int EVENT_CHAT_LIST = 5;
    public static final int EVENT_GROUP_REFRESH = 6;
    public static final int EVENT_GROUP_UPDATED = 7;
    public static final int EVENT_LIST_LOADED = 8;
    public static final int EVENT_MANAGER_CHANGED = 9;
    public static final int EVENT_NEW_MESSAGE = 10;
    public static final int EVENT_OTHER = 11;
    public static final int EVENT_STANZA_REMOVED = 12;
    public static final int EVENT_TYPING = 13;
    public static final int MEDIA_SAVED = 14;
    public static final int MESSAGE_EXPIRED = 15;
    public static final int PAGE_LOAD = 16;
    public static final int SECRET_CHAT_NOTICE = 17;
    public static final int STORY_DELETED = 18;
    public static final int STORY_VIEW_COUNT = 19;
    public static final int USERS_CHANGED = 20;
    public static final int USER_ONLINE_CHANGED = 21;
    public static final int chatMediaPageLoaded = 22;
    public static final int emojiLoaded = 23;
    public static final int profileNameChanged = 24;
    public static final int PROGRESS_EVENT = 25;
    public static final int EVENT_UPDATE = 26;
    public static final int EVENTS_CHANGED = 27;
    public static final int EVENTS_UPDATED = 28;
    public static final int USERS_UPDATED = 29;
    public static final int USER_NAME_CHANGED = 30;
    public static final int chatStateChanged = 31;
    public static final int userStatusChanged = 32;
    public static final int RECORD_STARTED = 33;
    public static final int RECORD_START_ERROR = 34;
    public static final int RECORD_LEVEL_CHANGED = 35;
    public static final int RECORD_STOPPED = 36;
    public static final int RECORD_FINISHED = 37;
    public static final int RECORD_TOO_SHORT = 38;
    public static final int PLAYER_PROGRESS_CHANGED = 39;
    public static final int PLAYER_STOPPED = 40;
    public static final int UNREAD_STATE = 41;
    public static final int GROUP_INFO = 42;
    public static final int GROUP_ADMIN = 43;
    public static final int STORY_VIEW_UPDATE = 44;
    public static final int redrawRequested = 45;
    public static final int EVENT_PIN = 46;
    public static final int EVENT_GROUP_CREATED = 47;
    public static final int EVENT_GROUP_DELETED = 48;
    public static final int EVENT_CHANNEL_DELETED = 49;
    public static final int DATABASE_OPENED = 50;
    public static final int DATABASE_CLEARED = 51;
    public static final int DATABASE_RELOADED = 52;
    public static final int DATABASE_MIGRATION = 53;
    public static final int groupInfoChanged = 54;
    public static final int groupAdminsChanged = 55;
    public static final int groupMembersChanged = 56;
    public static final int ROOM_UPDATING_CHANGED = 57;

    public interface EventListener {
        /**
         * The account argument is always 0 as postEvent sends it; args arrive exactly as they were
         * posted.
         */
        void onEvent(int id, int account, Object... args);
    }

    private static final EventBus INSTANCE = new EventBus();
    /**
     * A list is created the first time an id is observed and stays in the map even after its last
     * listener is removed. Every access locks on this map.
     */
    private final SparseArray<ArrayList<EventListener>> listeners = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * A listener already in the list, by equals, is not added again, so registering twice still
     * gives one call per post.
     */
    public void addObserver(EventListener listener, int id) {
        synchronized (listeners) {
            ArrayList<EventListener> list = listeners.get(id);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(id, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /**
     * Removing a listener that was never added, or from an id with no list, does nothing.
     */
    public void removeObserver(EventListener listener, int id) {
        synchronized (listeners) {
            ArrayList<EventListener> list = listeners.get(id);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void postEvent(int id, Object... args) {
        // A post from a background thread is queued to the main looper and returns at once, so its
        // delivery is asynchronous. A post made on the main thread is delivered before postEvent
        // returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> postEvent(id, args));
            return;
        }
        ArrayList<EventListener> copy;
        synchronized (listeners) {
            ArrayList<EventListener> list = listeners.get(id);
            if (list == null) {
                return;
            }
            // Listeners run on a copy made under the lock. A listener may then add or remove
            // observers during onEvent without disturbing the loop, and those changes apply from
            // the next post.
            copy = new ArrayList<>(list);
        }
        for (EventListener listener : copy) {
            // An exception thrown by a listener leaves the loop, so the listeners after it miss
            // that post.
            listener.onEvent(id, 0, args);
        }
    }
}
