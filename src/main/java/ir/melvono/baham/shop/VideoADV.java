/*
 * Requests a rewarded video ad from Tapsell in one of two modes, chosen by the constructor. In
 * notification mode an available ad is posted as a notification that opens ADVPlayerActivity with
 * the ad. In listener mode the ad, or null on any failure, goes to the VideoRequestInterface. The
 * last ad received is kept so that launchPlayer can start the player for a result.
 */
package ir.melvono.baham.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ir.melvono.baham.ADVPlayerActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.model.NotificationObject;
import app.helpers.AppHelper;
import ir.melvono.baham.interfaces.VideoRequestInterface;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;

public class VideoADV {

    private Context context;
    private VideoRequestInterface requestListener;
    /**
     * Request code passed to startActivityForResult in launchPlayer, which the calling activity
     * receives back in onActivityResult.
     */
    public static int SHOW_VIDEO_REQUEST_CODE = 1237;
    private static String mediatorName = "ADColony";
    private static String appId = "YOUR_APP_ID";
    private static String zoneId = "YOUR_ZONE_ID";

    private TapsellAd tapsellAd = null;
    private boolean showNotification = false;

    /**
     * Notification mode: no listener is set here, and each listener call below is guarded by a
     * showNotification check.
     */
    public VideoADV(Context context) {
        this.context = context;
        showNotification = true;
    }

    /**
     * Listener mode: showNotification stays false, so every outcome of the request is reported to
     * requestListener.
     */
    public VideoADV(Context context, VideoRequestInterface requestListener) {
        this.context = context;
        this.requestListener = requestListener;
    }

    public void CheckTapsellVideo() {
        // In notification mode the request is skipped when video ads are turned off in the
        // settings, while listener mode always sends the request.
        if (AppSettings.ShowVideoADV(context) || !showNotification) {
            Tapsell.requestAd(context, Public_Data.TapsellVideoZoneID, new TapsellAdRequestOptions(2), new TapsellAdRequestListener() {
                @Override
                public void onError(String s) {
                    if (!showNotification)
                        requestListener.OnVideoRequestFinished(null);
                }

                @Override
                public void onAdAvailable(TapsellAd tapsellAd) {
                    if (showNotification) {
                        Intent in_video = new Intent(context, ADVPlayerActivity.class);
                        in_video.putExtra("ADV", tapsellAd);
                        in_video.putExtra("ShowNotification", showNotification);
                        NotificationObject notificationObject = new NotificationObject();
                        notificationObject.setTitle(context.getString(R.string.FreeCoin));
                        notificationObject.setDescription(context.getString(R.string.SeeVideoForGetFreeCoin));
                        notificationObject.setIntent(in_video);
                        AppHelper.showNotificationObject(context, notificationObject);
                    } else requestListener.OnVideoRequestFinished(tapsellAd);
                    // The ad is stored in both modes so that a later launchPlayer call can play
                    // it.
                    VideoADV.this.tapsellAd = tapsellAd;
                }

                @Override
                public void onNoAdAvailable() {
                    if (!showNotification)
                        requestListener.OnVideoRequestFinished(null);
                }

                @Override
                public void onNoNetwork() {
                    if (!showNotification)
                        requestListener.OnVideoRequestFinished(null);
                }

                @Override
                public void onExpiring(TapsellAd tapsellAd) {
                    // The expired ad can no longer be played, so launchPlayer must not start it.
                    VideoADV.this.tapsellAd = null;
                }
            });
        }
    }

    /**
     * The context must be an Activity because the player is started for a result; the stored ad
     * and the current mode are passed along as extras.
     */
    void launchPlayer() {
        Intent in_video = new Intent(context, ADVPlayerActivity.class);
        in_video.putExtra("ADV", tapsellAd);
        in_video.putExtra("ShowNotification", showNotification);
        ((Activity) context).startActivityForResult(in_video, SHOW_VIDEO_REQUEST_CODE);
    }

    public void checkAdadVideo() {
        if (!AppSettings.ShowVideoADV(context)) {
            boolean showNotification = this.showNotification;
        }
    }
}
