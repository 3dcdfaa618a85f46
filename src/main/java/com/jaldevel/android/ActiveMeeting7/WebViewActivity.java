/*
 * Shows a bundled clause page from the app's assets in a WebView. A different asset is chosen when
 * the version tag is ent_pure. JavaScript and file access are turned off and zoom is enabled. Back
 * returns result 1000 and finishes, and onStop tears the WebView down and finishes the activity,
 * so the page is not kept once it is left.
 */
package com.jaldevel.android.ActiveMeeting7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.lanrator.utils.VersionType;

public class WebViewActivity extends Activity {

	private WebView webView;
	private Context hostContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iactive_webview_clause);

		VersionType.isEnterprise();
		MeetingApplication.getInstance().addActivity(this);

		hostContext = this;

		webView = (WebView) findViewById(R.id.web_view);

		String urlString = "file:///android_asset/" + hostContext.getString(R.string.iactive_clause_gb);
		// Any other tag keeps the gb asset chosen above.
		if (VersionType.versionTag.equals("ent_pure"))
			urlString = "file:///android_asset/" + hostContext.getString(R.string.iactive_clause_jx);
		webView.loadUrl(urlString);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setAllowFileAccess(false);
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The caller receives result code 1000 with an intent naming UserLoginActivity; super
			// still handles the key afterwards.
			this.setResult(1000, new Intent(hostContext, UserLoginActivity.class));
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		// Nulling webView makes the teardown run only once. The view is detached from its parent
		// before destroy().
		if (webView != null) {
			webView.clearHistory();
			webView.clearCache(true);
			webView.freeMemory();
			webView.pauseTimers();
			webView.getSettings().setJavaScriptEnabled(false);
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
			webView = null;
			this.finish();
		}
		super.onStop();
	}

}
