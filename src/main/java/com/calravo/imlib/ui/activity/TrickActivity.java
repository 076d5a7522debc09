package com.calravo.imlib.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started in a new task when the chat is brought back from the recent-tasks list; it has no
 * screen and finishes at once.
 */
public class TrickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
