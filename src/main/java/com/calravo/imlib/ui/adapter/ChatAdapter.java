/*
 * Maps a list of chat messages to RecyclerView rows, where each row is drawn by a MessageItemView
 * picked from the message's direction and type. getItemViewType turns a message into an integer
 * code through getSendViewType or getReceiveViewType. createChatViewHolder turns that same code
 * into a renderer, and bindViewHolder gives the renderer the message plus the previous message's
 * creation time. The message list is shared with the caller and with every MessageRemover, which
 * deletes entries from it and refreshes all rows. setMessages and setListener should be called
 * before rows are created, because renderers receive the listener when they are built.
 */
package com.calravo.imlib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.OrderMessage;
import com.calravo.imlib.core.message.ProductMessage;
import com.calravo.imlib.ui.chat.ChatActions;
import com.calravo.imlib.ui.view.EndConversationItemView;
import com.calravo.imlib.ui.view.ImageMessageView;
import com.calravo.imlib.ui.view.ImageTextMessageView;
import com.calravo.imlib.ui.view.MessageItemView;
import com.calravo.imlib.ui.view.OrderItemView;
import com.calravo.imlib.ui.view.OrderMessageView;
import com.calravo.imlib.ui.view.OrderView;
import com.calravo.imlib.ui.view.ProductItemView;
import com.calravo.imlib.ui.view.ProductMessageView;
import com.calravo.imlib.ui.view.ProductView;
import com.calravo.imlib.ui.view.ReceivedRobotMenuView;
import com.calravo.imlib.ui.view.ReceivedTextView;
import com.calravo.imlib.ui.view.RichContentMessageView;
import com.calravo.imlib.ui.view.SatisfactionMessageView;
import com.calravo.imlib.ui.view.SentEmojiTextView;
import com.calravo.imlib.ui.view.SentImageView;
import com.calravo.imlib.ui.view.SentTextView;
import com.calravo.imlib.ui.view.SystemCommandView;
import com.calravo.imlib.ui.view.ConversationStartView;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {
    /**
     * The caller's own list, kept by reference. getItemCount treats null as empty, so
     * bindViewHolder is only reached for positions below the list size and can assume a non-null
     * list.
     */
    private List<MessageContent> messages;
    private Context context;
    /**
     * Handed to each renderer when it is created, not when it is bound, so a later setListener
     * only reaches renderers built after that call.
     */
    private ChatActions listener;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list without copying and without notifying, so the caller must trigger a notify
     * call itself after replacing or changing it.
     */
    public void setMessages(List<MessageContent> messages) {
        this.messages = messages;
    }

    public void setChatActions(ChatActions listener) {
        this.listener = listener;
    }

    public interface MessageRemoveListener {
        void onMessageRemove(long messageId);
    }

    /**
     * One is given to every renderer. It scans the shared list for the first message with the
     * given id, removes it and redraws all rows. An id that is not in the list changes nothing,
     * and with duplicate ids only the earliest entry is removed.
     */
    class MessageRemover implements MessageRemoveListener {
        @Override
        public void onMessageRemove(long messageId) {
            int position = -1;
            for (int i=0; i<messages.size(); i++) {
                if (messageId == messages.get(i).getMessageId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                messages.remove(position);
                // A full refresh also rebinds the row that followed the removed one, so that row
                // picks up its new predecessor's time.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * An empty list, or a direction other than SEND or RECEIVE, falls back to the base adapter's
     * type 0, which is drawn as ReceivedTextView.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType;
        if (messages == null || messages.size() == 0) {
            return super.getItemViewType(position);
        }
        MessageContent messageContent = messages.get(position);
        switch (messageContent.getDirection()) {
            case SEND:
                 itemType = getSendViewType(messageContent);
                 break;
            case RECEIVE:
                 itemType = getReceiveViewType(messageContent);
                 break;
            default:
                itemType = super.getItemViewType(position);
                break;
        }
        return itemType;
    }

    /**
     * Codes for incoming messages. Any type not listed, such as text, keeps 0 and is drawn as
     * received text. Every code here must match a case in createChatViewHolder.
     */
    private int getReceiveViewType(MessageContent messageContent) {
        int itemType = 0;

        switch (messageContent.getType()) {
            case RECEIVE_ROBOT_MENU:
                itemType = 9;
                break;
            case IMAGE:
                itemType = 2;
                break;
            case CONVERSATION_START:
                itemType = 10;
                break;
            case CONVERSATION_END:
                itemType = 11;
                break;
            case PRODUCT:
                itemType = 16;
                break;
            case ORDER:
                itemType = 17;
                break;
            case SYS_CMD:
                itemType = 7;
                break;
            case MARK_CUSTOMER:
                itemType = 12;
                break;
            case RICH_CONTENT:
                itemType = 15;
                break;
            default:
                break;
        }
        return itemType;
    }

    /**
     * Codes for outgoing messages. PRODUCT and ORDER pick a layout from the display type: 1 gives
     * codes 13 and 14 (ProductView, OrderView), and 0 gives codes 5 and 6 (the item views).
     * Unlisted types default to 1, the emoji text view.
     */
    private int getSendViewType(MessageContent messageContent) {
        int itemType;
        switch (messageContent.getType()) {
            case TXT:
                itemType = 1;
                break;
            case IMAGE:
                itemType = 3;
                break;
            case PRODUCT:
                if (messageContent instanceof ProductMessage) {
                    ProductMessage productMessage = (ProductMessage) messageContent;
                    if (productMessage.getProductId() == 1) {
                        itemType = 13;
                        break;
                    }
                    if (productMessage.getProductId() == 0) {
                        itemType = 5;
                        break;
                    }
                }
                // falls through
            case ORDER:
                // A PRODUCT message arrives here when it is not a ProductMessage or its display
                // type is neither 0 nor 1. Unless it is also an OrderMessage, it continues to code
                // 8.
                if (messageContent instanceof OrderMessage) {
                    OrderMessage orderContent = (OrderMessage) messageContent;
                    if (orderContent.getProductId() == 1) {
                        itemType = 14;
                        break;
                    }
                    if (orderContent.getProductId() == 0) {
                        itemType = 6;
                        break;
                    }
                }
                // falls through
            case QUERY_ROBOT_MENU:
                // Reached directly by QUERY_ROBOT_MENU and by any PRODUCT or ORDER message not
                // resolved above. For example, an OrderMessage with display type 2 ends here as 8
                // and is drawn by SentTextView.
                itemType = 8;
                break;
            default:
                itemType = 1;
                break;
        }
        return itemType;
    }

    /**
     * Uses the position as the id, so an id follows the row slot rather than the message when
     * items are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChatViewHolder(parent, viewType);
    }

    // view types come from getReceiveViewType / getSendViewType
    public ChatViewHolder createChatViewHolder(ViewGroup parent, int viewType) {
        // Each code produced by the two type mappers selects one renderer. Unknown codes get the
        // same SentEmojiTextView as code 1.
        MessageItemView itemRenderer;
        switch (viewType) {
            case 0:
                itemRenderer = new ReceivedTextView(context, parent);
                break;
            case 1:
                itemRenderer = new SentEmojiTextView(context, parent);
                break;
            case 4:
                itemRenderer = new ImageTextMessageView(context, parent);
                break;
            case 2:
                itemRenderer = new ImageMessageView(context, parent);
                break;
            case 3:
                itemRenderer = new SentImageView(context, parent);
                break;
            case 5:
                itemRenderer = new ProductItemView(context, parent);
                break;
            case 6:
                itemRenderer = new OrderItemView(context, parent);
                break;
            case 7:
                itemRenderer = new SystemCommandView(context, parent);
                break;
            case 8:
                itemRenderer = new SentTextView(context, parent);
                break;
            case 9:
                itemRenderer = new ReceivedRobotMenuView(context, parent);
                break;
            case 10:
                itemRenderer = new ConversationStartView(context, parent);
                break;
            case 11:
                itemRenderer = new EndConversationItemView(context, parent);
                break;
            case 12:
                itemRenderer = new SatisfactionMessageView(context, parent);
                break;
            case 13:
                itemRenderer = new ProductView(context, parent);
                break;
            case 14:
                itemRenderer = new OrderView(context, parent);
                break;
            case 15:
                itemRenderer = new RichContentMessageView(context, parent);
                break;
            case 16:
                itemRenderer = new ProductMessageView(context, parent);
                break;
            case 17:
                itemRenderer = new OrderMessageView(context, parent);
                break;
            default:
                itemRenderer = new SentEmojiTextView(context, parent);
                break;
        }
        // Each renderer gets its own remover, but all removers act on the same list through the
        // enclosing adapter.
        itemRenderer.setAdapterListener(new MessageRemover());
        // Captures whatever listener is set at this moment; it may be null if setChatActions has
        // not been called yet.
        itemRenderer.setChatCallback(listener);
        return new ChatViewHolder(itemRenderer.getContentView(), itemRenderer);
    }

    /**
     * Binds the row with the creation time of the row before it, which the renderer receives as
     * lastItemTime. A null entry skips binding and leaves the recycled row's earlier content in
     * place.
     */
    public void bindViewHolder(ChatViewHolder holder, int position) {
        MessageContent content = messages.get(position);
        if (content != null) {
            // Position 0 has no predecessor and gets 0, so the first row always shows its time.
            // For position 3 the time comes from index 2, and a null predecessor gives 0.
            MessageContent previousContent = messages.get((position-1 < 0) ? 0 : (position-1));
            long lastItemTime = position == 0 || previousContent == null ? 0 : previousContent.getTimestamp();
            holder.itemRenderer.bind(content, lastItemTime);
        }
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * Keeps the renderer next to its root view so bindViewHolder can reach it. The one-argument
     * constructor leaves itemRenderer null.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        private MessageItemView itemRenderer;
        public ChatViewHolder(View itemView) {
            super(itemView);
        }

        public ChatViewHolder(View itemView, MessageItemView itemRenderer) {
            this(itemView);
            this.itemRenderer = itemRenderer;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ChatViewHolder instances.
        bindViewHolder((ChatViewHolder) holder, position);
    }
}
