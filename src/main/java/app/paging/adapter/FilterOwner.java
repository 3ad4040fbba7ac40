/*
 * Declares a single perform call that takes a DataRequest and a Kotlin Continuation for its
 * result.
 */
package app.paging.adapter;

import kotlin.coroutines.Continuation;
import app.config.DataRequest;

public interface FilterOwner {
    Object perform(DataRequest request, Continuation $completion);
}
