/*
 * A TypeToken subclass that captures List<mEvent> so Gson can parse the event list in
 * EventsResponseListener; the listener is only held.
 */
package ir.melvono.baham.util;

import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.model.mEvent;

import java.util.List;

class EventListType extends TypeToken<List<mEvent>> {
    final EventsResponseListener listener;
    EventListType(EventsResponseListener listener) {
        super();
        this.listener = listener;
    }
}
