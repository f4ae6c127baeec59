/*
 * Base for profile screens of the signed-in account. onCreateView binds the views, creates and
 * binds a MainPresenter, then fills the photo pager from the stored account. Loading, error and
 * invalid replies are handled here with the shared loading dialog and a toast. The remaining
 * MainView callbacks are left to subclasses.
 */
package com.cyvelio.android._fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvelio.android.R;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.adapter.AdapterImagesPager;
import com.cyvelio.android.entity.User;
import com.cyvelio.android.presenter.MainPresenter;

import me.relex.circleindicator.CircleIndicator;

/**
 * The signed-in account's profile: a pager of its photos over a details area that subclasses fill.
 * A pager page past the stored photos is an empty slot, where a new photo can be added.
 */
public abstract class BaseProfileFragment extends BaseFragment implements MainPresenter.MainView {

    @BindView(R.id.profile_image_slider)
    ViewPager viewPager;
    @BindView(R.id.profile_circle_indicator)
    CircleIndicator circleIndicator;
    @BindView(R.id.profile_info_fl)
    FrameLayout infoLayoutFl;

    AdapterImagesPager mImagesAdapter;
    User mSelectedUser;
    MainPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_info, container, false);
        // Binding must come before the pager setup below, which uses the bound fields.
        ButterKnife.bind(this, view);
        // The presenter is bound before any request, so its replies reach this view.
        initializePresenter();

        // Precondition: an account is stored, since getPhotos is called on it directly.
        mSelectedUser = UserAccountManager.getInstance().getAccount();
        mImagesAdapter = new AdapterImagesPager(getActivity(), mSelectedUser.getPhotos());
        viewPager.setAdapter(mImagesAdapter);
        // The indicator reads the adapter's page count, so it is attached only after setAdapter.
        circleIndicator.setViewPager(viewPager);
        return view;
    }

    @Override
    protected void initializePresenter() {
        presenter = new MainPresenter();
        presenter.bindView(this);
    }

    @Override
    public void onDestroy() {
        // Unbinding in onDestroy rather than onDestroyView keeps the presenter bound while only
        // the view is torn down.
        presenter.unbindView(this);
        super.onDestroy();
    }

    @Override
    public void showLoadingUi() {
        showLoadingDialog();
    }

    @Override
    public void showErrorUi(@NonNull Throwable throwable) {
        hideLoadingDialog();
        // Errors only close the dialog and are printed; the user sees no message.
        throwable.printStackTrace();
    }

    @Override
    public void showInvalidUi(String status) {
        hideLoadingDialog();
        Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
    }
}
