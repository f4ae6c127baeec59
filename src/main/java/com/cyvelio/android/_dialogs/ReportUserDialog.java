/*
 * A title-less dialog with a reason field, a Send button and a Close button. Send trims the text
 * and reports the user id given at construction.
 */
package com.cyvelio.android._dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.cyvelio.android.R;
import com.cyvelio.android.events_pojos.EventReportUser;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks why a user is reported, then posts the report as a sticky EventReportUser with that
 * reason. An empty reason sends nothing.
 */
public class ReportUserDialog extends Dialog {

    private int userId;

    public ReportUserDialog(Activity activity, int userId) {
        super(activity);
        this.userId = userId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report_user);
        super.onCreate(savedInstanceState);

        EditText reasonEt = findViewById(R.id.edt_dlg_report);
        findViewById(R.id.btn_dlg_report_send).setOnClickListener(v -> {
            // Because the text is trimmed, a reason of only spaces counts as empty, and Send then
            // neither posts nor closes.
            String reason = reasonEt.getText().toString().trim();
            if (!reason.isEmpty()) {
                // MainSwipeCardFragment removes this sticky event on receipt and, because the
                // detail is now non-empty, sends the report and swipes the top card away.
                EventBus.getDefault().postSticky(new EventReportUser(userId, reason));
                dismiss();
            }
        });
        findViewById(R.id.btn_dlg_report_close).setOnClickListener(v -> dismiss());
    }
}
