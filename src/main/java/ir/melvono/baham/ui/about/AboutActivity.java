/*
 * Shows the about screen, which holds a version label, a device-id card shown only in debug
 * builds, and a website label. What the website label shows depends on the user type: normal users
 * see the configured site string, while others see the host part of the default server URL.
 */
package ir.melvono.baham.ui.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.helpers.DebugFlags;
import app.preferences.AppPreferences;
import ir.melvono.baham.R;
import ir.melvono.baham.enums.Version;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

public class AboutActivity extends AppCompatActivity {
    public TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        versionText=findViewById(R.id.version_string);

        String version="0";
        try {
            version= getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            ignored.printStackTrace();
        }

        try {
             // Debug builds add the version code after the version name; if that second lookup
             // fails, only the name is shown. If the first lookup failed, the name stays "0".
             versionText.setText(String.format("%s%s",getResources().getString(R.string.version),(DebugFlags.DEBUG ? version + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode : version)));
        } catch (PackageManager.NameNotFoundException ex) {
            versionText.setText(String.format("%s%s",getResources().getString(R.string.version),version));
        }

        if(DebugFlags.DEBUG) {
            View card = findViewById(R.id.baham_id_card);
            card.setVisibility(View.VISIBLE);
            card.setOnClickListener(view -> {
            });
            TextView idText = findViewById(R.id.id_value);
            idText.setVisibility(View.VISIBLE);
            idText.setText(AppPreferences.getInstance().getDeviceId());
            // A long press copies the device id to the clipboard.
            idText.setOnLongClickListener(view -> {
                AppUtils2.getNumberFormatter().copyToClipboard(AppPreferences.getInstance().getDeviceId());
                return true;
            });
        }

        TextView mWeb = findViewById(R.id.iWeb);
        if(DebugFlags.userType==Version.NormalUser){
            SpannableString content = new SpannableString(getString(R.string.site_url));
            content.setSpan(new UnderlineSpan(), 0, getString(R.string.site_url).length(), 0);

            mWeb.setText(content);

        }else {
            TextView all_right = findViewById(R.id.txt_right);
            all_right.setText(getString(R.string.base_land));
            String site = Public_Data.getServerDefaultUrl().replace("http://", "").replace("https://", "");
            mWeb.setText(site.substring(0, site.indexOf("/")));

        }
    }

    /**
     * Opens one fixed web address with ACTION_VIEW, whatever text the website label shows.
     */
    public void onUrlClick(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://www.example-site.example"));
        startActivity(i);
    }

}
