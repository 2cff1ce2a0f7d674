package com.norvador.ksx.modules.help;

import android.os.Bundle;

/**
 * A course's introduction page full screen. Its callers pass the page's address (introduceUrl)
 * as "about"; it is shown like any H5 page.
 */
public class WbActivity extends H5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getIntent().getStringExtra("about"));
        super.onCreate(savedInstanceState);
    }
}
