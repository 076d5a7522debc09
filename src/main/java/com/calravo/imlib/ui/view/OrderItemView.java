/*
 * Shows a sent order card along with its send state: a spinner while sending, a failure icon on
 * failure, and neither on success. bind updates that state first, then fills the card and
 * re-attaches its listeners. Tapping the card calls chatCallback.onMessageClick, and tapping the
 * failure icon asks chatCallback.resendMessage to send the same order again. The card
 * container is also the long-click target.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.ViewUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.OrderMessage;

public class OrderItemView extends MessageItemView<OrderMessage> {
    private CustomImageView imageView;
    private TextView titleView;
    private TextView timeView;
    private TextView priceView;
    private RelativeLayout container;
    private ImageView statusView;
    private ProgressBar progressBar;

    public OrderItemView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected View createContentView() {
        return inflater.inflate(R.layout.im_order_item_view, parentView, false);
    }

    @Override
    protected View getLongClickTarget() {
        return container;
    }

    @Override
    protected void findViews() {
        super.findViews();
        imageView = (CustomImageView) viewHolderHelper.getView(R.id.image_view);
        titleView = (TextView) viewHolderHelper.getView(R.id.order_title_value);
        priceView = (TextView) viewHolderHelper.getView(R.id.order_price_value);
        timeView = (TextView) viewHolderHelper.getView(R.id.order_time_value);
        container = (RelativeLayout) viewHolderHelper.getView(R.id.order_container);
        statusView = (ImageView) viewHolderHelper.getView(R.id.msg_status);
        progressBar = (ProgressBar) viewHolderHelper.getView(R.id.send_progress);
    }

    @Override
    public void bind(final OrderMessage order, long timeStamp) {
        // order must be non-null here, because getSendStatus is called on it directly.
        super.bind(order, timeStamp);
        // A null status leaves the spinner and icon as the view last showed them.
        if (order.getSendStatus() != null) {
            switch (order.getSendStatus()) {
                case INPROGRESS:
                    ViewUtils.setGone(progressBar, false);
                    ViewUtils.setGone(statusView, true);
                    break;
                case SUCCESS:
                    ViewUtils.setGone(progressBar, true);
                    ViewUtils.setGone(statusView, true);
                    break;
                case FAIL:
                    ViewUtils.setGone(progressBar, true);
                    ViewUtils.setGone(statusView, false);
                    break;
                default:
                    break;
            }
        }
        // Listeners are set again on every bind so that they capture the current order.
        bindOrder(order);
    }

    private void bindOrder(final OrderMessage order) {
        ImageLoader.getInstance().display(imageView, order.getProductUrl(), R.drawable.im_image_default);
        titleView.setText(order.getOrderNo());
        priceView.setText(order.getPrice());
        timeView.setText(order.getOrderTime());
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatCallback != null) {
                    chatCallback.onMessageClick(order);
                }

            }
        });

        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatCallback != null) {
                    // Resending goes through the callback here, whereas the sent text and image
                    // views post a ResendMessageEvent instead.
                    chatCallback.resendMessage(order);
                }
            }
        });
    }
}
