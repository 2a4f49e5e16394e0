/*
 * Empty Cordova host activity; all its behaviour comes from CordovaActivity.
 */
package com.zendator.greenscreen;

import org.apache.cordova.CordovaActivity;

public class GreenScreenActivity extends CordovaActivity
{
}
