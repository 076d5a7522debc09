/*
 * Default controller that a WebView activity binds with setActivity; almost every method goes
 * through getActivity, so that call must come first. It runs scripts or URLs in the activity's
 * current WebView and keeps the file-chooser callbacks that the activity's onActivityResult
 * completes. It handles back in this order: fullscreen video, then WebView history, then popping
 * the stacked WebViews. It shows fullscreen custom views on the window decor and turns download
 * requests into user-confirmed system downloads.
 */
package com.priletor.helpdesk.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.webview.component.CustomWebView;
import android.app.DownloadManager;
import com.calravo.core.download.Downloader;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.system.SdkVersionUtils;
import com.calravo.core.utils.ui.DialogUtils;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.util.List;

public class DefaultWebController implements WebController {
  
  /**
   * Created on the first confirmed download and reused after that.
   */
  private Downloader downloadManager;
    @Override
    public void setActivity(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    private BaseWebViewActivity activity;

    // 通用的Matchparent参数
    protected static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


    //----------------------------------- Activity操作区域 -----------------------------------
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void loadJavascriptOrUrl(String script, boolean isJavascript) {
        // Any Throwable is only logged, including a null current WebView.
        try {
            if (isJavascript) {
                // From KitKat on, scripts go through evaluateJavascript and their result is
                // logged; older versions use the WebView's own loadJavascript.
                if (SdkVersionUtils.isKitKatOrAbove()) {
                    getWebView().evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            logResult(value);
                        }

                        public void logResult(String value) {
                            LogUtils.debug(value);
                        }
                    });
                } else {
                    getWebView().loadJavascript(script);
                }
            } else {
                getWebView().loadUrl(script);
            }

        } catch (Throwable e) {
            LogUtils.verbose("loadRawUrl::Exception::", e);
        }
    }

    /**
     * Set elsewhere when the page opens a file chooser; the activity's onActivityResult delivers
     * the result and resets them to null.
     */
    private ValueCallback<Uri> uploadMessage = null;
    private ValueCallback<Uri[]> filePathCallback = null;

    @Override
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    @Override
    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    @Override
    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    @Override
    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    @Override
    public boolean handleBack() {
        // 1. 如果当前是全屏视频播放界面
        boolean handled = false ;
        // A fullscreen custom view is closed first, so a single back press only leaves fullscreen.
        if(customView != null){
            hideCustomView();
            handled = true ;
        }else{
            // 2. 查看当前WebView是否有历史记录
            handled = goBackInWebView();
        }
        return handled ;
    }

    /**
     * Returns false only when the current WebView has no history and it is the last one in the
     * flipper; for example, with three stacked views and no history, the view at index 2 is
     * removed and index 1 becomes current.
     */
    public boolean goBackInWebView() {
        boolean returnValue = true;
        CustomWebView currentWebView = getWebView();
        ViewFlipper viewFlipper = getActivity().getViewFlipper();
        List<CustomWebView> webViews = getActivity().getWebViews();

        // 如果当前的webview可以回退，则回退
        if (currentWebView != null && currentWebView.canGoBack()) {
            currentWebView.goBack();
        } else if (viewFlipper.getChildCount() > 1) {
            // 移除最上层的webview，显示上一个
            CustomWebView removed = webViews.remove(webViews.size() - 1);
            // The removed view is paused before detaching and destroyed only after the next view
            // is current and resumed.
            removed.pause();
            viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
            getActivity().webView = webViews.get(webViews.size() - 1);
            getWebView().resume();
            removed.destroy();
        } else {
            returnValue = false;
        }
        return returnValue;
    }


    /**
     * 获得当前运行的activity
     * @return
     */
    public BaseWebViewActivity getActivity(){
        return activity ;
    }


    /**
     * 获得当前运行的webView
     * @return
     */
    public CustomWebView getWebView(){
        return getActivity().getWebView();
    }

    private View customView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int savedOrientation;

    @Override
    public void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // While one custom view is showing, a new request is declined at once by telling its
        // callback the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        int orientation = requestedOrientation;
        // -1 keeps the activity's present orientation; the old value is saved so hideCustomView
        // can restore it.
        if (requestedOrientation == -1) {
            orientation = getActivity().getRequestedOrientation();
        }

        savedOrientation = getActivity().getRequestedOrientation();
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        // The black container sits on top of the whole window and consumes touches, so they never
        // reach the page underneath.
        customViewContainer = new TouchBlockingFrameLayout(getActivity());
        customViewContainer.addView(view, MATCH_PARENT_PARAMS);
        decor.addView(customViewContainer, MATCH_PARENT_PARAMS);
        customView = view;
        customViewCallback = callback;
        getActivity().setRequestedOrientation(orientation);
    }

    static class TouchBlockingFrameLayout extends FrameLayout {
        public TouchBlockingFrameLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // 拦截全屏视频播放界面的触摸事件
            return true;
        }
    }

    @Override
    public void hideCustomView() {
        // Does nothing when no custom view is showing; otherwise it removes the container, clears
        // the state so showCustomView works again, notifies the player and restores the saved
        // orientation.
        if (customView != null) {
            // 隐藏自定义视图，并通知播放器
            FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
            decor.removeView(customViewContainer);

            customViewContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            getActivity().setRequestedOrientation(savedOrientation);
        }
    }

    @Override
    public void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getActivity().startActivity(intent);
        // The activity finishes after the browser is launched.
        getActivity().finish();
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, final String contentDisposition, String mimetype,long contentLength) {
        // Skipped once the activity is finishing, so no dialog is shown on a closing window.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        DialogUtils.createDialog(
                getActivity(),
                getActivity().getString(R.string.Download),
                url,
                -1,getActivity().getString(R.string.dialog_exit_button_commit), getActivity().getString(R.string.dialog_exit_button_cancel), new  DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button enqueues; cancel simply closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            String fileName = getFileName(url, contentDisposition);
                            LogUtils.warn("jdoe[onDownloadStart]", "download "+url+" to "+Environment.DIRECTORY_DOWNLOADS+"/"+fileName+"; getDownloandFile-->"+getDownloadPath(fileName));
                            // The WebView's cookies for the URL are sent, so a download that needs
                            // the page's session can use it.
                            request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                            request.setDescription(url);
                            request.setTitle(fileName);
                            if(downloadManager==null) {
                                downloadManager=new Downloader(getActivity());
                            }
                            long downloadId = downloadManager.enqueue(request);
                            LogUtils.debug("jdoe[onDownloadStart]", "downloadId-->"+downloadId);
                            notifyDownloadStarted(downloadId);

                            Toast.makeText(
                                    getActivity(),
                                    String.format(getActivity().getString(R.string.DownloadStart),
                                            fileName), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }

    /**
     * Starts from the URL's last path segment without its query, for example
     * "/files/report.pdf?x=1" gives "report.pdf". An attachment Content-Disposition filename
     * replaces it unless that name is empty or only dots.
     */
    private String getFileName(String url, String contentDisposition) {
        String fileName = url.substring(url.lastIndexOf("/")+1);
        if(fileName.contains("?")){
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        Header disposition = new BasicHeader("Content-Disposition", contentDisposition);
        HeaderElement[] values = disposition.getElements();
        if (values.length > 0) {
            HeaderElement value = values[0];
            if (value.getName().equalsIgnoreCase("attachment")) {
                NameValuePair filename = value.getParameterByName("filename");
                // Only the name's last segment is taken, so the file stays in the Downloads folder.
                if (filename != null && !new File(filename.getValue()).getName().matches("\\.*")) {
                    fileName = new File(filename.getValue()).getName();
                }
            }
        }
        return fileName;
    }

    private String getDownloadPath(String fileName) {
        // Used only in the log line above; the download destination itself is set on the request.
        return Environment.getExternalStorageDirectory().toString()+"/"+Environment.DIRECTORY_DOWNLOADS+"/"+fileName;
    }



    /**
     * 通知activity下载已开始
     * @param downloadId
     */
    private void notifyDownloadStarted(long downloadId) {
        getActivity().onDownloadStarted(downloadId);
    }

}
