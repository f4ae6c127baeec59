/*
 * Shows a conversation as a RecyclerView with two row layouts: messages whose sender id equals the
 * logged-in user's id use the sent layout, all others the received layout. The current user is
 * read once in the constructor. getItemViewType classifies each row, onCreateViewHolder inflates
 * the matching holder, and onBindViewHolder casts the holder back to that type and fills it. Image
 * messages are loaded through URLUtils with a CDN request and an original-URL request, both scaled
 * to fit half the screen and rounded. Text rows clear any leftover image. setmMessages swaps the
 * list without notifying the adapter.
 */
package com.cyvelio.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelio.android.R;
import com.cyvelio.android._dialogs.ImagePreviewDialog;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.entity.User;
import com.cyvelio.android.rest.response.OneMessage;
import com.cyvelio.android.utils.RoundedCornersTransform;
import com.cyvelio.android.utils.URLUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterMessages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OneMessage> messagesList;
    private Context mContext;
    /**
     * Captured once at construction, so a later account change is not seen by an existing adapter.
     */
    private User mCurrentUser;

    /**
     * Values returned by getItemViewType; onCreateViewHolder treats any value other than
     * TYPE_MESSAGE_SENT as received.
     */
    private static final int TYPE_MESSAGE_SENT = 0;
    private static final int TYPE_MESSAGE_RECEIVED = 1;

    public class SentViewHolder extends RecyclerView.ViewHolder {

        public ImageView sentIv;
        public TextView sentTv;

        public SentViewHolder(View view) {
            super(view);

            sentIv = view.findViewById(R.id.message_sent_iv);
            sentTv = view.findViewById(R.id.message_sent_tv);
        }
    }

    public class ReceivedViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView receivedProfileIv;
        public ImageView receivedIv;
        public TextView receivedTv;

        public ReceivedViewHolder(View view) {
            super(view);

            receivedProfileIv = view.findViewById(R.id.message_received_profile_iv);
            receivedIv = view.findViewById(R.id.message_received_iv);
            receivedTv = view.findViewById(R.id.message_received_tv);
        }
    }

    @Override
    public int getItemViewType(int position) {
        OneMessage oneMessage = messagesList.get(position);

        // The sender id is unboxed with intValue, so a null sender id throws NullPointerException;
        // mCurrentUser must also be non-null here.
        return oneMessage.getSender().getId().intValue() == mCurrentUser.getId() ? TYPE_MESSAGE_SENT : TYPE_MESSAGE_RECEIVED;
    }

    /**
     * Must be created after an account is available from UserAccountManager, since every
     * getItemViewType call dereferences it.
     */
    public AdapterMessages(Context context, List<OneMessage> list) {
        this.messagesList = list;
        this.mContext = context;

        mCurrentUser = UserAccountManager.getInstance().getAccount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {

            case TYPE_MESSAGE_SENT:
                View sentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_messages_sent, parent, false);
                viewHolder = new SentViewHolder(sentView);
                break;
            // Covers TYPE_MESSAGE_RECEIVED, the only other value getItemViewType returns.
            default:
                View receivedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_messages_received, parent, false);
                viewHolder = new ReceivedViewHolder(receivedView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final OneMessage oneMessage = messagesList.get(position);

        // The holder's view type is the one it was created with in onCreateViewHolder, which keeps
        // the casts below consistent.
        switch (holder.getItemViewType()) {
            case TYPE_MESSAGE_SENT:
                SentViewHolder sentHolder = (SentViewHolder) holder;

                if (oneMessage.getFileUrl() != null && oneMessage.getFileUrl().length() > 0) {
                    // On a 1080×1920 display this gives a 540×960 target. centerInside keeps the
                    // aspect ratio, so the image fits within that box without cropping.
                    int width = (int) Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * 0.5);
                    int height = (int) Math.round(Resources.getSystem().getDisplayMetrics().heightPixels * 0.5);

                    // Prefer the CDN copy of the image if it exists, otherwise load the original URL
                    String strFileName = URLUtils.getFileNameFromUrl(oneMessage.getFileUrl());
                    // Both requests get identical sizing and transform, so the row looks the same
                    // whichever source supplies the image.
                    URLUtils.intoFromCdnCopyOrOriginal(Picasso.with(mContext.getApplicationContext()).load("https://media-cdn.example/" + strFileName).resize(width, height).centerInside().transform(new RoundedCornersTransform(60, 0)),
                            Picasso.with(mContext.getApplicationContext()).load(oneMessage.getFileUrl()).resize(width, height).centerInside().transform(new RoundedCornersTransform(60, 0)), sentHolder.sentIv);

                    // Image messages hide the text. The else branch cancels any pending load and
                    // clears the image because a recycled holder may still show a previous row's
                    // picture.
                    sentHolder.sentTv.setVisibility(View.GONE);
                } else {
                    Picasso.with(mContext.getApplicationContext()).cancelRequest(sentHolder.sentIv);
                    sentHolder.sentIv.setImageDrawable(null);
                    sentHolder.sentTv.setVisibility(View.VISIBLE);
                }

                // Text is set even for image rows, where it stays hidden.
                sentHolder.sentTv.setText(oneMessage.getMessage());
                // A new listener replaces the one left by the holder's previous row and captures
                // this row's message.
                sentHolder.sentIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ImagePreviewDialog(mContext, oneMessage.getFileUrl()).show();
                    }
                });
                break;
            case TYPE_MESSAGE_RECEIVED:
                ReceivedViewHolder receivedHolder = (ReceivedViewHolder) holder;

                // A sender without a photo gets the grey account icon instead of a network load.
                if (oneMessage.getSender().getPhoto() != null) {

                    if (oneMessage.getSender().getPhoto() != null && oneMessage.getSender().getPhoto().getThumbnail_url() != null && !oneMessage.getSender().getPhoto().getThumbnail_url().isEmpty()) {
                        // As with the liked-users list, a non-empty thumbnail URL is preferred
                        // over the full URL for the avatar.
                        String strFileName = URLUtils.getFileNameFromUrl(oneMessage.getSender().getPhoto().getThumbnail_url());
                        URLUtils.intoFromCdnCopyOrOriginal(Picasso.with(mContext.getApplicationContext()).load("https://media-cdn.example/" + strFileName).error(R.drawable.ic_account_circle_grey_24dp).placeholder(R.drawable.ic_account_circle_grey_24dp),
                                Picasso.with(mContext.getApplicationContext()).load(oneMessage.getSender().getPhoto().getThumbnail_url()).error(R.drawable.ic_account_circle_grey_24dp).placeholder(R.drawable.ic_account_circle_grey_24dp), receivedHolder.receivedProfileIv);
                    } else {
                        String strFileName = URLUtils.getFileNameFromUrl(oneMessage.getSender().getPhoto().getUrl());
                        URLUtils.intoFromCdnCopyOrOriginal(Picasso.with(mContext.getApplicationContext()).load("https://media-cdn.example/" + strFileName).error(R.drawable.ic_account_circle_grey_24dp).placeholder(R.drawable.ic_account_circle_grey_24dp),
                                Picasso.with(mContext.getApplicationContext()).load(oneMessage.getSender().getPhoto().getUrl()).error(R.drawable.ic_account_circle_grey_24dp).placeholder(R.drawable.ic_account_circle_grey_24dp), receivedHolder.receivedProfileIv);
                    }
                } else {
                    Picasso.with(mContext.getApplicationContext()).load(R.drawable.ic_account_circle_grey_24dp).into(receivedHolder.receivedProfileIv);
                }

                if (oneMessage.getFileUrl() != null && oneMessage.getFileUrl().length() > 0) {
                    // Same half-screen sizing as sent images, e.g. 540×960 on a 1080×1920 screen.
                    int width = (int) Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * 0.5);
                    int height = (int) Math.round(Resources.getSystem().getDisplayMetrics().heightPixels * 0.5);

                    String strFileName = URLUtils.getFileNameFromUrl(oneMessage.getFileUrl());
                    URLUtils.intoFromCdnCopyOrOriginal(Picasso.with(mContext.getApplicationContext()).load("https://media-cdn.example/" + strFileName).resize(width, height).centerInside().transform(new RoundedCornersTransform(60, 0)),
                            Picasso.with(mContext.getApplicationContext()).load(oneMessage.getFileUrl()).resize(width, height).centerInside().transform(new RoundedCornersTransform(60, 0)), receivedHolder.receivedIv);

                    receivedHolder.receivedTv.setVisibility(View.GONE);
                } else {
                    Picasso.with(mContext.getApplicationContext()).cancelRequest(receivedHolder.receivedIv);
                    receivedHolder.receivedIv.setImageDrawable(null);
                    receivedHolder.receivedTv.setVisibility(View.VISIBLE);
                }

                receivedHolder.receivedTv.setText(oneMessage.getMessage());
                // Rebinding replaces the previous row's listener, so the preview opens this
                // message's file URL.
                receivedHolder.receivedIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ImagePreviewDialog(mContext, oneMessage.getFileUrl()).show();
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return messagesList.size();
    }

    /**
     * Returns the live list, not a copy, so callers that change it must notify the adapter
     * themselves.
     */
    public List<OneMessage> getmMessages() {
        return messagesList;
    }

    /**
     * Replaces only the reference; the caller must call a notify method for the RecyclerView to
     * redraw.
     */
    public void setmMessages(List<OneMessage> messages) {
        this.messagesList = messages;
    }
}
