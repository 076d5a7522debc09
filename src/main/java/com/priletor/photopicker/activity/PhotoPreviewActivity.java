/*
 * Full-screen pager that previews a list of photo paths and returns a selection. The paths, start
 * index and action code come from the intent extras that PhotoPicker.Builder writes. At first the
 * selection is the same list object as the incoming paths, so every photo starts checked. When
 * action is 1, the checkbox adds or removes the current page's path, capped at 9. Paging keeps the
 * title index and checkbox in step with the current page. Both Send and Back finish with RESULT_OK
 * and SELECTED_PHOTOS. Only Send also sets from_photo_picker.
 */
package com.priletor.photopicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.priletor.photopicker.R;
import com.priletor.photopicker.fragment.PhotoPreviewFragment;
import com.calravo.core.fonts.CustomCheckBox;
import com.calravo.core.fonts.CustomTextView;

import java.util.ArrayList;

public class PhotoPreviewActivity extends FragmentActivity {


    /**
     * 左按钮
     */
    private ImageView backButton;

    /**
     * 标题
     */
    private CustomTextView titleText;

    /**
     * 右按钮
     */
    private CustomCheckBox checkBox;

    ArrayList<String> photos;

    private PhotoPreviewFragment previewFragment;

    private CustomTextView sendButton;

    /**
     * Start page taken from the "current_item" extra, default 0. It must be a valid index into the
     * photo list, because updateCheckState looks it up directly.
     */
    int currentIndex;

    private int pendingIndex;

    private ArrayList<String> selectedPhotos;

    /**
     * Action code from the intent, default 2. Only the value 1 wires the checkbox.
     */
    private int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_photo_pager);
        initViews();
        bindListeners();
    }

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.preview_iv_left);
        this.titleText = (CustomTextView) findViewById(R.id.preview_tv_title);
        this.checkBox = (CustomCheckBox) findViewById(R.id.preview_iv_right);
        this.currentIndex = getIntent().getIntExtra("current_item", 0);
        sendButton = (CustomTextView) findViewById(R.id.preview_send_pic);
        this.photos = getIntent().getStringArrayListExtra("photos");
        this.action = getIntent().getIntExtra("action", 2);
        if (previewFragment == null) {
            // The preview fragment is declared in the layout, so it is looked up by id after
            // setContentView instead of being created here.
            previewFragment = (PhotoPreviewFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
        }
        titleText.setText(getString(R.string.__picker_preview));
        previewFragment.setPhotos(photos, currentIndex);
        selectedPhotos = photos;
        updateSendButton();
        updateCheckState(currentIndex);
    }

    private void bindListeners() {
        // This label counts the fragment's photo list, not selectedPhotos. Later updates go
        // through updateSendButton.
        sendButton.setText(getString(R.string.__picker_done_with_count, previewFragment.getPhotos().size(), 9));
        // the selection can only be edited when action is 1
        if (this.action == 1) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isChecked already holds the state after the tap. Checking a photo while 9
                    // are selected reverts the box and leaves the list alone.
                    int i = previewFragment.getViewPager().getCurrentItem();
                    boolean isCheck = checkBox.isChecked();
                    if (selectedPhotos.size() >= 9 && isCheck) {
                        Toast.makeText(PhotoPreviewActivity.this, "超过图片最大选取数量了呦~~~", Toast.LENGTH_LONG).show();
                        checkBox.setChecked(false);
                        return;
                    }
                    if (isCheck) {
                        selectedPhotos.add(previewFragment.getPhotos().get(i));
                    } else {
                        // The loop only checks that the path is present. It breaks right after
                        // remove, so iteration never continues over the changed list.
                        for (String s : selectedPhotos) {
                            if (s.equals(previewFragment.getPhotos().get(i))) {
                                selectedPhotos.remove(previewFragment.getPhotos().get(i));
                                break;
                            }
                        }
                    }
                    updateSendButton();
                }
            });
        }

        previewFragment.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The shown index is 1-based: with 5 photos and pager item 2 current, the values
                // passed are 3 and 5.
                titleText.setText(getString(R.string.__picker_preview) + " " + getString(R.string.__picker_image_index, previewFragment.getViewPager()
                                .getCurrentItem() + 1, previewFragment.getPhotos().size()));
            }

            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                // Keeps the checkbox tied to the selection when the page changes, because the
                // checkbox state is not stored for each page.
                updateCheckState(i);
            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("SELECTED_PHOTOS", selectedPhotos);
                    intent.putExtra("from_photo_picker", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "还没有选择图片", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The limit of 9 is repeated here and in the checkbox handler, so both must change together.
     */
    private void updateSendButton() {
        sendButton.setText(getString(R.string.__picker_done_with_count, selectedPhotos.size(), 9));
    }

    /**
     * 更新checkbox状态
     *
     * @param index 当前位置
     */
    private void updateCheckState(int index) {
        checkBox.setChecked(isSelected(previewFragment.getPhotos().get(index)));
    }

    /**
     * String-equality scan over selectedPhotos, which returns true at the first path equal to
     * photo.
     */
    public boolean isSelected(String photo) {
        for (String s : selectedPhotos) {
            if (s.equals(photo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Back also returns RESULT_OK with the current selection, so the caller receives edits made
     * here. Unlike Send, no from_photo_picker extra is set.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("SELECTED_PHOTOS", selectedPhotos);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }
}
