/*
 * Keeps its own copy of photo paths and shows them in a ViewPager built in onCreateView, one
 * SimpleDraweeView per page. Paths come from the arguments, or later from setPhotos, which may run
 * before or after the view exists. Before the view exists it only stores the list and the start
 * page; after, it also rebuilds the pages and jumps to the given one.
 */
package com.priletor.photopicker.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through photos full screen. Declared in the preview activity's layout, or added over the
 * picker grid by PhotoPickerActivity.showPreview.
 */
public class PhotoPreviewFragment extends Fragment {
    /**
     * Null until onCreateView; setPhotos checks it to tell whether the pages need refreshing.
     */
    private ViewPager viewPager;
    /**
     * A copy of the list handed in, so a caller that edits its own list does not shift the pages.
     */
    private ArrayList<String> photos = new ArrayList<>();
    /**
     * The page to open on; onCreateView applies it, or setPhotos applies it at once when the view
     * exists.
     */
    private int currentItem;

    public static PhotoPreviewFragment newInstance(List<String> photos, int currentItem) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        Bundle args = new Bundle();
        // Copied so that later edits to the caller's list do not reach the stored arguments.
        args.putStringArrayList("photos", new ArrayList<>(photos));
        args.putInt("current_item", currentItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment comes from a layout, and photos then stay empty
        // until setPhotos is called.
        if (getArguments() != null) {
            setPhotos(getArguments().getStringArrayList("photos"), getArguments().getInt("current_item"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        // Opaque black behind the photos.
        viewPager.setBackgroundColor(0xFF000000);
        // Clickable, so taps on the preview do not reach the grid below it.
        viewPager.setClickable(true);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
                // FIT_CENTER keeps each photo whole within the page, with bars where the aspect
                // ratios differ.
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                String path = photos.get(position);
                // Paths starting with "http", which includes "https", load as URLs; anything else
                // is read as a local file.
                imageView.setImageURI(path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path)));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so a
                // replaced list never shows old images.
                return POSITION_NONE;
            }
        });
        viewPager.setCurrentItem(currentItem);
        return viewPager;
    }

    public void setPhotos(List<String> photos, int currentItem) {
        this.photos.clear();
        // A null list leaves the preview empty instead of failing.
        if (photos != null) {
            this.photos.addAll(photos);
        }
        this.currentItem = currentItem;
        if (viewPager != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            viewPager.setCurrentItem(currentItem);
        }
    }

    /**
     * Returns the live internal list; edits made through it need notifyDataSetChanged on the
     * pager's adapter before they show.
     */
    public List<String> getPhotos() {
        return photos;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Fades the preview out, then runs the given action.
     */
    public void close(Runnable endAction) {
        // Without a view there is nothing to fade, so the action runs at once.
        if (getView() == null) {
            endAction.run();
        } else {
            // Fades to transparent over 200 ms; withEndAction runs the action only when the
            // animation ends, not when it is cancelled.
            getView().animate().alpha(0f).setDuration(200).withEndAction(endAction);
        }
    }
}
