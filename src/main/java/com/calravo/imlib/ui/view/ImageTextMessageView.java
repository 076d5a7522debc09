/*
 * Renders a product or order card whose data comes from the message's JSON extra rather than its
 * content. bind parses the extra into ImageTextContent and fills title, image, description, price
 * and a multi-item hint from its image_text and native_info parts. It switches the order line and
 * price label on the card type. A click on the card container forwards the message to
 * chatCallback.onMessageClick.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.view.ViewUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.ui.bean.ImageText;
import com.calravo.imlib.ui.bean.ImageTextContent;

/**
 * 图文消息：立即查看
 */

public class ImageTextMessageView extends MessageItemView<TextMessage> {

    /**
     * Set from the parsed extra on every bind and only read inside bind.
     */
    private ImageTextContent imageTextContent;

    private RelativeLayout container;

    //立即查看标题
    private TextView nowLookingText;
    //订单描述
    private TextView orderText;
    //商品图
    private CustomImageView productIcon ;
    //商品名称
    private TextView productName ;
    //等多件商品
    private TextView andSoOnText ;
    //价格
    private TextView pricesText;
    //价格标签
    private TextView pricesTagText;
    //商品图文信息
    private RelativeLayout chatContentLayout ;



    public ImageTextMessageView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }


    @Override
    protected View createContentView() {
        return inflater.inflate(R.layout.im_received_image_text, parentView, false);
    }

    @Override
    protected View getLongClickTarget() {
        return container;
    }

    @Override
    protected void findViews() {
        super.findViews();
        nowLookingText = (TextView) viewHolderHelper.getView(R.id.tv_now_looking_text);
        orderText = (TextView) viewHolderHelper.getView(R.id.tv_order_text);
        productIcon = (CustomImageView) viewHolderHelper.getView(R.id.iv_product_icon_chat);
        productName = (TextView) viewHolderHelper.getView(R.id.iv_product_name_chat);
        andSoOnText = (TextView) viewHolderHelper.getView(R.id.tv_and_so_on);
        pricesTagText = (TextView) viewHolderHelper.getView(R.id.iv_product_name_prices_tag);
        pricesText = (TextView) viewHolderHelper.getView(R.id.iv_product_name_prices);
        chatContentLayout = (RelativeLayout)viewHolderHelper.getView(R.id.rl_chatcontent);
        container = (RelativeLayout)viewHolderHelper.getView(R.id.image_text_container);

    }


    @Override
    protected void onViewsFound() {
        super.onViewsFound();
    }

    @Override
    public void bind(final TextMessage message, long lastMessageTime) {
        super.bind(message, lastMessageTime);

        if (message!= null)
        {
            // The extra string is parsed as JSON; if that yields null or image_text is missing,
            // nothing below runs and the reused views keep an earlier message's content.
            imageTextContent = JsonUtils.fromJson(message.getExtra(),ImageTextContent.class);
            if(imageTextContent!= null)
            {
                ImageText imageText = imageTextContent.getImage_text();
                if (imageText !=null ){

                    nowLookingText.setText(imageText.getTitle());
                    ImageLoader.getInstance().display(productIcon,imageText.getImage_url(),0);
                    productName.setText(imageText.getDescription());
                    // Type 1 hides the order line and labels the price 价格:. Type 2 shows sub_title
                    // as the order line and labels it 总价:. Any other type leaves both as an
                    // earlier bind set them.
                    if (imageTextContent.getType() == 1){
                        ViewUtils.setGone(orderText,true);
                        pricesTagText.setText("价格:");

                    }else if (imageTextContent.getType() ==2){
                        ViewUtils.setGone(orderText,false);
                        orderText.setText(imageText.getSub_title());
                        pricesTagText.setText("总价:");

                    }
                    // The price gets its ￥ prefix only when native_info exists; otherwise the
                    // price is left empty.
                    if (imageTextContent.getNative_info() != null)
                        pricesText.setText("￥"+imageTextContent.getNative_info().getProductPrice());
                    else
                        pricesText.setText("");

                    //判断当前是否有多件商品
                    if(imageTextContent.getNative_info() != null && imageTextContent.getNative_info().getProductCount() >1)
                    {
                        // Shown only when productCount is above 1, so a single item or a missing
                        // native_info hides the 等多件商品 line.
                        ViewUtils.setGone(andSoOnText,false);
                        andSoOnText.setText("等多件商品");
                    }else{
                        ViewUtils.setGone(andSoOnText,true);
                    }

                    // The click goes on the same container used as the long-click target, and is
                    // replaced on every bind so the current message is the one forwarded.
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

        }


    }
}
