package com.calravo.imlib.ui.helper;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.calravo.imlib.core.message.ImageMessage;

/**
 * Fills an image message's width and height from the bounds of the local image file.
 */
public class ImageSizeHelper {

    public static ImageMessage fillSize(Context context, ImageMessage message, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path.startsWith("file://") ? path.substring(7) : path, options);
        // An unreadable file leaves the size the message already had.
        if (options.outWidth > 0 && options.outHeight > 0) {
            message.setWidth(options.outWidth);
            message.setHeight(options.outHeight);
        }
        return message;
    }
}
