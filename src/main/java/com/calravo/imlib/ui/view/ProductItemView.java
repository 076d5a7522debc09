/*
 * Shows a sent product card with its send state, in the same way as the order item card. bind sets
 * the spinner and failure icon from the send status, then fills image, name and price and
 * re-attaches the listeners. Tapping the card container calls chatCallback.onMessageClick, and
 * tapping the failure icon calls chatCallback.resendMessage with the same product. A null
 * product is ignored entirely.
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
import com.calravo.imlib.core.message.ProductMessage;

public class ProductItemView extends MessageItemView<ProductMessage> {
    private CustomImageView imageView;
    private TextView titleView;
    private TextView priceView;
    private RelativeLayout container;
    private ImageView statusView;
    private ProgressBar progressBar;

    public ProductItemView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected View createContentView() {
        return inflater.inflate(R.layout.im_product_item_view, parentView, false);
    }

    @Override
    protected View getLongClickTarget() {
        return container;
    }

    @Override
    protected void findViews() {
        super.findViews();
        imageView = (CustomImageView) viewHolderHelper.getView(R.id.image_view);
        titleView = (TextView) viewHolderHelper.getView(R.id.product_title);
        priceView = (TextView) viewHolderHelper.getView(R.id.product_price);
        container = (RelativeLayout) viewHolderHelper.getView(R.id.product_container);
        statusView = (ImageView) viewHolderHelper.getView(R.id.msg_status);
        progressBar = (ProgressBar) viewHolderHelper.getView(R.id.send_progress);
    }

    @Override
    public void bind(final ProductMessage product, long timeStamp) {
        if (product != null) {
            super.bind(product, timeStamp);
            if (product.getSendStatus() != null) {
                // INPROGRESS shows only the spinner, FAIL only the failure icon, and SUCCESS
                // neither; other values and a null status change nothing.
                switch (product.getSendStatus()) {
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

            // Runs after the status update and replaces the previous listeners, so clicks always
            // refer to the product bound last.
            bindProduct(product);
        }
    }

    private void bindProduct(final ProductMessage product) {
        ImageLoader.getInstance().display(imageView, product.getProductUrl(), R.drawable.im_image_default);
        titleView.setText(product.getProductName());
        priceView.setText(product.getPrice());

        // getLongClickTarget returns container, so the same view handles both the tap and the long
        // press; changing that method moves the tap target as well.
        getLongClickTarget().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatCallback != null) {
                    chatCallback.onMessageClick(product);
                }

            }
        });

        // The failure icon is shown only for FAIL, so this resend can only be triggered after a
        // failed send.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatCallback != null) {
                    chatCallback.resendMessage(product);
                }
            }
        });
    }
}
