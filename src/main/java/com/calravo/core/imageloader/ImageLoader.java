/*
 * Shows remote or local images in Fresco Drawee views. Every display and displayLocal overload
 * ends in the four-argument load, which sets the placeholder, turns the string into a Uri and
 * swaps in a new controller; init must have set Fresco up first.
 */
package com.calravo.core.imageloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;

/**
 * Loads images into Drawee views through Fresco. A placeholder resource id of 0 or less means none.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Guarded so repeated calls are harmless; passing the application context keeps the
        // pipeline from holding an activity.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext());
        }
    }

    public void display(DraweeView<GenericDraweeHierarchy> view, String url) {
        display(view, url, 0);
    }

    public void display(DraweeView<GenericDraweeHierarchy> view, String url, int placeholderRes) {
        load(view, url, placeholderRes, null);
    }

    /**
     * Shows a file of this device, given by its path.
     */
    public void displayLocal(DraweeView<GenericDraweeHierarchy> view, String path, int placeholderRes,
                             ControllerListener<ImageInfo> listener) {
        // An empty or null path becomes a null uri, which load hands on as a controller with no
        // image to fetch.
        load(view, TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path)).toString(), placeholderRes, listener);
    }

    public void load(DraweeView<GenericDraweeHierarchy> view, String uri, int placeholderRes) {
        load(view, uri, placeholderRes, null);
    }

    /**
     * A uri without a scheme is taken as a file path.
     */
    public void load(DraweeView<GenericDraweeHierarchy> view, String uri, int placeholderRes,
                     ControllerListener<ImageInfo> listener) {
        if (view == null) {
            return;
        }
        // One resource serves as both placeholder and failure image. A value of 0 leaves the
        // hierarchy untouched, so a placeholder set by an earlier call on the same view stays.
        if (placeholderRes > 0 && view.hasHierarchy()) {
            view.getHierarchy().setPlaceholderImage(placeholderRes);
            view.getHierarchy().setFailureImage(placeholderRes);
        }
        Uri imageUri = null;
        if (!TextUtils.isEmpty(uri)) {
            imageUri = Uri.parse(uri);
            if (imageUri.getScheme() == null) {
                imageUri = Uri.fromFile(new File(uri));
            }
        }
        // Passing the old controller lets Fresco reuse it instead of building a fresh one for each
        // load.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build());
    }
}
