/*
 * Renders a message built from an ordered list of modules, rebuilt from scratch on each bind.
 * Every image module becomes a new centre-cropped CustomImageView that opens its URL full size and
 * is sized within 68dp to 203dp bounds. Every text module becomes a 15sp dark text view. Children
 * are appended to one LinearLayout in module order, so clearing it first is what keeps rebinds
 * from stacking content.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.DimenUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.RichContentMessage;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import java.util.ArrayList;
import java.util.List;

public class RichContentMessageView extends MessageItemView<RichContentMessage> {


    private LinearLayout contentContainer;



    /**
     * Replaced by message.getModules() on every non-null bind.
     */
    List<RichContentMessage.RichContentModule> modules = new ArrayList<>();

    public RichContentMessageView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected View createContentView() {
        return inflater.inflate(R.layout.im_received_rich_content_message, parentView, false);
    }

    @Override
    protected View getLongClickTarget() {
        return null;
    }

    @Override
    protected void findViews() {
        super.findViews();
        contentContainer = (LinearLayout)viewHolderHelper.getView(R.id.chat_content_container);
    }

    @Override
    protected void onViewsFound() {
        super.onViewsFound();

    }

    @Override
    public void bind(final RichContentMessage message, long lastMessageTime) {
        super.bind(message, lastMessageTime);

        if(message != null){
            // Needed because the row can be reused and modules are only ever appended; without it
            // a rebind would add to the old content.
            contentContainer.removeAllViews();
            modules = message.getModules();
            if (modules != null && modules.size()>0)
            {

                for (int i=0; i< modules.size();i++)
                {
                    // Type 0 is an image whose value is its URL, type 1 is text whose value is the
                    // string, and any other type adds nothing.
                    if (modules.get(i).getType()== 0)
                    {
                        CustomImageView customImageView = setupViews();
                        // Captured per iteration so each image opens its own URL.
                        final String url = modules.get(i).getValue();
                        customImageView.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openBigImage(url);
                            }
                        });
                        contentContainer.addView(customImageView);
                        // Sizing must follow addView: adding without params gives the child the
                        // container's default LinearLayout.LayoutParams, while before that
                        // getLayoutParams is null and the cast and field writes would fail.
                        applyImageSize(customImageView ,modules.get(i));
                        ImageLoader.getInstance().display(customImageView,modules.get(i).getValue(),R.drawable.bg_im_img);

                    }else if (modules.get(i).getType() == 1){
                        CustomTextView textView = new CustomTextView(context);
                        textView.setTextSize(15);
                        textView.setTextColor(context.getResources().getColor(R.color.color_333333));
                        // Text modules get 5dp top and bottom padding and wrap their content.
                        textView.setPadding(0, DimenUtils.dp2px(context, 5), 0, DimenUtils.dp2px(context, 5));
                        textView.setText(modules.get(i).getValue());
                        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        textView.setLayoutParams(params);

                        contentContainer.addView(textView);

                    }
                }
            }

        }


    }

    //调整大小
    private void applyImageSize(CustomImageView customImageView ,RichContentMessage.RichContentModule module){

        // A missing size or a zero width or height falls back to 200x200 raw pixels, which also
        // keeps width/height from dividing by zero. At density 2, 200 lies between 136 and 406, so
        // a square default stays 200x200.
        float width = 200.0f;
        float height = 200.0f;
        if (module.getSize()!= null && module.getSize().getWidth() !=0&& module.getSize().getHeight() !=0)
        {
            width = module.getSize().getWidth();
            height = module.getSize().getHeight();
        }
        // The longer side is capped at 203dp and the shorter raised to 68dp. At density 2, a
        // 1200x300 image is wider, so width becomes 406, height 406/4=101.5, then raised to 136,
        // giving 406x136.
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

        // The int casts truncate, so 101.5 would become 101.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) customImageView.getLayoutParams();
        params.width = (int) realWidth;
        params.height = (int) realHeight;
        customImageView.setLayoutParams(params);


    }

    private CustomImageView setupViews() {
        // Each image module gets its own view with a 300 ms fade and centre-crop scaling, so the
        // picture fills the computed box and is cropped rather than letterboxed.
        CustomImageView draweeView = new CustomImageView(context);
        Resources resources = context.getResources();
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(resources)
                .setFadeDuration(300)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        draweeView.setHierarchy(hierarchy);
        return  draweeView;

    }
}
