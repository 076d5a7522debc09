package com.priletor.helpdesk.webview.component;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.storage.StorageUtils;
import com.calravo.core.utils.system.SdkVersionUtils;
import com.calravo.core.webview.component.ExtendedWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 自定义WebView控件<br/>
 * 1.提供一些基本配置<br/>
 * 2.关闭硬件加速等<br/>
 * 
 */
public class CustomWebView extends ExtendedWebView {

	/**
	 * Shared by every instance. loadMethods fills these once per process, and they stay null if
	 * the lookup failed.
	 */
	private static Method onPauseMethod = null;
	private static Method onResumeMethod = null;
	private static boolean methodsLoaded = false;	

	/**
	 * Kept for the cache and database directory lookups in initSettings.
	 */
	private Context context;
	
	public CustomWebView(Context context) {
		this(context, null);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		// The default WebView style attribute is passed on, so instances built from code or XML
		// get the platform's WebView styling.
		this(context, attrs, android.R.attr.webViewStyle);
	}

	@SuppressLint("NewApi")
	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		// Edit mode is true inside layout previews, where the settings, storage paths and
		// reflection below are not needed.
		if (!isInEditMode()) {
			if (SdkVersionUtils.isHoneycombOrLater()) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			loadMethods();
			initSettings();
		}
	}

	/**
	 * 初始化WebView的配置
	 */
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public void initSettings() {
		WebSettings webSetting = this.getSettings();
		if (webSetting != null) {
			// 启动JAVASCRIP
			webSetting.setJavaScriptEnabled(true);
			// 允许加载图片
			webSetting.setLoadsImagesAutomatically(true);
			// 允许JavaScript自动打开窗口
			webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
			// 启用或禁止WebView访问本地文件
			webSetting.setAllowFileAccess(true);
			// 是否支持使用Html标签中的viewport属性
			webSetting.setUseWideViewPort(true);
			// 设置是否以web视图模式加载页面，即缩放以适合屏幕
			webSetting.setLoadWithOverviewMode(true);
			// 设置是否应保存表单数据
			webSetting.setSaveFormData(true);
			// 设置是否应使用自动填充功能保存表单上的password字段
			webSetting.setSavePassword(true);
			// 为此Webview设置默认使用的缩放 密度。默认值是MEDIUM
			webSetting.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
			// 是否应该支持地理定位，即使用GPS等定位信息
			webSetting.setGeolocationEnabled(true);
			// 设置是否控制使用plugin的方式，如flash。
			webSetting.setPluginState(WebSettings.PluginState.valueOf(WebSettings.PluginState.ON.toString()));
			// 是否接受cookie
			CookieManager.getInstance().setAcceptCookie(true);
			// 设置是否支持缩放
			webSetting.setSupportZoom(true);
			// setDisplayZoomControls exists only from API 11; the on-screen zoom buttons are
			// hidden while pinch zoom stays enabled.
			if (SdkVersionUtils.isHoneycombOrLater()) {
				// 设置是否显示浏览器自带的缩放控件(只会在zoom为true时起作用,也就是setSupportZoom为true)
				webSetting.setDisplayZoomControls(false);
			}
			// 启用或禁止WebView支持多个窗口
			webSetting.setSupportMultipleWindows(true);
			// WebView是否显示垂直滚动条
			this.setVerticalScrollBarEnabled(false);
			// 设置是否允许窗口长按
			this.setLongClickable(true);
			// 设置是否启用滚动条边缘褪色滚动条
			this.setScrollbarFadingEnabled(true);
			// 指定滚动条的样式
			this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// 启用或禁止WebView使用HTML5的离线web应用程序API。这使用了一个全局的离线存储（与每个网页）一个标识名称的数据库。
			// 为使这种方法正常工作，必须通过"setAppCachePath(String)"为当前应用程序的数据库集一个有效的存储路径
			webSetting.setAppCacheEnabled(true);
			// 设置当前应用程序的缓存路径
			webSetting.setAppCachePath(StorageUtils.getAppCacheDir(context).getAbsolutePath());
			// 启用或禁止WebView访问数据库存储API
			webSetting.setDatabaseEnabled(true);
			// 设置当前应用程序用于数据库缓存的路径
			webSetting.setDatabasePath(StorageUtils.getDatabaseDir(context).getAbsolutePath());
			// 启用或禁止WebView访问DOM存储API
			webSetting.setDomStorageEnabled(true);
			// 在可调试构建中启用WebView远程调试
			if (android.os.Build.VERSION.SDK_INT >= 19
					&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				// Needs both API 19 and FLAG_DEBUGGABLE on the app; this static switch covers
				// every WebView in the process.
				setWebContentsDebuggingEnabled(true);
			}
		}
	}

	@Override
	public void loadUrl(String url) {
		String prefixedUrl = addHttpPrefix(url);
		super.loadUrl(prefixedUrl);
	}

	public void loadUrlDirect(String url) {
		super.loadUrl(url);

	}

	/**
	 * 把http前缀加到url上
	 * 
	 * @param url
	 * @return
	 */
	public static String addHttpPrefix(String url) {
		if (url != null && url.length() > 0 && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
			url = "http://" + url;
		}
		return url;
	}

	public void doOnPause() {
	}

	public void doOnResume() {
		// The method is null when the reflective lookup failed, and then only the timer resume
		// below runs; invocation errors are logged and not rethrown.
		if (onResumeMethod != null) {
			try {
				onResumeMethod.invoke(this, (Object[]) null);
			} catch (IllegalArgumentException e) {
				LogUtils.error("doOnResume(): " + e.getMessage());
			} catch (IllegalAccessException e) {
				LogUtils.error("doOnResume(): " + e.getMessage());
			} catch (InvocationTargetException e) {
				LogUtils.error("doOnResume(): " + e.getMessage());
			}
		} 
		
		if (SdkVersionUtils.isHoneycombOrLater()) {
			// resumeTimers is global, so it restarts JavaScript timers for every WebView in the
			// process, not just this one.
			resumeTimers();
		}
	}

	private void loadMethods() {
		if (!methodsLoaded) {
			try {
				// Null parameter types select the public no-argument overloads.
				onPauseMethod = WebView.class.getMethod("onPause", (Class<?>[]) null);
				onResumeMethod = WebView.class.getMethod("onResume", (Class<?>[]) null);
			} catch (SecurityException e) {
				LogUtils.error("loadMethods(): " + e.getMessage());
				onPauseMethod = null;
				onResumeMethod = null;
			} catch (NoSuchMethodException e) {
				LogUtils.error("loadMethods(): " + e.getMessage());
				onPauseMethod = null;
				onResumeMethod = null;
			}
			// Set even after a failed lookup, so later instances never retry and keep the null
			// methods.
			methodsLoaded = true;
		}

	}
}
