// Stand-in for the Umeng WeChat callback activity (not served by any registry): with no WeChat platform in
// this build there is nothing to hand on, so it closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
