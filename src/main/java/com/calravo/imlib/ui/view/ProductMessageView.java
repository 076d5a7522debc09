/*
 * Renders a product card: bind skips null messages, then fillProduct loads the product image with
 * a default drawable and sets name and price. It wires a click on the container, which is also the
 * long-click target, to chatCallback.onMessageClick.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.ProductMessage;

/**
 *商品消息
 */

public class ProductMessageView extends MessageItemView<ProductMessage> {


    private RelativeLayout container;
    private CustomImageView imageView;
    private TextView titleText;
    private TextView priceText;

    public ProductMessageView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected View createContentView() {
        return inflater.inflate(R.layout.im_received_product_view, parentView, false);
    }

    @Override
    protected View getLongClickTarget(){
        return container;
    }

    @Override
    protected void findViews() {
        super.findViews();
        imageView = (CustomImageView)viewHolderHelper.getView(R.id.image_view);
        titleText = (TextView)viewHolderHelper.getView(R.id.product_title);
        priceText = (TextView)viewHolderHelper.getView(R.id.product_price);
        container = (RelativeLayout)viewHolderHelper.getView(R.id.product_container);
    }

    @Override
    public void bind(final ProductMessage message, long lastMessageTime) {
        // A null message returns before super.bind, so nothing in the row is updated.
        if(message == null){
            return;
        }
        super.bind(message, lastMessageTime);

        fillProduct(message);
    }

    private void fillProduct(final ProductMessage message){
        ImageLoader.getInstance().display(imageView,message.getProductUrl(), R.drawable.im_image_default);
        titleText.setText(message.getProductName());
        priceText.setText(message.getPrice());
        // Replaced on each fill so a tap forwards the currently shown product, and it is ignored
        // while no chatCallback is set.
        getLongClickTarget().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chatCallback != null) {
                    chatCallback.onMessageClick(message);
                }
            }
        });
    }


}
