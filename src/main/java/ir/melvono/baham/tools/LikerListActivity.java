/*
 * Shows AddListActivity as a dialog over a transparent layout, passing this activity's intent
 * extras on as its arguments.
 */
package ir.melvono.baham.tools;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import ir.melvono.baham.AddListActivity;
import ir.melvono.baham.R;

public class LikerListActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparent_layout);
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the tagged dialog, so returning here
		// avoids adding a second copy.
		if (fm.findFragmentByTag("AddListActivity") != null) return;
		AddListActivity dialog = new AddListActivity();
		dialog.setArguments(getIntent().getExtras());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) dialog.setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_Material_Light_Dialog);
		dialog.show(fm, "AddListActivity");
	}

}
