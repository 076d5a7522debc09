/*
 * Loads a bitmap from a URL for notifications. It first tries the shared HTTP client and, if that
 * request fails, opens the URI directly in an AsyncTask and decodes it. loadImage chains the two
 * paths and reports to an ImageLoadListener. fetchBitmap and decodeBitmapAsync also work alone,
 * and decodeBitmap runs the same decode synchronously. BitmapLoadTask opens and decodes the stream
 * for both decode methods.
 */
package com.priletor.helpdesk.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calravo.core.networks.okhttp.HttpManager;
import com.calravo.core.networks.okhttp.callback.BitmapResponseCallback;
import com.calravo.core.utils.log.LogUtils;
import com.facebook.webpsupport.WebpBitmapFactoryImpl;

import java.io.InputStream;
import java.net.URL;

import okhttp3.Call;

public class ImageLoader {

    public static void loadImage(Context context,String url,ImageLoadListener listener){
        // If context, url or listener is missing, nothing is requested and the listener is never
        // called.
        if(context != null && !TextUtils.isEmpty(url) && listener != null){
            final Context myContext = context;
            final String imgUrl = url;
            final ImageLoadListener myListener = listener;
            fetchBitmap(imgUrl, new BitmapResponseCallback(){
                @Override
                public void onResponse(Bitmap bitmap, int bytesTransferred) {
                    // Only a non-null bitmap is passed on. If the listener's onSuccess throws, the
                    // same listener then gets onError with that exception.
                    if(bitmap!=null){
                        try{
                            myListener.onSuccess(bitmap);
                        }catch(Exception mye){
                            mye.printStackTrace();
                            myListener.onError(mye);
                        }
                    }

                }

                @Override
                public void onError(Call call, final Exception exception, int statusCode) {
                    LogUtils.debug("volleyDisplayImageView",imgUrl);
                    // 网络加载失败时再直接解码一次
                    decodeBitmapAsync(myContext, Uri.parse(imgUrl), new BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                    // This fallback result arrives through onPostExecute on the main thread. A
                    // null result reports the original network exception, not a decode error.
                    if(bitmap != null){
                        myListener.onSuccess(bitmap);
                    }else{
                        myListener.onError(exception);
                    }
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs the task's I/O and decode on the calling thread. It returns null for a missing context,
     * an empty uri or a failed decode.
     */
    public static Bitmap decodeBitmap(Context context, String uri) {
        Bitmap result = null;

        if (context != null && !TextUtils.isEmpty(uri)) {
            // Decoded on the caller's thread, so the bitmap is there when this returns.
            result = new BitmapLoadTask(context, Uri.parse(uri), null).doInBackground();
        }

        return result;
    }

    /**
     * The callback receives the bitmap, or null, on the main thread. onPostExecute calls it
     * without a check, so it must not be null.
     */
    public static void decodeBitmapAsync(Context context,
                                         Uri uri,
                                         BitmapCallback callback) {
        BitmapLoadTask task = new BitmapLoadTask(context, uri, callback);
        task.execute();
    }

    /**
     * The callback may be null: the request still runs and its result is dropped.
     */
    public static void fetchBitmap(String url, final BitmapResponseCallback callback){
        HttpManager.newGetBuilder().url(url).build()
                .execute(
                        new BitmapResponseCallback() {
                            @Override
                            public void onResponse(Bitmap bitmap, int bytesTransferred) {
                                if (callback != null) {
                                    callback.onResponse(bitmap, bytesTransferred);
                                }
                            }

                            @Override
                            public void onError(Call call, Exception exception, int statusCode) {
                                if (callback != null) {
                                    callback.onError(call, exception, statusCode);
                                }
                            }
                        });
    }

    private static class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private final Context context;
        private final Uri uri;
        private BitmapCallback callback;

        public BitmapLoadTask(Context context, Uri uri, BitmapCallback callback) {
            this.uri = uri;
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(Void... arg0) {
            Bitmap result = null;

            try {
                InputStream inputStream = null;
                // Any scheme starting with http, which includes https, opens a URL stream.
                // Content, file and other schemes go through the ContentResolver. A URI with no
                // scheme throws here and ends as null.
                if (uri.getScheme().startsWith("http") || uri.getScheme().startsWith("https")) {
                    inputStream = new URL(uri.toString()).openStream();
                } else {
                    inputStream = context.getContentResolver().openInputStream(uri);
                }

                // Decodes with the WebP-capable factory. Any exception while opening or decoding
                // is logged and yields null.
                result = WebpBitmapFactoryImpl.hookDecodeStream(inputStream);

            } catch (Exception e) {
                LogUtils.error("social[ImageUtils]", "[asyncLoadImage]BitmapFactory-->" + e.getMessage());
                try {
                    result = null;
                } catch (Exception ex) {
                    LogUtils.error("social[ImageUtils]", "[asyncLoadImage]BitmapFactory-->" + ex.getMessage());
                    result = null;
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // Runs on the main thread once doInBackground has returned.
            callback.onBitmapLoaded(bitmap);
        }
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public interface ImageLoadListener {
        void onSuccess(Bitmap result);
        void onError(Exception e);
    }
}
