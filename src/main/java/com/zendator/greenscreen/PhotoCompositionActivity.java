package com.zendator.greenscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zendator.app.MainActivity;
import com.zendator.app.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @class PhotoCompositionActivity
 * 
 * This activity set the passed bitmaps to the proper views specified in the XML 
 * layout. Renders the layout options and deals with user interaction that modifies
 * the view of the overall photo composition to be saved to the device.
 * 
 */
public class PhotoCompositionActivity extends Activity implements PopupMenu.OnMenuItemClickListener{
	// Instance fields for passed parameters
	private double mGradientDefault = 0.05;
	private double mGradientIncrement = 0.05;
	private String mFgFilePath = "";
	private String mBgFilePath = "";

	// Instance fields that store instance state
	private boolean bg_loaded = false;
	Matrix savedBgMatrix = new Matrix();
	Matrix bgMatrix = new Matrix();
	Matrix bgOriginalMatrix = new Matrix();
	Matrix savedMaskMatrix = new Matrix();
	Matrix maskMatrix = new Matrix(); 
	Matrix savedLogoMatrix = new Matrix();
	Matrix logoMatrix = new Matrix();
	Matrix logoOriginalMatrix = new Matrix();
    int mode = NONE;
    PointF moveStart = new PointF();
    PointF eraseStart = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;
    int edit_mode = NONE;
    String titleExit = "Confirm Exit";
    String bodyExit = "Your changes will be erased. Are you sure you want to exit?";
    String titleChange = "Change picture?";
    String bodyChange = "Your changes will be erased. Are you sure you want to change picture?";
    boolean changeText = false;
    
	// Debugging
	private static final String TAG = "Photo Composition";
	    
	// Instance fields for the UI
	private CustomImageView mUserPhoto;		// The view that holds the editable user's photo
	private ImageView mBgPhoto;				// The background view the user selected
	private ImageView mLogo;				// The logo view with the social media logos
	private ImageView mMask;				// The mask that is always in front of the background
	
	// Instance fields for handling the events
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * MOVE has the same value as ZOOM, and ERASE the same as DRAG, so edit_mode must only be
	 * compared with NONE/ERASE/MOVE and mode only with NONE/DRAG/ZOOM.
	 */
	static final int MOVE = 2;
	static final int ERASE = 1;
	static final int CHROMA = 3;
	static final int CHANGE_PHOTO_CODE = 1234;
	
	// Instance fields for internal state hold
	private static Bitmap mSavedMaskBitmap;
	private static Matrix mSavedMaskMatrix;											// Matrix of the mask
	private static Bitmap mSavedBgBitmap;											// Bitmap of the current background
	private static String mSavedBgFilepath = "";									// Filepath of the current background
	private static Matrix mSavedBgMatrix;											// Matrix of the current background
	private static Matrix mSavedLogoMatrix;											// Matrix of the logo 
	private static ArrayList<CustomImageView.DeletedPath> mSavedDeletedPaths;		// Information on the erase path
	private static Bitmap mSavedFgBitmap;											// Bitmap of the user's photo
	private static Matrix mSavedFgMatrix;											// Matrix of the user's photo
	private static int mWidth = 0;													// Width of the loaded foreground bitmap
	private static int mHeight = 0;													// Height of the loaded foreground bitmap
	private static double mGradientError = 0.05;
	
	// Intent constants
	static String HIDE_INTENT = "GREENSCREEN.HIDE";
	static String STOP_INTENT = "GREENSCREEN.STOP";
	
	// Static controls for maximum number of pixels before scaling down the images for performance
	// and memory issues. 1048576 = 2^20 pixels
	private static int pixelUpperLimit = 1048576;
	
	/**
	 * Function: onCreate
	 * 
	 * Initialize this activity and its associated views.
	 * 
	 * @param savedInstanceState	Bundle containing the data it most recently supplied in onSaveInstanceState(Bundle) 
	 * 								Note: Otherwise it is null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Initialize the Activity
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_selection_layout);
		Log.i(TAG, "Created photo selection activity");
		// The launching intent must have extras; the views are only looked up when a "photo" extra
		// is present.
		if (getIntent().getExtras().containsKey("photo")){
			mFgFilePath = (String) getIntent().getExtras().get("photo");
			loadUI(getIntent());
		}
	}
	
	/**
	 * Function: onResume
	 * 
	 * Any time the photo_selection_layout is in the foreground (on top of the screen) onResume is called.
	 * Note: Register the intents that are called to this photo_selection_layout. The unregisterReceiver() 
	 * in onDestroy() removes them.
	 */
	@Override
	public void onResume() {
	    super.onResume();
		registerReceiver(hide_receiver, new IntentFilter(HIDE_INTENT));
		registerReceiver(stop_receiver, new IntentFilter(STOP_INTENT));
	}
	
	/**
	 * Function: onPause
	 * 
	 * Saves the state of the image views in the photo_selection_layout.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// These are static so that a later instance can pick them up in loadUI; loadUI clears them
		// again after use.
		mSavedDeletedPaths = mUserPhoto.getDeletedPaths();
		mSavedFgBitmap = mUserPhoto.mCopyBitmap;
		mSavedFgMatrix = mUserPhoto.getImageMatrix();
		
		if(bg_loaded){
			mSavedBgBitmap = ((BitmapDrawable)mBgPhoto.getDrawable()).getBitmap();
			mSavedBgMatrix = mBgPhoto.getImageMatrix();
			mSavedBgFilepath = mBgFilePath;
			mSavedLogoMatrix = mLogo.getImageMatrix();
			mSavedMaskMatrix = mMask.getImageMatrix();
			mSavedMaskBitmap = ((BitmapDrawable)mMask.getDrawable()).getBitmap();
		}
	}
	
	/**
	 * Function: onStop
	 * 
	 * Called when the Activity is no longer visible.
	 */
	@Override
	public void onStop() {
	    super.onStop();
	}

	/**
	 * Function: onDestroy
	 * 
	 * Called at the end of the lifecycle of the activity. Removes the intent receivers.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Unregister intent receivers.
		unregisterReceiver(hide_receiver);
		unregisterReceiver(stop_receiver);
	}

	/**
	 * Function: onConfigurationChanged
	 * 
	 * Realigns the photo views to the new display size when the configuration of the device changes.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		// Always call the superclass so it can save the view hierarchy state
		super.onConfigurationChanged(newConfig);
		// Retrieve the display size of the device to adjust the proportions of the aspect ratio to match re-render.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Retrieve the relative layout that contains the photo views and their aspect ratios.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_layout_images);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		// Example: a weight of 0.8 becomes 0.7, so a 1920 px tall display gives floor(1920 * 0.7)
		// = 1344 px.
		final float weight = params.weight - 0.1f; // Weight of the image layout, reduced by 0.1
		// Only realign when the resulting weight is positive.
        if (weight > 0.0) {
        		// Calculate the new width and new height in pixels.
			int width = metrics.widthPixels;
			int height = (int) Math.floor(metrics.heightPixels * weight);
			// Realign the views to these new coordinates (scaling).
			alignRotatedViews(width, height);
        }
    }
    
    /**
     * Function: loadUI
     * 
     * Load all of the views in the photo selection layout. 
     * 
     * @param intent Contains the information of the photos that were passed to this activity.
     */
    private void loadUI(Intent intent) {
    		// Instantiate the views in the photo selection layout
    		mUserPhoto = (CustomImageView) findViewById(R.id.editable_photo);
    		mUserPhoto.setScaleType(ImageView.ScaleType.MATRIX);
    		
    		mBgPhoto = (ImageView) findViewById(R.id.background_photo);
    		mBgPhoto.setScaleType(ImageView.ScaleType.MATRIX);
    		
    		mLogo = (ImageView) findViewById(R.id.logo_photo);
    		mLogo.setScaleType(ImageView.ScaleType.MATRIX);
    		
    		mMask = (ImageView) findViewById(R.id.background_mask);
    		mMask.setScaleType(ImageView.ScaleType.MATRIX);
    		
    		// When "start" is false, the foreground and erase paths come from the static fields
    		// filled by onPause of an earlier instance.
    		boolean start = intent.getExtras().getBoolean("start");
    		
    		if (!start){
        		// Foreground photo
    			mUserPhoto.setImageBitmap(mSavedFgBitmap);
    			mUserPhoto.setDeletedPaths(mSavedDeletedPaths);
    		} else {
    			loadFg();
    		}
    		
    		// Cleared once used so the static fields no longer hold the bitmap.
    		mSavedDeletedPaths = null;
    		mSavedFgBitmap = null;
    			
    		// Find the action buttons and create the respective buttons
    		Button erase = (Button) findViewById(R.id.erase_btn);
    		Button undo = (Button) findViewById(R.id.undo_btn);
    		Button bg = (Button) findViewById(R.id.background_btn);
    		Button move = (Button) findViewById(R.id.move_btn);
    		Button plusC = (Button) findViewById(R.id.chroma_inc_btn);
    		Button minusC = (Button) findViewById(R.id.chroma_dec_btn);
    		
    		// Create the font types for each of the buttons
    		Typeface font = Typeface.createFromAsset(getAssets(), "greenscreen.ttf");
    		erase.setTypeface(font);
    		undo.setTypeface(font);
    		bg.setTypeface(font);
    		move.setTypeface(font);
    		plusC.setTypeface(font);
    		minusC.setTypeface(font);
    		
    		// Put the photos in the proper order of priority
    		mUserPhoto.bringToFront();
    		mLogo.bringToFront();
    		mMask.bringToFront();
    		
    		// Find the progress bar, and put it at the front
    		ProgressBar bar = (ProgressBar) findViewById(R.id.chroma_progress_bar);
    		bar.bringToFront();
    		
    		Log.i(TAG, "Loaded first UI elements");
    		
    		setResult(RESULT_OK);
    		
    		if (intent.getExtras().containsKey("background")){
    			String tempBgFile = (String) getIntent().getExtras().get("background");
    			if ((start || mSavedBgFilepath.equals("")) && (tempBgFile.equals("")))
    				// Do Nothing
    				;
    			else if ((start) || (!tempBgFile.equals(mSavedBgFilepath)) && (!tempBgFile.equals(""))) {
    				mBgFilePath = tempBgFile;
    				loadBg();
    			} else {
    				mBgFilePath = mSavedBgFilepath;
    				mBgPhoto.setImageBitmap(mSavedBgBitmap);
    				bgMatrix.set(mSavedBgMatrix);
        			mBgPhoto.setImageMatrix(bgMatrix);

        			logoMatrix.set(mSavedLogoMatrix);
        			mLogo.setImageMatrix(logoMatrix);
        			mLogo.setVisibility(View.VISIBLE);
        			
        			maskMatrix.set(mSavedMaskMatrix);
        			mMask.setImageBitmap(mSavedMaskBitmap);
        			mMask.setImageMatrix(maskMatrix);
        			
        			mUserPhoto.fgMatrix.set(mSavedFgMatrix);
        			mUserPhoto.setImageMatrix(mUserPhoto.fgMatrix);
    				bg_loaded = true;
    			}
    		}
    		
    		// All saved background state is cleared whichever branch was taken, so it is used at
    		// most once.
    		mSavedBgBitmap = null;
    		mSavedBgMatrix = null;
    		mSavedFgMatrix = null;
    		mSavedLogoMatrix = null;
    		mSavedMaskBitmap = null;
    		mSavedMaskMatrix = null;
    		mSavedBgFilepath = "";
    		Log.i(TAG, "Finished loading UI");
    }
    
    /**
     * Function: alignRotatedView
     * 
     * Calculates whether the photo (or background, if user loaded background) will be filling and actively 
     * displayed on the screen. If so, it realigns the center of photo to the part of the screen it will be 
     * fitted to.
     * 
     * @param width		New width for photo dimensions.
     * @param height	New height for photo dimensions.
     */
    private void alignRotatedViews(int width, int height){
    		float scaleWidth, scaleHeight, scaleFactor;
		float dx = 0;
		float dy = 0;
		Bitmap user_photo = null, bg_photo;
		boolean viewIsActive = false;
		// Check to see that the user photo view is active by checking the image source
		try {
			// Before the foreground task finishes the view has no drawable, getBitmap then throws,
			// and viewIsActive stays false, so nothing is realigned.
			user_photo = ((BitmapDrawable)mUserPhoto.getDrawable()).getBitmap();
			if (user_photo != null)
				viewIsActive = true;
			else
				viewIsActive = false;
		} catch (NullPointerException e) {
			Log.e(TAG, "nullpointer exception " + e.getMessage());
		}
		
		if (!bg_loaded && viewIsActive){	// Only the user photo is shown
			// Rescale the bitmap photo to the aspect ratio of the screen
			scaleWidth = ((float)width) / user_photo.getWidth();
	        scaleHeight = ((float)height) / user_photo.getHeight();
	        // Fit inside. Example: a 1000x2000 photo in a 1080x1344 area gives 1.08 and 0.672;
	        // 0.672 is used and dx = -(672 - 1080) / 2 = 204.
	        scaleFactor = scaleWidth;
	        // Align the centering of the bitmap to the new weighted size of the screen
	        if(scaleWidth<scaleHeight){
	        		scaleFactor = scaleWidth;
		        	dy = -(user_photo.getHeight()*scaleFactor - height)/2;
	        } else {
	        		scaleFactor = scaleHeight;
		        dx = -(user_photo.getWidth()*scaleFactor - width)/2;
	        }
	        mUserPhoto.fgMatrix.setScale(scaleFactor, scaleFactor);
	        mUserPhoto.fgMatrix.postTranslate(dx, dy);
	        mUserPhoto.setImageMatrix(mUserPhoto.fgMatrix);
		} else if (viewIsActive){ // the background, mask and logo are shown as well
			// With a background, the background is fitted and the other layers follow it, keeping
			// their offsets from its origin.
			bg_photo = ((BitmapDrawable)mBgPhoto.getDrawable()).getBitmap();
			if (bg_photo != null){
				// Rescale the bitmap photo to the aspect ratio of the screen
				scaleWidth = ((float)width) / bg_photo.getWidth();
		        scaleHeight = ((float)height) / bg_photo.getHeight();
		        scaleFactor = scaleWidth;
		        // Align the centering of the bitmap to the new weighted size of the screen
		        if(scaleWidth<scaleHeight){
		        		scaleFactor = scaleWidth;
			        dy = -(bg_photo.getHeight()*scaleFactor - height)/2;
		        } else {
		        		scaleFactor = scaleHeight;
			        dx = -(bg_photo.getWidth()*scaleFactor - width)/2;
		        }
		        // Retrieve the proper scale ratios
		        float[] mvalsBG = new float[9];
		        // Read the old background values before setScale below resets bgMatrix; the other
		        // layers are rescaled relative to these old values.
		        bgMatrix.getValues(mvalsBG);
		        
		        // Reset the bg matrix and empty the scale
		        bgMatrix.setScale(scaleFactor, scaleFactor); 
		        bgMatrix.postTranslate(dx, dy);
		        // Adjust the rest of the image to fill the screen
		        mBgPhoto.setImageMatrix(bgMatrix);

		        // Scale the user photo by the same ratio as the background.
		        float[] mvalsFG = new float[9];
		        mUserPhoto.fgMatrix.getValues(mvalsFG);
		        // The ratio of new to old background scale, applied to the foreground so it keeps
		        // its place on the background. Example: old bg scale 0.5, new 0.75, so the factor
		        // is 1.5; with fg x offset 100, bg x offset 40 and new dx 0, the foreground lands
		        // at 0 + 1.5 * 60 = 90.
		        float factorFG = (scaleFactor)/mvalsBG[0];
		        mUserPhoto.fgMatrix.setScale(mvalsFG[0]*factorFG, mvalsFG[4]*factorFG);
				// Keep the foreground offset relative to the background
		        float dxFG = dx + factorFG*(mvalsFG[2] - mvalsBG[2]);
		        float dyFG = dy + factorFG*(mvalsFG[5] - mvalsBG[5]);
		        mUserPhoto.fgMatrix.postTranslate(dxFG, dyFG);
		        mUserPhoto.setImageMatrix(mUserPhoto.fgMatrix);

		        // Scale the logo photo by the same ratio as the background.
		        float[] mvalsLogo = new float[9];
		        logoMatrix.getValues(mvalsLogo);
		        float factorLogo = (scaleFactor)/mvalsBG[0];
		        logoMatrix.setScale(mvalsLogo[0]*factorLogo, mvalsLogo[4]*factorLogo);
		        float dxLogo = dx + factorLogo*(mvalsLogo[2] - mvalsBG[2]);
		        float dyLogo = dy + factorLogo*(mvalsLogo[5] - mvalsBG[5]);
		        logoMatrix.postTranslate(dxLogo, dyLogo);
		        mLogo.setImageMatrix(logoMatrix);
		        
		        // Scale the mask photo by the same ratio as the background.
		        float[] mvalsMask = new float[9];
		        maskMatrix.getValues(mvalsMask);
		        float factorMask = (scaleFactor)/mvalsBG[0];
		        maskMatrix.setScale(mvalsMask[0]*factorMask, mvalsMask[4]*factorMask);
		        float dxMask = dx + factorMask*(mvalsMask[2] - mvalsBG[2]);
		        float dyMask = dy + factorMask*(mvalsMask[5] - mvalsBG[5]);
		        maskMatrix.postTranslate(dxMask, dyMask);
		        mMask.setImageMatrix(maskMatrix);
			}
		}
    }
    
    /**
     * Function: clickBGbtn
     * 
     * Calls K1.receiveGreenscreenMsg() in the web view when the user hits the 
     * background change button.
     * 
     * @param view 		Not used
     */
    public void clickBGbtn(View view) {
    		// The background choice is made in the web view of MainActivity.
    		MainActivity.getWebView().loadUrl("javascript:K1.receiveGreenscreenMsg()");
    }
    
    /**
     * Function: getBG
     *
     * Parses the passed information of the image to load that photo as the background. 
     * The image can be given as a blob URL (not supported), a remote URL or a base-64 
     * encoded string.
     *    
     * @param img	Information about the image
     * @return		Bitmap of the background photo, or null if it could not be loaded.
     */
    private Bitmap getBG(String img){
    		// Generate the memory holder variable
    		Bitmap myBitmap = null;
    		Log.i(TAG, "Background information " + img);
       
    		// Check to see what type of source will be loaded
        	if (img.startsWith("blob")) {
        		// For blob input myBitmap stays null, so the method returns null after logging.
        		Log.i(TAG, "Loading bg from blob"); 
        		try {
        	    		// Loading from a blob URL is not supported.
        			img = URLDecoder.decode(img, "UTF-8");
        			img = img.replace("blob:", "");
        			Log.e(TAG, "Currently cannot load from blob at " + img);
        		} catch (Exception e){
        			Log.e(TAG, "Exception caught: " + e.getMessage());
        			return null;
        		} 
    		} else if (img.startsWith("http")){
    			// Load photo from remote URL
    			Log.i(TAG, "Loading bg from remote URL");
	    		try {
	    			URL url = new URL(img);
	    			// Runs on the loader task's background thread. Unlike base-64 input, a remote
	    			// image is not scaled down.
	    			InputStream in = url.openConnection().getInputStream();
	    			myBitmap = BitmapFactory.decodeStream(in);
	    			in.close();
	    			if (myBitmap != null)
	    				Log.i(TAG, "Loaded background image with size: w " + myBitmap.getWidth() + " h " + myBitmap.getHeight());
	    		} catch (IOException e) {
	    			Log.e(TAG, "Exception caught: " + e.getMessage());
	    			return null;
	    		}
    		} else {
    			// Try to catch an exception to these bugs
	    		try {
		    		// Retrieve the data from the input image string and decode from base-64
		    		Log.i(TAG, "Loading bg from base-64 encoded string");
	        		// Bad input throws IllegalArgumentException, which is caught below.
	        		byte[] imageBytes = Base64.decode(img, Base64.DEFAULT);
	        		InputStream is = new ByteArrayInputStream(imageBytes);
	        		myBitmap = BitmapFactory.decodeStream(is);
        		
	        		// A decode failure leaves null, which onPostExecute ignores.
	        		if(myBitmap != null) {	// Bitmap is null when decoding fails
		        		// Each pass halves both sides, so the pixel count drops to a quarter.
		        		// Example: 4000x3000 (12M) becomes 2000x1500, then 1000x750 (750000),
		        		// which is under the 1048576 limit. Odd sizes are truncated.
		        		int w = myBitmap.getWidth();
		        		int h = myBitmap.getHeight();
		        		// Scale the bitmap dynamically to acceptable standards (down-size the picture to manageable size).
		        		while (w*h > pixelUpperLimit) {
		        			w = w / 2;
		        			h = h / 2;
		        		}
		        		// Create a modified rectangle that scales down the image if too large for the program
		        		myBitmap = Bitmap.createScaledBitmap(myBitmap, w, h, true);
		        		Log.i(TAG, "Loaded background image with size: w " + myBitmap.getWidth() + " h " + myBitmap.getHeight());
	        		}
    		}
    		catch (IllegalArgumentException e) {
    			Log.e(TAG, "Bad input argument caught: " + e.getMessage());
    			return null;
    		}
		}
        return myBitmap;
    }
    /**
     * Function: showMenu
     * 
     * Defines the popup menu. 
     * 
     * @param view
     */
    public void showMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(this);
        
		// Creates the popup menu from the done_menu menu file.
        popup.inflate(R.menu.done_menu);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.popup_share:
                sharePhoto();
                return true;
            case R.id.popup_save:
            		savePhoto();
                return true;
            case R.id.popup_exit:
            		promptExit(titleExit, bodyExit);	
                return true;
            case R.id.popup_cancel:
            		return true;
            default:
                return false;
        }
    }
    
    /**
     * Function: sharePhoto
     *
     * Writes the composed photo to a temporary file and offers it to other apps for sharing.
     */
    private void sharePhoto(){
    	    Log.i(TAG, "Sharing composed photo");
    	    
    	    Intent share = new Intent(Intent.ACTION_SEND);
    	    share.setType("image/jpeg");
    	    
    	    // Every share writes over the same file name in the cache directory.
    	    File file = new File(getTempDirectoryPath(), "greenscreen_tmp_shared_img.jpeg");
    	    try {
			Bitmap icon = getCompositeImage();
			OutputStream outstream = new FileOutputStream(file);
			icon.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
			outstream.close();
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(Intent.createChooser(share, "Share Image"));
		} catch (Exception e) {
			System.err.println(e.toString());
			Toast.makeText(this, "Error sharing image.", Toast.LENGTH_SHORT).show();
		}
    }
    
    private String getTempDirectoryPath() {
        File cache = null;
        
        // SD Card Mounted
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cache = getExternalCacheDir();
        // Use internal storage
        } else {
            cache = getCacheDir();
        }
        
        // Create the cache directory if it doesn't exist
        cache.mkdirs();
        return cache.getAbsolutePath();
    }
    
    /*
	 * Add the given photo to the DCIM photo folder on the device.
	 * Requires SD card write permission in AndroidManifest.xml
	 */
    private void savePhoto(){
    	
		// Specify location and name of photo
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// Names are unique only to the second, so two saves in the same second share a file name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_"+ ".jpeg";
		File file = new File(path, imageFileName);

		// Attempt to write to the directory
		try {
			path.mkdirs();
			Bitmap icon = getCompositeImage();
			OutputStream os = new FileOutputStream(file);
			icon.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.close();
			MediaScannerConnection.scanFile(PhotoCompositionActivity.this, new String[]{file.toString()}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri){
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});
			Toast.makeText(this, "Saved photo", Toast.LENGTH_SHORT).show();
		} catch (IOException | NullPointerException e){
			// NullPointerException: the photo or background has not loaded yet.
			Log.w("ExternalStorage", "Error writing " + file, e);
			Toast.makeText(this, "Error occurred when saving photo", Toast.LENGTH_SHORT).show();
		} 
		
		Log.i(TAG, "Saved composed photo to camera roll.");
        return;
    }
    
    /**
     * Function: getCompositeImage
     * 
     * Merges the background, foreground and logo photos into one photo.
     * 
     * @return 		Bitmap of the merged final photo.
     */
    private Bitmap getCompositeImage(){
    		Bitmap bitmap;
    		if (bg_loaded){
	    		// Retrieve the component pictures from the views
	    		Bitmap bg = ((BitmapDrawable)mBgPhoto.getDrawable()).getBitmap();
	    		Bitmap photo = ((BitmapDrawable)mUserPhoto.getDrawable()).getBitmap();
	    		Bitmap logo = ((BitmapDrawable)mLogo.getDrawable()).getBitmap();
	    		
	    		// Define the original bitmap size
	    		float[] orig_vals = new float[9];
	    		bgOriginalMatrix.getValues(orig_vals);
    			// The output is the background at its fitted, unzoomed on-screen size, not its
    			// decoded size. Example: a 2000x1000 background fitted at scale 0.54 gives a
    			// 1080x540 result.
    			int bm_width = Math.round(bg.getWidth() * orig_vals[Matrix.MSCALE_X]);
	    		int bm_height = Math.round(bg.getHeight() * orig_vals[Matrix.MSCALE_Y]); 
	    		
	    		// Create the new rendered bitmap with its canvas
	    		bitmap = Bitmap.createBitmap(bm_width, bm_height, bg.getConfig());
	    		Canvas canvas = new Canvas(bitmap);
	    		
	    		float[] bg_vals = new float[9];
	    		bgMatrix.getValues(bg_vals);
	    		
	    		float[] fg_vals = new float[9];
	    		mUserPhoto.fgMatrix.getValues(fg_vals);
	    		
	    		// Adjust the foreground photo for the original size 
	    		float mScale = orig_vals[Matrix.MSCALE_X] / bg_vals[Matrix.MSCALE_X];
	    		// mScale turns the current, possibly zoomed, background scale back into the fitted
	    		// scale, and offsets are taken from the background origin. Example: orig 0.54 and
	    		// current 1.08 give mScale 0.5; fg x 300 and bg x 100 become (300 - 100) * 0.5 =
	    		// 100 in the output bitmap.
	    		fg_vals[Matrix.MTRANS_X] = (fg_vals[Matrix.MTRANS_X] - bg_vals[Matrix.MTRANS_X]) * mScale;
	    		fg_vals[Matrix.MTRANS_Y] = (fg_vals[Matrix.MTRANS_Y] - bg_vals[Matrix.MTRANS_Y]) * mScale;
	    		fg_vals[Matrix.MSCALE_X] *= mScale;
	    		fg_vals[Matrix.MSCALE_Y] *= mScale;
	    		Matrix fg_mat = new Matrix();
	    		fg_mat.setValues(fg_vals);
	    		
	    		// Draw the bitmap elements to the canvas, in order
	    		canvas.drawBitmap(bg, bgOriginalMatrix, null);
	    		// Layers are drawn bottom to top: background, user photo, then logo; the mask is
	    		// never drawn into the output.
	    		canvas.drawBitmap(photo, fg_mat, null);
	    		canvas.drawBitmap(logo, logoOriginalMatrix, null);
    		} else {
    			// With no background the view's own bitmap is returned as it is, at its decoded
    			// size.
    			bitmap = ((BitmapDrawable)mUserPhoto.getDrawable()).getBitmap();
    		}
    		return bitmap;
    }
    	     
    /**
     * Function: toggleProgressBar
     * 
     * Retrieve the progress bar elements and set their state changes.
     * 
     * @param on	Flag if this element should be displayed (true) or not (false)
     */
	private void toggleProgressBar(boolean on){
		// Retrieve the specific ProgressBar element
		ProgressBar bar = (ProgressBar) findViewById(R.id.chroma_progress_bar);
		if (on) 
			bar.setVisibility(View.VISIBLE);
		else 
			bar.setVisibility(View.GONE);
	}
    	    
    /**
     * Function: toggleMove
     * 
     *  Switches the move mode on or off and changes the button backgrounds to reflect its status.
     * 
     * @param v		Unused
     */
	public void toggleMove(View v){
		// Leaving erase mode re-fits all views, since two-finger zoom in erase mode may have moved
		// them.
		if (edit_mode == NONE)
			;
		else if (edit_mode == ERASE)	// Switch from erase to drag/zoom
			alignRotatedViews(mUserPhoto.getWidth(), mUserPhoto.getHeight());
		if (edit_mode == MOVE) {
			edit_mode = NONE;
			Button move = (Button) findViewById(R.id.move_btn);
			move.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			mUserPhoto.setTouchMode(NONE);
		} else {
			edit_mode = MOVE;
			Button move = (Button) findViewById(R.id.move_btn);
			move.setBackgroundColor(getResources().getColor(R.color.red));
			
			Button erase = (Button) findViewById(R.id.erase_btn);
			erase.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			mUserPhoto.setTouchMode(MOVE);
		}						
	}
	    
	/**
     * Function: toggleErase
     * 
     *  Switches the erase mode on or off and changes the button backgrounds to reflect its status.
     * 
     * @param v			Unused
     */
	public void toggleErase(View v){
		if (edit_mode == ERASE){
			edit_mode = NONE;
			Button erase = (Button) findViewById(R.id.erase_btn);
			erase.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			// Only erase mode uses this listener; move mode works through setTouchMode.
			mUserPhoto.setOnTouchListener(null);
			alignRotatedViews(mUserPhoto.getWidth(), mUserPhoto.getHeight());
		} else {
			edit_mode = ERASE;
			Button erase = (Button) findViewById(R.id.erase_btn);
			erase.setBackgroundColor(getResources().getColor(R.color.red));
			
			Button move = (Button) findViewById(R.id.move_btn);
			move.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			mUserPhoto.setOnTouchListener(erase_listener);
		}						
	}
    
    /**
     * Function: onBackPressed
     * 
     * Intercept the "back" button and lets the activity intervene on this action.
     */
    @Override
	public void onBackPressed(){
		String title = titleExit;
		String body = bodyExit;
		if(changeText){
			title = titleChange;
			body = bodyChange;
			changeText = false;
		}
    		promptExit(title, body);
    }
    
    private void promptExit(String title, String body){
    	AlertDialog ad = new AlertDialog.Builder(this)
    		.setTitle(title)
    		.setMessage(body)
    		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface arg0, int arg1){
    				// Declining resets the result so a cancelled retake is not reported as a photo
    				// change.
    				setResult(RESULT_OK);
    			}
    		})
    		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
    			// Calls the superclass directly so the overridden onBackPressed does not prompt
    			// again.
    			@Override
    			public void onClick(DialogInterface arg0, int arg1) {
    				// Return to the base code.
    				PhotoCompositionActivity.super.onBackPressed();	
            }
    		}).create();
    	
    	ad.show();
    }
    
    public void retakePhoto(View v){
    	changeText = true;
    	// The result is reported as a photo change unless the user answers No in the dialog.
    	setResult(CHANGE_PHOTO_CODE);
    	onBackPressed();
    }
    
    public void undo(View v){
    	mUserPhoto.removePath();
    }

    /**
     * Function: erasePixels
     * 
     * Remembers the point of the user's erase touch events. When the touch events 
     * are finished the paths will be drawn on the screen.
     * 
     * @param xcoord	X pixel coordinate from the erase touch event.
     * @param ycoord	Y pixel coordinate from the erase touch event.
     */
    private void erasePixels(float xcoord, float ycoord){
    		float[] mvals = new float[9];
    		mUserPhoto.fgMatrix.getValues(mvals);
    		
    		// See where the center coordinates of the touch event are relative to the image
		int xCenter = Math.round((xcoord - mvals[Matrix.MTRANS_X])/mvals[Matrix.MSCALE_X]);
		int yCenter = Math.round((ycoord - mvals[Matrix.MTRANS_Y])/mvals[Matrix.MSCALE_Y]);
	
		// Update the path with a shape to draw to the screen
		mUserPhoto.mPath.lineTo(xCenter, yCenter);
	}
    
    /**
     * Function: spacing
     * 
     * Finds the distance between the first two touch points of a motion event.
     * 
     * @param event			Information about the motion event
     * @return 				Distance between the touch points in pixels.
     */
	private float spacing(MotionEvent event) {
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return (float)Math.sqrt(x * x + y * y);
	}
	    
	/**
     * Function: midPoint
     * 
     * Finds the midpoint between the first two touch points of a MotionEvent. 
     * 
     * @param point		Receives the midpoint.
     * @param event		Motion event.
     */
	private void midPoint(PointF point, MotionEvent event) {
	   float x = event.getX(0) + event.getX(1);
	   float y = event.getY(0) + event.getY(1);
	   point.set(x / 2, y / 2);
	}
	
	// One finger erases along a path, two fingers zoom and move all layers together
	private View.OnTouchListener erase_listener = new View.OnTouchListener() {		    
        @Override
        public boolean onTouch(View v, MotionEvent event) {
        	ImageView view = (ImageView) v;
        	// ACTION_MASK strips the pointer index bits so pointer down and up events match for
        	// any finger.
        	switch (event.getAction() & MotionEvent.ACTION_MASK) {
        	case MotionEvent.ACTION_DOWN:     
        		mUserPhoto.savedFgMatrix.set(mUserPhoto.fgMatrix);
        		eraseStart.set(event.getX(), event.getY());
        		mUserPhoto.startPath();
        		
        		// See where the center coordinates of the touch event are relative to the image
        		float[] mvals = new float[9];
        		mUserPhoto.fgMatrix.getValues(mvals);
        		// Screen to bitmap coordinates, assuming fgMatrix holds only scale and
        		// translation. Example: touch x 300, offset 100, scale 0.5 gives bitmap x 400.
        		int xCenter = Math.round((event.getX() - mvals[Matrix.MTRANS_X])/mvals[Matrix.MSCALE_X]);
        		int yCenter = Math.round((event.getY() - mvals[Matrix.MTRANS_Y])/mvals[Matrix.MSCALE_Y]);
        		mUserPhoto.mPath.moveTo(xCenter, yCenter);
        		mode = DRAG;
        		break;
        	// A second finger snapshots all four matrices; each move then starts from this
        	// snapshot.
        	case MotionEvent.ACTION_POINTER_DOWN:
        		// Get the original values in case we need to roll-back
        		mUserPhoto.savedFgMatrix.set(mUserPhoto.fgMatrix);
        		savedBgMatrix.set(bgMatrix);
        		savedLogoMatrix.set(logoMatrix);
        		savedMaskMatrix.set(maskMatrix);
        		moveStart.set(event.getX(), event.getY());
	            oldDist = spacing(event);
	            // Below 5 px the fingers are treated as one point, which also keeps the scale
	            // ratio from dividing by a near-zero distance.
	            if (oldDist > 5f) {
	               midPoint(mid, event);
	               mode = ZOOM;
	            }
	            break;
        	case MotionEvent.ACTION_MOVE:
        		if (mode == DRAG){
	            		erasePixels(event.getX(), event.getY());  
	            		mUserPhoto.invalidate();
        		}
            	else if (mode == ZOOM) 
            	{
              		// Return the images to their origin
            		mUserPhoto.fgMatrix.set(mUserPhoto.savedFgMatrix);
            		bgMatrix.set(savedBgMatrix);
            		logoMatrix.set(savedLogoMatrix);
            		maskMatrix.set(savedMaskMatrix);
	                // Because the matrices were restored from the snapshot, the scale and
	                // translation are the total change since the second finger went down, not a
	                // per-event step.
	                float newDist = spacing(event);
	                if (newDist > 5f) {
	                	// Example: fingers 200 px apart that spread to 300 px give a scale of 1.5
	                	// about the starting midpoint.
	                	float scale = (newDist / oldDist);
	                	mUserPhoto.fgMatrix.postScale(scale, scale, mid.x, mid.y);
	                	bgMatrix.postScale(scale, scale, mid.x, mid.y);
	                	logoMatrix.postScale(scale, scale, mid.x, mid.y);
	                	maskMatrix.postScale(scale, scale, mid.x, mid.y);
	                }
              		// The shift is measured from the first pointer's start position.
              		mUserPhoto.fgMatrix.postTranslate(event.getX()-moveStart.x, event.getY()-moveStart.y);
              		bgMatrix.postTranslate(event.getX()-moveStart.x, event.getY()-moveStart.y);
              		logoMatrix.postTranslate(event.getX()-moveStart.x, event.getY()-moveStart.y);
              		maskMatrix.postTranslate(event.getX()-moveStart.x, event.getY()-moveStart.y);
	            }
            	break;
        	// Lifting either finger ends the gesture; further erasing needs a new ACTION_DOWN.
        	case MotionEvent.ACTION_POINTER_UP:
        	case MotionEvent.ACTION_UP:
        		mUserPhoto.finishPath();
        		mode = NONE;
        		break;
	        }
        	// Set the original matrix or the adjusted ones
        	view.setImageMatrix(mUserPhoto.fgMatrix);
        	// Applied on every event, including those that changed nothing.
        	mBgPhoto.setImageMatrix(bgMatrix);
        	mLogo.setImageMatrix(logoMatrix);
        	mMask.setImageMatrix(maskMatrix);
            return true;
        }
    };
    
    // Intent receiver to see hiding events
    BroadcastReceiver hide_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "Hiding activity");
			finish();
		}
	};
	
	// Intent receiver for destroying activities
	BroadcastReceiver stop_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "Stopping activity");
			finish();
		}
	};

	/**
	 * Function: loadFg
	 * 
	 * Calls the implemented task with the appropriate path of the target image (user photo),
	 * so it can obtain the bitmap and store it in memory.
	 */
	public void loadFg(){
		// Retrieve the view of the image
		FgLoaderTask task = new FgLoaderTask(mUserPhoto);
		// The foreground loads asynchronously; alignment happens in onPostExecute.
		task.execute(mFgFilePath);
	}
	
	/**
	 * Function: loadBg
	 * 
	 * Calls the implemented task with the appropriate URL of the target image (background photo),
	 * so it can obtain the bitmap and store it in memory.
	 */
	public void loadBg(){
		if (mBgFilePath.isEmpty())
			Log.e(TAG, "BG file path is empty string");
		// Retrieve the view of the image
		BgLoaderTask task = new BgLoaderTask(mBgPhoto);
		// The task still runs when the path is empty; the error is only logged.
		task.execute(mBgFilePath);
	}

	/**
	 * Function: decodeSampledBitmapFromResource
	 * 
	 * Loads the bitmap from the given file, rotates it according to its orientation, scales it 
	 * down if it is too large and makes it mutable for modifications to the pixels.
	 * 
	 * @param filepath	Location of the image on the device.
	 * @return			Mutable bitmap of the image, or null if it could not be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String filepath) {
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    
	    Log.i(TAG, "loading bitmap from " + filepath);
	    Bitmap bm = BitmapFactory.decodeFile(filepath);
	    if (bm == null)
	    	return null;
	    // Automatically rotate the image
        int rotate = getCameraPhotoOrientation(filepath);
        Matrix matrix = new Matrix();
        // Other EXIF orientations, such as flips, and any read failure give 0, which leaves the
        // image unrotated.
        if (rotate == 180)
        		matrix.setRotate(rotate);
        else 
        		matrix.setRotate(rotate, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        
        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	    
	    // Automatically scale the image down if it's too large
	    if(bm != null) {
            // Same halving as the base-64 background: each pass quarters the pixel count until it
            // is no more than pixelUpperLimit.
            int w = bm.getWidth();
            int h = bm.getHeight();
        	// Scale the bitmap dynamically to acceptable standards (down-size the picture to manageable size).
            while (w*h > pixelUpperLimit) {
    			w = w / 2;
    			h = h / 2;
    		}
        	bm = Bitmap.createScaledBitmap(bm, w, h, true);
	    }
	    // Convert bitmap to a mutable version so it can be modified.
	    bm = convertToMutable(bm);
	    
	    return bm;
	}
	
	 /**
	  * Function: getCameraPhotoOrientation
	  * Gets the rotation of the photo input from the camera. 
	  * 
	  * @param imagePath	Location of the image on the device.
	  * @return			Image rotation in degrees.
	  */
	 public static int getCameraPhotoOrientation(String imagePath){
	        int rotate = 0;
	        try {

	            File imageFile = new File(imagePath);
	            ExifInterface exif = new ExifInterface(
	                    imageFile.getAbsolutePath());
	            int orientation = exif.getAttributeInt(
	                    ExifInterface.TAG_ORIENTATION,
	                    ExifInterface.ORIENTATION_NORMAL);

	            switch (orientation) {
	                case ExifInterface.ORIENTATION_ROTATE_270:
	                    rotate = 270;
	                    break;
	                case ExifInterface.ORIENTATION_ROTATE_180:
	                    rotate = 180;
	                    break;
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                    rotate = 90;
	                    break;
	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return rotate;
	    }
	 
	 /**
	  * Function: convertToMutable
	  * Creates a mutable copy of a bitmap so its pixels can be changed. The pixel data is 
	  * passed through a temporary file while the source bitmap is recycled.
	  * 
	  * @param imgIn	Bitmap of the image in its current state.
	  * @return			Mutable copy of the bitmap.	
	  */
	 public static Bitmap convertToMutable(Bitmap imgIn) {
		   // Every call uses the same temp file name in external storage.
		   try {
			      //this is the file going to use temporally to save the bytes. 
			      // This file will not be a image, it will store the raw image data.
			      File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");
			         
			      //Open an RandomAccessFile 
			      //Make sure you have added uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"
			      //into AndroidManifest.xml file
			      RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

			      // get the width and height of the source bitmap.
			      int width = imgIn.getWidth();
			      int height = imgIn.getHeight();
			      Bitmap.Config type = imgIn.getConfig();

			      //Copy the byte to the file
			      FileChannel channel = randomAccessFile.getChannel();
			      // The mapped region is rowBytes * height, which covers the whole pixel buffer
			      // including any row padding.
			      MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes()*height);
			      imgIn.copyPixelsToBuffer(map);
			      //recycle the source bitmap, this will be no longer used.
			      imgIn.recycle();
			      // The source is recycled before the copy is allocated, so the source pixels and
			      // the copy are not both held in memory at the same time.
			      System.gc();// try to force the bytes from the imgIn to be released

			      //Create a new bitmap to load the bitmap again. Probably the memory will be available. 
			      imgIn = Bitmap.createBitmap(width, height, type);
			      // The buffer is rewound so the reload starts at the first pixel; the new bitmap
			      // has the same size and config, so the byte layout matches.
			      map.position(0);
			      //load it back from temporary 
			      imgIn.copyPixelsFromBuffer(map);
			      //close the temporary file and channel , then delete that also
			      channel.close();
			      randomAccessFile.close();

			      // delete the temp file
			      file.delete();

			   } catch (FileNotFoundException e) {
			      e.printStackTrace();
			   } catch (IOException e) {
			      e.printStackTrace();
			   }     
			   return imgIn;
			}

	    /**
	     * Class: BgLoaderTask
	     * 
	     * Loads the background image in the background so it can be fitted and 
	     * modified on the screen.
	     */
	    class BgLoaderTask extends AsyncTask<String, Void, Bitmap> {
	    	private String data;    // Data to decode
	        private final WeakReference<ImageView> imageViewReference;

	        public BgLoaderTask(ImageView imageView) {
	        	// The progress bar is shown from the constructor, so the task must be created on
	        	// the UI thread.
	        	toggleProgressBar(true);
	        	// Use a WeakReference to ensure the ImageView can be garbage collected
	            imageViewReference = new WeakReference<ImageView>(imageView);
	        }
        
	        // Create the bitmap in the background.
	        @Override
	        protected Bitmap doInBackground(String... params) {
	        		// getBG may reach the network, which is why it runs here and not on the UI
	        		// thread.
	        		data = params[0];
	            return getBG(data);
	        }
        
	        // Once complete set the bitmap to the ImageView that is passed in. Access the progress bar
	        // to disable it from view.
	        @Override
	        protected void onPostExecute(Bitmap bitmap) {
	            // The progress bar is hidden even when loading failed and nothing was set.
	            if (imageViewReference != null && bitmap != null) {
	                final ImageView imageView = imageViewReference.get();
	                if (imageView != null) {
	                	imageView.setImageBitmap(bitmap);
	                	fitBG(imageView, bitmap);
	                }
	            }
	            toggleProgressBar(false);
	        }
	    }
	    
	    class FgLoaderTask extends AsyncTask<String, Void, Bitmap> {
	    	private String data;    // Data to decode
	    	private final WeakReference<ImageView> imageViewReference; 
  
	        public FgLoaderTask(ImageView imageView) {
	        	// Use a WeakReference to ensure the ImageView can be garbage collected
	            imageViewReference = new WeakReference<ImageView>(imageView);
	        }
        
	        // Decode the image in the background. 
	        @Override
	        protected Bitmap doInBackground(String... params) {
	        		data = params[0];
	        		return decodeSampledBitmapFromResource(data);
	        }
        
	        // Once complete, see if ImageView is still around and set bitmap.
	        @Override
	        protected void onPostExecute(Bitmap bitmap) {
	            if (imageViewReference != null && bitmap != null) {
	                final ImageView imageView = imageViewReference.get();
	                if (imageView != null) {
	                		imageView.setImageBitmap(bitmap);
	                		mWidth = bitmap.getWidth();
	                		mHeight = bitmap.getHeight();
	                		// Views are aligned only once the bitmap is in the view.
	                		alignRotatedViews(imageView.getWidth(), imageView.getHeight());
	                		Log.i(TAG, "Loaded foreground picture with size " + mWidth + " h " + mHeight);
	                }
	            }
	        }
	    }
    
    /**
     * Function: fitBG
     * 
     * Assign the fitted background image on the screen and also its respective mask and logo.  Simulates the 
     * background fill within the foreground image but as an outline, so the user can visualize 
     * how their image with the background. 
     * 
     * @param imageView		View that the bitmap was derived
     * @param bmBG			Bitmap that will be fitted to the screen
     */
    private void fitBG(ImageView imageView, Bitmap bmBG){
    	 	// Default logo and margin sizes
    		double logoSize = 0.12;
    		double smallMargin = 0.03;
    		double bigMargin = 0.04;
    		int maskScaleFactor = 3;
    		
    		// For the logo, we need to determine which margins are bigger than others
    		Bitmap bmLogo = ((BitmapDrawable)mLogo.getDrawable()).getBitmap(); 
	    	
    		// Determine what is the scaling factor
	    float scaleWidth = (float)imageView.getWidth()/bmBG.getWidth();
	    float scaleHeight = (float)imageView.getHeight()/bmBG.getHeight();
	    float dx = 0;
	    float dy = 0;
	    float scaleFactor = 1;
	    float scaleLogoFactor = 1;
	    float dxLogo = 0, dyLogo = 0;
	     // The smaller ratio is used so the whole background fits in the view, and the leftover
	     // space is split evenly on the other axis.
	     if(scaleWidth<scaleHeight){
	      		// Resize the photo to scale width
	    		scaleFactor = scaleWidth;
	    		dy = -(bmBG.getHeight()*scaleFactor - imageView.getHeight())/2;
	    		// The logo is sized to 12% of the displayed background along the limiting axis.
	    		// Example: 1000 px wide shown at 0.8 is 800 px, so the logo gets 96 px; a 400 px
	    		// logo scales by 0.24.
	    		scaleLogoFactor = (float) logoSize*scaleWidth * bmBG.getWidth()/bmLogo.getWidth();
	    		dxLogo = (float) (bigMargin*scaleWidth*bmBG.getWidth());
	    		dyLogo = (float) ((1.0-logoSize-smallMargin)*scaleWidth*bmBG.getHeight());
	      } else {
	    		// Resize the photo to scale height
	    		scaleFactor = scaleHeight;
	    		dx = -(bmBG.getWidth()*scaleFactor - imageView.getWidth())/2;
	    		scaleLogoFactor = (float) logoSize*scaleHeight * bmBG.getHeight()/bmLogo.getHeight();
	    		dxLogo = (float) (smallMargin*scaleHeight*bmBG.getWidth());
	    		dyLogo = (float) ((1.0-logoSize-bigMargin)*scaleHeight*bmBG.getHeight());
	      }
	      // Scale the bg picture to screen resolution and center it
	      bgMatrix.setScale(scaleFactor, scaleFactor);
        	 // bgOriginalMatrix holds only the fit scale, without the centring offset;
        	 // getCompositeImage sizes and draws the output with it.
        	 bgOriginalMatrix.set(bgMatrix);
	      bgMatrix.postTranslate(dx, dy);
  	      imageView.setImageMatrix(bgMatrix);
  	      bg_loaded = true;

	     // Scale the logo photo to look similar as original settings
	     logoMatrix.setScale(scaleLogoFactor,scaleLogoFactor);
	     logoMatrix.postTranslate(dxLogo, dyLogo);
	     // logoOriginalMatrix is captured before the centring offset so it places the logo in
	     // output-bitmap coordinates.
	     logoOriginalMatrix.set(logoMatrix);
	     logoMatrix.postTranslate(dx, dy);
	     mLogo.setImageMatrix(logoMatrix);
	     mLogo.setVisibility(View.VISIBLE);
	     
	     // Scale and pad the mask so it only reveals the center of the image
	     mMask.setImageBitmap(makeMask(bmBG, scaleFactor, maskScaleFactor));
	     // The mask is sizeFactor times the scaled background, so it is shifted left and up by
	     // (sizeFactor - 1) / 2 of the scaled background size to put its clear centre over the
	     // background. Example: scaled width 800 and factor 3 give a 2400 wide mask shifted by
	     // -800.
	     float dxMask = (float)0.5*-(maskScaleFactor-1)*scaleFactor*bmBG.getWidth();
	     float dyMask = (float)0.5*-(maskScaleFactor-1)*scaleFactor*bmBG.getHeight();
	     // The mask bitmap is already built at screen scale, so only translations are added to
	     // maskMatrix here.
	     maskMatrix.postTranslate(dxMask, dyMask);
	     maskMatrix.postTranslate(dx, dy);
	     mMask.setImageMatrix(maskMatrix);
	     
	     // The foreground, logo and mask are realigned against the newly fitted background.
	     alignRotatedViews(imageView.getWidth(), imageView.getHeight());
    }
	     
	/**
	 * Function: makeMask
	 * 
	 * Generate the mask size dynamically based on the rendered background so the users can add their 
	 * photo. Take the relative height and width, and create the proportion of the mask as a 
	 * fraction using the sizeFactor. The transparent center has the size of the scaled 
	 * background, the mask itself is sizeFactor times as wide and as high.
	 * 
	 * @param bit			The bitmap that fills the background
	 * @param bitScale		Factor to scale the mask to the appropriate size.
	 * @param sizeFactor	Proportion of the mask size to the transparent center.
	 * @return				Bitmap of the mask that will be used for the background 
	 * 						(with a transparent center).
	 */
	public static Bitmap makeMask(Bitmap bit, double bitScale, int sizeFactor){
		// Example: a 1000 px wide background at scale 0.8 with sizeFactor 3 gives a mask 2400 px
		// wide.
		int w = (int) (sizeFactor*bitScale*bit.getWidth());
		int h = (int) (sizeFactor*bitScale*bit.getHeight());
		double opacity_level = 0.8;
		// Create a new bitmap for the mask to be used in the background.
		Bitmap myBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(myBitmap);
		// Alpha is 255 * 0.8 truncated to 204, a mostly opaque white.
		canvas.drawColor(Color.argb((int)(255*opacity_level), 255, 255, 255));
		// Set the transparent parts of the mask.
		double marginLeft = 0.5*(1 - 1.0/sizeFactor);
		// With sizeFactor 3, marginLeft is 1/3 and marginRight 2/3, so a 2400 wide mask is cleared
		// from column 800 up to 1599, which is exactly the scaled background width.
		double marginRight = 1 - marginLeft;
		// Erase the center of the mask
		for(int i = (int) (marginLeft*w); i < marginRight*w; i++){
			for(int j = (int) (marginLeft*h); j < marginRight*h; j++){
				myBitmap.setPixel(i, j, Color.alpha(0));
			}
		}
		return myBitmap;
	}
}
