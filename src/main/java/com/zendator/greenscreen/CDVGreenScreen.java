/*
 * Lets the web app pick a foreground photo, from the camera or the gallery, and hand it to
 * PhotoCompositionActivity for editing, with an optional background path. The start action shows a
 * dialog, and the camera, gallery and editing results all come back through onActivityResult. A
 * gallery image is decoded, re-encoded as Base64 JPEG, then decoded again and written to a file
 * whose path becomes the foreground. The callback, the foreground and background paths and the
 * gallery request code are static fields shared across calls. A background path that was set once
 * stays in effect for later start or show calls.
 */
package com.zendator.greenscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CDVGreenScreen extends CordovaPlugin {
	public static final String ACTION_START = "start";
	public static final String ACTION_STOP = "stop";
	public static final String ACTION_SHOW = "show";
	public static final String ACTION_HIDE = "hide";
	public static final String ACTION_SEND_MSG = "sendGreenscreenMsg";
	public static final String ACTION_RECEIVE_MSG = "receiveGreenscreenMsg";
	public static final int TAKE_PICTURE = 1;
	public static final int EDIT_PICTURE = 3;
	private static final int PHOTOLIBRARY = 0; 
	private static final int DATA_URL = 0;
	/**
	 * Stays -100 until loadPhoto sets it to 17, so before any gallery request no result can match
	 * it in onActivityResult.
	 */
	private static int mGalleryCode = -100;
	public static CallbackContext callbackContext;
	
	private final String TAG = "CDVGreenScreen";
	/**
	 * Only ever set to true, so once a non-empty background path arrives it keeps being passed to
	 * every later composition launch.
	 */
	private static boolean bgFileProvided = false;
	/**
	 * Set by capturePhoto to the camera output file before the camera starts, or to the saved
	 * gallery copy by onActivityResult.
	 */
	private static String mFgFilePath;
	private static String mBgFilePath;
	

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext cbContext) throws JSONException {
		boolean rValue = true;
		
		Log.i("K1Speed " + TAG, TAG + " plugin starting action " + action );
		// Every call but hide and sendGreenscreenMsg replaces the shared static callback, so later
		// camera, gallery and editing results are reported to the last of those calls.
		if (!ACTION_HIDE.equals(action) && !ACTION_SEND_MSG.equals(action))
			callbackContext = cbContext; 

		try {
			// An empty first argument keeps any background path stored by an earlier call.
			if(ACTION_START.equals(action)) {
				String bgFilePath = args.getString(0);
				if (bgFilePath.length() > 0) {
					bgFileProvided = true;
					mBgFilePath = bgFilePath;
				}
				promptUser();
				// NO_RESULT with keepCallback leaves the JavaScript callback open, so the later
				// success or error from the camera, gallery or editor can still be delivered on
				// it.
				PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
				r.setKeepCallback(true);
				callbackContext.sendPluginResult(r);
			} else if(ACTION_SEND_MSG.equals(action)) { 
				PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
				r.setKeepCallback(true);
				cbContext.sendPluginResult(r);
			} else if (ACTION_HIDE.equals(action)) {
				// Asks the running composition activity, through a broadcast, to hide itself; the
				// stored callback is left untouched.
				Intent hide = new Intent(PhotoCompositionActivity.HIDE_INTENT);
				cordova.getActivity().sendBroadcast(hide);
				PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
				r.setKeepCallback(true);
				cbContext.sendPluginResult(r);				
			} else if (ACTION_SHOW.equals(action)) {
				String bgFilePath = args.getString(0);
				if (bgFilePath.length() > 0) {
					bgFileProvided = true;
					mBgFilePath = bgFilePath;
				}
				// Reopens the editor with the current foreground path and no prompt; start=false
				// tells it no new foreground was just chosen.
				launchPhotoComposition(false);
				PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
				r.setKeepCallback(true);
				callbackContext.sendPluginResult(r);	
			} else {
				callbackContext.error("Invalid action");
				PluginResult r = new PluginResult(PluginResult.Status.ERROR);
				callbackContext.sendPluginResult(r);
				// Unknown actions make execute return false; the exception path below still
				// returns true.
				rValue = false;
			}
		} catch(Exception e) {
			// Catches failures such as a missing first argument, where getString(0) throws
			// JSONException, and reports them on the stored callback.
			callbackContext.error("Illegal Argument Exception");
			PluginResult r = new PluginResult(PluginResult.Status.ERROR);
			callbackContext.sendPluginResult(r);
		}

		return rValue;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == TAKE_PICTURE) {
			if (resultCode == Activity.RESULT_OK) {
				// The camera has already written to the file whose path capturePhoto stored in
				// mFgFilePath, so the editor can open it directly.
				launchPhotoComposition(true);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				fail("Camera cancelled.");
				Log.e(TAG, "Camera cancelled");
			} else {
				fail("Did not complete taking picture!");
				Log.e(TAG, "Did not complete taking picture!");
			}
		}

		// This is a separate if, not an else: the gallery code 17 differs from TAKE_PICTURE 1 and
		// EDIT_PICTURE 3, so at most one branch runs.
		if (requestCode == mGalleryCode) {
			if (resultCode == Activity.RESULT_OK && intent != null) {
				// On failure this is an empty string and fail() has already been called, so the
				// composition activity is not launched.
				mFgFilePath = processImageFromGallery(intent);
				if (!mFgFilePath.isEmpty())
					launchPhotoComposition(true);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				fail("Loading from gallery cancelled.");
				Log.e(TAG, "Loading from gallery cancelled.");
			} else {
				fail("Did not complete loading from gallery!");
				Log.e(TAG, "Did not complete loading from gallery!");
			}
		} else if (requestCode == EDIT_PICTURE) {
			if (resultCode == Activity.RESULT_OK) {
				Log.i(TAG, "Photo editing completed");
				callbackContext.success();
			} else if (resultCode == PhotoCompositionActivity.CHANGE_PHOTO_CODE) {
				// User wants to re-do the prompts to change foreground image
				Log.i(TAG, "User wants to change foreground photo");
				// Loops back to the camera-or-gallery dialog; the callback stays open, so a later
				// result still reaches JavaScript.
				promptUser();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				fail("Photo editing cancelled.");
				Log.i(TAG, "Photo editing cancelled");
			} else {
				fail("Did not complete photo editing");
				Log.i(TAG, "Did not complete photo editing");
			}
		}
	}

	/**
	 * The editor's result comes back to onActivityResult under EDIT_PICTURE; "photo" may be null
	 * if no foreground was ever chosen.
	 */
	private void launchPhotoComposition(boolean isForegroundPresent) {
		Intent intent = new Intent(cordova.getActivity(), PhotoCompositionActivity.class);
		intent.putExtra("start", isForegroundPresent);
		intent.putExtra("photo", mFgFilePath);
		if (bgFileProvided) {
			intent.putExtra("background", mBgFilePath);
		}
		cordova.startActivityForResult(this, intent, EDIT_PICTURE);
	}
	
	private void promptUser() {
		// The negative button opens the gallery and the positive button the camera; each choice
		// starts an activity whose result returns to onActivityResult.
		AlertDialog dialog = new AlertDialog.Builder(cordova.getActivity())
		.setTitle("New picture?")
		.setMessage("Would you like to take new picture or load an existing one from gallery?")
	    .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface arg0, int arg1) {
	        	loadPhoto();
	        }
	    }).setPositiveButton("Take picture", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface arg0, int arg1) {
	        	capturePhoto();
	        }
	    }).create();
		
	    dialog.show();
	}
		
	private void capturePhoto() {
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is fixed, so each capture overwrites the previous picture in the external
		// storage root.
		File photo = new File(Environment.getExternalStorageDirectory(),  "Pic.jpg"); 
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		mFgFilePath = photo.getAbsolutePath();

		if (cordova != null) {
			PackageManager mPm = cordova.getActivity().getPackageManager();
			// resolveActivity returns null when no app handles image capture; the JavaScript side
			// then gets an error instead of a camera.
			if(imageCaptureIntent.resolveActivity(mPm) != null)
			{
				cordova.startActivityForResult(this, imageCaptureIntent, TAKE_PICTURE);
			}
			else
			{
				Log.d(TAG,"Error: You don't have a default camera.  Your device may not be CTS complaint.");
				fail("You don't have a default camera.");
			}
		}
	}

	private void loadPhoto() {
		String title="Get Picture";
		
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the choices to content that can be opened as a stream, which
        // the decoding below needs.
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // Must be set before the chooser starts, because onActivityResult matches the returned
        // request code against this field.
        mGalleryCode = 17;
        if (cordova != null) {
            this.cordova.startActivityForResult(this, Intent.createChooser(intent, title), mGalleryCode);
        }
	}

	public void fail(String err) {
		callbackContext.error(err);
	}

	public void success() {
		callbackContext.success();
	}
	
	/**
	 * Brings in the image and returns the absolute path of the saved photo
	 * @param intent
	 * @return absolute path of the saved photo that was brought in from
	 * the photo gallery, or an empty string on failure
	 */
	private String processImageFromGallery(Intent intent) {
        Uri uri = intent.getData();
        // Returning an empty string tells onActivityResult not to launch the editor; the error has
        // already been sent.
        if (uri == null) {
        	fail( "null data from photo library");
            Log.e(TAG, "null data from photo library");
            return "";  // send back error result
        }
        String imageUri = uri.toString();

        Bitmap bitmap = null;
        InputStream fileStream = null;
        try {
            // Read in bitmap of current size
            fileStream = FileHelper.getInputStreamFromUriString(imageUri, cordova);
            // decodeStream returns null for data it cannot decode; that case, like an IOException,
            // ends in the null check below.
            bitmap = BitmapFactory.decodeStream(fileStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	if (fileStream != null) {
        		try {
        			fileStream.close();
        		} catch (IOException e) {
        			Log.d(TAG, "Exception while closing file input stream.");
        		}
        	}
        }
        
        if (bitmap == null) {
        	Log.d(TAG, "I either have a null image path or bitmap");
        	fail( "Unable to create bitmap!");
        	return "";
        }
        // The bitmap goes to a quality-50 JPEG and back through Base64, so the saved file keeps
        // that loss even though it is rewritten at quality 100. A null from processPicture makes
        // the Base64 decode throw, and saveImageToSDCard's catch turns that into an empty string.
        return saveImageToSDCard(processPicture(bitmap));
	}
	
    /**
     * Always writes to tmp/tmp.jpg under external storage, replacing the last file; returns that
     * path, or an empty string on any exception, which is reported as an error.
     */
    private String saveImageToSDCard(String picBase64)
    {
    	String toreturn="";
        try {
            String photo_id = "tmp";
            String saveDirectoryPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/tmp/";
            // Reverses processPicture: the Base64 text becomes JPEG bytes again and is decoded
            // into a new bitmap.
            byte[] data = Base64.decode(picBase64, Base64.DEFAULT);
            InputStream is = new ByteArrayInputStream(data);
            Bitmap image = BitmapFactory.decodeStream(is);
            File f = new File(saveDirectoryPath);
            if (!f.exists()) {
               new File(saveDirectoryPath).mkdirs();
            }
            String filename = saveDirectoryPath + photo_id +".jpg";
            File file = new File(filename);
            FileOutputStream fOutputStream = new FileOutputStream(file);
            if(!file.exists()){
              file.createNewFile();
            }

            // The stored file is always tmp/tmp.jpg, so each gallery pick replaces the previous
            // one; recycle frees the decoded pixels once they are written.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
            is.close();
            image.recycle();
            fOutputStream.flush();
            fOutputStream.close();
            toreturn = filename;
            Log.i("CDVGreenScreen", "Done, saved picture.");
        } catch (Exception e) {
            Log.v("SaveFile", ""+e);
            fail("Error saving image.");
        }
        return toreturn;

    }
	
	/**
	 * Returns the bitmap as quality-50 JPEG bytes in Base64, or null if compress returns false or
	 * throws; fail is called only when it throws.
	 */
	public String processPicture(Bitmap bitmap) {
		ByteArrayOutputStream jpeg_data = new ByteArrayOutputStream();
		try {
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, jpeg_data)) {
						byte[] code = jpeg_data.toByteArray();
						// NO_WRAP leaves out line breaks, so the string is one unbroken Base64
						// run.
						byte[] output = Base64.encode(code, Base64.NO_WRAP);
						String js_out = new String(output);
						return js_out;
			}
		} catch (Exception e) {
			Log.e(TAG, "Error compressing image.");
			fail("Error compressing image.");
		}
		return null;
	}
}
