// Stand-in for the Facebook SDK's CallbackManager: turns the login screen's activity result into
// calls on the login callbacks registered with it.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public interface CallbackManager {

    /** Returns true when requestCode was the login's and the result was handled. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    class Impl implements CallbackManager {
        private final List<FacebookCallback<LoginResult>> mLoginCallbacks = new ArrayList<>();

        /**
         * Every distinct callback is kept and each one hears the result, whereas the Facebook SDK
         * keeps one login callback per manager, so a later registration replaces the earlier one.
         */
        public void addLoginCallback(FacebookCallback<LoginResult> callback) {
            if (!mLoginCallbacks.contains(callback)) mLoginCallbacks.add(callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != FacebookActivity.LOGIN_REQUEST_CODE) return false;
            String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN);
            boolean ok = resultCode == Activity.RESULT_OK;
            if (ok && !TextUtils.isEmpty(token)) AccessToken.setCurrentAccessToken(new AccessToken(token));
            for (FacebookCallback<LoginResult> callback : new ArrayList<>(mLoginCallbacks)) {
                if (!ok) {
                    callback.onCancel();
                } else if (TextUtils.isEmpty(token)) {
                    callback.onError(new FacebookException("The login returned no access token"));
                } else {
                    callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
                }
            }
            return true;
        }
    }
}
