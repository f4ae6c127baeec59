/*
 * Start screen that signs the user in with Facebook and passes the access token to the server
 * through AuthPresenter. The visible btn_fb disables itself, logs out any earlier Facebook session
 * and clicks the SDK LoginButton. The SDK result returns through onActivityResult into
 * callbackManager, which calls onSuccess, onCancel or onError. The presenter answers through the
 * AuthView methods, and showContentUi stores the token and user, then asks the host activity to
 * navigate. The start text also gets two tappable spans that open web pages.
 */
package com.cyvelio.android._fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.cyvelio.android.R;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.presenter.AuthPresenter;
import com.cyvelio.android.rest.response.BaseResponse;
import com.cyvelio.android.rest.response.LoginResponse;
import com.cyvelio.android.utils.Typefaces;

public class StartFragment extends BaseFragment implements AuthPresenter.AuthView,
        FacebookCallback<LoginResult>
{

    @BindView(R.id.btn_fb)
    Button btnFacebook;

    @BindView(R.id.tv_logo_name)
    TextView tvLogoName;

    @BindView(R.id.tv_start_screen)
    TextView tvStartScreenText;

    @BindView(R.id.facebook_login_button)
    LoginButton facebookLoginButton;

    /**
     * Holds the host activity cast in onAttach; if the activity does not implement OnEventListener
     * the cast failure is only logged and this stays null.
     */
    private OnEventListener mCallback;
    private AuthPresenter presenter;
    /**
     * Created in onActivityCreated, which onActivityResult depends on having run first.
     */
    private CallbackManager callbackManager;

    public static StartFragment newInstance()
    {
        return new StartFragment();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try {
            //Fill activity callback
            mCallback = (OnEventListener) context;
        } catch (ClassCastException e) {
            Log.e(getTag(), e.toString());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_start, container, false);
        // Binding must happen before initTypefaces, the span setup and initFacebookBtn, because
        // all of them use the bound fields.
        ButterKnife.bind(this, view);
        initializePresenter();
        initTypefaces();
        SpannableString startText = new SpannableString(getActivity().getResources().getString(R.string
                .txt_first_screen));
        ClickableSpan termsSpan = new ClickableSpan()
        {

            @Override
            public void onClick(View textView)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                        ("https://www.legal-pages.example/terms")));
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                // Overrides the link colour set by super so the span draws white and underlined.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.WHITE);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan()
        {

            @Override
            public void onClick(View textView)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                        ("https://www.legal-pages.example/privacy")));
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.WHITE);
            }
        };

        // Spans use fixed character offsets into txt_first_screen: 16 characters from 68, then 14
        // from 89. They must move with any change to that text, and offsets past its length make
        // setSpan throw.
        startText.setSpan(termsSpan, 68, 84, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        startText.setSpan(privacySpan, 89, 103, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvStartScreenText.setText(startText);
        // LinkMovementMethod is what lets taps reach the ClickableSpans; without it the text would
        // only look styled.
        tvStartScreenText.setMovementMethod(LinkMovementMethod.getInstance());

        initFacebookBtn();
        return view;
    }

    @Override
    protected void initializePresenter()
    {
        presenter = new AuthPresenter();
        // Registers this fragment as the AuthView that receives sign-in results; onDestroy
        // unregisters it.
        presenter.bindView(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The manager receives the SDK result that onActivityResult forwards, and registerCallback
        // routes it to this fragment's onSuccess, onCancel and onError.
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton.registerCallback(callbackManager, this);
    }

    private void initFacebookBtn()
    {
        facebookLoginButton.setReadPermissions(getResources().getStringArray(R.array.facebook_permissions));
        // setFragment sends the login activity result to this fragment's onActivityResult rather
        // than the activity's.
        facebookLoginButton.setFragment(this);
    }

    private void initTypefaces()
    {
        tvLogoName.setTypeface(Typefaces.getMontserratRegular(getActivity()));
        tvStartScreenText.setTypeface(Typefaces.getVarelaRoundRegular(getActivity()));
        btnFacebook.setTypeface(Typefaces.getVarelaRoundRegular(getActivity()));
    }

    @Override
    public void onDestroy()
    {
        presenter.unbindView(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.btn_fb)
    public void onFacebookLogInClick()
    {
        // The button stays disabled until onCancel, onError or a failed server sign-in re-enables
        // it, which blocks a second login flow. After success it stays disabled.
        btnFacebook.setEnabled(false);
        btnFacebook.setClickable(false);
        // The LoginButton acts as a logout button while a session exists, so logging out first
        // makes the click below start a login.
        LoginManager.getInstance().logOut();
        // The click uses the permissions and fragment set in initFacebookBtn.
        facebookLoginButton.performClick();
    }

    @Override
    public void onSuccess(LoginResult loginResult)
    {
        if (loginResult != null) {
            // Only the token string goes to the presenter, which answers through one of the
            // AuthView methods below.
            presenter.callFacebookSignIn(loginResult.getAccessToken().getToken());
        }
    }

    @Override
    public void onCancel()
    {
        btnFacebook.setEnabled(true);
        btnFacebook.setClickable(true);
    }

    @Override
    public void onError(FacebookException error)
    {
        Toast.makeText(getActivity(),
                R.string.toast_facebook_login_error, Toast.LENGTH_SHORT).show();
        btnFacebook.setEnabled(true);
        btnFacebook.setClickable(true);
    }

    @Override
    public void showLoadingUi()
    {
    }

    @Override
    public void showErrorUi(@NonNull Throwable throwable)
    {
        Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
        // Re-enabling lets the user retry after the server sign-in fails.
        btnFacebook.setEnabled(true);
        btnFacebook.setClickable(true);
    }

    @Override
    public void showContentUi(BaseResponse response)
    {
        // Dismisses the dialog provided by BaseFragment.
        hideLoadingDialog();
        // Responses of any other type are ignored, and btnFacebook stays disabled.
        if (response != null && response instanceof LoginResponse) {
            LoginResponse loginResponse = (LoginResponse) response;
            UserAccountManager.getInstance().setAuthToken(loginResponse.token);
            // The flag is set before the user is stored, so the saved account records a Facebook
            // login.
            loginResponse.user.setFacebook(true);
            UserAccountManager.getInstance().setUserAccount(loginResponse.user);
            // Counts photos on the stored account and sends the matching key to the host activity:
            // 3 photos give ACTIVITY_MAIN_KEY, 0 give FRAGMENT_PROFILE_PHOTO. getPhotos() must not
            // return null here.
            int numOfPhotos = UserAccountManager.getInstance().getAccount().getPhotos().size();
            if (numOfPhotos > 0) {
                mCallback.onEvent("ACTIVITY_MAIN_KEY");
            } else {
                mCallback.onEvent("FRAGMENT_PROFILE_PHOTO");
            }
        }
    }

    @Override
    public void showSuccessUi(int messageSuccessRes)
    {
        Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showInvalidUi(String status)
    {
        Toast.makeText(getActivity(), "Invalid", Toast.LENGTH_SHORT).show();
        // Like showErrorUi, this re-enables the button so the user can retry.
        btnFacebook.setEnabled(true);
        btnFacebook.setClickable(true);
    }
}
