/*
 * Requests match candidates through a MainPresenter when the view is created. It builds one
 * TinderCard per user, handing each card this fragment, the stack, the card's index and the last
 * index. Block and Report arrive as EventBus events. Each one calls the presenter and swipes the
 * top card out after setting a flag. The cards read that flag, the presenter and the list through
 * the public accessors here.
 */
package com.cyvelio.android._fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyvelio.android.GlobalConstants;
import com.cyvelio.android.R;
import com.cyvelio.android._dialogs.ReportUserDialog;
import com.cyvelio.android._view.TinderCard;
import com.cyvelio.android._view.VarelaTextView;
import com.cyvelio.android._view.placeholderview.SwipePlaceHolderView;
import com.cyvelio.android.events_pojos.EventBlockUser;
import com.cyvelio.android.events_pojos.EventReportUser;
import com.cyvelio.android.presenter.MainPresenter;
import com.cyvelio.android.rest.request.UserReportBody;
import com.cyvelio.android.rest.response.BaseResponse;
import com.cyvelio.android.rest.response.GetMatchUsersResponse;
import com.cyvelio.android.rest.response.MatchUser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The cards tab: match candidates as a stack of TinderCards. A card swiped in is liked, swiped out
 * disliked; after the last card the next batch is loaded. Block and Report from the toolbar sheet
 * act on the card on top, which then leaves without a dislike.
 */
public class MainSwipeCardFragment extends BaseFragment implements MainPresenter.MainView {

    private SwipePlaceHolderView swipeView;
    private VarelaTextView emptyTv;
    private MainPresenter presenter;
    private List<MatchUser> usersList = new ArrayList<>();
    /**
     * Set to true just before a block swipe; nothing in this class sets it back, so the cards'
     * setter is the only way to clear it.
     */
    private boolean isBlocked;
    private boolean isReported;

    public static MainSwipeCardFragment newInstance() {
        return new MainSwipeCardFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_swipe_card, container, false);
        swipeView = view.findViewById(R.id.swipe_view);
        emptyTv = view.findViewById(R.id.tv_swipe_empty);
        // Bound before the first request so the batch reaches showContentUi.
        initializePresenter();
        presenter.callMatchUsers();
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
        // Subscribed only between onStart and onStop; block and report events are handled only
        // while the fragment is started.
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

    public MainPresenter getPresenter() {
        return presenter;
    }

    public List<MatchUser> getUsersList() {
        return usersList;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlock(boolean blocked) {
        isBlocked = blocked;
    }

    public boolean isReported() {
        return isReported;
    }

    public void setReport(boolean reported) {
        isReported = reported;
    }

    @Subscribe
    public void onEventMainThread(EventBlockUser event) {
        // Removes the sticky copy so it isn't kept for later sticky subscribers.
        EventBus.getDefault().removeStickyEvent(event);
        // An id of 0, as after an empty batch, or an empty stack leaves nothing to block.
        if (event.getUser_id() > 0 && swipeView.getChildCount() > 0) {
            // The flag is raised before doSwipe(false) throws the top card out, so it is already
            // set when that swipe is handled.
            setBlock(true);
            presenter.callBlockUser(event.getUser_id());
            swipeView.doSwipe(false);
        }
    }

    /**
     * An empty detail comes from the sheet and asks for the reason; the dialog then posts the
     * report again with it.
     */
    @Subscribe
    public void onEventMainThread(EventReportUser event) {
        EventBus.getDefault().removeStickyEvent(event);
        // The same guard as for a block: id 0 or no card left drops the event.
        if (event.getUser_id() < 1 || swipeView.getChildCount() == 0) return;
        if (event.getReport_detail().isEmpty()) {
            ReportUserDialog dialog = new ReportUserDialog(getActivity(), event.getUser_id());
            dialog.show();
            // The dialog's window is ready only after show; its attributes are copied and only the
            // width is changed to match the parent.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        } else {
            // The typed reason is sent and the top card leaves as for a block, with the report
            // flag raised first.
            setReport(true);
            presenter.callReportUser(event.getUser_id(), new UserReportBody(event.getReport_detail()));
            swipeView.doSwipe(false);
        }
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

    /**
     * A new batch replaces the cards; the card on top becomes the selected user.
     */
    @Override
    public void showContentUi(BaseResponse response) {
        hideLoadingDialog();
        // Other reply types, such as block or report results, only close the dialog.
        if (response instanceof GetMatchUsersResponse) {
            // The field is replaced, not refilled, so getUsersList returns the new batch.
            usersList = ((GetMatchUsersResponse) response).getResults();
            swipeView.removeAllViews();
            for (int i = 0; i < usersList.size(); i++) {
                // A batch of five gives cards indexed 0 to 4, each also told that the last index
                // is 4.
                swipeView.addView(new TinderCard(getContext(), this, usersList.get(i), swipeView, i, usersList.size() - 1));
            }
            // SELECTED_USER_ID is what the bottom sheet sends with Block and Report. An empty
            // batch stores 0, which both handlers ignore.
            GlobalConstants.SELECTED_USER_ID = usersList.isEmpty() ? 0 : usersList.get(0).getId();
            emptyTv.setVisibility(usersList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showSuccessUi(int messageSuccessRes) {
        hideLoadingDialog();
    }

    @Override
    public void showInvalidUi(String status) {
        hideLoadingDialog();
        Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
    }
}
