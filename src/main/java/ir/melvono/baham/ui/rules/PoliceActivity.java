/*
 * Shows one text description fetched from the server, under a toolbar with a back arrow. onCreate
 * shows a loading dialog and requests the description of the type that getDescriptionType returns.
 * On success, showDescription writes the returned text into the txtdes view. On error, or when the
 * response cannot be shown, the dialog is dismissed, an HTTP error toast appears and the screen
 * closes. getDescriptionType and getTitleRes are public and not final, so a subclass can run the
 * same flow with another text and heading.
 */
package ir.melvono.baham.ui.rules;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiService;
import app.api.TextHolder;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.DescriptionType;
import ir.melvono.baham.model.DescraptionModel;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;

public class PoliceActivity extends AppCompatActivity {

    /**
     * Kept so showError can dismiss the dialog; showDescription gets the same dialog as a
     * parameter instead.
     */
    private ProgressDialog loadingDialog;

    public DescriptionType getDescriptionType() {
        return DescriptionType.app_rules;
    }

    @StringRes
    public int getTitleRes() {
        return R.string.PaleDescription;
    }

    /**
     * The isFinishing check keeps a response that arrives after the screen closed from touching
     * its views. If the value is not a DescraptionModel, or the view lookup or text read throws,
     * the catch takes the same exit as a failed request.
     */
    public final void showDescription(ProgressDialog dialog, TextHolder responseTextHolder) {
        if (!isFinishing()) {
            try {
                DescraptionModel description = (DescraptionModel) responseTextHolder.getValue();
                ((TextView) findViewById(R.id.txtdes)).setText(description.getDescription());
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                mToast.ShowHttpError(PoliceActivity.this);
                finish();
            }
        }
    }

    public final void showError(Throwable e) {
        if (!isFinishing()) {
            loadingDialog.dismiss();
            mToast.ShowHttpError(PoliceActivity.this);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_police);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The toolbar title is a fixed string. The separate user_name_info_toolbar view below
            // shows getTitleRes instead.
            toolbar.setTitle(getString(R.string.TitleVtvahodha));
            setSupportActionBar(toolbar);
            //noinspection ConstantConditions
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.user_name_info_toolbar)).setText(getTitleRes());

        // The loading dialog stays up until showDescription or showError dismisses it.
        ProgressDialog dialog = LoadingDialog.create(PoliceActivity.this);
        dialog.show();
        loadingDialog = dialog;
        // A successful reply goes to showDescription together with the dialog shown above; a
        // failure goes to showError, which dismisses that dialog through the field.
        ApiService.INSTANCE.getDescription(getDescriptionType())
                .subscribe(this, s -> { showDescription(dialog, ((TextHolder) s)); }, e -> { showError(e); });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate closes the screen, and the call still falls through
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
