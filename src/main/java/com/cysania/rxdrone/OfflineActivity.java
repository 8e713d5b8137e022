package com.cysania.rxdrone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Offline map screen opened from the GPS flight screen's offline button (shown only with the
 * Baidu map): a titled page with a back button and a short note; no map data is managed here.
 */
public class OfflineActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        findViewById(R.id.offline_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
