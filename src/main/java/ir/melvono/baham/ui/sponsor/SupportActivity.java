/*
 * Lets the user pick a paid support service for a post, channel, group or story, and sends the
 * request. onCreate reads the ID, Type and returnSupport extras and derives the title and
 * PaymentServices kind from the area type. loadServices then fetches the price list, and
 * addSectionHeaders regroups it under header rows before it fills a 3-column grid. Tapping a
 * service asks for confirmation; for regular channel and group services, a message dialog comes
 * first. Normally the request is sent, and on success the local message row is marked sponsored.
 * With returnSupport set for posts and stories, only the coin balance is checked, and the chosen
 * service id and title are returned to the caller.
 */
package ir.melvono.baham.ui.sponsor;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import app.animation.ViewAnimations;
import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.dialog.MessageDialog;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.Logger;
import app.preferences.AppPreferences;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.PaymentServices;
import ir.melvono.baham.model.PaymentService;
import ir.melvono.baham.model.Service;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.GridRecyclerView;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.shop.CoinItemTouchListener;
import ir.melvono.baham.ui.shop.GetCoinActivity;

import java.util.ArrayList;
import java.util.HashMap;

import ui.ServiceAdapter;

public class SupportActivity extends AppCompatActivity {

    public String postId;
    public AreaType areaType;
    public String title;
    public GridRecyclerView recyclerView;
    public ServiceAdapter adapter;
    public ProgressDialog progressDialog;

    /**
     * When true, post and story choices are returned to the caller as a result instead of being
     * sent to the server.
     */
    public boolean returnSupport = false;

    /**
     * Extra keys of the result intent that checkCoinBalance returns.
     */
    private static final String EXTRA_SUPPORT_ID = "EXTRA_SUPPORT_ID";
    private static final String EXTRA_SUPPORT_TITLE = "EXTRA_SUPPORT_TITLE";
    public PaymentServices paymentService;

    public ResponseCallback successCallback = response -> onPaymentLoaded((TextHolder) response);
    public ErrorCallback errorCallback = error -> handleHttpError(error);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        progressDialog = LoadingDialog.create(this);
        recyclerView = findViewById(R.id.report_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows whose view type is 11 span all 3 columns; every other row takes one cell,
                // giving three services per row.
                int itemViewType = adapter.getItemViewType(position);
                if (itemViewType == 11) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        View cancelButton = findViewById(R.id.CancelButton);
        cancelButton.setOnClickListener(view -> onCancelClicked(view));

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            postId = extras.getString("ID");
            // Type is read as a serialized AreaType; both createIntent factories always put it,
            // and the switch below needs it to be set.
            areaType = (AreaType) extras.get("Type");
            returnSupport = extras.getBoolean("returnSupport", false);
        }
        title = getString(R.string.title_activity_support);
        // Each area type sets the suffix of the title and the price list to request; this switch
        // has no default case.
        switch (areaType) {
            case Posts:
                title += " " + getString(R.string.title_post);
                paymentService = PaymentServices.more_view;
                break;
            case Channels:
                title += " " + getString(R.string.title_channel);
                paymentService = PaymentServices.channel_more_view;
                break;
            case Groups:
                title += " " + getString(R.string.title_group);
                paymentService = PaymentServices.group_more_view;
                break;
            case Story:
                title += " " + getString(R.string.title_story);
                paymentService = PaymentServices.story_more_view;
                break;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            TextView titleView = findViewById(R.id.txtTitle);
            titleView.setText(title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // Taps are routed by adapter position to onItemClicked.
        recyclerView.addOnItemTouchListener(new CoinItemTouchListener(this, (view, position) -> onItemClicked(view, position)));

        loadServices();
    }

    @Override
    public void onDestroy() {
        try {
            // Clearing the grid's views is wrapped in a try so that any exception here is printed
            // rather than stopping onDestroy.
            recyclerView.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onPaymentLoaded(TextHolder holder) {
        if (!isFinishing())
            try {
                progressDialog.dismiss();
                // The server's reply text is shown in a result dialog; its positive button runs
                // markSponsored.
                AppHelper.showJsonResultDialog(this, holder.getText(), (MessageDialog dialog) -> markSponsored(dialog),
                        null);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void onCancelClicked(View view) {
        finish();
    }

    private void onItemClicked(View view, int position) {
        final Service service = adapter.getService(position);
        // Rows of view type 11 take the full grid width and don't react to taps.
        if (adapter.getItemViewType(position) == 11) return;
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setTitle(getString(R.string.content_send_text_message_title));
        dialog.setMessage(getString(R.string.send_request_message));
        dialog.setPositiveButton(getString(R.string.continueText), (MessageDialog d) -> confirmSupport(service, d));
        dialog.setNegativeButton(getString(R.string.cancel_text), (MessageDialog d) -> d.dismiss());
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Called only from the Posts branch of submitSupport.
     */
    private void logSupportEvent() {
        try {
            HashMap<String, String> attributes = new HashMap<>();
            attributes.put("support_location", "published_post");
            AnalyticsLogger.reportEventWithParams(AppEvents.SendPost, attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region Message event listeners
    public final void confirmWithMessage(Service service, String message, MessageDialog dialog) {
        submitSupport(service, message);
    }

    public final void onMessageEntered(EditText editText, Service service, MessageDialog dialog) {
        // The text is read once, when the send button is tapped, and that copy is what gets
        // submitted after confirmation.
        final String message = editText.getText().toString();
        MessageDialog confirmDialog = MessageDialog.newInstance();
        confirmDialog.setTitle(getString(R.string.content_send_text_message_title));
        confirmDialog.setMessage(getString(R.string.send_request_message));
        confirmDialog.setPositiveButton(getString(R.string.continueText), (MessageDialog d) -> confirmWithMessage(service, message, d));
        confirmDialog.setNegativeButton(getString(R.string.cancel_text), (MessageDialog d) -> d.dismiss());
        confirmDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Marks the local message row postId as sponsored and stores its sponsor count plus one. For
     * example, a stored "4" is written as 5. A null or missing value, the text "null", or an
     * unparsable value leaves the count at 0.
     */
    private void markSponsored(MessageDialog dialog) {
        Cursor cursor = getContentResolver().query(
                BahamContentProvider.messagesUri, new String[]{"sponsored", "sponsors_Count"},
                "_id=?",
                new String[]{postId},
                null);
        int sponsorsCount = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                String string = cursor.getString(cursor.getColumnIndex("sponsors_Count"));
                if (string != null && !string.equals("null"))
                    sponsorsCount = Integer.valueOf(string) + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("sponsored", "1");
        values.put("sponsors_Count", sponsorsCount);
        // The sponsored!="1" clause leaves a row that is already sponsored unchanged, so a
        // repeated success doesn't bump the count again.
        getContentResolver().update(BahamContentProvider.messagesUri, values,
                "_id=? AND sponsored!=? ", new String[]{postId, "1"});
        // Tells observers of the messages URI to reload before the screen closes with RESULT_OK.
        this.getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
        setResult(RESULT_OK);
        finish();
    }

    public final void confirmSupport(Service service, MessageDialog dialog) {
        // Posts and stories never ask for a message; channels and groups skip the message only for
        // type-2 services.
        if (areaType == AreaType.Posts ||
                areaType == AreaType.Story ||
                service.getType() == 2)
            submitSupport(service, null);
        else
            showMessageDialog(service);
    }
    //endregion

    public final void addSectionHeaders(ArrayList<Service> services) {
        // Rebuilds the list in place: a type-0 header followed by every type-2 service, then a
        // header followed by every type-1 service. Services of any other type are dropped, and a
        // null or empty list is left as it is. For example, types [1, 2, 1] give firstRegularIndex
        // 0 and firstSpecialIndex 1, and the result is [header, 2, header, 1, 1].
        if (services == null || services.size() <= 0) return;

        int firstSpecialIndex = -1, firstRegularIndex = -1;

        for (int i = 0; i < services.size(); i++) {
            if (firstSpecialIndex < 0 && services.get(i).getType() == 2) {
                firstSpecialIndex = i;
            } else if (firstRegularIndex < 0 && services.get(i).getType() == 1)
                firstRegularIndex = i;
        }

        ArrayList<Service> modified = new ArrayList<>();

        if (firstSpecialIndex >= 0) {
            // The header picture comes from index 0 if the first match is at 0, otherwise from the
            // next index, capped to the last. For example, a first match at 1 in a 3-item list
            // gives min(2, 2) = 2.
            int picIndex = firstSpecialIndex == 0 ? 0
                    : Math.min(services.size() - 1, firstSpecialIndex + 1);
            Service serviceType = new Service();
            serviceType.setType(0);
            serviceType.setPicLocation(services.get(picIndex).getPicLocation());
            serviceType.setTitle(areaType != null && areaType == AreaType.Groups ? getString(R.string.special_support_group_title)
                    : getString(R.string.special_support, getAreaTitle()));
            serviceType.setExtra_data(getString(R.string.special_support_title));
            modified.add(serviceType);

            for (Service ser : services) {
                if (ser.getType() == 2)
                    modified.add(ser);
            }
        }


        if (firstRegularIndex >= 0) {
            int picIndex = firstRegularIndex == 0 ? 0
                    : Math.min(services.size() - 1, firstRegularIndex + 1);
            Service serviceType = new Service();
            serviceType.setType(0);
            serviceType.setPicLocation(services.get(picIndex).getPicLocation());
            if (areaType != null && areaType == AreaType.Story)
                serviceType.setTitle(getString(R.string.regular_story_support));
            else serviceType.setTitle(getString(R.string.regular_support, getAreaTitle()));
            // The regular header carries the activity title as its extra data, while the special
            // header carries the special_support_title string.
            serviceType.setExtra_data(title);
            modified.add(serviceType);

            for (Service ser : services) {
                if (ser.getType() == 1)
                    modified.add(ser);
            }
        }

        // The same list object is refilled, so the caller's reference from PaymentService holds
        // the new rows.
        services.clear();
        services.addAll(modified);

    }

    /**
     * Shows the loading dialog and sends the request that matches the area type; every server
     * reply goes to onPaymentLoaded or handleHttpError. For groups and channels, a type-2 service
     * uses specialSupportRequest, with true for groups and false for channels. Other types pass
     * along the message, which is null when confirmSupport skipped the message dialog.
     */
    public final void submitSupport(Service service, String message) {
        progressDialog.show();
        switch (areaType) {
            case Posts:

                logSupportEvent();
                AnalyticsLogger.reportEventWithKey(AppEvents.SupportFeed, "post");
                if (!returnSupport)
                    ApiService.INSTANCE.moreView(postId, service.getExtra_data()).subscribe(this, successCallback, errorCallback);
                else requestPaymentSupport(service.getPrice(), service.getExtra_data(), service.getTitle());
                break;
            case Story:
                AnalyticsLogger.reportEventWithKey(AppEvents.SupportFeed, "story");
                if (!returnSupport)
                    ApiService.INSTANCE.storySupport(postId, service.getExtra_data()).subscribe(this, successCallback, errorCallback);
                else requestPaymentSupport(service.getPrice(), service.getExtra_data(), service.getTitle());
                break;
            case Groups:
                AnalyticsLogger.reportEventWithKey(AppEvents.SupportFeed, "group");
                if (service.getType() == 2)
                    ApiService.INSTANCE.specialSupportRequest(postId, service.getExtra_data(), true).subscribe(this, successCallback, errorCallback);
                else
                    GroupSupportCall.create(postId, service.getExtra_data(), message).subscribe(this, successCallback, errorCallback);
                break;
            case Channels:
                AnalyticsLogger.reportEventWithKey(AppEvents.SupportFeed, "channel");
                if (service.getType() == 2)
                    ApiService.INSTANCE.specialSupportRequest(postId, service.getExtra_data(), false).subscribe(this, successCallback, errorCallback);
                else
                    ApiService.INSTANCE.channelSupport(postId, service.getExtra_data(), message).subscribe(this, successCallback, errorCallback);
                break;
        }
    }


    public final void showMessageDialog(Service service) {
        MessageDialog discussDialog = MessageDialog.newInstance();
        if (areaType == AreaType.Groups)
            discussDialog.setTitle(getString(R.string.sendNotesTitleGroup));
        else discussDialog.setTitle(getString(R.string.sendNotesTitleChannel));
        final EditText input = new EditText(this);
        input.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setMinLines(5);
        input.setGravity(Gravity.RIGHT);
        // Caps the message at 3000 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3000)});
        input.setHint(R.string.default_page_actions_edit_hyperlink_edit_label);
        input.setFocusable(true);
        input.requestFocus();
        discussDialog.setCustomView(input);
        // set on dialog positive button
        discussDialog.setPositiveButton(getString(R.string.send_request), (MessageDialog dialog) -> onMessageEntered(input, service, dialog));
        discussDialog.setNegativeButton(getString(R.string.ab_search_context_menu_cancel), (MessageDialog dialog) -> dialog.dismiss());
        discussDialog.showDialog(getSupportFragmentManager());
    }

    public final void requestPaymentSupport(String cost, String support_id, String support_title) {
        progressDialog.show();

        // Fetches the current coin balance and compares it with the cost in checkCoinBalance.
        ApiService.INSTANCE.getMyCoins().subscribe(this, response -> { checkCoinBalance(cost, support_id, support_title, (TextHolder) response); }, error -> { handleDataError(error); });

    }

    //region Data loaders
    public void loadServices() {
        progressDialog.show();
        ApiService.INSTANCE
                .getServicePrice(paymentService).subscribe(
                this,
                response -> { onServicesLoaded((TextHolder) response); },
                error -> { handleRefreshError(error); }
        );

    }

    public final String getAreaTitle() {
        switch (areaType) {
            case Channels:
                return getString(R.string.title_channel);
            case Groups:
                return getString(R.string.title_group);
            case Posts:
                return getString(R.string.title_post);
            default:
                return getString(R.string.title_story);
        }
    }

    public final void openCoinShop(MessageDialog dialog) {
        startActivity(new Intent(SupportActivity.this, GetCoinActivity.class));
    }

    /**
     * The reply text is split on commas: the first field is the coin balance and an optional
     * second field is the screen name. For example, with "120,name" and cost "100", 120 ≥ 100, so
     * the support id and title are returned with RESULT_OK. With cost "150", a dialog offers the
     * coin shop instead. Parse errors are only printed.
     */
    public final void checkCoinBalance(String cost, String support_id, String support_title, TextHolder holder) {
        if (!isFinishing())
            try {
                progressDialog.dismiss();
                final String[] split = holder.getText().split(",");
                Integer myCoins = Integer.valueOf(split[0]);
                AppPreferences.getInstance().setCoinBalance(myCoins);
                if (Integer.parseInt(split[0].trim()) < Integer.parseInt(cost)) {
                    MessageDialog.newInstance()
                            .setMessageRes(R.string.howToAchieveMyCoin)
                            .setPositiveButton(R.string.achieveMyCoin, (MessageDialog dialog) -> openCoinShop(dialog))
                            .setNegativeText(getString(R.string.ab_search_context_menu_cancel))
                            .setNegativeText(getString(R.string.ab_search_context_menu_cancel))
                            .showDialog(getSupportFragmentManager());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SUPPORT_ID, support_id);
                    intent.putExtra(EXTRA_SUPPORT_TITLE, support_title);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                // This still runs after finish() above, since finish only schedules the close.
                if (split.length > 1) {
                    AppPreferences.getInstance().setScreenName(split[1].trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    //endregion

    //region Data loader callbacks
    public final void handleRefreshError(Throwable error) {
        // All three error handlers do the same thing: if the activity is not finishing, they
        // dismiss the loading dialog and show the HTTP error toast.
        if (isFinishing()) return;
        progressDialog.dismiss();
        mToast.ShowHttpError(this);
    }

    public final void handleHttpError(Throwable error) {
        if (isFinishing()) return;
        progressDialog.dismiss();
        mToast.ShowHttpError(this);
    }

    public final void handleDataError(Throwable error) {
        if (isFinishing()) return;
        progressDialog.dismiss();
        mToast.ShowHttpError(this);
    }

    /**
     * When the reply does not parse into a PaymentService, the loading dialog is dismissed and an error is shown.
     */
    public final void onServicesLoaded(TextHolder holder) {
        if (!isFinishing()) {
            try {
                // A null value or a value of another type goes through handleRefreshError, so the
                // loading dialog is never left open.
                PaymentService response = (PaymentService) holder.getValue();

                if (response != null) {
                    ArrayList<Service> services = response.getServices();
                    addSectionHeaders(services);
                    adapter = new ServiceAdapter(this, services);
                    recyclerView.setAdapter(adapter);
                    ViewAnimations.runLayoutAnimation(this, recyclerView);
                    progressDialog.dismiss();
                } else handleRefreshError(null);
            } catch (Exception e) {
                e.printStackTrace();
                handleRefreshError(e);
            }
        }
        // Logs the holder even when the activity is already finishing.
        Logger.log(holder);
    }
    //endregion

    //region Creation
    public static Intent createIntent(Context context, AreaType type, boolean returnPaymentResult) {
        // Builds the intent without an ID extra, so postId stays null in the launched activity.
        Intent intent = new Intent(context, SupportActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("returnSupport", returnPaymentResult);
        return intent;
    }

    public static Intent createIntentWithId(Context context, AreaType type, boolean returnPaymentResult, String value) {
        Intent intent = new Intent(context, SupportActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("returnSupport", returnPaymentResult);
        // The ID becomes postId, which is sent in the API calls and used as the _id of the row in
        // markSponsored.
        intent.putExtra("ID", value);
        return intent;
    }
    //endregion
}
