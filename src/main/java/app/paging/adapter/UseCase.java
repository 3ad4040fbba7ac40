/*
 * Two-step contract in which validate and process each take a request and an async Completion.
 */
package app.paging.adapter;

import async.Completion;

public interface UseCase {
    Object validate(Object request, Completion $completion);

    Object process(Object request, Completion $completion);
}
