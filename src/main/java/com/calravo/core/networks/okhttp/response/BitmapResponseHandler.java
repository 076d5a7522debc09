/*
 * Decodes a response body into a Bitmap, optionally shrunk to a requested size; subclasses supply
 * onSuccess and onError. With no requested size, the image is decoded once at full size. Otherwise
 * a bounds-only decode gives the real size, and computeTargetSize picks the target for each axis
 * by scale type. computeSampleSize then picks a power-of-two subsample, and a final scale trims
 * anything still larger than the target.
 */
package com.calravo.core.networks.okhttp.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import okhttp3.Response;

public abstract class BitmapResponseHandler extends ResponseHandler {

    private int width;

    private int height;

    private Bitmap.Config config = Bitmap.Config.RGB_565;

    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

    @Override
    public Object parseResponse(Response response, int requestId) throws Exception {
        return decodeBitmap(response, requestId);
    }

    public BitmapResponseHandler(int width, int height, Bitmap.Config config, ImageView.ScaleType scaleType) {
        super();
        this.width = width;
        this.height = height;
        this.config = config;
        this.scaleType = scaleType;
    }

    public BitmapResponseHandler() {
        this(0, 0, Bitmap.Config.RGB_565, ImageView.ScaleType.FIT_XY);
    }

    public Bitmap decodeBitmap(Response response, int requestId) throws Exception {
        byte[] data = response.body().bytes();
        Bitmap bitmap;
        Bitmap tempBitmap;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // Width and height both 0 means no resizing; this is what the no-argument constructor
        // sets.
        if (width == 0 && height == 0) {
            decodeOptions.inPreferredConfig = config;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        } else {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            int desiredWidth = computeTargetSize(width, height, actualWidth, actualHeight, scaleType);
            // The same helper with every pair of arguments swapped yields the height.
            int desiredHeight = computeTargetSize(height, width, actualHeight, actualWidth, scaleType);

            decodeOptions.inJustDecodeBounds = false;

            decodeOptions.inSampleSize =
                    computeSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            tempBitmap =
                    BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

            // Power-of-two sampling can leave the bitmap larger than the target, so it is scaled
            // exactly and the intermediate bitmap is recycled. Undecodable data gives null.
            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth ||
                    tempBitmap.getHeight() > desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }
        return bitmap;
    }

    /**
     * FIT_XY uses the requested size, or the actual size where the request is 0. Requesting 200x0
     * of an 800x600 image gives width 200 and height 200/800*600 = 150. For 200x200 of 800x400,
     * CENTER_CROP enlarges one side to cover the box (400x200). Other scale types shrink one side
     * to fit inside it (200x100).
     */
    private static int computeTargetSize(int requestedPrimary, int requestedSecondary, int actualPrimary, int actualSecondary, ImageView.ScaleType scaleType) {
        if (requestedPrimary == 0 && requestedSecondary == 0) {
            return actualPrimary;
        }

        if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (requestedPrimary == 0) {
                return actualPrimary;
            }
            return requestedPrimary;
        }

        if(requestedPrimary == 0){
            return  (int) ((double) requestedSecondary / (double) actualSecondary * (double) actualPrimary);
        }

        if (requestedSecondary == 0) {
            return requestedPrimary;
        }

        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = requestedPrimary;

        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if ((resized * ratio) < requestedSecondary) {
                resized = (int) (requestedSecondary / ratio);
            }
        } else {
            if ((resized * ratio) > requestedSecondary) {
                resized = (int) (requestedSecondary / ratio);
            }
        }

        return resized;
    }

    /**
     * Returns the largest power of two not above the smaller of the two ratios, so neither sampled
     * side drops below its target. For example, 800x600 to 200x150 gives ratios of 4 and 4, so 4.
     * For 1000x500 to 300x100 the ratios are 3.33 and 5, so 2.
     */
    static int computeSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double widthRatio = (double) actualWidth / (double) desiredWidth;
        double heightRatio = (double) actualHeight / (double) desiredHeight;
        double scale = Math.min(widthRatio, heightRatio);

        float n = 1.0f;
        while ((n * 2) <= scale) {
            n *= 2;
        }
        return (int) n;
    }
}
