/*
 * Shows the image named by the image_url intent extra in a zoomable view on a white background,
 * and closes when the image is tapped. loadImage uses the view set up in initViews, so onInitViews
 * must run before onInitData.
 */
package com.calravo.imlib.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.calravo.core.activity.BaseCoreFragmentActivity;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.zoomable.ProgressBarImage;
import com.calravo.core.widget.zoomable.ZoomableDraweeView;
import com.calravo.imlib.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class ShowBigImageActivity extends BaseCoreFragmentActivity {
    private ZoomableDraweeView imageView;

    private void loadImage() {
        String uri = getIntent().getStringExtra("image_url");
        // URIs that start with "http" use the three-argument load; any other string uses the
        // four-argument overload with null.
        if (uri.startsWith("http") || uri.startsWith("https")) {
            ImageLoader.getInstance().load(imageView, uri, -1);
        } else {
            ImageLoader.getInstance().load(imageView, uri, -1, null);
        }
    }

    private void initViews() {
        imageView = (ZoomableDraweeView) findViewById(R.id.rc_iv_big_img);
        imageView.setBackgroundColor(Color.WHITE);

        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        // A centered progress drawable shows while the image loads.
        hierarchy.setProgressBarImage(new ProgressBarImage(getApplicationContext()), ScalingUtils.ScaleType.CENTER_INSIDE);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the image closes the viewer.
                finish();
            }
        });
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    @Override
    public void onBeforeInit() {

    }

    @Override
    public void onAfterInit() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.im_show_big_image;
    }

    @Override
    public void onInitViews() {
        initViews();
        // The window background is cleared after the views are set up.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onInitListeners() {

    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        loadImage();
    }

}
