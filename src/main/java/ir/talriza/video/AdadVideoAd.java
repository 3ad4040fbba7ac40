/*
 * Holds three kinds of video ad for the whole process: reward, closable and general. Each kind is
 * kept as at most one static instance. A prepare method checks that AdadSdk is enabled and
 * initialized, then builds the ad with the application context, app key, placement id, device info
 * and optional listener, and starts loading it. Calling prepare again while an instance exists
 * does nothing, even with a different placement or listener. The ready and visible queries and the
 * show methods act on whatever instance exists, and destroy releases all three so the next prepare
 * builds fresh ones.
 */
package ir.talriza.video;

import android.app.Activity;
import android.content.Context;

import com.anetwork.anlogger.AnLogger;

import ir.talriza.core.AdTypes;
import ir.talriza.core.AdadSdk;

public class AdadVideoAd {

    /**
     * The fields are volatile because the prepare methods read them outside the lock, and this
     * makes a fully built instance visible to other threads.
     */
    private static volatile RewardVideoAd rewardVideoAd = null;
    private static volatile ClosableVideoAd closableVideoAd = null;
    private static volatile GeneralVideoAd generalVideoAd = null;

    /**
     * The private constructor allows only static use.
     */
    private AdadVideoAd() {
    }

    /**
     * Each non-null ad is destroyed and its field cleared. After that the ready and visible
     * queries return false, and the show methods only log an error until the ad is prepared again.
     */
    public static void destroy() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }
        if (closableVideoAd != null) {
            closableVideoAd.destroy();
            closableVideoAd = null;
        }
        if (generalVideoAd != null) {
            generalVideoAd.destroy();
            generalVideoAd = null;
        }
    }

    public static boolean isClosableVideoAdReady() {
        // A null field means the ad was never prepared or has been destroyed, and in both cases
        // the result is false.
        return (closableVideoAd != null) && closableVideoAd.isReady();
    }

    public static boolean isClosableVideoAdVisible() {
        return (closableVideoAd != null) && closableVideoAd.isVisible();
    }

    public static boolean isGeneralVideoAdReady() {
        return (generalVideoAd != null) && generalVideoAd.isReady();
    }

    public static boolean isGeneralVideoAdVisible() {
        return (generalVideoAd != null) && generalVideoAd.isVisible();
    }

    public static boolean isRewardVideoAdReady() {
        return (rewardVideoAd != null) && rewardVideoAd.isReady();
    }

    public static boolean isRewardVideoAdVisible() {
        return (rewardVideoAd != null) && rewardVideoAd.isVisible();
    }

    /**
     * This overload passes a null listener.
     */
    public static void prepareClosableVideoAd(Context context, String placementId) {
        prepareClosableVideoAd(context, placementId, null);
    }

    public static void prepareClosableVideoAd(Context context, String placementId, AdadVideoAdListener listener) {
        // The enabled check runs before the initialized check, and each failure returns without
        // creating an instance.
        if (!AdadSdk.getInstance().isEnabled()) {
            AnLogger.error("ADAD_SDK", "Can't prepare fullscreen banner ad, adad sdk is disabled");
            return;
        }
        if (!AdadSdk.getInstance().isInitialized()) {
            AnLogger.error("ADAD_SDK", "Can't prepare closable video ad, you must first initialize adad by calling Adad.initialize() method");
            return;
        }
        // This is double-checked creation. The outer check skips the lock once the ad exists, and
        // the inner check stops two threads that both saw null from each building an ad.
        if (closableVideoAd == null) {
            synchronized (AdadVideoAd.class) {
                if (closableVideoAd == null) {
                    ClosableVideoAdBuilder builder = new ClosableVideoAdBuilder();
                    // The ad is built with the application context, so the static field never
                    // holds the caller's Activity.
                    builder.setContext(context.getApplicationContext());
                    builder.setAppKey(AdadSdk.getInstance().getAppKey());
                    builder.setPlacementId(placementId);
                    builder.setAdType(AdTypes.CLOSABLE_VIDEO);
                    builder.setDeviceInfo(AdadSdk.getInstance().getDeviceInfo());
                    builder.setListener(listener);
                    closableVideoAd = builder.build();
                    // Loading starts right after the build, still inside the lock;
                    // isClosableVideoAdReady reports when it can be shown.
                    closableVideoAd.load();
                }
            }
        }
    }

    public static void prepareGeneralVideoAd(Context context, String placementId) {
        prepareGeneralVideoAd(context, placementId, null);
    }

    public static void prepareGeneralVideoAd(Context context, String placementId, AdadVideoAdListener listener) {
        // Unlike the other two prepare methods, this one returns without logging when the SDK is
        // disabled.
        if (!AdadSdk.getInstance().isEnabled())
            return;

        if (!AdadSdk.getInstance().isInitialized()) {
            AnLogger.error("ADAD_SDK", "Can't prepare general video ad, you must first initialize adad by calling Adad.initialize() method");
            return;
        }
        if (generalVideoAd == null) {
            synchronized (AdadVideoAd.class) {
                if (generalVideoAd == null) {
                    GeneralVideoAdBuilder builder = new GeneralVideoAdBuilder();
                    builder.setContext(context.getApplicationContext());
                    builder.setAppKey(AdadSdk.getInstance().getAppKey());
                    builder.setPlacementId(placementId);
                    builder.setAdType(AdTypes.GENERAL_VIDEO);
                    builder.setDeviceInfo(AdadSdk.getInstance().getDeviceInfo());
                    builder.setListener(listener);
                    generalVideoAd = builder.build();
                    generalVideoAd.load();
                }
            }
        }
    }

    public static void prepareRewardVideoAd(Context context, String placementId) {
        prepareRewardVideoAd(context, placementId, null);
    }

    public static void prepareRewardVideoAd(Context context, String placementId, AdadVideoAdListener listener) {
        if (!AdadSdk.getInstance().isEnabled()) {
            AnLogger.error("ADAD_SDK", "Can't prepare fullscreen banner ad, adad sdk is disabled");
            return;
        }
        if (!AdadSdk.getInstance().isInitialized()) {
            AnLogger.error("ADAD_SDK", "Can't prepare reward video ad, you must first initialize adad by calling Adad.initialize() method");
            return;
        }
        if (rewardVideoAd == null) {
            synchronized (AdadVideoAd.class) {
                if (rewardVideoAd == null) {
                    RewardVideoAdBuilder builder = new RewardVideoAdBuilder();
                    builder.setContext(context.getApplicationContext());
                    // The same placementId is used as both the ad unit id and the placement id,
                    // and no ad type is set on this builder.
                    builder.setAdUnitId(placementId);
                    builder.setPlacementId(placementId);
                    builder.setAppKey(AdadSdk.getInstance().getAppKey());
                    builder.setDeviceInfo(AdadSdk.getInstance().getDeviceInfo());
                    builder.setListener(listener);
                    rewardVideoAd = builder.build();
                    rewardVideoAd.load();
                }
            }
        }
    }

    /**
     * The show methods do not check readiness themselves. Without a prepared instance they only
     * log, and nothing is shown.
     */
    public static void showClosableVideoAd(Activity activity) {
        if (closableVideoAd != null) {
            closableVideoAd.show(activity);
        } else {
            AnLogger.error("ADAD_SDK", "Can't show closable video ad, you must first prepare closable video ad");
        }
    }

    public static void showGeneralVideoAd(Activity activity) {
        if (generalVideoAd != null) {
            generalVideoAd.show(activity);
        } else {
            AnLogger.error("ADAD_SDK", "Can't show general video ad, you must first prepare general video ad");
        }
    }

    public static void showRewardVideoAd(Activity activity) {
        if (rewardVideoAd != null) {
            rewardVideoAd.show(activity);
        } else {
            AnLogger.error("ADAD_SDK", "Can't show reward video ad, you must first prepare reward video ad");
        }
    }
}
