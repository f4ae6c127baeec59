/*
 * Binds one matched user to a swipeable card. The fields marked @View are never assigned in this
 * class and rely on the swipe view's annotation binding from tinder_card_view. Once they are
 * bound, onResolved fills the photos, name, age, interest tags and introduction and installs click
 * handlers. The like and dislike buttons call doSwipe with true and false, and tapping the photos,
 * details or button row posts a sticky EventShowUserProfileDetails. Swiping in sends a like and
 * swiping out a dislike through the fragment's presenter. Both then set
 * GlobalConstants.SELECTED_USER_ID to the next user's id, or after the last card to 0 while
 * requesting new matches.
 */
package com.cyvelio.android._view;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvelio.android.GlobalConstants;
import com.cyvelio.android.R;
import com.cyvelio.android._fragment.MainSwipeCardFragment;
import com.cyvelio.android._view.placeholderview.SwipePlaceHolderView;
import com.cyvelio.android._view.placeholderview.annotations.Layout;
import com.cyvelio.android._view.placeholderview.annotations.Resolve;
import com.cyvelio.android._view.placeholderview.annotations.View;
import com.cyvelio.android._view.placeholderview.annotations.swipe.SwipeCancelState;
import com.cyvelio.android._view.placeholderview.annotations.swipe.SwipeIn;
import com.cyvelio.android._view.placeholderview.annotations.swipe.SwipeInState;
import com.cyvelio.android._view.placeholderview.annotations.swipe.SwipeOut;
import com.cyvelio.android._view.placeholderview.annotations.swipe.SwipeOutState;
import com.cyvelio.android.adapter.AdapterImagesPager;
import com.cyvelio.android.entity.Photo;
import com.cyvelio.android.events_pojos.EventShowUserProfileDetails;
import com.cyvelio.android.rest.response.MatchUser;

import java.util.List;

import me.kaelaela.verticalviewpager.VerticalViewPager;
import me.kaelaela.verticalviewpager.transforms.DefaultTransformer;
import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;

@Layout(R.layout.tinder_card_view) public class TinderCard {

    @View(R.id.card_user_name)
    private VarelaTextView card_user_name;
    @View(R.id.card_user_age)
    private TextView card_user_age;
    @View(R.id.tag_card_interest)
    private TagGroup tag_card_interest;
    @View(R.id.card_user_short_description)
    private VarelaTextView card_user_short_description;
    @View(R.id.btn_card_like)
    private TextView btn_card_like;
    @View(R.id.btn_card_dislike)
    private TextView btn_card_dislike;
    @View(R.id.card_buttons_ll)
    private LinearLayout card_buttons_ll;
    @View(R.id.card_image_slider_ll)
    private LinearLayout card_image_slider_ll;
    @View(R.id.card_details_ll)
    private LinearLayout card_details_ll;

    @View(R.id.card_image_slider)
    private VerticalViewPager viewPager;
    @View(R.id.circle_vertical_indicator)
    private CircleIndicator indicator;
    private Context mContext;
    private MatchUser matchUser;
    private SwipePlaceHolderView mSwipeView;
    private MainSwipeCardFragment fragment;
    /**
     * Position of this card's user in the fragment's users list; lastIndex is the position of the
     * final card.
     */
    private int index;
    private int lastIndex;

    private AdapterImagesPager mImagesAdapter;

    /**
     * Only stores references; the views are bound later, so all view work waits for onResolved.
     */
    public TinderCard(Context context,MainSwipeCardFragment fragment, MatchUser matchUser, SwipePlaceHolderView swipeView,int index,int lastIndex) {
        mContext = context;
        this.matchUser = matchUser;
        mSwipeView = swipeView;
        this.fragment = fragment;
        this.index =  index;
        this.lastIndex = lastIndex;
    }

    @Resolve private void onResolved(){
        List<Photo> photos = matchUser.getPhotos();
        // With no photos the pager gets no adapter at all.
        if(photos.size()>0){
            mImagesAdapter = new AdapterImagesPager(mContext,photos);
            viewPager.setAdapter(mImagesAdapter);
            viewPager.setPageTransformer(false, new DefaultTransformer());
            // The current item is read before the refresh and restored only if it still names a
            // photo.
            int currentPosition = viewPager.getCurrentItem();
            mImagesAdapter.notifyDataSetChanged();
            if(currentPosition < photos.size())
                viewPager.setCurrentItem(currentPosition);
        }

        // Each text is set only when its value is non-null, so a null leaves what the layout
        // already shows.
        if(matchUser.getFirstName()!=null)
            card_user_name.setText(matchUser.getFirstName());
        if (matchUser.getAge()!=null)
            card_user_age.setText(matchUser.getAge());
        if(matchUser.getInterests()!=null){
            // Interests arrive as one comma-separated string and each piece is trimmed, so "music,
            // art" yields the tags "music" and "art".
            String[] tags = matchUser.getInterests().split(",");
            if(tags.length>0) {
                for (int i = 0; i < tags.length; i++) {
                    tags[i] = tags[i].trim();
                }
                tag_card_interest.setItemClick(false);
                tag_card_interest.setOneLine(true);
                tag_card_interest.setTags(tags);
            }
        }
        if(matchUser.getShort_introduction()!=null){
            card_user_short_description.setText(matchUser.getShort_introduction());
        }

        btn_card_like.setOnClickListener(new android.view.View.OnClickListener() {
            @Override public void onClick(android.view.View v) {
                mSwipeView.doSwipe(true);
            }
        });
        btn_card_dislike.setOnClickListener(new android.view.View.OnClickListener() {
            @Override public void onClick(android.view.View v) {
                mSwipeView.doSwipe(false);
            }
        });
        // The three areas post the same sticky event for this card's user; EventBus keeps the
        // latest sticky event of its type, so a subscriber registered later still receives it.
        card_image_slider_ll.setOnClickListener(new android.view.View.OnClickListener() {
            @Override public void onClick(android.view.View v) {
                EventBus.getDefault().postSticky(new EventShowUserProfileDetails(matchUser));
            }
        });
        card_details_ll.setOnClickListener(new android.view.View.OnClickListener() {
            @Override public void onClick(android.view.View v) {
                EventBus.getDefault().postSticky(new EventShowUserProfileDetails(matchUser));
            }
        });
        card_buttons_ll.setOnClickListener(new android.view.View.OnClickListener() {
            @Override public void onClick(android.view.View v) {
                EventBus.getDefault().postSticky(new EventShowUserProfileDetails(matchUser));
            }
        });
    }

    /**
     * A dislike is sent unless the fragment flags the user as blocked or reported; the flags are
     * then cleared, so they apply to this one card only.
     */
    @SwipeOut private void onSwipedOut(){
        Log.d("EVENT", "onSwipedOut");
        if(!fragment.isBlocked()&&!fragment.isReported()) {
            fragment.getPresenter().callDisLikeUser(matchUser.getId());
        }
        // The last card has no next user, so SELECTED_USER_ID becomes 0 and a new batch of matches
        // is requested. Otherwise index + 1 must be inside getUsersList().
        if (index == lastIndex) {
            GlobalConstants.SELECTED_USER_ID = 0;
            fragment.getPresenter().callMatchUsers();
        }else{
            GlobalConstants.SELECTED_USER_ID = fragment.getUsersList().get(index+1).getId();
        }
        fragment.setBlock(false);
        fragment.setReport(false);
    }

    /**
     * The three state callbacks only log.
     */
    @SwipeCancelState private void onSwipeCancelState(){
        Log.d("EVENT", "onSwipeCancelState");
    }

    @SwipeIn private void onSwipeIn(){
        Log.d("EVENT", "onSwipedIn");
        // Unlike a swipe out, a like is sent whatever the block or report flags say, and those
        // flags are left as they are.
        fragment.getPresenter().callLikeUser(matchUser.getId());
        if (index == lastIndex) {
            GlobalConstants.SELECTED_USER_ID = 0;
            fragment.getPresenter().callMatchUsers();
        }else{
            GlobalConstants.SELECTED_USER_ID = fragment.getUsersList().get(index+1).getId();
        }
    }

    @SwipeInState private void onSwipeInState(){
        Log.d("EVENT", "onSwipeInState");
    }

    @SwipeOutState private void onSwipeOutState(){
        Log.d("EVENT", "onSwipeOutState");
    }
}
