/*
 * Lists blocked users in a RecyclerView. The list handed to the adapter is changed in place and
 * then refreshed with notifyDataSetChanged. The load is requested in onCreateView. An unblock
 * arrives as a sticky EventUnBlockUser; its row position is held until an UnBlockResponse comes
 * back, and then that row is removed. A blank message shows whenever the list is empty.
 */
package com.cyvelio.android._fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvelio.android.R;
import com.cyvelio.android._view.VarelaTextView;
import com.cyvelio.android.adapter.AdapterBlockedUsers;
import com.cyvelio.android.events_pojos.EventUnBlockUser;
import com.cyvelio.android.presenter.MainPresenter;
import com.cyvelio.android.rest.response.BaseResponse;
import com.cyvelio.android.rest.response.GetBlockUsersResponse;
import com.cyvelio.android.rest.response.NearbyUser;
import com.cyvelio.android.rest.response.UnBlockResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The users the account has blocked; each row's Unblock removes the block and the row.
 */
public class BlockedUsersFragment extends BaseFragment implements MainPresenter.MainView {

    private MainPresenter presenter;
    /**
     * Given to the adapter at creation, so it is only cleared and refilled, never reassigned.
     */
    private List<NearbyUser> blockedUsers = new ArrayList<>();
    private AdapterBlockedUsers adapter;
    private VarelaTextView blankTv;
    /**
     * Row waiting for its unblock reply; -1 means none.
     */
    private int unblockedPosition = -1;

    public static BlockedUsersFragment newInstance() {
        return new BlockedUsersFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blocked_users, container, false);
        blankTv = view.findViewById(R.id.tv_blocked_users_blank);
        RecyclerView list = view.findViewById(R.id.list_blocked_users);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdapterBlockedUsers(getActivity(), blockedUsers);
        list.setAdapter(adapter);
        // The presenter must be bound before the first request, or the reply has no view to reach.
        initializePresenter();
        presenter.callGetBlockUsers();
        return view;
    }

    @Override
    protected void initializePresenter() {
        presenter = new MainPresenter();
        presenter.bindView(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This subscriber is sticky, so registering here also delivers any unblock posted while
        // the fragment was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        presenter.unbindView(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventUnBlockUser event) {
        // Removed at once so the same unblock isn't delivered again on the next registration.
        EventBus.getDefault().removeStickyEvent(event);
        // Only the latest position is kept; the first UnBlockResponse to arrive removes that row
        // and resets the field to -1.
        unblockedPosition = event.getPosition();
        presenter.callUnBlockUser(event.getUser_id());
    }

    @Override
    public void showLoadingUi() {
        showLoadingDialog();
    }

    @Override
    public void showErrorUi(@NonNull Throwable throwable) {
        hideLoadingDialog();
        throwable.printStackTrace();
    }

    @Override
    public void showContentUi(BaseResponse response) {
        hideLoadingDialog();
        // A list reply replaces every row; an empty result leaves the blank text showing.
        if (response instanceof GetBlockUsersResponse) {
            blockedUsers.clear();
            blockedUsers.addAll(((GetBlockUsersResponse) response).getResults());
        } else if (response instanceof UnBlockResponse && unblockedPosition >= 0 && unblockedPosition < blockedUsers.size()) {
            blockedUsers.remove(unblockedPosition);
            unblockedPosition = -1;
        }
        // Runs for every reply type, so the blank text always follows the list's current size.
        adapter.notifyDataSetChanged();
        blankTv.setVisibility(blockedUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSuccessUi(int messageSuccessRes) {
        // Success only closes the loading dialog; the list changes come through showContentUi.
        hideLoadingDialog();
    }

    @Override
    public void showInvalidUi(String status) {
        hideLoadingDialog();
        Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
    }
}
