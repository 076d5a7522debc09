/*
 * Robolectric tests of the photo picker. One starts it through the builder from a plain host
 * activity and presses send first with no selection, then with two photos. The other feeds the
 * fragment a preview result. Both find the fragment by the tag "tag" and fill its adapter's
 * selection directly instead of tapping grid cells.
 */
package com.priletor.photopicker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.priletor.photopicker.PhotoPickerBuilder;
import com.priletor.photopicker.R;
import com.priletor.photopicker.fragment.PhotoPickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    @Test
    public void chatGalleryRequestPicksPhotosAndReturnsThem() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

        PhotoPickerBuilder.create().setPhotoCount(2).setShowCamera(false).setShowGif(true)
                .setGridColumnCount(4).setPreviewEnabled(true).start(chat);
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        // The builder must start the picker for result with request code 233.
        assertEquals(233, request.requestCode);

        // The picker is built from the builder's own intent, so the options set above reach it as
        // extras.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request.intent).setup().get();
        picker.findViewById(R.id.btn_send_pic).performClick();
        // With nothing selected, send shows this toast.
        assertEquals("还没有选择图片", ShadowToast.getTextOfLatestToast());

        PhotoPickerFragment fragment = (PhotoPickerFragment) picker.getSupportFragmentManager().findFragmentByTag("tag");
        // The test relies on the list from getSelectedPhotos being the adapter's own selection;
        // two paths match the photo count of 2.
        fragment.getAdapter().getSelectedPhotos().addAll(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        picker.findViewById(R.id.btn_send_pic).performClick();

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Send returns RESULT_OK with the paths under SELECTED_PHOTOS, in the order they were
        // selected.
        assertEquals(new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")),
                result.getStringArrayListExtra("SELECTED_PHOTOS"));
    }

    @Test
    public void previewResultReplacesSelectionAndSendFinishesPicker() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // This hand-made intent carries only MAX_COUNT, so every other option is the picker's
        // default.
        Intent intent = new Intent(chat, PhotoPickerActivity.class).putExtra("MAX_COUNT", 6);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        PhotoPickerFragment fragment = (PhotoPickerFragment) picker.getSupportFragmentManager().findFragmentByTag("tag");
        fragment.getAdapter().getSelectedPhotos().addAll(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));

        // The preview (request 666) came back after "b" was unticked and send was pressed there.
        Intent back = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList("/sdcard/a.jpg")))
                .putExtra("from_photo_picker", true);
        // The fragment is called directly with the preview's request code 666, and
        // from_photo_picker marks that send was pressed in the preview.
        fragment.onActivityResult(666, Activity.RESULT_OK, back);

        assertEquals(Arrays.asList("/sdcard/a.jpg"), fragment.getAdapter().getSelectedPhotos());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The preview's list replaces the selection and becomes the picker's result, with no send
        // press on the picker itself.
        assertEquals(Arrays.asList("/sdcard/a.jpg"), shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }
}
