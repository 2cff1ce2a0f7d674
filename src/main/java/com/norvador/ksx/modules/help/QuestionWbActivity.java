package com.norvador.ksx.modules.help;

import android.content.Intent;

/**
 * The question-bank and test pages ("url", "token"), shown like any H5 page. On leaving it hands an
 * empty result back, so a caller waiting on its request code reloads what the test changed.
 */
public class QuestionWbActivity extends H5Activity {

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent());
        super.finish();
    }
}
