/*
 * Connects the Cordova web view to a separate Unity player activity by switching which activity is
 * in front. JavaScript calls execute with an action: startUnity and showUnity bring
 * UnityPlayerActivity forward, and hideUnity brings MainActivity back. Scene arguments passed to
 * startUnity are joined with commas and either sent to Unity after a delay, if Unity is already
 * running, or held until Unity reports "UnityDidAwakeOrLoadScene" through messageFromUnity. Static
 * fields carry the activities and the running and pending-scene state between these two paths, and
 * messageFromUnity replies through the callbackContext saved by the last execute.
 */
package com.zendator.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.zendator.app.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CDVUnityPlugin extends CordovaPlugin
{
	// public variables
	public static final String ACTION_HIDE_UNITY = "hideUnity";
	public static final String ACTION_SHOW_UNITY = "showUnity";
	public static final String ACTION_STOP_UNITY = "stopUnity";
	public static final String ACTION_START_UNITY = "startUnity";
	public static final int TAKE_PICTURE = 1;

	public static Activity mainActivity = null;
	public static Activity unityActivity = null;
	/**
	 * Static, so only the first initialize in the process stores the activities and self; later
	 * instances keep those first values.
	 */
	public static boolean didInitialize = false;

	public static CordovaPlugin self;

	// private variables
	private static String loadTrackIdAfterStart = null;
	/**
	 * Set to true by the first "UnityDidAwakeOrLoadScene" message and never set back to false in
	 * this class.
	 */
	private static boolean unityIsRunning = false;
	private static boolean isRacing = false;

	// private
	private final String TAG = "CDVUnityPlugin";
	/**
	 * Overwritten by each execute call, so messageFromUnity always answers the most recent
	 * JavaScript call.
	 */
	public CallbackContext callbackContext;


	@Override
	public void initialize( CordovaInterface cordova, CordovaWebView webView )
	{
		super.initialize(cordova, webView);

		// Save main activity reference for later.
		if( didInitialize == false )
		{
			didInitialize = true;

			mainActivity = this.cordova.getActivity();

			unityActivity = UnityPlayer.currentActivity;

			self = this;
		}
	}

	@Override
	public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) throws JSONException
	{
		Log.i( TAG, "CDVUnityPlugin has started" );

		this.callbackContext = callbackContext;

		try
		{
			if( ACTION_START_UNITY.equals( action ) )
			{
				// If trackId was passed, load track.
				if( data.length() > 0 )
				{
					// For data ["12","night"] the loop builds "12,night," and the substring trims
					// it to "12,night"; the length check above keeps the substring from running on
					// an empty string.
					String loadSceneArg = "";

					// concatenate args
					for( int i=0; i<data.length(); i++ )
						loadSceneArg += data.getString( i ) + ",";

					// remove last ","
					loadSceneArg = loadSceneArg.substring( 0, loadSceneArg.length()-1 );


					if (unityIsRunning)
					{
						// Copied to a final local so the anonymous Runnable can capture it.
						final String finalLoadSceneArg = loadSceneArg;
						Handler handler = new Handler();
						// Waits 3000 ms before handing the scene to Unity's "CordovaInterface"
						// object.
						handler.postDelayed( new Runnable()
						{
							@Override
							public void run()
							{
								// no need to handle callbacks here
								// the correct callback occurs from messageFromUnity
								UnityPlayer.UnitySendMessage( "CordovaInterface", "LoadScene", finalLoadSceneArg );
							}
						}, 3000 );
					}
					else
					{
						// no need to handle callbacks here
						// the correct callback occurs from messageFromUnity
						loadTrackIdAfterStart = loadSceneArg;
					}
				}

				// show the unity player activity
				Activity activity = cordova.getActivity();
				Intent intent = new Intent(activity, UnityPlayerActivity.class);
				// REORDER_TO_FRONT brings an existing instance of the activity forward instead of
				// stacking a new one.
				intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			}
			else if( ACTION_SHOW_UNITY.equals( action ) )
			{
				// show the unity player activity
				Activity activity = cordova.getActivity();
				Intent intent = new Intent(activity, UnityPlayerActivity.class);
				intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			}
			else if( ACTION_HIDE_UNITY.equals( action ) )
			{
				// show the main cordova view
				Activity activity = UnityPlayer.currentActivity;
				Intent intent = new Intent(activity, MainActivity.class);

				intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			}
			else if( ACTION_STOP_UNITY.equals( action ) )
			{
				// nothing left to do
				return true;
			}
			else
			{
				callbackContext.error("Invalid action");
				PluginResult result = new PluginResult(PluginResult.Status.ERROR);
				callbackContext.sendPluginResult(result);
				return false;
			}

			return true;
		}
		catch (Exception e)
		{
			// Any exception, including a JSONException from getString, is reported as an error,
			// but the method still returns true.
			callbackContext.error("Illegal Argument Exception");
			PluginResult result = new PluginResult(PluginResult.Status.ERROR);
			callbackContext.sendPluginResult(result);
			return true;
		}
	}

	// Handles a message sent from Unity; returns 1 if it was handled, 0 otherwise
	public int messageFromUnity( final String message )
	{
		Log.e( TAG, "messageFromUnity "+message );

		boolean didHandleMessage = true;

		if( message.equals( "UnityDidAwakeOrLoadScene" ) )
		{
			unityIsRunning = true;

			if( loadTrackIdAfterStart != null )
			{
				// The pending scene is sent once and then cleared, so a later scene load does not
				// resend it.
				UnityPlayer.UnitySendMessage( "CordovaInterface", "LoadScene", loadTrackIdAfterStart );
				loadTrackIdAfterStart = null;
				if( callbackContext != null )
				{
					PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
					// keepCallback holds the callback open so a later race message can still call
					// success on it.
					result.setKeepCallback(true);
					callbackContext.sendPluginResult(result);
				}
			}
		}
		else if( message.equals( "UnityDoSleep" ) )
		{
			// show the main cordova view
			Activity activity = UnityPlayer.currentActivity;
			Intent intent = new Intent(activity, MainActivity.class);

			intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
			activity.startActivity(intent);
		}
		else if( message.contains( "didExitRace" ) )
		{
			// Race messages are matched by substring, and the full message text is passed back to
			// JavaScript.
			callbackContext.success( message );
		}
		else if( message.contains( "didFinishRace" ) )
		{
			callbackContext.success( message );
		}
		else
		{
			// we did not handle this message
			didHandleMessage = false;
		}

		// Unhandled messages, including any sent before Unity is running, return 0.
		return didHandleMessage ? 1 : 0;
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent intent )
	{

	}

}
