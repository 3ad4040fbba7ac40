/*
 * Runs the intro flow as an AppIntro activity. It shows a begin page, four ImageSlides told apart
 * by a "Slide" argument of 1 to 4, and the phone-number page last. The built-in skip, next and
 * done buttons are turned off, so the flow ends only through SlideGivePhoneNumber, which calls
 * addSlide and getPager here. Reaching the phone page checks, or requests with code 500, the
 * storage and phone-state permissions. When they are granted the device ID is fetched; when they
 * are refused, a "baham_login" broadcast is sent and the activity closes.
 */
package ir.melvono.baham.slieder;

import app.helpers.AppHelper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.paolorotolo.appintro.AppIntro;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.tools.mRuntimePermission;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SliderMain extends AppIntro {

    /**
     * Returned by onCanRequestNextPage to let the pager move forward; it starts true.
     */
    boolean allowNextPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Slides are added in display order, so the phone page sits last and a LoginSlide added
        // later follows it.
        super.onCreate(savedInstanceState);

        /** define slide **/
        addSlide(new BeginSlide());

        Bundle mBundle1 = new Bundle();
        ImageSlide mSlide1 = new ImageSlide();
        mBundle1.putInt("Slide", 1);
        mSlide1.setArguments(mBundle1);
        addSlide(mSlide1);

        Bundle mBundle2 = new Bundle();
        ImageSlide mSlide2 = new ImageSlide();
        mBundle2.putInt("Slide", 2);
        mSlide2.setArguments(mBundle2);
        addSlide(mSlide2);

        Bundle mBundle3 = new Bundle();
        ImageSlide mSlide3 = new ImageSlide();
        mBundle3.putInt("Slide", 3);
        mSlide3.setArguments(mBundle3);
        addSlide(mSlide3);

        Bundle mBundle4 = new Bundle();
        ImageSlide mSlide4 = new ImageSlide();
        mBundle4.putInt("Slide", 4);
        mSlide4.setArguments(mBundle4);
        addSlide(mSlide4);

        addSlide(new SlideGivePhoneNumber());

        /** set slide setting**/
        showSkipButton(false);
        // With the progress buttons off, no next or done button appears, which is why
        // onDonePressed can stay empty.
        setProgressButtonEnabled(false);
        setFadeAnimation();
        setVibrate(true);
        setVibrateIntensity(30);
        setDoneText(getString(R.string.LetsGo));

    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onNextPressed() {
        super.onNextPressed();
    }

    /**
     * Does nothing: finishing the flow is left to the phone-number slide.
     */
    @Override
    public void onDonePressed(Fragment currentFragment) {

    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
        // Permissions are asked for only when the phone page becomes current. That page's onClick
        // refuses to act until they are granted.
        if (newFragment instanceof SlideGivePhoneNumber) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] PERMISSIONS_CONTACT = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};
                if (!mRuntimePermission.checkSelfPermission(SliderMain.this, PERMISSIONS_CONTACT)) {
                    // Request code 500 is matched in onRequestPermissionsResult below.
                    mRuntimePermission.RequestPermission(SliderMain.this, PERMISSIONS_CONTACT, getString(R.string.CanIAccess), 500);
                } else {
                    AppHelper.fetchDeviceId(SliderMain.this);
                }
            } else {
                AppHelper.fetchDeviceId(SliderMain.this);
            }
        }
    }

    /**
     * Overrides the default so that the back key does nothing on any intro page.
     */
    @Override
    public void onBackPressed() {


    }

    /**
     * Asked by AppIntro before paging forward; it returns allowNextPage.
     */
    @Override
    public boolean onCanRequestNextPage() {

        return allowNextPage;
    }

    // Permission handler
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 500) {
            boolean isAllPermissionIsOk = true;
            // The loop checks every result and does not stop early, so each denied permission
            // shows its own toast. For example, two denials show two toasts, and the flag ends
            // false.
            for (int res : grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.AccessDeny));
                    isAllPermissionIsOk = false;
                }
            }

            if (isAllPermissionIsOk) {
                AppHelper.fetchDeviceId(this);
            } else {
                // close baham
                Intent i = new Intent("baham_login").putExtra("FinishHim", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                finish();
            }

        }
        // super is called for every request code, after code 500 has been handled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
