package com.cysania.bean;

import android.app.Activity;
import android.os.Bundle;

import com.cysania.rxdrone.MainApplication;

/**
 * Base for screens kept on the application's activity stack: each one pushes itself when created
 * and pops itself when destroyed, so {@link MainApplication#popAllActivity()} can finish them all.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getApplication().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        MainApplication.getApplication().popActivity(this);
        super.onDestroy();
    }
}
