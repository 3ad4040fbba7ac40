package ir.melvono.baham.share;

import app.preferences.SecureSharedData;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;

import ir.melvono.baham.R;

public class AppHelp {
    private Context context;

    public AppHelp(Context context) {
        this.context = context;
    }

    public void ShowHelp(View spotTarget, String title, String description, TapTargetView.Listener listener) {
        if (spotTarget != null)
            TapTargetView.showFor((Activity) context,
                    TapTarget.forView(spotTarget, title, description)
                            .outerCircleColor(R.color.MaterialBlue)      // Specify a color for the outer circle
                            .targetCircleColor(R.color.White)   // Specify a color for the target circle
                            .titleTextSize(25)                  // Specify the size (in sp) of the title text
                            .titleTextColor(R.color.White)      // Specify the color of the title text
                            .descriptionTextSize(20)            // Specify the size (in sp) of the description text
                            .descriptionTextColor(R.color.White)  // Specify the color of the description text
                            .textColor(R.color.White)            // Specify a color for both the title and description text
                            .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                            .dimColor(R.color.Black)            // If set, will dim behind the view with
                            .drawShadow(true)                   // Whether to draw a drop shadow or not
                            .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                            .tintTarget(true)                   // Whether to tint the target view's color
                            .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                            .targetRadius(60), listener);
    }

    public void ShowHelp(Toolbar toolbar, int menuItemId, String title, String description, TapTargetView.Listener listener) {
        if (toolbar != null && toolbar.findViewById(menuItemId) != null)
            // The ID of a menu item in the Toolbar
            TapTargetView.showFor((Activity) context,
                    TapTarget.forToolbarMenuItem(toolbar, menuItemId, title, description)
                            .outerCircleColor(R.color.MaterialBlue)      // Specify a color for the outer circle
                            .targetCircleColor(R.color.White)   // Specify a color for the target circle
                            .titleTextSize(25)                  // Specify the size (in sp) of the title text
                            .titleTextColor(R.color.White)      // Specify the color of the title text
                            .descriptionTextSize(20)            // Specify the size (in sp) of the description text
                            .descriptionTextColor(R.color.White)  // Specify the color of the description text
                            .textColor(R.color.White)            // Specify a color for both the title and description text
                            .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                            .dimColor(R.color.Black)            // If set, will dim behind the view with
                            .drawShadow(true)                   // Whether to draw a drop shadow or not
                            .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                            .tintTarget(true)                   // Whether to tint the target view's color
                            .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                            .targetRadius(60), listener);
    }

    public void ShowHelpWithPosition(Rect rect, int type, String title, String description, TapTargetSequence.Listener listener) {
        if (rect != null) {
            new TapTargetSequence((Activity) context)
                    .targets(
                            TapTarget.forBounds(rect, title, description)
                                    .outerCircleColor(R.color.MaterialBlue)      // Specify a color for the outer circle
                                    .targetCircleColor(R.color.White)   // Specify a color for the target circle
                                    .titleTextSize(25)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.White)      // Specify the color of the title text
                                    .descriptionTextSize(20)            // Specify the size (in sp) of the description text
                                    .descriptionTextColor(R.color.White)  // Specify the color of the description text
                                    .textColor(R.color.White)            // Specify a color for both the title and description text
                                    .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                                    .dimColor(R.color.Black)            // If set, will dim behind the view with
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(40))
                    .listener(listener)
                    .start();
        }
    }


    public boolean CanShowChattingHelp() {
        return SecureSharedData.getIntData(context, "ChattingHelp", 0) == 0;
    }

    public boolean getShowChattingLayout() {
        return SecureSharedData.getIntData(context, "ShowChattingLayout1", 0) == 0;
    }

    public void SetHideChattingLayout(boolean hide) {
        SecureSharedData.saveIntData(context, "ShowChattingLayout1", (hide) ? 1 : 0);
    }

    public boolean CanShowChattingShopHelp() {
        boolean canshow = false;
        int CountClick = SecureSharedData.getIntData(context, "ChattingShopHelp", 0);
        if (CountClick == 0) {
            SecureSharedData.saveIntData(context, "ChattingShopHelp", 1);
        } else if (CountClick == 1) {
            canshow = true;
            SecureSharedData.saveIntData(context, "ChattingShopHelp", 2);
        } else {
            canshow = false;
        }
        return canshow;
    }

    public boolean CanShowMainHelp() {
        boolean canshow = SecureSharedData.getIntData(context, "MainHelp", 0) == 0;
        if (canshow)
            SecureSharedData.saveIntData(context, "MainHelp", 1);
        return canshow;
    }

    public boolean ShowChatRequestOnProfileHelp() {
        boolean canshow = SecureSharedData.getIntData(context, "ShowChatRequestOnProfileHelp", 0) == 0;
        if (canshow)
            SecureSharedData.saveIntData(context, "ShowChatRequestOnProfileHelp", 1);
        return canshow;
    }

    public boolean CanShowFixCoinHelp() {
        boolean canshow = SecureSharedData.getIntData(context, "CanShowFixCoinHelp", 0) == 0;
        if (canshow)
            SecureSharedData.saveIntData(context, "CanShowFixCoinHelp", 1);
        return canshow;
    }
}
