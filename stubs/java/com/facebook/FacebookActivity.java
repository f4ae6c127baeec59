// Stand-in for the Facebook SDK's login screen (FacebookActivity): there is no Facebook server
// here, so it shows nothing and finishes at once with RESULT_OK and the access token from the
// system property cyvelio.facebook.token, or RESULT_CANCELED when that is unset.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class FacebookActivity extends Activity {
    /** Request code of the login; CallbackManager handles results with this code. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.extra.ACCESS_TOKEN";
    public static final String EXTRA_PERMISSIONS = "com.facebook.extra.PERMISSIONS";

    /** The result Intent of a login that granted token. */
    public static Intent resultFor(String token) {
        return new Intent().putExtra(EXTRA_ACCESS_TOKEN, token);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = System.getProperty("cyvelio.facebook.token");
        if (TextUtils.isEmpty(token)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, resultFor(token));
        }
        finish();
    }
}
