/*
 * Renders a picture chat row: bind chooses the thumbnail URL, falling back to the remote one, and
 * sizes the image view within fixed dp bounds. It then hands the URL to ImageLoader with a
 * placeholder. The chosen URL is kept in a field that the click handler, registered once after the
 * views are found, passes to openBigImage.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.DimenUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.ImageMessage;

public class ImageMessageView extends MessageItemView<ImageMessage> implements android.view.View.OnClickListener {

    /**
     * URL of the latest binding; onClick reads it at tap time, so a tap opens the image currently
     * shown.
     */
    private String imageUrl;

    private CustomImageView imageView;
    private ProgressBar progressBar;

    public ImageMessageView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected View createContentView() {
        return inflater.inflate(R.layout.im_received_picture, parentView, false);
    }

    @Override
    protected View getLongClickTarget(){
        return imageView;
    }

    @Override
    protected void findViews() {
        super.findViews();
        imageView = (CustomImageView) viewHolderHelper.getView(R.id.iv_receive_picture);
        progressBar = (ProgressBar)viewHolderHelper.getView(R.id.loading_view);
    }

    @Override
    protected void onViewsFound() {
        super.onViewsFound();
        // Registered once here rather than in bind, which works because the handler reads imageUrl
        // when clicked.
        imageView.setOnClickListener(this);
    }

    @Override
    public void bind(ImageMessage message, long lastMessageTime) {

        // A null message returns before super.bind, leaving the row as an earlier bind left it.
        if(message == null){
            return;
        }

        super.bind(message, lastMessageTime);

        imageUrl = message.getThumbUri().toString();
        // An empty thumbnail string falls back to the remote URI's string.
        if(TextUtils.isEmpty(imageUrl)){
            imageUrl = message.getRemoteUri().toString();
        }

        adjustImageSize(message);

        ImageLoader.getInstance().display(imageView, imageUrl, R.drawable.bg_im_img);

    }

    /**根据图片宽高调整显示尺寸
     * @param message
     */
    private void adjustImageSize(ImageMessage message) {
        // Keeps the longer side within 203dp and the shorter side at least 68dp. With density 2
        // (406px and 136px), a 300x1000 image is taller, so its height becomes 406, its width
        // becomes 0.3*406=121.8, and that is raised to 136, giving 136x406; the second clamp drops
        // the aspect ratio. When both sides are 0 the equal branch runs and gives a 136x136
        // square.
        float width = message.getWidth();
        float height = message.getHeight();
        float DValue = height - width;
        float proportion = width/height;
        float realWidth = width;
        float realHeight = height;

        if (DValue > 0){//高大于宽
            if (height > DimenUtils.dp2px(context,203)){//高大于最大高度
                realHeight = DimenUtils.dp2px(context,203) ;
                realWidth = proportion * realHeight;
                if (realWidth < DimenUtils.dp2px(context,68)){
                    realWidth = DimenUtils.dp2px(context,68);
                }
            }else if (width < DimenUtils.dp2px(context,68)){//宽小于最小宽度
                realWidth = DimenUtils.dp2px(context,68);
                realHeight = realWidth /proportion;
                if (realHeight > DimenUtils.dp2px(context,203)){
                    realHeight = DimenUtils.dp2px(context,203);
                }
            }

        }else if (DValue < 0){//宽大于高
            if (width > DimenUtils.dp2px(context,203)){//宽大于最大宽度
                realWidth = DimenUtils.dp2px(context,203) ;
                realHeight = realWidth / proportion;
                if (realHeight < DimenUtils.dp2px(context,68)){
                    realHeight = DimenUtils.dp2px(context,68);
                }
            }else if (height < DimenUtils.dp2px(context,68)){//高小于最小高度
                realHeight = DimenUtils.dp2px(context,68);
                realWidth = realHeight * proportion;
                if (realWidth > DimenUtils.dp2px(context,203)){
                    realWidth = DimenUtils.dp2px(context,203);
                }
            }

        }else {//宽等于高

            if (height > DimenUtils.dp2px(context,203)){//高大于最大高度
                realHeight = DimenUtils.dp2px(context,203) ;
                realWidth =  realHeight ;

            }else if (height < DimenUtils.dp2px(context,68)){//高小于最小高度
                realHeight = DimenUtils.dp2px(context,68) ;
                realWidth =  realHeight ;
            }
        }

        // The int casts truncate fractional pixels, so 121.8 would become 121.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = (int) realWidth;
        params.height = (int) realHeight;
        imageView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        openBigImage(imageUrl);
    }
}
