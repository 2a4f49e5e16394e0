/*
 * Robolectric tests that start the app from its manifest's launcher intent, then check by
 * reflection on CordovaActivity's private fields that the start page, the WebView's JavaScript
 * interface, the Facebook app id read on resume and the green-screen activity's Cordova config are
 * in place. launch() is also how Page and the editor tests open the main activity.
 */
package com.zendator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zendator.greenscreen.GreenScreenActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/** Starts the manifest's launcher activity, as the device's launcher does. */
	@SuppressWarnings("unchecked")
	public static ActivityController<MainActivity> launch() throws Exception {
		// A plain Activity only supplies a package manager. The launcher class is read from the
		// manifest's launch intent, so callers that take get() as a MainActivity need the launcher
		// to be one, or the cast throws ClassCastException.
		Activity context = Robolectric.setupActivity(Activity.class);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, with the launch intent as
		// its getIntent().
		return (ActivityController<MainActivity>) Robolectric.buildActivity(launcher, intent).setup();
	}

	static Object cordovaField(CordovaActivity activity, String name) throws Exception {
		// getDeclaredField finds only fields declared on CordovaActivity itself, so name must be
		// one of its fields, not a subclass's.
		Field field = CordovaActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity);
	}

	@Test
	public void startsTheWebViewWithTheConfiguredPage() throws Exception {
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();
		WebView webView = MainActivity.getWebView();
		// The static accessor must return the very WebView inside Cordova's engine.
		assertSame(webView, ((org.apache.cordova.CordovaWebView) cordovaField(activity, "appView")).getEngine().getView());
		assertEquals("https://localhost/index.html", shadowOf(webView).getLastLoadedUrl());
		assertSame(activity, shadowOf(webView).getJavascriptInterface("MainActivity"));
	}

	@Test
	public void resumeAndPauseReachFacebookWithTheManifestsAppId() throws Exception {
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();
		// Resuming read the app id from the manifest; without it activateApp would have thrown.
		assertEquals(activity.getString(R.string.fb_app_id), com.facebook.Settings.getApplicationId());
		controller.pause();
	}

	@Test
	public void greenScreenActivityOpensWithCordovasConfig() throws Exception {
		GreenScreenActivity activity = Robolectric.setupActivity(GreenScreenActivity.class);
		assertEquals("https://localhost/index.html", cordovaField(activity, "launchUrl"));
		List<PluginEntry> plugins = (List<PluginEntry>) cordovaField(activity, "pluginEntries");
		assertTrue(plugins.stream().anyMatch(p -> p.service.equals("GreenScreen")));
	}
}
