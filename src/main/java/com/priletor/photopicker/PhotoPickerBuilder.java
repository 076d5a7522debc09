/*
 * Collects picker options into a Bundle through chained setters and, on start, copies them into an
 * Intent that launches PhotoPickerActivity for a result. Each setter overwrites any earlier value
 * under the same key.
 */
package com.priletor.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.priletor.photopicker.activity.PhotoPickerActivity;

/**
 * Starts PhotoPickerActivity; the chosen paths come back under "SELECTED_PHOTOS" with request
 * code 233.
 */
public class PhotoPickerBuilder {
    public static final int REQUEST_CODE = 233;

    /**
     * Options that are never set are absent from the Intent, so whatever reads it decides their
     * default.
     */
    private Bundle extras = new Bundle();

    public static PhotoPickerBuilder create() {
        return new PhotoPickerBuilder();
    }

    public PhotoPickerBuilder setPhotoCount(int photoCount) {
        extras.putInt("MAX_COUNT", photoCount);
        return this;
    }

    public PhotoPickerBuilder setShowCamera(boolean showCamera) {
        extras.putBoolean("SHOW_CAMERA", showCamera);
        return this;
    }

    public PhotoPickerBuilder setShowGif(boolean showGif) {
        extras.putBoolean("SHOW_GIF", showGif);
        return this;
    }

    public PhotoPickerBuilder setGridColumnCount(int columnCount) {
        extras.putInt("column", columnCount);
        return this;
    }

    public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
        extras.putBoolean("PREVIEW_ENABLED", previewEnabled);
        return this;
    }

    /**
     * Intent.putExtras copies the Bundle's entries, so the builder can launch the picker again
     * with the same options.
     */
    public void start(@NonNull Activity activity) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
