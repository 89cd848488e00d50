package com.lenovo.tvhelper;

import android.content.Intent;
import android.os.Bundle;

import com.android.ser.ConnTechService;
import com.lenovo.lps.reaper.sdk.ReaperActivity;

/**
 * Starts ConnTechService and finishes straight away, so the activity serves only as a launch entry
 * point.
 */
public class ProxyActivity extends ReaperActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = new Intent(this, ConnTechService.class);
		startService(i);
		finish();
	}
}
