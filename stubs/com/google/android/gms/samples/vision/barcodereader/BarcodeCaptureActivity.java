// Stand-in for the Mobile Vision sample's BarcodeCaptureActivity (Google sample code, never published as an
// artifact; no camera here): a plain screen that scans nothing and so returns no code (RESULT_CANCELED).
package com.google.android.gms.samples.vision.barcodereader;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class BarcodeCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText("No camera available to scan a code");
        setContentView(view);
        setResult(RESULT_CANCELED);
    }
}
