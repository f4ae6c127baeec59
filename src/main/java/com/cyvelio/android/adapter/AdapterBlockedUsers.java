/*
 * RecyclerView adapter for a list of blocked users, each row showing an avatar, a first name and
 * an unblock button. Binding loads the avatar through Picasso, trying a CDN copy first and falling
 * back to the user's own URL through URLUtils. When there is no photo, a default icon is shown.
 * Tapping unblock does not change the list; it posts a sticky EventUnBlockUser on the default
 * EventBus for a subscriber to handle.
 */
package com.cyvelio.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvelio.android.R;
import com.cyvelio.android._view.VarelaTextView;
import com.cyvelio.android.events_pojos.EventUnBlockUser;
import com.cyvelio.android.rest.response.NearbyUser;
import com.cyvelio.android.utils.URLUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdapterBlockedUsers extends RecyclerView.Adapter<AdapterBlockedUsers.MyViewHolder> {

	/**
	 * Kept by reference and not copied, so changes the caller makes show up after the adapter is
	 * notified.
	 */
	private List<NearbyUser> usersList;
    private Context mContext;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public CircleImageView user_photo;
		public VarelaTextView user_name;
		public TextView btn_unblock_user;

		/**
		 * Looks up the three views once per inflated row, so binding does not search the layout
		 * again.
		 */
		public MyViewHolder(View view) {
			super(view);
            user_photo  = view.findViewById(R.id.image_blocked_user);
            user_name  = view.findViewById(R.id.tv_blocked_user_name);
            btn_unblock_user= view.findViewById(R.id.btn_unblock_user);
		}
	}


	public AdapterBlockedUsers(Context context, List<NearbyUser> usersList) {
		this.usersList = usersList;
        mContext = context;
	}



	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself. The parent is passed
		// only so that its layout params apply.
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_blocked_users, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		final  NearbyUser user = usersList.get(position);
        // Source order is the thumbnail URL if non-empty, else the full photo URL. For either one,
        // the CDN copy with the same file name is tried first, and the original URL is loaded when
        // that copy fails to load.
        if(user.getPhoto() != null){
            if(user.getPhoto().getThumbnail_url() != null && !user.getPhoto().getThumbnail_url().isEmpty()){
                // The CDN request reuses the last path part of the source URL as its file name.
                // Both requests share the same placeholder, error icon and 75x75 centerInside
                // sizing.
                String strFileName = URLUtils.getFileNameFromUrl(user.getPhoto().getThumbnail_url());
                URLUtils.intoFromCdnCopyOrOriginal(Picasso.with(mContext.getApplicationContext()).load("https://cdn.photos.example/" + strFileName).placeholder(R.drawable.ic_account_circle_grey_24dp).resize(75,75).centerInside().error(R.drawable.ic_account_circle_grey_24dp),
                        Picasso.with(mContext.getApplicationContext()).load(user.getPhoto().getThumbnail_url()).placeholder(R.drawable.ic_account_circle_grey_24dp).resize(75,75).centerInside().error(R.drawable.ic_account_circle_grey_24dp), holder.user_photo);
            }
            else {
                String strFileName = URLUtils.getFileNameFromUrl(user.getPhoto().getUrl());
                URLUtils.intoFromCdnCopyOrOriginal(Picasso.with(mContext.getApplicationContext()).load("https://cdn.photos.example/" + strFileName).placeholder(R.drawable.ic_account_circle_grey_24dp).resize(75,75).centerInside().error(R.drawable.ic_account_circle_grey_24dp),
                        Picasso.with(mContext.getApplicationContext()).load(user.getPhoto().getUrl()).placeholder(R.drawable.ic_account_circle_grey_24dp).resize(75,75).centerInside().error(R.drawable.ic_account_circle_grey_24dp), holder.user_photo);
            }
        }
        else {
            // With no photo object, the default icon is loaded at the same 75x75 size used for
            // real photos.
            Picasso.with(mContext.getApplicationContext()).load(R.drawable.ic_account_circle_grey_24dp).resize(75,75).centerInside().into(holder.user_photo);
        }
        holder.user_name.setText(user.getFirstName());
        holder.btn_unblock_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sticky, so a subscriber that registers after the tap still receives the event.
                // The position is the one captured when the row was bound, so it matches the list
                // only until items move without a rebind.
                EventBus.getDefault().postSticky(new EventUnBlockUser(user.getId(), position));
            }
        });
	}

	@Override
	public int getItemCount() {
		return usersList.size();
	}
}
