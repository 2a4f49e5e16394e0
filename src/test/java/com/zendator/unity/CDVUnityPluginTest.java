/*
 * Robolectric tests that drive the Unity plugin through a Page's exec calls and check three
 * results: which activity each call starts, what text the UnityPlayer log records as sent to the
 * game, and what the page receives. Game replies are fed in through messageFromUnity on the plugin
 * instance held in CDVUnityPlugin.self. Each test first clears the plugin's statics by reflection,
 * so no test depends on another's state.
 */
package com.zendator.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.unity3d.player.UnityPlayer;
import com.zendator.app.MainActivity;
import com.zendator.app.Page;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CDVUnityPluginTest {
	private Page page;

	/** Each test starts as a new app process would, with the plugin's statics unset. */
	@Before
	public void startApp() throws Exception {
		// Boolean fields go back to false and the rest to null; a renamed field makes
		// getDeclaredField throw NoSuchFieldException.
		for (String name : Arrays.asList("didInitialize", "unityIsRunning", "loadTrackIdAfterStart")) {
			Field field = CDVUnityPlugin.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, field.getType() == boolean.class ? false : null);
		}
		// Cleared so that the assertSame in the first test shows the newly built activity set it.
		UnityPlayer.currentActivity = null;
		page = new Page();
	}

	/** What the stand-in player was sent. */
	private static List<String> sent() {
		// UnitySendMessage logs under this tag as object.method(message), so the list holds sends
		// in order.
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private static CDVUnityPlugin plugin() {
		return (CDVUnityPlugin) CDVUnityPlugin.self;
	}

	/** Checks that the activity started the given one with REORDER_TO_FRONT, and returns that intent. */
	private static Intent started(Activity from, Class<?> to) {
		// getNextStartedActivity consumes the intent, so successive calls check successive starts;
		// if nothing was started, getComponent fails on null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		return intent;
	}

	private UnityPlayerActivity showUnity(String action, String... args) throws Exception {
		page.exec("UnityPlugin", action, args);
		Intent intent = started(page.activity, UnityPlayerActivity.class);
		// setup runs create, start and resume on an activity built from the plugin's own intent.
		return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().get();
	}

	@Test
	public void startUnitySendsTheSceneWhenUnityWakesOrThreeSecondsLaterOnceItRuns() throws Exception {
		UnityPlayerActivity unity = showUnity("startUnity", "5", "night");
		assertSame(unity, UnityPlayer.currentActivity);
		assertTrue(sent().isEmpty());
		assertEquals(1, plugin().messageFromUnity("UnityDidAwakeOrLoadScene"));
		// Scene arguments are joined by commas: "5" and "night" give LoadScene(5,night).
		assertEquals(Arrays.asList("CordovaInterface.LoadScene(5,night)"), sent());
		assertEquals("", page.messages());

		page.exec("UnityPlugin", "startUnity", "7");
		long asked = SystemClock.uptimeMillis();
		started(page.activity, UnityPlayerActivity.class);
		// Idles until 2999 ms after the call; if asked is 1000, time reaches 3999, so nothing new
		// is sent yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(asked + 2999 - SystemClock.uptimeMillis()));
		assertEquals(1, sent().size());
		// One more millisecond reaches the 3000 ms mark and the second scene goes out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals("CordovaInterface.LoadScene(7)", sent().get(1));
	}

	@Test
	public void showHideAndStopUnity() throws Exception {
		UnityPlayerActivity unity = showUnity("showUnity");
		page.exec("UnityPlugin", "hideUnity");
		started(unity, MainActivity.class);
		page.exec("UnityPlugin", "stopUnity");
		assertEquals("", page.messages());
		assertTrue(sent().isEmpty());
	}

	@Test
	public void messagesFromTheGame() throws Exception {
		UnityPlayerActivity unity = showUnity("startUnity", "3");
		assertEquals(1, plugin().messageFromUnity("UnityDidAwakeOrLoadScene"));
		// A second wake message does not resend the scene, so sent() stays at one entry.
		assertEquals(1, plugin().messageFromUnity("UnityDidAwakeOrLoadScene"));
		assertEquals(1, sent().size());
		// A message the plugin doesn't handle returns 0.
		assertEquals(0, plugin().messageFromUnity("score:10"));
		assertEquals(1, plugin().messageFromUnity("UnityDoSleep"));
		started(unity, MainActivity.class);
		assertEquals("", page.messages());
		assertEquals(1, plugin().messageFromUnity("didFinishRace:1:02.5"));
		// The reply reaches the page on the callback of the startUnity call.
		assertTrue(page.messages().endsWith(" S01 UnityPlugin1 sdidFinishRace:1:02.5\n"));

		// The game's answer goes to the latest call.
		showUnity("showUnity");
		assertEquals(1, plugin().messageFromUnity("didExitRace"));
		assertTrue(page.messages().endsWith(" S01 UnityPlugin2 sdidExitRace\n"));
	}

	@Test
	public void failuresReachThePageAsErrors() throws Exception {
		page.exec("UnityPlugin", "hideUnity");
		page.exec("UnityPlugin", "jump");
		String messages = page.messages();
		// hideUnity before any start fails, and the unknown action "jump" is rejected as invalid;
		// both arrive as errors.
		assertTrue(messages.contains(" F09 UnityPlugin1 sIllegal Argument Exception\n"));
		assertTrue(messages.contains(" F09 UnityPlugin2 sInvalid action\n"));
	}
}
