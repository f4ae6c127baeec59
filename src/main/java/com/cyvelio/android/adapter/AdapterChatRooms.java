/*
 * RecyclerView adapter for the chat room list, each row showing the other user's avatar, name,
 * last-message preview, time and unread count. The avatar follows the same CDN-then-original
 * loading as the blocked-users list through URLUtils, but without resizing. The list is exposed
 * through getItem and getRooms and can be replaced with setmRooms.
 */
package com.cyvelio.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvelio.android.R;
import com.cyvelio.android._view.VarelaTextView;
import com.cyvelio.android.rest.response.GetRoomsListOneRoom;
import com.cyvelio.android.utils.DateUtils;
import com.cyvelio.android.utils.URLUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterChatRooms extends RecyclerView.Adapter<AdapterChatRooms.MyViewHolder> {

	/**
	 * Backing list kept by reference; getRooms returns this same object.
	 */
	private List<GetRoomsListOneRoom> roomList;
    private Context mContext;

	public class MyViewHolder extends RecyclerView.ViewHolder {

		public CircleImageView user_photo;
		public VarelaTextView chat_name_user;
        public VarelaTextView chat_user_last_message;
        public VarelaTextView chat_msg_time;
		public VarelaTextView chat_msg_count;

		public MyViewHolder(View view) {
			super(view);
            user_photo  = view.findViewById(R.id.image_chat_user);
			chat_name_user  = view.findViewById(R.id.tv_chat_room_user);
            chat_user_last_message  = view.findViewById(R.id.tv_chat_room_message);
            chat_msg_time  = view.findViewById(R.id.tv_chat_room_time);
            chat_msg_count  = view.findViewById(R.id.tv_chat_room_msg_count);
		}
	}


	public AdapterChatRooms(Context context, List<GetRoomsListOneRoom> roomList) {
		this.roomList = roomList;
        mContext = context;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_chat_room, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		final  GetRoomsListOneRoom room = roomList.get(position);
        // getUser() must be non-null for every room; only the photo may be null.
        if(room.getUser().getPhoto() != null){
            // Same source order as the blocked-users list: a non-empty thumbnail, else the full
            // URL. The CDN copy is used when it loads.
            if(room.getUser().getPhoto().getThumbnail_url() != null && !room.getUser().getPhoto().getThumbnail_url().isEmpty()){
                String strFileName = URLUtils.getFileNameFromUrl(room.getUser().getPhoto().getThumbnail_url());
                URLUtils.intoFromCdnCopyOrOriginal(Picasso.with(mContext.getApplicationContext()).load("https://cdn.photos.example/" + strFileName).error(R.drawable.ic_account_circle_grey_24dp).placeholder(R.drawable.ic_account_circle_grey_24dp),
                        Picasso.with(mContext.getApplicationContext()).load(room.getUser().getPhoto().getThumbnail_url()).error(R.drawable.ic_account_circle_grey_24dp).placeholder(R.drawable.ic_account_circle_grey_24dp), holder.user_photo);
            }
            else {
                String strFileName = URLUtils.getFileNameFromUrl(room.getUser().getPhoto().getUrl());
                URLUtils.intoFromCdnCopyOrOriginal(Picasso.with(mContext.getApplicationContext()).load("https://cdn.photos.example/" + strFileName).error(R.drawable.ic_account_circle_grey_24dp).placeholder(R.drawable.ic_account_circle_grey_24dp),
                        Picasso.with(mContext.getApplicationContext()).load(room.getUser().getPhoto().getUrl()).error(R.drawable.ic_account_circle_grey_24dp).placeholder(R.drawable.ic_account_circle_grey_24dp), holder.user_photo);
            }
        }
        else {
            // With no photo, the default icon is loaded without resizing.
            Picasso.with(mContext.getApplicationContext()).load(R.drawable.ic_account_circle_grey_24dp).into(holder.user_photo);
        }


        // A null first name shows the fixed text "User". It is not a string resource, so it is not
        // translated.
        if(room.getUser().getFirstName() != null){
            holder.chat_name_user.setText(room.getUser().getFirstName());
        }
        else {
            holder.chat_name_user.setText("User");
        }

        // getMessage(), its text and its file URL must all be non-null, since isEmpty is called on
        // them. Text wins when present. With no text, a non-empty file URL shows the shared-photo
        // string and an empty one shows the blank-message string.
        if(room.getMessage().getMessage().isEmpty()){
            if(room.getMessage().getFileUrl().isEmpty()){
                holder.chat_user_last_message.setText(R.string.chat_room_blank_message);
            }
            else {
                holder.chat_user_last_message.setText(R.string.chat_room_share_photo_message);
            }
        }
        else {
            holder.chat_user_last_message.setText(room.getMessage().getMessage());

        }

        // The time text is empty when the creation date is null, so a recycled row never keeps the
        // previous room's time.
        String strTime = "";
        if(room.getMessage().getCreated() != null){
            strTime = DateUtils.getTimeFromUTCDate(mContext, room.getMessage().getCreated() );
        }
        holder.chat_msg_time.setText(strTime);
        int unreadCount = room.getUnreadCount();
        // Capped for display: 150 unread shows "99", and 7 shows "7".
        if(unreadCount > 99){
            unreadCount = 99;
        }

        // A zero or negative count sets the text "0" and hides the badge with INVISIBLE. INVISIBLE
        // keeps the badge's layout space, so the row does not shift.
        holder.chat_msg_count.setText(unreadCount > 0 ? String.valueOf(unreadCount) : "0");

        if(unreadCount >  0){
            holder.chat_msg_count.setVisibility(View.VISIBLE);
        }
        else {
            holder.chat_msg_count.setVisibility(View.INVISIBLE);
        }
	}

	@Override
	public int getItemCount() {
		return roomList.size();
	}

    /**
     * Returns the room at that position and throws IndexOutOfBoundsException for a position
     * outside the list.
     */
    public GetRoomsListOneRoom getItem(int position) {
        return roomList.get(position);
    }

    public List<GetRoomsListOneRoom> getRooms(){
        return roomList;
    }

    /**
     * Swaps the backing list only. The RecyclerView keeps showing the old rows until the caller
     * notifies the adapter.
     */
    public void setmRooms(List<GetRoomsListOneRoom> rooms) {
        this.roomList = rooms;
    }


}
