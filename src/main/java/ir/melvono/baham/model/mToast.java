/*
 * Builds and shows custom toasts from inflated layouts, tinting the background and picking an icon
 * by message kind, with many overloads that reduce to a few core methods. The core methods skip
 * work for a finishing activity, replace a null message with an empty string and choose
 * LENGTH_LONG for messages over 20 characters. When AppUtils2 reports custom toasts disabled, the
 * ShowToast variants fall back to a plain platform text toast. ShowToastV2 forwards to the Context
 * overload while onlyUseOldToast is set, and the HTTP-error helpers pass a fixed string resource
 * to the Context or quiz variant. Only the five-argument Context overload stores its toast in the
 * shared static field, so only it can cancel an earlier toast.
 */
package ir.melvono.baham.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.util.utils.AppUtils2;

import compat.ColorResolver;

public class mToast {
    /**
     * Last toast shown by ShowToast(Context, ToastType, String, int, boolean), kept so a later
     * call with hide_prev can cancel it; the other methods declare local toast variables that
     * shadow this field and do not update it.
     */
    private static Toast toast;
    /**
     * While true, every ShowToastV2 call is handed to ShowToast(Context, ToastType, String) before
     * any of its own layout work runs.
     */
    private static boolean onlyUseOldToast = true;
    /**
     * Styles the toast from a platform dialog drawable id rather than a ToastType: ic_dialog_alert
     * gives the orange error look, ic_dialog_info the info look, and any other id the grey help
     * look. Any exception, a null activity included, is swallowed and nothing is shown.
     */
    public static void ShowToast(Activity activity, int drawable_resource,
                                 String txt) {
        try {
            if (!activity.isFinishing()) {
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (txt == null) {
                    txt = "";
                }
                if (inflater != null) {
                    View layout = inflater
                            .inflate(R.layout.toast_alert, (ViewGroup) activity
                                    .findViewById(R.id.custom_toast_container));

                    View viewByID = layout.findViewById(R.id.rel);
                    TextView text = layout.findViewById(R.id.tvmassages);
                    ImageView m_icon = layout.findViewById(R.id.icon);

                    switch (drawable_resource) {
                        case android.R.drawable.ic_dialog_alert:
                            // SRC_ATOP keeps the background shape's alpha and paints the colour
                            // over it, so the layout's drawable acts as a mask for the tint.
                            viewByID.getBackground().setColorFilter(ColorResolver.getColor(activity, R.color.orangeUiP2),
                                    PorterDuff.Mode.SRC_ATOP);
                            m_icon.setImageResource(R.drawable.ic_error_24);
                            break;
                        case android.R.drawable.ic_dialog_info:
                            viewByID.getBackground().setColorFilter(ColorResolver.getColor(activity, R.color.checkTrue),
                                    PorterDuff.Mode.SRC_ATOP);
                            m_icon.setImageResource(R.drawable.ic_info_24);
                            break;
                        default:
                            viewByID.getBackground().setColorFilter(ColorResolver.getColor(activity, R.color.lightBlackUi4),
                                    PorterDuff.Mode.SRC_ATOP);
                            m_icon.setImageResource(R.drawable.ic_help_24);
                    }
                    text.setText(txt);

                    // Local variable shadowing the static field, so hide_prev in the Context
                    // overload cannot cancel a toast made here.
                    Toast toast = new Toast(activity);
                    toast.setGravity(Gravity.BOTTOM, 0, 50);
                    // Example: "Saved" (5 characters) shows short, while a 30-character message
                    // shows long; only the character count matters, not the number of lines.
                    toast.setDuration(
                            txt.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    // When custom toasts are disabled the layout is never attached, so a plain
                    // platform text toast is used instead, and the next line recolours its view
                    // when it has one.
                    if (!AppUtils2.getInstance().isCustomToastDisabled())
                        toast.setView(layout);
                    else
                        toast = Toast.makeText(activity, txt, toast.getDuration());
                    // getView() is null-checked here, as in ShowQuizToast; other exceptions are
                    // swallowed by the catch below, so the toast is simply not shown.
                    if (toast.getView() != null)
                        toast.getView().setBackgroundColor(Color.TRANSPARENT);
                    toast.show();
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Two-line variant; while onlyUseOldToast is true it passes type and txt to ShowToast(Context,
     * ToastType, String) and subText is not shown.
     */
    public static void ShowToastV2(Activity activity,ToastType type,
                                 @NonNull String txt,String subText) {
        if (onlyUseOldToast) {
            ShowToast(activity, type,txt);
            return;
        }
        try {
            if (!activity.isFinishing()) {
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (txt == null) {
                    txt = "";
                }
                if (inflater != null) {
                    View layout = inflater
                            .inflate(R.layout.toast_alert_v2, activity
                                    .findViewById(R.id.custom_toast_container));

                    @SuppressLint("CutPasteId") RelativeLayout viewByID = layout.findViewById(R.id.rel);
                    TextView text1 = layout.findViewById(R.id.tvmassages);
                    TextView text2 = layout.findViewById(R.id.tvmassagesSub);
                    TextView text3 = layout.findViewById(R.id.tvBottomText);
                    ImageView m_icon = layout.findViewById(R.id.icon);

                    // -1 marks that no icon was chosen, so Alert and a null type keep whatever
                    // background and icon the toast_alert_v2 layout defines.
                    int resource = -1;

                    if (type != null) {
                        switch (type) {
                            case Info:
                                viewByID.setBackground(ColorResolver.getDrawable(activity, R.drawable.container_toast_info));
                                resource = R.drawable.icons8_info_48px_1;
                                break;
                            case Alert:

                                break;
                            default:
                                viewByID.setBackground(ColorResolver.getDrawable(activity, R.drawable.container_toast_success));

                                resource = R.drawable.icons8_checked_48px_1;
                        }
                    }

                    if (resource != -1)
                        m_icon.setImageResource(resource);

                    // With no subText the single tvmassages line carries txt; otherwise that line
                    // is hidden and txt and subText go to the two lower TextViews, which are made
                    // visible.
                    if (subText == null) {
                        text1.setText(txt);
                    } else {
                        text2.setText(txt);
                        text3.setText(subText);

                        text2.setVisibility(View.VISIBLE);
                        text3.setVisibility(View.VISIBLE);
                        text1.setVisibility(View.GONE);
                    }

                    Toast toast = new Toast(activity);
                    // Top of the screen, stretched to full width, 90 pixels down from the top
                    // edge.
                    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 90);
                    toast.setDuration(
                            txt.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    if (!AppUtils2.getInstance().isCustomToastDisabled())
                        toast.setView(layout);
                    toast.show();
                }
            }
        } catch (Exception es) {
            // Failures are logged at info level with the message only, and no toast is shown.
            Log.i("mToastError","ShowToastV2: " + es.getMessage());
        }
    }

    /**
     * Defaults to a y offset of 0 and does not cancel an earlier toast.
     */
    public static void ShowToast(Context context, ToastType type, String txt) {
        ShowToast(context, type, txt, 0, false);
    }

    /**
     * Same as above, with the caller choosing whether the previously stored toast is cancelled
     * first.
     */
    public static void ShowToast(Context context, ToastType type, String txt, boolean hide_prev) {
        ShowToast(context, type, txt, 0, hide_prev);
    }

    /**
     * Core overload behind the ToastType, resource-id and HTTP-error helpers. It accepts any
     * Context, and an Activity is rejected only while it is finishing, so application or service
     * contexts still get a toast.
     */
    public static void ShowToast(Context context, ToastType type, String txt, int ypos, boolean hide_prev) {
        try {
            if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (txt == null) {
                    txt = "";
                }
                if (inflater != null) {
                    // Inflated without a parent because a plain Context has no view hierarchy in
                    // which to look up a container.
                    View layout = inflater
                            .inflate(R.layout.toast_alert, null);

                    View viewByID = layout.findViewById(R.id.rel);
                    TextView text = layout.findViewById(R.id.tvmassages);
                    ImageView m_icon = layout.findViewById(R.id.icon);

                    // Switching on a null type throws here and ends in the catch, so no toast
                    // appears.
                    switch (type) {
                        case Alert:
                            viewByID.getBackground().setColorFilter(ColorResolver.getColor(context, R.color.orangeUiP2),
                                    PorterDuff.Mode.SRC_ATOP);
                            m_icon.setImageResource(R.drawable.ic_error_24);
                            break;
                        case Info:
                            viewByID.getBackground().setColorFilter(ColorResolver.getColor(context, R.color.checkTrue),
                                    PorterDuff.Mode.SRC_ATOP);
                            m_icon.setImageResource(R.drawable.ic_info_24);
                            break;
                        default:
                            viewByID.getBackground().setColorFilter(ColorResolver.getColor(context, R.color.lightBlackUi4),
                                    PorterDuff.Mode.SRC_ATOP);
                            m_icon.setImageResource(R.drawable.ic_help_24);
                    }
                    text.setText(txt);
                    // With hide_prev, the toast from the last call of this method is cancelled
                    // before the new one is built.
                    if (hide_prev && toast != null) {
                        toast.cancel();
                        toast = null;
                    }
                    // Stored in the static field so a later hide_prev call can cancel it; the
                    // makeText replacement below is stored there too.
                    toast = new Toast(context);
                    // ypos raises the toast above the base offset: ypos 30 gives an offset of 80
                    // from the bottom.
                    toast.setGravity(Gravity.BOTTOM, 0, 50 + ypos);
                    toast.setDuration(
                            txt.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    if (!AppUtils2.getInstance().isCustomToastDisabled())
                        toast.setView(layout);
                    else
                        toast = Toast.makeText(context, txt, toast.getDuration());
                    if (toast.getView() != null)
                        toast.getView().setBackgroundColor(Color.TRANSPARENT);
                    toast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the string resource first; overload resolution then picks ShowToast(Context,
     * ToastType, String), since an Activity is a Context.
     */
    public static void ShowToast(Activity activity, ToastType type, int res_id_message) {
        if (activity != null && !activity.isFinishing()) {
            String txt = activity.getResources().getString(res_id_message);
            ShowToast(activity, type, txt);
        }
    }

    public static void ShowQuizHttpError(Activity activity) {
        // Uses the quiz styling with the Alert icon and the connection-error string.
        ShowQuizToast(activity, ToastType.Alert, activity.getString(R.string.httpErrorConnection));
    }

    /**
     * Sends the connection-error string as an Alert through the Context overload and does nothing
     * for a null context.
     */
    public static void ShowHttpError(Context context) {
        if (context != null) {
            String txt = context.getString(R.string.httpErrorConnection);
            ShowToast(context, ToastType.Alert, txt);
        }
    }

    /**
     * Same result as ShowHttpError; this form only narrows the parameter to Activity.
     */
    public static void ShowHttpErrorV2(Activity activity) {
        if (activity != null) {
            String txt = activity.getString(R.string.httpErrorConnection);
            ShowToast(activity, ToastType.Alert, txt);
        }
    }

    /**
     * Quiz styling: every type gets the same dark tint and white text, and the type only selects
     * the icon. A null type throws at the switch and is caught.
     */
    public static void ShowQuizToast(Activity activity, ToastType type, String txt) {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (txt == null) {
                    txt = "";
                }
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    View layout = inflater
                            .inflate(R.layout.toast_alert, (ViewGroup) activity
                                    .findViewById(R.id.custom_toast_container));

                    View viewByID = layout.findViewById(R.id.rel);
                    TextView text = layout.findViewById(R.id.tvmassages);
                    ImageView m_icon = layout.findViewById(R.id.icon);
                    text.setTextColor(activity.getResources().getColor(R.color.whiteTextColor));

                    int resource;
                    switch (type) {
                        case Info:
                            viewByID.getBackground().setColorFilter(ColorResolver.getColor(activity, R.color.blackPinterest),
                                    PorterDuff.Mode.SRC_ATOP);
                            resource = R.drawable.ic_info_24;

                            break;
                        case Alert:
                            viewByID.getBackground().setColorFilter(ColorResolver.getColor(activity, R.color.blackPinterest),
                                    PorterDuff.Mode.SRC_ATOP);

                            resource = R.drawable.ic_error_24;
                            break;
                        default:
                            viewByID.getBackground().setColorFilter(ColorResolver.getColor(activity, R.color.blackPinterest),
                                    PorterDuff.Mode.SRC_ATOP);

                            resource = R.drawable.ic_help_24;
                    }
                    m_icon.setImageResource(resource);
                    text.setText(txt);

                    Toast toast = new Toast(activity);
                    toast.setGravity(Gravity.BOTTOM, 0, 50);
                    toast.setDuration(
                            txt.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    if (!AppUtils2.getInstance().isCustomToastDisabled())
                        toast.setView(layout);
                    if (toast.getView() != null) {
                        toast.getView().setBackgroundColor(Color.TRANSPARENT);
                    }
                    toast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
