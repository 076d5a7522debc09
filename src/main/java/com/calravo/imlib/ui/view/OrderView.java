/*
 * Shows an order card (product image, order number, price, order time) with a send button; the
 * card has no long-click target. Each bind replaces the click listeners so they act on the order
 * just bound. The send button hands the order to chatCallback.sendMessageQuietly, and tapping
 * elsewhere on the card calls chatCallback.onMessageClick.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.OrderMessage;

public class OrderView extends MessageItemView<OrderMessage> {
    private CustomImageView imageView;
    private TextView titleView;
    private TextView timeView;
    private TextView priceView;
    private TextView sendButton;

    public OrderView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected View createContentView() {
        return inflater.inflate(R.layout.im_order_view, parentView, false);
    }

    @Override
    protected View getLongClickTarget() {
        return null;
    }

    @Override
    protected void findViews() {
        super.findViews();
        imageView = (CustomImageView) viewHolderHelper.getView(R.id.image_view);
        titleView = (TextView) viewHolderHelper.getView(R.id.order_title_value);
        priceView = (TextView) viewHolderHelper.getView(R.id.order_price_value);
        timeView = (TextView) viewHolderHelper.getView(R.id.order_time_value);
        sendButton = (TextView) viewHolderHelper.getView(R.id.send_button);
    }

    @Override
    public void bind(final OrderMessage order, long timeStamp) {
        // A null order is ignored, base bind included.
        if (order != null) {
            super.bind(order, timeStamp);
            bindOrder(order);
        }
    }

    private void bindOrder(final OrderMessage order) {
        ImageLoader.getInstance().display(imageView, order.getProductUrl(), R.drawable.im_image_default);
        titleView.setText(order.getOrderNo());
        priceView.setText(order.getPrice());
        timeView.setText(order.getOrderTime());
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != chatCallback) {
                    // The order type is set to 0 on the bound message object itself before
                    // sending, so it stays 0 on that object afterwards, including for later card
                    // clicks.
                    order.setProductId(0);
                    chatCallback.sendMessageQuietly(order);
                }

            }
        });

        // contentView comes from the base class. This listener covers the whole card, while the
        // send button, having its own listener, handles its own taps.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatCallback != null) {
                    chatCallback.onMessageClick(order);
                }

            }
        });

    }
}
