/*
 * A plain stand-in for Unity's player, which can't be had here: it holds the activity that
 * shows it and logs each message the app sends to the game, nothing else. No game runs.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
	}

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
	}
}
