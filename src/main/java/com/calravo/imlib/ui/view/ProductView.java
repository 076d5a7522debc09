/*
 * Shows a product card (image, name, price) with a send button and no long-click target, laid out
 * like the order card. bind ignores null; otherwise it fills the fields and replaces both
 * listeners so they capture the product just bound. The send button passes the product to
 * chatCallback.sendMessageQuietly, and tapping elsewhere on the card passes it to
 * chatCallback.onMessageClick.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.ProductMessage;

public class ProductView extends MessageItemView<ProductMessage> {
    private CustomImageView imageView;
    private TextView titleView;
    private TextView priceView;
    private TextView sendButton;

    public ProductView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected View createContentView() {
        return inflater.inflate(R.layout.im_product_view, parentView, false);
    }

    @Override
    protected View getLongClickTarget() {
        return null;
    }

    @Override
    protected void findViews() {
        super.findViews();
        imageView = (CustomImageView) viewHolderHelper.getView(R.id.image_view);
        titleView = (TextView) viewHolderHelper.getView(R.id.product_title);
        priceView = (TextView) viewHolderHelper.getView(R.id.product_price);
        sendButton = (TextView) viewHolderHelper.getView(R.id.send_button);
    }

    @Override
    public void bind(final ProductMessage product, long timeStamp) {
        if (product != null) {
            super.bind(product, timeStamp);
            bindProduct(product);
        }
    }

    private void bindProduct(final ProductMessage product) {
        ImageLoader.getInstance().display(imageView, product.getProductUrl(), R.drawable.im_image_default);
        titleView.setText(product.getProductName());
        priceView.setText(product.getPrice());
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatCallback != null) {
                    // The product id is set to 0 on the bound message object right before sending.
                    // It stays 0 on that object afterwards, so a later send or card click from
                    // this view also sees 0.
                    product.setProductId(0);
                    chatCallback.sendMessageQuietly(product);
                }
            }
        });

        // Covers the whole card; taps on the send button are handled by the button's own listener.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatCallback != null) {
                    chatCallback.onMessageClick(product);
                }

            }
        });
    }
}
