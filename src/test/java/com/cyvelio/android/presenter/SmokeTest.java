package com.cyvelio.android.presenter;

import android.content.Context;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.rest.response.BaseResponse;
import com.cyvelio.android.rest.response.LoginResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends AppTestCase {

    static class View implements AuthPresenter.AuthView {
        List<Object> got = new ArrayList<>();
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void showLoadingUi() { }
        public void showContentUi(BaseResponse r) { got.add(r); }
        public void showErrorUi(Throwable e) { got.add(e); }
        public void showInvalidUi(String m) { got.add(m); }
        public void showSuccessUi(int m) { got.add(m); }
    }

    @Test
    public void facebook() {
        View v = new View();
        AuthPresenter p = new AuthPresenter();
        p.bindView(v);
        p.callFacebookSignIn("fb-token-anna");
        waitUntil(() -> !v.got.isEmpty());
        assertEquals("Anna", ((LoginResponse) v.got.get(0)).user.getFirstName());
    }
}
