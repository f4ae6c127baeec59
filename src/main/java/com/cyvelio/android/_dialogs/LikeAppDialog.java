/*
 * Shows a dialog with no title that the back key and outside touches cannot cancel. Pressing rate
 * posts the typed comment and the rating bar value as a sticky EventRateFeedback on the default
 * EventBus. Pressing close dismisses the dialog; rating alone does not.
 */
package com.cyvelio.android._dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvelio.android.R;
import com.cyvelio.android._fragment.BaseFragment;
import com.cyvelio.android.events_pojos.EventRateFeedback;

import org.greenrobot.eventbus.EventBus;

public class LikeAppDialog extends Dialog {

    @BindView(R.id.edt_dlg_like)
    EditText edt_dlg_like;

    @BindView(R.id.dlg_like_ratingbar)
    RatingBar dlg_like_ratingbar;

    Context mContext;

    private BaseFragment.OnEventListener mCallback;

    public LikeAppDialog(Context context) {
        super(context);

        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android rejects window features requested after content is added, so the title must be
        // removed before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_like_app);
        super.onCreate(savedInstanceState);

        // Binding runs after setContentView because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @OnClick(R.id.btn_dlg_like_rate)
    public void onRateClick() {

        String comment = edt_dlg_like.getText().toString();
        float rate = dlg_like_ratingbar.getRating();

        // Sticky posting keeps the latest event, so a subscriber that registers later still
        // receives it.
        EventBus.getDefault().postSticky(new EventRateFeedback(rate, comment));
    }

    @OnClick(R.id.btn_dlg_like_close)
    public void onCloseClick() {
        dismiss();
    }
}
