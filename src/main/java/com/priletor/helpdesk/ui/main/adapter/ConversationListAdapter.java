/*
 * Feeds a swipe-menu RecyclerView with one row per Conversation, showing the avatar, nickname,
 * last-message time, latest message text and an unread badge. The owner hands over the list with
 * setConversations and the click listener with setOnItemClickListener. createItemView inflates the
 * row layout, createViewHolder wraps it and passes in the listener as it is at that moment, and
 * onBindViewHolder fills the row from the list entry at its position. A tap on a row sends the
 * holder's current adapter position back through OnItemClickListener.
 */
package com.priletor.helpdesk.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.widget.swiperecyclerview.SwipeMenuAdapter;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.time.TimeUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.emoji.view.EmojiTextView;
import com.calravo.imlib.core.conversation.Conversation;
import com.calravo.imlib.core.message.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 会话列表的适配器
 */
public class ConversationListAdapter extends SwipeMenuAdapter {

    /**
     * The list is held by reference and may be null. A null list gives zero rows, and binding then
     * does nothing.
     */
    private List<Conversation> conversations = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    private Context context;

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Assigns the caller's list without copying and calls no notify method. Later changes to that
     * list show up only when the RecyclerView rebinds.
     */
    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty, which matches the null check in bindViewHolder.
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_list_item, parent, false);
    }

    @Override
    public ConversationViewHolder createViewHolder(View realContentView, int viewType) {
        // The listener is copied into the holder when the holder is created.
        // setOnItemClickListener must therefore be called before rows are made, because holders
        // that already exist keep the old value.
        ConversationViewHolder holder = new ConversationViewHolder(realContentView);
        holder.listener = itemClickListener;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createViewHolder producing only ConversationViewHolder instances.
        bindViewHolder((ConversationViewHolder) holder, position);
    }

    public void bindViewHolder(ConversationViewHolder holder, int position) {
        if (conversations != null) {
            Conversation conversation = conversations.get(position);
            // A null entry leaves the recycled row showing whatever it was last bound to.
            if (conversation != null) {

                UserInfo userInfo = conversation.getUserInfo();
                if (userInfo != null) {
                    // The shadow avatar is used both as the image when there is no URI and as the
                    // placeholder handed to the image loader.
                    if (userInfo.getAvatarUri() == null) {
                        holder.avatar.setImageResource(R.drawable.im_mini_avatar_shadow);
                    } else {
                        ImageLoader.getInstance().display(holder.avatar, userInfo.getAvatarUri().toString(), R.drawable.im_mini_avatar_shadow);
                    }

                    // A null or empty nickname falls back to the fixed label "客服", the same label
                    // used when there is no user info at all.
                    if (TextUtils.isEmpty(userInfo.getNickname())) {
                        holder.name.setText("客服");
                    } else {
                        holder.name.setText(userInfo.getNickname());
                    }
                } else {
                    holder.avatar.setImageResource(R.drawable.im_mini_avatar_shadow);
                    holder.name.setText("客服");
                }


                holder.time.setText(TimeUtils.formatConversationTime(conversation.getLastMessageTime()));

                String messageStr = conversation.getLatestMessage();

                holder.message.setText(messageStr);

                long unreadCount = conversation.getUnreadCount();
                // Every branch sets visibility explicitly, so a recycled row never keeps the
                // previous badge state. For example, 0 hides the badge, 5 shows "5" and 150 shows
                // "99+".
                if (unreadCount <= 0) {
                    holder.unreadCount.setVisibility(View.GONE);
                } else {
                    if (unreadCount > 99) {
                        holder.unreadCount.setVisibility(View.VISIBLE);
                        holder.unreadCount.setText("99+");
                    } else {
                        holder.unreadCount.setVisibility(View.VISIBLE);
                        holder.unreadCount.setText(unreadCount + "");
                    }
                }
            }
        }
    }

    /**
     * RecyclerView ViewHolder
     */
    static class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set by createViewHolder. While it is null, taps do nothing.
         */
        OnItemClickListener listener;

        CustomImageView avatar;
        CustomTextView name, time, unreadCount;
        EmojiTextView message;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, not any single child view.
            itemView.setOnClickListener(this);
            avatar = (CustomImageView) itemView.findViewById(R.id.avatar);
            name = (CustomTextView) itemView.findViewById(R.id.name);
            time = (CustomTextView) itemView.findViewById(R.id.time);
            unreadCount = (CustomTextView) itemView.findViewById(R.id.unread_msg_number);
            message = (EmojiTextView) itemView.findViewById(R.id.message);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed, and the value is passed on unchecked.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
