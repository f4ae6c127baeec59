package com.cyvelio.android._fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyvelio.android.R;
import com.cyvelio.android.utils.dialog.DialogFactory;

/**
 * Base of the app's fragments: the host callback type, the presenter hook and the shared loading
 * dialog.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Implemented by host activities; fragments send it keys naming the next screen or action.
     */
    public interface OnEventListener {
        void onEvent(String key);
    }

    private ProgressDialog loadingDialog;

    protected abstract void initializePresenter();

    /**
     * Shows one loading dialog at a time; nothing happens once the fragment has left its activity.
     */
    public void showLoadingDialog() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.title_loading));
        }
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void hideKeyboard() {
        View focused = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        hideLoadingDialog();
        super.onDestroyView();
    }
}
