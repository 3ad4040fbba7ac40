package ir.melvono.baham.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import java.util.concurrent.Executor;

import io.norsalix.Norsalix;

import app.helpers.ImagePipelineHelper;
import app.lock.AppLockImpl;
import app.lock.LockManagerHolder;
import ir.melvono.baham.ui.security.pin.BahamPinActivity;

/**
 * The application: every screen, request and worker reaches the app's context, its Volley queue
 * and its background queue through here.
 */
public class Application extends android.app.Application implements Configuration.Provider {
    private static final String TAG = "Application";
    private static Application instance;
    private static WorkQueue workQueue;
    /** The native-ad client; no ad network is set up, so it stays unset and no ad card shows. */
    private static Norsalix norsalix;
    private RequestQueue requestQueue;

    public static Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * One background thread serves every caller, so the work it is given runs in order.
     */
    public static synchronized WorkQueue getExecutor() {
        if (workQueue == null) {
            workQueue = new WorkQueue();
        }
        return workQueue;
    }

    public static Norsalix getNorsalix() {
        return norsalix;
    }

    public static void destroyNorsalix() {
        norsalix = null;
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }

    public static String getAppVersion() {
        try {
            PackageInfo info = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Fresco's drawee views, in most layouts, need the image pipeline before they inflate.
        ImagePipelineHelper.initializeFresco(this);
        // A lock the user set up guards the screens from the start (else only its own screen starts it).
        if (AppLockImpl.hasLockSetup(this))
            LockManagerHolder.getInstance().startLocking(this, BahamPinActivity.class, 22);
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // What Volley.newRequestQueue builds on every supported version (HttpURLConnection).
            requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    public void trackScreen(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setExecutor(getExecutor()).build();
    }

    /**
     * A looper thread: runs work now or after a delay, in the order it was given.
     */
    public static class WorkQueue implements Executor {
        private final Handler handler;

        WorkQueue() {
            HandlerThread thread = new HandlerThread("app-work-queue");
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }

        public void executeDelayed(Runnable runnable, long delayMillis) {
            handler.postDelayed(runnable, delayMillis);
        }
    }
}
