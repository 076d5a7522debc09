/*
 * Builds the Intent that opens PhotoPreviewActivity. Builder setters collect photo paths, an
 * action code and a start position in a Bundle under the keys that PhotoPreviewActivity reads.
 * createIntent copies that Bundle into one reused Intent, and start() launches it with the picker
 * fragment's preview request code.
 */
package com.priletor.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.priletor.photopicker.activity.PhotoPreviewActivity;
import com.priletor.photopicker.fragment.PhotoPickerFragment;

import java.util.ArrayList;

public class PhotoPicker {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Bundle extras = new Bundle();
        /**
         * The same Intent instance is returned by every createIntent call on this builder, and
         * extras are merged into it again each time.
         */
        private Intent intent = new Intent();

        public void startForResult(@NonNull Activity activity, int requestCode) {
            activity.startActivityForResult(createIntent(activity), requestCode);
        }

        public void start(@NonNull Activity activity) {
            startForResult(activity, PhotoPickerFragment.PREVIEW_REQUEST_CODE);
        }

        /**
         * Targets PhotoPreviewActivity with the given context and copies the collected extras.
         * Setter calls made after this return only take effect on the next call.
         */
        public Intent createIntent(@NonNull Context context) {
            intent.setClass(context, PhotoPreviewActivity.class);
            intent.putExtras(extras);
            return intent;
        }

        public Builder setPhotos(ArrayList<String> photos) {
            extras.putStringArrayList("photos", photos);
            return this;
        }

        public Builder setAction(int action) {
            extras.putInt("action", action);
            return this;
        }

        public Builder setCurrentItem(int position) {
            extras.putInt("current_item", position);
            return this;
        }
    }

}
