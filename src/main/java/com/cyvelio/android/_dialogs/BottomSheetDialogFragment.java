package com.cyvelio.android._dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvelio.android.GlobalConstants;
import com.cyvelio.android.R;
import com.cyvelio.android.events_pojos.EventBlockUser;
import com.cyvelio.android.events_pojos.EventReportUser;

import org.greenrobot.eventbus.EventBus;

/**
 * Block and Report for the user in GlobalConstants.SELECTED_USER_ID. Both are posted as sticky
 * events for the screen showing that user; Report carries an empty detail, so that screen asks for
 * the reason.
 */
public class BottomSheetDialogFragment extends android.support.design.widget.BottomSheetDialogFragment {

    public static BottomSheetDialogFragment newInstance() {
        return new BottomSheetDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_sheet, container, false);
        view.findViewById(R.id.btn_sheet_block).setOnClickListener(v -> {
            EventBus.getDefault().postSticky(new EventBlockUser(GlobalConstants.SELECTED_USER_ID));
            dismiss();
        });
        view.findViewById(R.id.btn_sheet_report).setOnClickListener(v -> {
            EventBus.getDefault().postSticky(new EventReportUser(GlobalConstants.SELECTED_USER_ID, ""));
            dismiss();
        });
        return view;
    }
}
