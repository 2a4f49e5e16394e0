package com.zendator.greenscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Represents an image and associated paths creating by finger swipes to erase the image
 * 
 */
public class CustomImageView extends ImageView {
	Paint mPaint;									// Paintbrush for drawing deleted path
	Bitmap mBitmap;									// Latest modified bitmap
	Bitmap mCopyBitmap;								// Copy of bitmap for doing undo/resets
	Path mPath;										// Current path
	private ArrayList<DeletedPath> mPaths = new ArrayList<DeletedPath>();
	Context context;
	private String TAG = "K1 CustomImageView";
	float defaultStrokeWidth = 32;
	float mStrokeWidth = defaultStrokeWidth;
	PointF moveStart = new PointF();          		// The original position when moving started
	PointF mid = new PointF();                		// The middle of 2 finger touches
	Matrix savedFgMatrix = new Matrix();         	// Saved matrix of the pic position
	Matrix fgMatrix = new Matrix();            		// Matrix of the pic position that changes per move
	/**
	 * ERASE and DRAG share the value 1, and MOVE and ZOOM share 2, so compare edit_mode and
	 * op_mode only against their own constants.
	 */
	static final int ERASE = 1;        				// Erasing background mode
	static final int MOVE = 2;        				// Move mode meaning user is moving the picture
	static final int DRAG = 1;        				// Op_mode drag setting
	static final int ZOOM = 2;        				// Op_mode zoom setting
	static final int NONE = 0;        				// Op_mode default setting
	int op_mode = NONE;                        		// Current operation mode
	float oldDist = 1;                       		// Original distance between 2 fingers on zoom
	int edit_mode = NONE;                     		// Current edit mode
	
	/**
	 * Listener logic interpreting motion zoom gestures
	 */
	private OnTouchListener move_listener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;

			// Operate based on what kind of action
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedFgMatrix.set(fgMatrix);
				moveStart.set(event.getX(), event.getY()); // Record the current position
				op_mode = DRAG; // Set drag operation mode
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging an image around the screen
				if (op_mode == DRAG) {

					// Reset the matrix and adjust it to account for distance moved
					fgMatrix.set(savedFgMatrix);
					fgMatrix.postTranslate(event.getX() - moveStart.x, event.getY()
							- moveStart.y); 
				}
				// Zooming
				else if (op_mode == ZOOM) {
					float newDist = spacing(event);
					// Finger distances of 5 px or less are ignored so a near-zero oldDist cannot
					// produce a huge scale.
					if (newDist > 5f) {
						fgMatrix.set(savedFgMatrix);
						// Relative to the spacing at the second touch and applied to the saved
						// matrix: spreading from 100 to 150 px gives 1.5x around the midpoint.
						float scale = newDist / oldDist;
						// Adjust the matrix
						fgMatrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
 
			case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture; the remaining finger does nothing until the
			// next ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:
				op_mode = NONE;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				if (oldDist > 5f) { 
					savedFgMatrix.set(fgMatrix);
					midPoint(mid, event);
					op_mode = ZOOM; 
				}
				break;
			}
			view.setImageMatrix(fgMatrix);
			return true; 
		}
	};

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(); 
	}
	
	public CustomImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Get the bitmap from the ImageView's drawable
		BitmapDrawable image = (BitmapDrawable) getDrawable();
		if (image != null) {
			mBitmap = image.getBitmap();
		} else {
			return;
		}
		if (mBitmap != null) {
			// Make a backup copy for undo functionality
			if (mCopyBitmap == null) {
				mCopyBitmap = mBitmap.copy(mBitmap.getConfig(), true);
			}

			// Draw bitmap and the paths that have been erased
			final Canvas tempCanvas = new Canvas(mBitmap);
			for (int i = 0; i < mPaths.size(); i++) {
				mPaint.setStrokeWidth(mPaths.get(i).width);
				tempCanvas.drawPath(mPaths.get(i).path, mPaint);
			}
			if (mPath != null) {
				mPaint.setStrokeWidth(mStrokeWidth);
				tempCanvas.drawPath(mPath, mPaint);				
			}
		}
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));  // This makes drawn paths clear the pixels beneath
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(defaultStrokeWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Starts the drawing of a path
	 */
	void startPath() {
		mPath = new Path();
		// Keep the stroke thick relative to zoom
		float mvals[] = new float[9];
		fgMatrix.getValues(mvals);
		// Divides by the zoom so strokes look the same width on screen: at scale 2 the width is
		// 16, and at 0.5 it would be 64 but is capped at 50.
		mStrokeWidth = Math.min(50, defaultStrokeWidth/mvals[Matrix.MSCALE_X]);
		mPaint.setStrokeWidth(mStrokeWidth);
	}
	
	/**
	 * Completes the drawing of a path
	 */
	void finishPath() {
		if (mPath != null) {
			mPaths.add(new DeletedPath(mPath, mStrokeWidth));
			mPath = null;
		}
	}
	
	/**
	 * Removes the last path that was drawn on the bitmap
	 */
	void removePath() {
		try {
			mPaths.remove(mPaths.size() - 1); // Remove last path if it exists
			Log.i(TAG, "Completed undo action");
		} catch (java.lang.IndexOutOfBoundsException e) {
			// Do nothing if attempt is made to undo when there are no paths
		}
		// Before the first draw there is no copy, and nothing has been drawn to undo
		if (mCopyBitmap == null)
			return;
		// Redraw the original bitmap before the paths were drawn on it
		mBitmap = mCopyBitmap.copy(mCopyBitmap.getConfig(), true);
		this.setImageBitmap(mBitmap);
		invalidate();
	}
	
	/**
	 * Resets the undo by removing existing copy
	 */
	void resetUndoPicture() {
		mCopyBitmap = null;
	}
	
	/**
	 * Sets the edit mode for the class and installs or removes the move listener
	 * @param new_mode
	 */
	public void setTouchMode(int new_mode) {
		// NONE removes the listener but records MOVE; ERASE leaves any installed listener in
		// place.
		if (new_mode == NONE) {
			edit_mode = MOVE;
			setOnTouchListener(null);			
		} else if (new_mode == ERASE) {
			edit_mode = ERASE;
		} else if (new_mode == MOVE) {
			edit_mode = MOVE;
			setOnTouchListener(move_listener);		
		}
	}
	
	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
	   // Called only while at least two pointers are down.
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return (float)Math.sqrt(x * x + y * y);
	}
	
    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
       float x = event.getX(0) + event.getX(1);
       float y = event.getY(0) + event.getY(1);
       point.set(x / 2, y / 2);
    }
	
	/**
	 * Sets the paths that will be drawn on bitmap
	 * @param paths: Array of paths with their respective widths
	 */
	void setDeletedPaths(ArrayList<DeletedPath> paths) {
		if (paths == null) {
			mPaths = new ArrayList<DeletedPath>(); // Reset path if null was given
		}
		else {
			// Kept by reference, so finishPath and removePath change the caller's list;
			// getDeletedPaths likewise returns the live list.
			mPaths = paths; // Set path that has been provided
		}
	}
	
	/**
	 * Gets all the deleted paths that have not been undone.
	 * Use this for saving the paths along with the image for later use.
	 * @return the deleted paths
	 */
	ArrayList<DeletedPath> getDeletedPaths() {
		return mPaths;
	}
	
	/**
	 * Represents a path that has been created via swiping.
	 * Used for undo functionality.
	 */
	public class DeletedPath {
		Path path;
		Float width;  // Stroke width of path on bitmap

		public DeletedPath(Path _path, Float _width) {
			path = _path;
			width = _width;
		}
	}
}
