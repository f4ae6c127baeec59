/*
 * Binds a list of MatchUser entries to a RecyclerView where each row is one circular profile
 * photo. onCreateViewHolder inflates the row layout and MyViewHolder caches its image view.
 * onBindViewHolder takes the first photo of the user at that position and builds two Picasso
 * requests, one against a CDN path made from the photo's file name and one against the photo's own
 * URL, then passes both to URLUtils with the target view. The list is held by reference, so edits
 * to it appear only once the adapter is notified.
 */
package com.cyvelio.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvelio.android.R;
import com.cyvelio.android.rest.response.MatchUser;
import com.cyvelio.android.utils.URLUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterLikedUsers extends RecyclerView.Adapter<AdapterLikedUsers.MyViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder, so it must not be null.
     */
    private List<MatchUser> usersList;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView user_photo;

        public MyViewHolder(View view) {
            super(view);

            user_photo = view.findViewById(R.id.image_liked_user);
        }
    }

    public AdapterLikedUsers(Context context, List<MatchUser> list) {
        this.usersList = list;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_liked_user, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final MatchUser user = usersList.get(position);

        // A null or empty photo list skips the network entirely and shows the grey account icon.
        if (user.getPhotos() != null && user.getPhotos().size() > 0) {

            // Prefer the CDN copy of the image if it exists, otherwise load the original URL
            if (user.getPhotos().get(0).getThumbnail_url() != null && !user.getPhotos().get(0).getThumbnail_url().isEmpty()) {
                // The thumbnail URL wins over the full URL when it is non-empty. Only the file
                // name URLUtils extracts is appended to the CDN base, so both requests share the
                // same error and placeholder icon.
                String strFileName = URLUtils.getFileNameFromUrl(user.getPhotos().get(0).getThumbnail_url());
                URLUtils.intoFromCdnCopyOrOriginal(Picasso.with(mContext.getApplicationContext()).load("https://media-cdn.example/" + strFileName).error(R.drawable.ic_account_circle_grey_24dp).placeholder(R.drawable.ic_account_circle_grey_24dp),
                        Picasso.with(mContext.getApplicationContext()).load(user.getPhotos().get(0).getThumbnail_url()).error(R.drawable.ic_account_circle_grey_24dp).placeholder(R.drawable.ic_account_circle_grey_24dp), holder.user_photo);
            } else {
                String strFileName = URLUtils.getFileNameFromUrl(user.getPhotos().get(0).getUrl());
                URLUtils.intoFromCdnCopyOrOriginal(Picasso.with(mContext.getApplicationContext()).load("https://media-cdn.example/" + strFileName).error(R.drawable.ic_account_circle_grey_24dp).placeholder(R.drawable.ic_account_circle_grey_24dp),
                        Picasso.with(mContext.getApplicationContext()).load(user.getPhotos().get(0).getUrl()).error(R.drawable.ic_account_circle_grey_24dp).placeholder(R.drawable.ic_account_circle_grey_24dp), holder.user_photo);
            }
        } else {
            // Loading through Picasso, not setting the drawable directly, keeps this view in
            // Picasso's request tracking like the other branches.
            Picasso.with(mContext.getApplicationContext()).load(R.drawable.ic_account_circle_grey_24dp).into(holder.user_photo);
        }
    }

    @Override
    public int getItemCount() {
        return usersList.size();
    }
}
