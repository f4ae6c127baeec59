/*
 * Shows matched users in a horizontal strip and chat rooms in a vertical list, filled from
 * presenter responses and kept current by a websocket. onCreateView binds the views, creates the
 * presenter, opens the socket and builds both lists, then asks for liked users; that response in
 * turn triggers the room-list request. Socket text frames update the matching room's last message
 * on the UI thread, and sticky read events zero a room's unread count. A long press stores the
 * room position that both the delete menu action and the later delete response rely on.
 */
package com.cyvelio.android._fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvelio.android.GlobalConstants;
import com.cyvelio.android.R;
import com.cyvelio.android._activity.MessagesActivity;
import com.cyvelio.android._view.VarelaTextView;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.adapter.AdapterChatRooms;
import com.cyvelio.android.adapter.AdapterLikedUsers;
import com.cyvelio.android.events_pojos.EventReadMessages;
import com.cyvelio.android.events_pojos.EventShowUserProfileDetails;
import com.cyvelio.android.presenter.MainPresenter;
import com.cyvelio.android.rest.response.BaseResponse;
import com.cyvelio.android.rest.response.ChatDeleteResponse;
import com.cyvelio.android.rest.response.GetMatchUsersResponse;
import com.cyvelio.android.rest.response.GetRoomsListOneRoom;
import com.cyvelio.android.rest.response.GetRoomsListResponse;
import com.cyvelio.android.rest.response.MatchUser;
import com.cyvelio.android.rest.response.OneMessage;
import com.cyvelio.android.rest.response.RoomsOneMessage;
import com.cyvelio.android.rest.response.RoomsSocketResponse;
import com.cyvelio.android.utils.DividerItemDecoration;
import com.cyvelio.android.utils.RecyclerTouchListener;
import com.google.gson.Gson;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat list
 *
 */
public class MainChatFragment extends BaseFragment implements MainPresenter.MainView, WebSocket.StringCallback {
    @BindView(R.id.list_chat_users)
    RecyclerView lvChatUsers;

    @BindView(R.id.list_liked_users)
    RecyclerView lvLikedUsers;
    @BindView(R.id.tv_liked_user_blank)
    VarelaTextView tv_liked_user_blank;
    /**
     * Created for each new view in initializePresenter and unbound from this fragment in
     * onDestroy.
     */
    private MainPresenter presenter;
    private AdapterLikedUsers adapter_liked_user;
    /**
     * Backing list handed to adapter_liked_user. showContentUi appends to it in place, so the
     * adapter shows new entries after notifyDataSetChanged.
     */
    private ArrayList<MatchUser> likedUsers;
    /**
     * Set only in the connect callback after a successful connection; it stays null if the
     * connection failed or has not completed yet.
     */
    private WebSocket mSocket;
    private AdapterChatRooms mAdapterRoomsList;
    /**
     * Backing list handed to mAdapterRoomsList. Room responses append to it rather than replacing
     * its contents.
     */
    private ArrayList<GetRoomsListOneRoom> roomList;
    private OnEventListener mCallback;
    /**
     * Adapter position of the last long-pressed room. It is read when the delete action is chosen
     * and again when the ChatDeleteResponse arrives, to remove that row.
     */
    private int longPressedRoomPosition;

    public static MainChatFragment newInstance() {
        return new MainChatFragment();
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unbindView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mSocket is still null when the connect attempt failed or has not called back yet.
        if (mSocket != null) {
            mSocket.close();
        }
    }

    @Override
    protected void initializePresenter() {
        presenter = new MainPresenter();
        presenter.bindView(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_chat, container, false);
        // inject fields with ButterKnife
        ButterKnife.bind(this, view);
        // Order matters here: initialize must create the backing lists before initListView builds
        // adapters on them. The presenter must exist before initListView calls callLikedUsers.
        initializePresenter();
        initialize();
        initSocket();
        registerForContextMenu(lvChatUsers);
        initListView();
        return view;
    }

    private void initialize() {
        likedUsers = new ArrayList<>();
        roomList = new ArrayList<>();
        try {
            // The hosting activity is cast to the listener. If it does not implement it, the
            // exception is only logged and mCallback stays null.
            mCallback = (BaseFragment.OnEventListener) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void initListView() {
        adapter_liked_user = new AdapterLikedUsers(getActivity(), likedUsers);
        lvLikedUsers.setHasFixedSize(true);
        lvLikedUsers.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        lvLikedUsers.setItemAnimator(new DefaultItemAnimator());
        lvLikedUsers.setAdapter(adapter_liked_user);
        lvLikedUsers.addOnItemTouchListener(new RecyclerTouchListener(getActivity().getApplicationContext(), lvLikedUsers, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Records the tapped user's id globally and posts a sticky event, so a subscriber
                // that registers later still receives the user whose profile to show.
                GlobalConstants.SELECTED_USER_ID = likedUsers.get(position).getId();
                EventBus.getDefault().postSticky(new EventShowUserProfileDetails(likedUsers.get(position)));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        mAdapterRoomsList = new AdapterChatRooms(getActivity(), roomList);
        lvChatUsers.setHasFixedSize(true);
        lvChatUsers.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        lvChatUsers.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        lvChatUsers.setItemAnimator(new DefaultItemAnimator());

        lvChatUsers.setAdapter(mAdapterRoomsList);
        lvChatUsers.addOnItemTouchListener(new RecyclerTouchListener(getActivity().getApplicationContext(), lvChatUsers, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                GetRoomsListOneRoom room = mAdapterRoomsList.getItem(position);
                Intent toMessages = new Intent(getActivity(), MessagesActivity.class);
                Bundle bundle = new Bundle();
                // The room travels inside a Bundle stored under the same key as the extra, so
                // MessagesActivity has to unwrap the bundle before reading the room.
                bundle.putSerializable("EXTRA_ROOM", room);
                toMessages.putExtra("EXTRA_ROOM", bundle);
                startActivity(toMessages);
            }

            @Override
            public void onLongClick(View view, int position) {
                // The position is stored before the menu opens because onContextItemSelected gets
                // no row position of its own.
                longPressedRoomPosition = position;
                lvChatUsers.showContextMenu();
            }
        }));
        // Starts the load chain: the liked-users response in showContentUi goes on to request the
        // room list.
        presenter.callLikedUsers();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * As a sticky subscriber on the main thread, this also receives the last read event posted
     * before onStart registered the fragment. Every room whose id equals the event's id gets its
     * unread count set to 0; Objects.equals compares the boxed values.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventReadMessages event) {
        int roomID = event.getRoomID();
        List<GetRoomsListOneRoom> rooms = mAdapterRoomsList.getRooms();
        for (int i = 0; i < rooms.size(); i++) {
            if (Objects.equals(rooms.get(i).getId(), roomID)) {
                rooms.get(i).setUnreadCount(0);
            }

        }
        mAdapterRoomsList.setmRooms(rooms);
        mAdapterRoomsList.notifyDataSetChanged();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so non-sticky events posted while the fragment is
        // stopped are not delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the rooms list gets the rooms menu; other views fall through to the default
        // behaviour.
        if (v.getId() == R.id.list_chat_users) {
            getActivity().getMenuInflater().inflate(R.menu.menu_rooms_list, menu);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_delete:
                // Sends the delete request for the stored room's id. The row stays in the list
                // until the ChatDeleteResponse arrives.
                presenter.callDeleteRoom(mAdapterRoomsList.getItem(longPressedRoomPosition).getId());
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void showLoadingUi() {
        showLoadingDialog();
    }

    @Override
    public void showErrorUi(@NonNull Throwable throwable) {
        // Errors are only logged and the loading dialog dismissed; the user sees no message.
        throwable.printStackTrace();
        hideLoadingDialog();
    }

    @Override
    public void showContentUi(BaseResponse response) {

        // Dispatches on the response type. A null response or any other type changes nothing and
        // leaves the loading dialog as it is.
        if (response != null) {
            if (response instanceof GetRoomsListResponse) {
                GetRoomsListResponse getRoomsListResponse = (GetRoomsListResponse) response;
                if (getRoomsListResponse.getResults().size() > 0) {
                    for (int i = 0; i < getRoomsListResponse.getResults().size(); i++) {
                        // Rooms without a user or user id are skipped. For example, three results
                        // with one null user add two rows, appended after any rooms already in the
                        // list.
                        if (getRoomsListResponse.getResults().get(i).getUser() != null && getRoomsListResponse.getResults().get(i).getUser().getId() != null) {
                            roomList.add(getRoomsListResponse.getResults().get(i));
                        }
                    }
                    if (roomList.size() > 0) {
                        mAdapterRoomsList.notifyDataSetChanged();
                    }
                }
                hideLoadingDialog();
            } else if (response instanceof GetMatchUsersResponse) {
                // The room list is requested as soon as matched users arrive, whether or not any
                // were returned.
                presenter.callGetRoomsList();
                GetMatchUsersResponse getMatchUsersResponse = (GetMatchUsersResponse) response;
                if (getMatchUsersResponse.getResults().size() > 0) {
                    for (MatchUser user : getMatchUsersResponse.getResults()) {
                        // Users with a null id are skipped.
                        if (user.getId() != null) {
                            likedUsers.add(user);
                        }
                    }
                    // Either the strip or the blank-state text is shown. An empty result and a
                    // result where every id is null both end with the blank text visible.
                    if (likedUsers.size() > 0) {
                        adapter_liked_user.notifyDataSetChanged();
                        lvLikedUsers.setVisibility(View.VISIBLE);
                        tv_liked_user_blank.setVisibility(View.GONE);
                    } else {
                        lvLikedUsers.setVisibility(View.GONE);
                        tv_liked_user_blank.setVisibility(View.VISIBLE);
                    }

                } else {
                    lvLikedUsers.setVisibility(View.GONE);
                    tv_liked_user_blank.setVisibility(View.VISIBLE);
                }
            } else if (response instanceof ChatDeleteResponse) {
                // Removes the row at the long-press position stored when the menu was opened.
                mAdapterRoomsList.getRooms().remove(longPressedRoomPosition);
                mAdapterRoomsList.notifyDataSetChanged();
                Toast.makeText(getContext(), getString(R.string.toast_room_deleted), Toast.LENGTH_LONG).show();
                hideLoadingDialog();
            }
        }

    }

    @Override
    public void showSuccessUi(int messageSuccessRes) {
        hideLoadingDialog();
    }

    @Override
    public void showInvalidUi(String status) {
        hideLoadingDialog();
    }

    public void initSocket() {
        // The URL is the base from the system property cyvelio.socket.url, or the built-in
        // default, followed by "stream/" and the user's auth token. The token is therefore part of
        // the path.
        String webSocketUrl = System.getProperty("cyvelio.socket.url", "wss://203.0.113.10:8888/") + "stream/" + UserAccountManager.getInstance().getAuthToken();
        AsyncHttpClient.getDefaultInstance().websocket(webSocketUrl, "GET", new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(Exception ex, WebSocket webSocket) {
                // On a failed connection the error is only logged. mSocket stays null and no retry
                // is made.
                if (ex != null) {
                    ex.printStackTrace();
                    return;
                }
                mSocket = webSocket;
                // Each text frame from now on is delivered to onStringAvailable.
                mSocket.setStringCallback(MainChatFragment.this);
                mSocket.setEndCallback(new CompletedCallback() {

                    @Override
                    public void onCompleted(Exception ex) {
                        Log.d("FLIRT_AR3444", "socket end callback");
                    }
                });
            }
        });
    }

    @Override
    public void onStringAvailable(String s) {
        Log.d("FLIRT_AR3444", "Got: " + s);

        Gson gson = new Gson();
        // Each frame is parsed as a RoomsSocketResponse, and its payload message is read before
        // the activity check.
        RoomsSocketResponse socketResponse = gson.fromJson(s, RoomsSocketResponse.class);

        final RoomsOneMessage lastMessageFromSocket = socketResponse.getPayload().getMessage();
        Activity activity = getActivity();
        // Frames that arrive while the fragment has no activity are dropped.
        if (activity == null) {
            return;
        }
        // Adapter changes are posted to the UI thread, since RecyclerView updates belong on the
        // main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<GetRoomsListOneRoom> rooms = mAdapterRoomsList.getRooms();


                OneMessage roomMessage;
                for (int i = 0; i < rooms.size(); i++) {
                    Log.d("FLIRT_AR3444", "Pk: " + rooms.get(i).getId());
                    Log.d("FLIRT_AR3444", "Msg: " + lastMessageFromSocket.getMessage());
                    // The frame's room id is parsed with Integer.valueOf and compared by value, so
                    // a frame with room id "12" updates the room whose id is 12. A frame that
                    // matches no room leaves the list unchanged.
                    if (Objects.equals(rooms.get(i).getId(), Integer.valueOf(lastMessageFromSocket.getRoomId()))) {
                        roomMessage = rooms.get(i).getMessage();
                        // For image messages the preview shows a fixed text instead of the message
                        // body. The created time is copied in either case.
                        if ("image".equals(lastMessageFromSocket.getFileType())) {
                            roomMessage.setMessage("Shared a photo");
                        } else {
                            roomMessage.setMessage(lastMessageFromSocket.getMessage());
                        }
                        roomMessage.setCreated(lastMessageFromSocket.getCreated());
                        rooms.get(i).setMessage(roomMessage);

                    }

                }
                // The same list is set back on the adapter and the whole list is redrawn.
                mAdapterRoomsList.setmRooms(rooms);
                mAdapterRoomsList.notifyDataSetChanged();
            }
        });


    }
}
