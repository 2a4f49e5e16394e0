package com.zendator.app;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.facebook.AppEventsLogger;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
	 private final String TAG = "Cordova:" + MainActivity.class.getSimpleName();

	 private static WebView webView;

     @SuppressLint("JavascriptInterface")
     @Override
     public void onCreate(Bundle savedInstanceState)
     {
        super.onCreate(savedInstanceState);
        // init() must run first, because it sets up appView, which is read on the next line.
        super.init();

        webView = (WebView) appView.getEngine().getView();
        // Page scripts reach this activity's exposed methods under the global name MainActivity.
        // Below Android 4.2 they would reach every public method, so it is exposed from 4.2 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webView.addJavascriptInterface(this, "MainActivity");

        loadUrl(launchUrl);

     }

     @Override
     protected void onResume() {
         super.onResume();
         AppEventsLogger.activateApp(this);
     }

     @Override
     protected void onPause() {
         super.onPause();
         AppEventsLogger.deactivateApp(this);
     }
     /**
      * Returns null until onCreate has run. Being static, it holds the view of the latest activity
      * created.
      */
     public static WebView getWebView(){
    	 return webView;
     }

}
