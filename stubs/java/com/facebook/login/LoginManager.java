// Stand-in for the Facebook SDK's LoginManager: starts the login screen (the FacebookActivity
// stand-in) for result, registers login callbacks and logs out.
package com.facebook.login;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** callbackManager must come from CallbackManager.Factory.create(). */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).addLoginCallback(callback);
    }

    /** The result goes to fragment.onActivityResult with FacebookActivity.LOGIN_REQUEST_CODE. */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent login = new Intent(fragment.getActivity(), FacebookActivity.class)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        fragment.startActivityForResult(login, FacebookActivity.LOGIN_REQUEST_CODE);
    }
}
