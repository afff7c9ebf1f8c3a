/*
 * Activity that hides its title bar and shows the activity_transparent layout; the no-title
 * request comes before setContentView because window features must be requested before content is
 * added.
 */
package com.xh.open;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.zalnerex.launcher.library.R;

@Deprecated
public class WakeupActivity extends AppCompatActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_transparent);
	}
}
