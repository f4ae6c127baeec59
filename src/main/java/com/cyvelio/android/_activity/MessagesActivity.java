package com.cyvelio.android._activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.cyvelio.android.R;
import com.cyvelio.android._fragment.MessagesSendReceiveFragment;
import com.cyvelio.android.rest.response.GetRoomsListOneRoom;

/**
 * One chat room. It is started with the "EXTRA_ROOM" bundle holding the room, and shows the room's
 * messages in MessagesSendReceiveFragment.
 */
public class MessagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        if (savedInstanceState == null) {
            GetRoomsListOneRoom room = (GetRoomsListOneRoom) getIntent().getBundleExtra("EXTRA_ROOM")
                    .getSerializable("EXTRA_ROOM");
            Bundle arguments = new Bundle();
            arguments.putInt("EXTRA_ID", room.getId());
            Fragment fragment = MessagesSendReceiveFragment.newInstance();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.messages_container, fragment).commit();
        }
    }

    /**
     * The camera and gallery are started on this activity by DialogFactory, so their results are
     * handed on to the fragment here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MessagesSendReceiveFragment.CAMERA_REQUEST || requestCode == MessagesSendReceiveFragment.GALLERY_REQUEST) {
            getSupportFragmentManager().findFragmentById(R.id.messages_container).onActivityResult(requestCode, resultCode, data);
        }
    }
}
