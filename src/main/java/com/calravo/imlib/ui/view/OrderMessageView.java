/*
 * Renders an order card: bind skips null messages, then fillOrder loads the product image with a
 * default drawable and sets order number and time. It shows the price with the part after its
 * first colon coloured, and wires a container click to chatCallback.onMessageClick.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.OrderMessage;

public class OrderMessageView extends MessageItemView<OrderMessage> {

    private RelativeLayout container;
    private CustomImageView imageView;
    private CustomTextView orderSnText;
    private CustomTextView orderTimeText;
    private CustomTextView orderPriceText;

    public OrderMessageView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }


    @Override
    protected View createContentView() {
        return inflater.inflate(R.layout.im_received_order_view, parentView, false);
    }

    @Override
    protected View getLongClickTarget() {
        return container;
    }

    @Override
    protected void findViews() {
        super.findViews();
        imageView = (CustomImageView)viewHolderHelper.getView(R.id.image_view);
        orderPriceText = (CustomTextView)viewHolderHelper.getView(R.id.order_price);
        orderSnText = (CustomTextView)viewHolderHelper.getView(R.id.order_sn);
        orderTimeText = (CustomTextView)viewHolderHelper.getView(R.id.order_time);
        container = (RelativeLayout)viewHolderHelper.getView(R.id.product_container);
    }

    @Override
    public void bind(final OrderMessage message, long lastMessageTime) {
        if(message == null){
            return;
        }
        super.bind(message, lastMessageTime);

        fillOrder(message);
    }

    private void fillOrder(final OrderMessage message){
        ImageLoader.getInstance().display(imageView,message.getProductUrl(), R.drawable.im_image_default);
        orderSnText.setText(message.getOrderNo());
        orderTimeText.setText(message.getOrderTime());
        // Only the text after the first colon is coloured. For 总价:99 the colon is at index 2, so
        // characters 3 to the end ("99") get #fa2b5c. The span is exclusive-inclusive, so text
        // appended at its end would be coloured too.
        if (!TextUtils.isEmpty(message.getPrice()) && message.getPrice().contains(":") ){
            int colonIndex = message.getPrice().indexOf(":");
            SpannableStringBuilder style = new SpannableStringBuilder();
            ForegroundColorSpan foreColor =new ForegroundColorSpan(Color.parseColor("#fa2b5c"));
            style.append(message.getPrice());
            style.setSpan(foreColor, colonIndex+1,message.getPrice().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            orderPriceText.setText(style);
        }else {
            // Without a colon, or with an empty price, the value is shown uncoloured; no price
            // shows nothing.
            orderPriceText.setText(message.getPrice() == null ? "" : message.getPrice());

        }
        // Set on every fill so a reused row forwards the order it now shows; nothing happens when
        // chatCallback is null.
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
