package com.cyvelio.android._dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.cyvelio.android.R;
import com.cyvelio.android._fragment.BaseFragment;

/**
 * Tells the user what the profile lacks. Its button asks the activity (an OnEventListener) for the
 * profile tab, to add photos, or for the profile settings, to say who they are looking for. The
 * activity hides it once that is done, so it can't be cancelled.
 */
public class GoToProfileSettingsDialog extends Dialog {

    public static final int TYPE_NO_PHOTOS = 0;
    public static final int TYPE_LOOKING_FOR = 1;

    private Activity activity;
    private int type;

    public GoToProfileSettingsDialog(Activity activity, int type) {
        super(activity);
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_go_to_profile_settings);
        super.onCreate(savedInstanceState);
        setCancelable(false);

        TextView messageTv = findViewById(R.id.dlg_go_settings_message);
        messageTv.setText(type == TYPE_NO_PHOTOS ? R.string.dlg_no_photos_message : R.string.dlg_looking_for_message);
        findViewById(R.id.btn_dlg_go_settings).setOnClickListener(v ->
                ((BaseFragment.OnEventListener) activity).onEvent(type == TYPE_NO_PHOTOS
                        ? "FRAGMENT_MAIN_PROFILE_INFO_TAB" : "FRAGMENT_MAIN_PROFILE_INFO"));
    }
}
