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

    public interface EventListener {
        void onEvent(int id, int account, Object... args);
    }

    private static final EventBus INSTANCE = new EventBus();
    private final SparseArray<ArrayList<EventListener>> listeners = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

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

    public void removeObserver(EventListener listener, int id) {
        synchronized (listeners) {
            ArrayList<EventListener> list = listeners.get(id);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void postEvent(int id, Object... args) {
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
            copy = new ArrayList<>(list);
        }
        for (EventListener listener : copy) {
            listener.onEvent(id, 0, args);
        }
    }
}
