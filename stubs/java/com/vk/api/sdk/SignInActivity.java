// Stand-in for the sign-in screens that the VK and OK SDKs ship (no VK or OK server here): it
// closes at once with RESULT_CANCELED, so the caller's onActivityResult hears of a failed sign-in.
package com.vk.api.sdk;

import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
