/*
 * Launcher screen that only shows a spinner while NewsAllApiAsync syncs. AppTestBase.sync shows
 * that it asks for news, documents and media in that order, then starts MainActivity2.
 */
package com.obravan.uftnews;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.obravan.async.NewsAllApiAsync;

/**
 * The launcher: syncs news, documents and media with NewsAllApiAsync, which then opens
 * MainActivity2.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));

        // The activity is passed in so the task can open the next screen when it ends.
        new NewsAllApiAsync(this).execute();
    }
}
