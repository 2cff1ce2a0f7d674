/*
 * Abstract AppCompat activity that gives subclasses a null-safe way to hide the support action bar
 * and a check for portrait orientation.
 */
package com.norvador.ksx.modules.live.base;

import android.content.res.Configuration;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseCCActivity extends AppCompatActivity {
    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Reads the application's configuration; any orientation other than landscape, undefined
     * included, counts as portrait.
     */
    public boolean isPortrait() {
        Configuration mConfiguration = this.getApplicationContext().getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        } else {
            return true;
        }
    }

}
