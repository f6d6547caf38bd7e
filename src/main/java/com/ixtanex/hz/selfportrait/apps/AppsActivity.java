// Stand-in for the recommended-apps screen: its list comes from an ad service that is not
// rebuilt here, so the screen only says so.
package com.ixtanex.hz.selfportrait.apps;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixtanex.hz.selfportrait.R;

public class AppsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.apps_unavailable);
		setContentView(text);
	}
}
