/*
 * Handles page navigation, load errors, SSL errors and HTTP authentication for a WebView. Page
 * start and finish events go to a WebViewCallback. Every URL the page navigates to goes through
 * handleUrl, which opens it in an external browser via the WebController, hands it to another app
 * through ACTION_VIEW, or returns false so the WebView loads it itself. HTTP authentication first
 * tries credentials the WebView has stored for the host and realm; otherwise it asks in a dialog
 * and stores what the user enters. Every SSL error cancels the load.
 */
package com.priletor.helpdesk.webview.component;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.webview.WebController;
import com.priletor.helpdesk.webview.WebViewCallback;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.system.SdkVersionUtils;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 作为辅助WebView处理各种请求回调通知的类。<br/>
 * 主要用处：可以处理所有在内部跳转的链接，有些页面内部实现了跳转链接，其处理结果是直接在WebView中跳转显示。<br/>
 * 可以在本类中处理需要调用外部程序的URL、其他协议的URI，从本Activity跳转到另外一个Activity<br/>
 * 
 * @see WebViewClient
 */
public class ControllerWebViewClient extends WebViewClient {

	private WebController host;
	private static final Pattern EXTERNAL_URL_PATTERN = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");

	private WebViewCallback callback;
	
	/**
	 * The stored credentials of the current challenge's host and realm; cleared at each challenge,
	 * so another host or realm never gets them.
	 */
	String httpAuthUsername = null;
	String httpAuthPassword = null;

	public ControllerWebViewClient(WebController host, WebViewCallback callback) {
		this.host = host;
		this.callback = callback;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		callback.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		callback.onPageFinished(view, url);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// These checks guard only the diagnostic logging; the cancellation below runs for every
		// SSL error, whatever the certificate holds.
		if (error != null && error.getCertificate() != null && view != null) {
			//retrieve information about this certificate. issued to entry.
			SslCertificate.DName issueTo = error.getCertificate().getIssuedTo();
			if (issueTo != null && issueTo.getCName() != null) {
				LogUtils.error("onReceivedSslError--->" + error.toString());
				LogUtils.error("onReceivedSslError(), DN-->" + issueTo + "; CN-->" + issueTo.getCName()
						+ "; view.getUrl()" + view.getUrl());
			}
		}
		// 证书校验失败时不继续加载
		handler.cancel();
	}
	

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtils.info("url---" + url);
		// True means the URL was dealt with outside this WebView and it must not load it; false
		// lets the WebView load it normally.
		return handleUrl(url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		LogUtils.error("webview[CustomWebViewClient]", "errorCode---" + errorCode + "--description--" + description);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
    
	@Override
    public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
		LogUtils.debug("host---" + host + "--realm--" +realm);
		httpAuthUsername = null;
		httpAuthPassword = null;
		
		// Stored credentials are looked up only when the handler allows them to be reused, and
		// only a two-element array is taken, read as username then password.
		if (handler.useHttpAuthUsernamePassword() && view != null) {
			String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
			if (credentials != null && credentials.length == 2) {
				// Supply saved credentials, if available
				httpAuthUsername = credentials[0];
				httpAuthPassword = credentials[1];
			}
		}
		// Only a complete saved pair is sent without asking; a pair with one missing element falls
		// through to the dialog.
		if (httpAuthUsername != null && httpAuthPassword != null) {
			handler.proceed(httpAuthUsername, httpAuthPassword);
		} else {
			// Show the auth dialog
			LayoutInflater factory = LayoutInflater.from(this.host.getActivity());
			final View dialogView = factory.inflate(R.layout.http_authentication_dialog, null);
			// In this branch at most one of the pair was found, and whichever one is present
			// prefills its field.
			if (this.httpAuthUsername != null) {
				EditText usernameInput = (EditText) dialogView.findViewById(R.id.username_edit);
				usernameInput.setText(this.httpAuthUsername);
			}
			if (this.httpAuthPassword != null) {
				EditText passwordInput = (EditText) dialogView.findViewById(R.id.password_edit);
				passwordInput.setText(this.httpAuthPassword);
			}
			// The dialog title is formatted with the challenge's host and realm so the user sees
			// which server is asking.
			AlertDialog dialog = new AlertDialog.Builder(this.host.getActivity()).setTitle(String.format(this.host.getActivity().getString(R.string.HttpAuthenticationDialogDialogTitle), host, realm))
					.setIcon(android.R.drawable.ic_dialog_alert).setView(dialogView).setPositiveButton(R.string.Proceed, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							String username = ((EditText) dialogView.findViewById(R.id.username_edit)).getText().toString();
							String password = ((EditText) dialogView.findViewById(R.id.password_edit)).getText().toString();
							// Inside this listener "host" is the String parameter, so the
							// controller is reached through ControllerWebViewClient.this. Saving
							// under host and realm lets a later challenge for the same pair
							// proceed without the dialog.
							ControllerWebViewClient.this.host.getWebView().setHttpAuthUsernamePassword(host, realm, username, password);
							handler.proceed(username, password);
						}
					}).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// The cancel button and a back-press cancel both cancel the handler,
							// so the request never stays pending after the dialog closes.
							handler.cancel();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							handler.cancel();
						}
					}).create();
			// Make the IME appear when the dialog is displayed if applicable.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dialog.show();
			// Focus goes to the username field after show so the soft keyboard opened above types
			// into it.
			dialogView.findViewById(R.id.username_edit).requestFocus();
		}
	}
    
	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		LogUtils.debug("onFormResubmission---");
		super.onFormResubmission(view, dontResend, resend);
	}

	/**
	 * 处理指定URL，主要是处理在内部需要通过外部程序打开的URL，以及其他一些自定义的URL
	 * @param url
	 * @return true，表明已经处理该URL，不需要默认的WebView处理；false，必须由WebView来处理
	 */
	private boolean handleUrl(String url) {
		Intent intent;
		boolean result = false;
		try {
			// Parsing with URI_INTENT_SCHEME turns "intent:" URIs into the Intent they describe; a
			// malformed URI returns false, so the WebView loads it itself.
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {
			LogUtils.debug("Bad URI " + url + ": " + e.getMessage());
			return false;
		}

		// When the callback claims the URL, it goes to an external browser and nothing further is
		// checked.
		if (callback.shouldOverrideUrlLoading(url)) {
			LogUtils.debug("isExternalApplicationUrl--");
			host.openInBrowser(url);
			result = true;
		} else {
			LogUtils.debug("ACTION_VIEW----");
			// 意图概述：支持打开其他程序，但是排除由http/https调用的Intent
			// 处理从http/https协议开始的url，可以从WebView跳出程序
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// Any explicit component or selector carried in the URI is dropped, so resolution can
			// only go through intent filters.
			intent.setComponent(null);
			clearSelector(intent);
			Matcher matcher = EXTERNAL_URL_PATTERN.matcher(url);
			boolean canHandleIntent = false;
			try {
				// A failing package query counts as "cannot handle", so an error here only affects
				// the branch taken below.
				canHandleIntent = canHandleIntent(intent);
			} catch (Exception e) {
				LogUtils.error(e.getMessage());
			}
			// Trace: "tel:123" does not match the pattern and is always offered to other apps. An
			// https link matches and is offered only when some app's filter names a data authority
			// and path; otherwise the WebView loads it.
			if (!matcher.matches() || canHandleIntent) {
				try {
					// The launched intent is built fresh from the URL; the parsed intent serves
					// only for the resolution check. startActivityIfNeeded returns false when this
					// Activity is the best match, and a missing handler is swallowed, so both
					// leave the result false.
					Intent defineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if (host.getActivity().startActivityIfNeeded(defineIntent, -1)) {
						result = true;
					}
				} catch (ActivityNotFoundException e) {
				}
			}
		}
		return result;
	}

	/**
	 * 清除指定意图的选择器
	 * @param intent
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private void clearSelector(Intent intent) {
		// Intent.setSelector exists only from API 15, hence the version check.
		if (SdkVersionUtils.isIceCreamSandwichMr1OrLater()) {
			intent.setSelector(null);
		}
	}

	/**
	 * 指定的意图是否可以被处理？即是否有视图的过滤器带有数据授权和数据路径
	 * @param intent
	 * @return true，有视图能处理此意图；false，没有视图处理此意图
	 */
	private boolean canHandleIntent(Intent intent) {
		PackageManager pm = host.getActivity().getPackageManager();
		// GET_RESOLVED_FILTER is required for info.filter to be filled in; an empty or null list
		// returns false.
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
		if (resolveInfos == null || resolveInfos.size() == 0) {
			return false;
		}
		Iterator<ResolveInfo> it = resolveInfos.iterator();
		while (it.hasNext()) {
			ResolveInfo info = it.next();
			IntentFilter filter = info.filter;
			if (filter == null) {
				continue;
			}
			// A filter counts only with at least one data authority and one data path, so filters
			// that match just a scheme, such as a browser's, are skipped.
			if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) {
				continue;
			}
			return true;
		}
		return false;
	}
}
