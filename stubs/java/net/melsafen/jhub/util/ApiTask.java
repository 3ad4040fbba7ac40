package net.melsafen.jhub.util;

import android.os.AsyncTask;

import net.melsafen.jhub.json.SonSuccess;

import java.util.List;

/**
 * Stand-in for the vendor billing SDK's network task (not the SDK): runs doInBackground off the
 * main thread, then hands a successful answer to onResult and a failed one to onError.
 */
public abstract class ApiTask<Params, Progress, Result extends SonSuccess> extends AsyncTask<Params, Progress, Result> {
    protected abstract void onResult(Result result);

    protected abstract void onError(Result error);

    /** For server warnings shown beside an answer; the stand-in API sends none. */
    protected abstract void onWarnings(List<String> messages);

    @Override
    protected final void onPostExecute(Result result) {
        if (result.isSuccess()) onResult(result);
        else onError(result);
    }
}
