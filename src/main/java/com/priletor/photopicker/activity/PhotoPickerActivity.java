/*
 * Hosts the photo grid in a PhotoPickerFragment and bridges it to the screen's top bar, preview
 * button and send button. onCreate starts Fresco once per process, reads the options from the
 * intent, attaches or reuses the fragment, and then wires listeners to the fragment's adapter. A
 * check listener caps the selection at MAX_COUNT and keeps the send button's count current. Send
 * returns the chosen paths as SELECTED_PHOTOS. An added preview fragment sits on the back stack,
 * and Back closes it before the activity handles Back itself.
 */
package com.priletor.photopicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.priletor.photopicker.R;
import com.priletor.photopicker.album.PhotoItem;
import com.priletor.photopicker.listener.OnItemCheckListener;
import com.priletor.photopicker.fragment.PhotoPickerFragment;
import com.priletor.photopicker.fragment.PhotoPreviewFragment;
import com.priletor.photopicker.view.PickPhotoTopBarView;
import com.calravo.core.fonts.CustomTextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends FragmentActivity {
    private PickPhotoTopBarView topBar;

    CustomTextView previewButton;
    CustomTextView sendButton;

    private PhotoPickerFragment pickerFragment;
    private PhotoPreviewFragment previewFragment;

    /**
     * Defaults here match the intent defaults in initViews and are overwritten there.
     */
    private int maxCount = 9;

    private int columnCount = 3;

    private ArrayList<String> originalPhotos = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds a downsampling pipeline config only when no other code has started Fresco yet, so
        // an existing setup is kept.
        if (!Fresco.hasBeenInitialized()) {
            ImagePipelineConfig config = ImagePipelineConfig
                    .newBuilder(getApplicationContext())
                    .setDownsampleEnabled(true)
            .build();
            Fresco.initialize(getApplicationContext(), config);
        }
        setContentView(R.layout.__picker_activity_photo_picker);
        initViews();
        bindListeners();
    }

    private void initViews() {
        boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        boolean previewEnable = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);
        previewButton = (CustomTextView) findViewById(R.id.button);
        sendButton = (CustomTextView) findViewById(R.id.btn_send_pic);
        topBar = (PickPhotoTopBarView) findViewById(R.id.titlebar);
        topBar.bindActivity(this);

        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        columnCount = getIntent().getIntExtra("column", 3);
        originalPhotos = getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS");

        // A fragment restored under the tag "tag", for example after the activity is recreated, is
        // reused instead of a second one being stacked in the container.
        pickerFragment = (PhotoPickerFragment)
                getSupportFragmentManager().findFragmentByTag("tag");
        if (pickerFragment == null) {
            pickerFragment = PhotoPickerFragment.newInstance(showCamera, showGif, previewEnable, columnCount, maxCount, originalPhotos);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, pickerFragment, "tag")
                    .commit();
            // Runs the commit now so the fragment is attached before bindListeners reads its
            // adapter in the same onCreate.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    private void bindListeners() {
        topBar.getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerFragment != null) {
                    pickerFragment.onRightTitleClick();
                }
            }
        });

        // total is the count after the tap: isCheck true gives one fewer and false one more. With
        // 3 selected and maxCount 9, tapping an unchecked photo gives 4 and the send label shows 4
        // of 9.
        pickerFragment.getAdapter().setOnItemCheckListener(new OnItemCheckListener() {
            @Override
            public boolean onItemCheck(int position, PhotoItem photo, boolean isCheck, int selectedItemCount) {
                int total = selectedItemCount + (isCheck ? -1 : 1);
                // Single-pick mode: when the tapped photo's path is not already in the selection,
                // the earlier pick is cleared before the tap is accepted, so at most the new photo
                // stays chosen.
                if (maxCount <= 1) {
                    List<String> selected = pickerFragment.getAdapter().getSelectedPhotos();
                    if (!selected.contains(photo.getPath())) {
                        selected.clear();
                        pickerFragment.getAdapter().notifyDataSetChanged();
                    }
                    return true;
                }

                // With maxCount 9 and 9 selected, a tenth photo gives total 10. A toast names the
                // limit and false is returned, and the label is left unchanged.
                if (total > maxCount) {
                    Toast.makeText(self(), getString(R.string.__picker_over_max_count_tips, maxCount),
                            Toast.LENGTH_LONG).show();
                    return false;
                }
                sendButton.setText(getString(R.string.__picker_done_with_count, total, maxCount));
                return true;
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerFragment != null) {
                    pickerFragment.onPreviewButtonClick(v);
                }
            }
        });
        // Returns the adapter's selected paths as SELECTED_PHOTOS with RESULT_OK. An empty or null
        // selection only shows a toast and keeps the screen open.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectedPhotos = pickerFragment.getAdapter().getSelectedPhotoPaths();

                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("SELECTED_PHOTOS", selectedPhotos);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "还没有选择图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setPreviewButtonText(String text) {
        previewButton.setText(text);
    }

    /**
     * Results are passed only to the picker fragment. The superclass is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pickerFragment != null) {
            pickerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * While a preview fragment is visible, Back closes it first, and the callback pops the
     * back-stack entry that showPreview added. Otherwise the default Back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (previewFragment != null && previewFragment.isVisible()) {
            previewFragment.close(new Runnable() {
                @Override
                public void run() {
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Adds the preview over the grid instead of replacing it, and records a back-stack entry that
     * onBackPressed later pops.
     */
    public void showPreview(PhotoPreviewFragment previewFragment) {
        this.previewFragment = previewFragment;
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, this.previewFragment)
                .addToBackStack(null)
                .commit();
    }

    public PhotoPickerActivity self() {
        return PhotoPickerActivity.this;
    }


}
