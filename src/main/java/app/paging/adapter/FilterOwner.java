package app.paging.adapter;

import async.Completion;
import app.config.DataRequest;

public interface FilterOwner {
    /**
     * The result is untyped, so callers must cast it.
     */
    Object perform(DataRequest request, Completion $completion);
}
