// Stand-in for the Facebook SDK's LoginButton: a plain Button whose click starts the login for
// result from the fragment set with setFragment.
package com.facebook.login.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {
    private List<String> mPermissions = Collections.emptyList();
    private Fragment mFragment;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> logIn());
    }

    public void setReadPermissions(String... permissions) {
        mPermissions = Arrays.asList(permissions);
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    private void logIn() {
        // Needs setFragment first here; the Facebook SDK's button falls back to its own activity
        // when no fragment is set.
        LoginManager.getInstance().logInWithReadPermissions(mFragment, mPermissions);
    }
}
