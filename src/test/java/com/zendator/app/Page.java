package com.zendator.app;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.util.Arrays;

import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;

/** The start page's side of Cordova's bridge, used as cordova.js uses it. */
public class Page {
	public final MainActivity activity;
	private final ExposedJsApi bridge;
	private final int secret;
	private final StringBuilder received = new StringBuilder();
	private int calls;

	public Page() throws Exception {
		activity = AppTest.launch().get();
		WebView webView = MainActivity.getWebView();
		// The page's first prompt sets the polling bridge mode (0) and gets the bridge secret.
		JsPromptResult result = new JsPromptResult(r -> { });
		shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "https://localhost/", "", "gap_init:0", result);
		secret = Integer.parseInt(result.getStringResult());
		bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
	}

	/** cordova.exec(service, action, args); returns the call's callback id. */
	public String exec(String service, String action, String... args) throws Exception {
		String callbackId = service + ++calls;
		add(bridge.exec(secret, service, action, callbackId, new JSONArray(Arrays.asList(args)).toString()));
		return callbackId;
	}

	/** All that the plugins have sent the page so far, in Cordova's encoding. */
	public String messages() throws Exception {
		add(bridge.retrieveJsMessages(secret, false));
		return received.toString();
	}

	private void add(String encoded) {
		if (encoded != null) {
			received.append(encoded).append('\n');
		}
	}
}
