/*
 * Stand-in for the analytics SDK's tracked activity (an outside service that is not rebuilt
 * here): a plain Activity that logs its start.
 */
package com.lenovo.lps.reaper.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class ReaperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ReaperActivity", "onCreate " + getClass().getName());
    }
}
