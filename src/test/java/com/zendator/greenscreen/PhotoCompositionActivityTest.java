/*
 * Robolectric tests of the photo editor activity, opened directly with the extras CDVGreenScreen
 * sends (start, photo, background), and of its static decoding and mask helpers. The loaders'
 * AsyncTask work is queued in loading rather than run, so a test can look at the screen before
 * load() runs it and drains the main looper; draw() then renders the editable view off-screen.
 * Each photo is a red-left, blue-right JPEG with an EXIF orientation, so pixel colour checks show
 * how a picture was turned and where it was erased. Touches are built as MotionEvents and fed to
 * the editable view, and fitting matrices are checked against values computed from the laid-out
 * view's size.
 */
package com.zendator.greenscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.sun.net.httpserver.HttpServer;
import com.zendator.app.AppTest;
import com.zendator.app.MainActivity;
import com.zendator.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoCompositionActivityTest {
	private ActivityController<PhotoCompositionActivity> controller;
	private PhotoCompositionActivity editor;
	private CustomImageView photo;

	/** The loaders' background work, run once the screen is laid out, as a photo takes longer to decode. */
	private final List<Runnable> loading = new ArrayList<>();

	@Before
	public void holdLoaders() {
		// Each test starts with AsyncTask work queued here instead of run, so what the screen
		// shows before loading can be checked.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
	}

	private void load() {
		// Runs queued work in order; the loop re-checks, so work queued while draining also runs.
		// Idling the main looper then delivers what the tasks posted.
		while (!loading.isEmpty()) {
			loading.remove(0).run();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A picture whose left half is red and right half blue. */
	static Bitmap halves(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		android.graphics.Paint red = new android.graphics.Paint();
		red.setColor(Color.RED);
		// drawRect's right edge is exclusive, so for width 40 columns 0 to 19 are red and 20 to 39
		// blue; an odd width gives blue the extra column.
		new Canvas(bitmap).drawRect(0, 0, width / 2, height, red);
		return bitmap;
	}

	static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 95 matters only for JPEG; PNG is lossless and ignores it.
		bitmap.compress(format, 95, out);
		return out.toByteArray();
	}

	static String photoFile(int width, int height, int exifOrientation) throws Exception {
		// Always the same file, overwritten by each call.
		File file = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(encode(halves(width, height), Bitmap.CompressFormat.JPEG));
		}
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		// The orientation goes only into the saved JPEG's EXIF and the pixels stay unturned, so
		// only a decoder that reads the tag turns the picture.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + exifOrientation);
		exif.saveAttributes();
		return file.getAbsolutePath();
	}

	static String base64Png(int width, int height) {
		// NO_WRAP keeps the string on one line; the composite test uses DEFAULT, which breaks
		// lines.
		return Base64.encodeToString(encode(halves(width, height), Bitmap.CompressFormat.PNG), Base64.NO_WRAP);
	}

	/** Opens the editor as CDVGreenScreen does, and lets its loaders finish. */
	private void open(String photoPath, String background) {
		start(photoPath, background);
		load();
		// The screen draws the photo once it is shown.
		draw();
	}

	private void start(String photoPath, String background) {
		// These are the extras CDVGreenScreen sends. background is left out when null, which
		// differs from an empty string, as the reopening test shows.
		Intent intent = new Intent().putExtra("start", true).putExtra("photo", photoPath);
		if (background != null) {
			intent.putExtra("background", background);
		}
		// setup() lays out the screen, but the loaders wait in loading until load().
		controller = Robolectric.buildActivity(PhotoCompositionActivity.class, intent).setup();
		editor = controller.get();
		photo = editor.findViewById(R.id.editable_photo);
	}

	private void draw() {
		// Sized to the laid-out view; createBitmap throws for a zero width or height, so layout
		// must have run.
		photo.draw(new Canvas(Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private Bitmap shown(int id) {
		// Assumes the view holds a BitmapDrawable; otherwise the cast fails.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
	}

	private static float[] values(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values;
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, float... xy) {
		// xy holds x,y pairs, one per pointer, with pointer ids 0, 1, ... in that order. The
		// action is passed as is, so getActionIndex() reports 0 for pointer down and up events.
		int pointers = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static boolean isRed(int pixel) {
		// Loose thresholds absorb JPEG colour drift, and the full-alpha check keeps an erased
		// pixel from counting.
		return Color.red(pixel) > 200 && Color.blue(pixel) < 60 && Color.alpha(pixel) == 255;
	}

	private static boolean isBlue(int pixel) {
		return Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.alpha(pixel) == 255;
	}

	@Test
	public void foregroundIsTurnedHalvedMadeMutableAndFittedCentred() throws Exception {
		open(photoFile(2000, 1000, ExifInterface.ORIENTATION_ROTATE_90), null);
		Bitmap shown = shown(R.id.editable_photo);
		// Turned to 1000x2000, then halved once to at most 2^20 pixels.
		assertEquals(500, shown.getWidth());
		assertEquals(1000, shown.getHeight());
		// Mutable, which drawing on it through a Canvas requires.
		assertTrue(shown.isMutable());
		// Turned clockwise: the left (red) half is now on top.
		assertTrue(isRed(shown.getPixel(250, 100)));
		assertTrue(isBlue(shown.getPixel(250, 900)));

		// Fit-centre: the smaller ratio lets the whole photo fit, and the spare space is split
		// evenly. For a 480x700 view, scale = min(0.96, 0.7) = 0.7, the photo takes 350x700, and
		// the x offset is (480-350)/2 = 65.
		float scale = Math.min(photo.getWidth() / 500f, photo.getHeight() / 1000f);
		float[] fitted = values(photo.fgMatrix);
		assertEquals(scale, fitted[Matrix.MSCALE_X], 1e-4);
		assertEquals((photo.getWidth() - 500 * scale) / 2, fitted[Matrix.MTRANS_X], 0.5);
		assertEquals((photo.getHeight() - 1000 * scale) / 2, fitted[Matrix.MTRANS_Y], 0.5);
		assertEquals(photo.fgMatrix, photo.getImageMatrix());
	}

	@Test
	public void backgroundIsDecodedHalvedAndFittedWithLogoAndMask() throws Exception {
		start(photoFile(400, 300, ExifInterface.ORIENTATION_NORMAL), base64Png(2048, 1024));
		// Visible while the background's load is still queued.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.chroma_progress_bar).getVisibility());
		load();
		Bitmap background = shown(R.id.background_photo);
		// 2048x1024 is 2,097,152 pixels, over 2^20 = 1,048,576, so it is halved once to 1024x512.
		assertEquals(1024, background.getWidth());
		assertEquals(512, background.getHeight());
		assertEquals(View.GONE, editor.findViewById(R.id.chroma_progress_bar).getVisibility());

		int width = photo.getWidth(), height = photo.getHeight();
		float scale = Math.min(width / 1024f, height / 512f);
		float dy = (height - 512 * scale) / 2;
		float[] fitted = values(editor.bgMatrix);
		assertEquals(scale, fitted[Matrix.MSCALE_X], 1e-4);
		// A zero x offset holds when the width limits the fit, that is when the view is at least
		// half as tall as it is wide.
		assertEquals(0, fitted[Matrix.MTRANS_X], 0.5);
		assertEquals(dy, fitted[Matrix.MTRANS_Y], 0.5);

		// The logo is 12% of the fitted background, 4% in from the left, 3% up from the bottom.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.logo_photo).getVisibility());
		float[] logo = values(editor.logoMatrix);
		// This scale makes the logo's width 12% of the fitted background's width. For a 480-wide
		// view, scale = 480/1024 = 0.46875, so the logo spans 57.6 pixels and starts 19.2 in.
		assertEquals(0.12f * scale * 1024 / shown(R.id.logo_photo).getWidth(), logo[Matrix.MSCALE_X], 1e-4);
		assertEquals(0.04f * scale * 1024, logo[Matrix.MTRANS_X], 0.5);
		// The logo's top sits 85% of the fitted height below the background's top.
		assertEquals(0.85f * scale * 512 + dy, logo[Matrix.MTRANS_Y], 0.5);

		// The mask is three times the fitted background, its clear centre over the background.
		Bitmap mask = shown(R.id.background_mask);
		assertEquals((int) (3 * scale * 1024), mask.getWidth());
		float[] placed = values(editor.maskMatrix);
		// Shifted left and up by one fitted width and height, so the clear middle third covers the
		// background.
		assertEquals(-scale * 1024, placed[Matrix.MTRANS_X], 0.5);
		assertEquals(-scale * 512 + dy, placed[Matrix.MTRANS_Y], 0.5);
		assertEquals(0, Color.alpha(mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2)));
		// 204 is 80% of 255, so the border outside the background is partly opaque.
		assertEquals(204, Color.alpha(mask.getPixel(2, 2)));
	}

	@Test
	public void backgroundLoadsFromAnHttpUrlButNotFromABlob() throws Exception {
		byte[] png = Base64.decode(base64Png(40, 20), Base64.DEFAULT);
		// Port 0 lets the system pick a free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/bg.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			open(photoFile(400, 300, ExifInterface.ORIENTATION_NORMAL), "http://127.0.0.1:" + server.getAddress().getPort() + "/bg.png");
		} finally {
			// open() has already run the loaders, so the download is done before the server stops;
			// stop(0) waits for nothing.
			server.stop(0);
		}
		// 40 wide, so a small downloaded background is not halved.
		assertEquals(40, shown(R.id.background_photo).getWidth());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.logo_photo).getVisibility());

		// A second open replaces controller, editor and photo. A blob: URL yields no background,
		// hides the progress bar and shows no logo.
		open(photoFile(400, 300, ExifInterface.ORIENTATION_NORMAL), "blob:https%3A//localhost/1234");
		assertNull(((ImageView) editor.findViewById(R.id.background_photo)).getDrawable());
		assertEquals(View.GONE, editor.findViewById(R.id.chroma_progress_bar).getVisibility());
		assertNotEquals(View.VISIBLE, editor.findViewById(R.id.logo_photo).getVisibility());
	}

	@Test
	public void reopeningWithAnEmptyBackgroundAndNoneSavedShowsNoBackground() throws Exception {
		open(photoFile(400, 300, ExifInterface.ORIENTATION_NORMAL), null);
		controller.pause().stop().destroy();
		// No start extra, and an empty photo and background. Saving still succeeds, so the photo
		// in use is not read from the empty path.
		controller = Robolectric.buildActivity(PhotoCompositionActivity.class, new Intent().putExtra("photo", "").putExtra("background", "")).setup();
		editor = controller.get();
		assertNotEquals(View.VISIBLE, editor.findViewById(R.id.logo_photo).getVisibility());
		choose(doneMenu(), R.id.popup_save);
		assertEquals("Saved photo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eraseClearsPixelsAlongTheFingerAndUndoBringsThemBack() throws Exception {
		open(photoFile(400, 300, ExifInterface.ORIENTATION_NORMAL), null);
		click(R.id.erase_btn);
		// Erase mode is shown by a red button background.
		assertEquals(editor.getResources().getColor(R.color.red), ((ColorDrawable) editor.findViewById(R.id.erase_btn).getBackground()).getColor());

		float[] m = values(photo.fgMatrix);
		// Across the red half, 100 photo pixels in from the left.
		float x = m[Matrix.MTRANS_X] + 100 * m[Matrix.MSCALE_X];
		// Photo pixels map to the screen as offset + pixel × scale, so this stroke runs down photo
		// column 100 from row 50 to row 250.
		touch(MotionEvent.ACTION_DOWN, x, m[Matrix.MTRANS_Y] + 50 * m[Matrix.MSCALE_Y]);
		touch(MotionEvent.ACTION_MOVE, x, m[Matrix.MTRANS_Y] + 250 * m[Matrix.MSCALE_Y]);
		touch(MotionEvent.ACTION_UP, x, m[Matrix.MTRANS_Y] + 250 * m[Matrix.MSCALE_Y]);
		draw();
		// Row 150 lies on the stroke and is cleared, while column 20, off the stroke, stays red.
		assertEquals(0, Color.alpha(shown(R.id.editable_photo).getPixel(100, 150)));
		assertTrue(isRed(shown(R.id.editable_photo).getPixel(20, 150)));

		click(R.id.undo_btn);
		draw();
		assertTrue(isRed(shown(R.id.editable_photo).getPixel(100, 150)));
		// Undo removes the stroke's path as well as restoring its pixels.
		assertTrue(photo.getDeletedPaths().isEmpty());

		click(R.id.erase_btn);
		// A second click leaves erase mode, and touches then record no path.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) editor.findViewById(R.id.erase_btn).getBackground()).getColor());
		touch(MotionEvent.ACTION_DOWN, x, m[Matrix.MTRANS_Y] + 50 * m[Matrix.MSCALE_Y]);
		touch(MotionEvent.ACTION_UP, x, m[Matrix.MTRANS_Y] + 250 * m[Matrix.MSCALE_Y]);
		assertTrue(photo.getDeletedPaths().isEmpty());
	}

	@Test
	public void moveDragsAndPinchesThePhotoAndErasePinchMovesAllLayers() throws Exception {
		open(photoFile(400, 300, ExifInterface.ORIENTATION_NORMAL), base64Png(400, 200));
		Matrix fitted = new Matrix(photo.fgMatrix);
		Matrix fittedBg = new Matrix(editor.bgMatrix);
		click(R.id.move_btn);
		assertEquals(editor.getResources().getColor(R.color.red), ((ColorDrawable) editor.findViewById(R.id.move_btn).getBackground()).getColor());
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 120, 140);
		touch(MotionEvent.ACTION_UP, 120, 140);
		Matrix expected = new Matrix(fitted);
		// A one-finger drag of (20, 40) in move mode post-translates the fitted matrix by the same
		// amount.
		expected.postTranslate(20, 40);
		assertEquals(expected, photo.getImageMatrix());

		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 100);
		touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
		touch(MotionEvent.ACTION_POINTER_UP, 100, 100, 300, 100);
		// The fingers go from 100 apart to 200 apart, so the scale is 2, about their starting
		// midpoint (150, 100).
		expected.postScale(2, 2, 150, 100);
		assertEquals(expected, photo.getImageMatrix());
		// Move mode leaves the background alone.
		assertEquals(fittedBg, editor.bgMatrix);

		click(R.id.erase_btn);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 100);
		touch(MotionEvent.ACTION_MOVE, 110, 100, 310, 100);
		touch(MotionEvent.ACTION_POINTER_UP, 110, 100, 310, 100);
		Matrix zoomedBg = new Matrix(fittedBg);
		zoomedBg.postScale(2, 2, 150, 100);
		// In erase mode a pinch scales the background too. Its shift is the first finger's 10
		// pixels, not the 60 by which the midpoint moved from 150 to 210.
		zoomedBg.postTranslate(10, 0);
		assertEquals(zoomedBg, editor.bgMatrix);
		assertEquals(zoomedBg, ((ImageView) editor.findViewById(R.id.background_photo)).getImageMatrix());
		float[] logo = values(editor.logoMatrix);
		// The logo scales with the background.
		assertEquals(2 * values(editor.logoOriginalMatrix)[Matrix.MSCALE_X], logo[Matrix.MSCALE_X], 1e-4);

		click(R.id.erase_btn);
		// Leaving erase mode puts the background back to its fitted matrix.
		assertEquals(fittedBg, editor.bgMatrix);
	}

	private PopupMenu doneMenu() {
		click(R.id.done_btn);
		return ShadowPopupMenu.getLatestPopupMenu();
	}

	private void choose(PopupMenu menu, int item) {
		// Calls the popup's listener directly with the item; the listener must report it handled.
		assertTrue(shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Shared with the plugin tests; the title is checked before the button is pressed.
	 */
	static AlertDialog answer(String title, int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void doneMenuSharesSavesAndExits() throws Exception {
		// Saving and sharing here expect mounted external storage, since the DCIM folder and the
		// external cache dir are read back.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open(photoFile(400, 300, ExifInterface.ORIENTATION_NORMAL), null);
		choose(doneMenu(), R.id.popup_share);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		File shared = new File(editor.getExternalCacheDir(), "greenscreen_tmp_shared_img.jpeg");
		assertEquals(android.net.Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Without a background the composite is the photo itself.
		Bitmap composite = android.graphics.BitmapFactory.decodeFile(shared.getPath());
		// Without a background the composite keeps the photo's 400x300 size.
		assertEquals(400, composite.getWidth());
		assertEquals(300, composite.getHeight());

		choose(doneMenu(), R.id.popup_save);
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
		assertEquals(1, saved.length);
		// The name is JPEG_, eight digits, an underscore, six digits, an underscore, then .jpeg;
		// exactly one file shows a single save happened.
		assertTrue(saved[0].getName().matches("JPEG_\\d{8}_\\d{6}_\\.jpeg"));
		// The saved file was handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].toString()));
		assertEquals("Saved photo", ShadowToast.getTextOfLatestToast());

		choose(doneMenu(), R.id.popup_cancel);
		// Cancel only closes the menu, while exit asks for confirmation first.
		assertFalse(editor.isFinishing());
		choose(doneMenu(), R.id.popup_exit);
		answer("Confirm Exit", AlertDialog.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void beforeThePhotoLoadsUndoSaveAndShareFailWithoutClosing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start(photoFile(400, 300, ExifInterface.ORIENTATION_NORMAL), null);
		// Before load() no photo is in place: undo throws nothing, and save and share report
		// errors by toast.
		click(R.id.undo_btn);
		choose(doneMenu(), R.id.popup_save);
		assertEquals("Error occurred when saving photo", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles().length);
		choose(doneMenu(), R.id.popup_share);
		assertEquals("Error sharing image.", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void backAsksToConfirmAndNoKeepsTheEditor() throws Exception {
		open(photoFile(400, 300, ExifInterface.ORIENTATION_NORMAL), null);
		editor.onBackPressed();
		answer("Confirm Exit", AlertDialog.BUTTON_NEGATIVE);
		assertFalse(editor.isFinishing());

		click(R.id.retake_photo_btn);
		// Retake sets CHANGE_PHOTO_CODE as soon as it asks, and answering No puts RESULT_OK back.
		// The plugin treats CHANGE_PHOTO_CODE as a request for a new picture.
		assertEquals(PhotoCompositionActivity.CHANGE_PHOTO_CODE, shadowOf(editor).getResultCode());
		answer("Change picture?", AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertFalse(editor.isFinishing());

		editor.onBackPressed();
		answer("Confirm Exit", AlertDialog.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void backgroundButtonAsksThePageForANewBackground() throws Exception {
		// Launching the main activity first gives MainActivity.getWebView() a WebView for the
		// background button to load its call into.
		AppTest.launch();
		open(photoFile(400, 300, ExifInterface.ORIENTATION_NORMAL), null);
		click(R.id.background_btn);
		assertEquals("javascript:K1.receiveGreenscreenMsg()", shadowOf(MainActivity.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void rotationRefitsTheLayersToTheNewSize() throws Exception {
		open(photoFile(400, 300, ExifInterface.ORIENTATION_NORMAL), null);
		// Switching to landscape and applying the configuration change must refit the layers in
		// the same activity.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		android.util.DisplayMetrics metrics = editor.getResources().getDisplayMetrics();
		assertTrue(metrics.widthPixels > metrics.heightPixels);
		// The expected photo view height is 70% of the screen height, floored. For an 800x480
		// screen: height 336, scale = min(2, 1.12) = 1.12, and the x offset is (800-448)/2 = 176.
		int height = (int) Math.floor(metrics.heightPixels * (0.8f - 0.1f));
		float scale = Math.min(metrics.widthPixels / 400f, height / 300f);
		float[] fitted = values(photo.fgMatrix);
		assertEquals(scale, fitted[Matrix.MSCALE_X], 1e-4);
		assertEquals((metrics.widthPixels - 400 * scale) / 2, fitted[Matrix.MTRANS_X], 0.5);
	}

	@Test
	public void photosAreTurnedByEachExifOrientationAndHalvedOnlyPastTwoToTheTwentyPixels() throws Exception {
		Bitmap upsideDown = PhotoCompositionActivity.decodeSampledBitmapFromResource(photoFile(40, 20, ExifInterface.ORIENTATION_ROTATE_180));
		// Turned 180 degrees, the red half is now on the right.
		assertTrue(isBlue(upsideDown.getPixel(5, 10)) && isRed(upsideDown.getPixel(35, 10)));
		Bitmap left = PhotoCompositionActivity.decodeSampledBitmapFromResource(photoFile(40, 20, ExifInterface.ORIENTATION_ROTATE_270));
		// Turned by 270, 40x20 becomes 20x40 with the red half at the bottom.
		assertEquals(20, left.getWidth());
		assertTrue(isBlue(left.getPixel(10, 5)) && isRed(left.getPixel(10, 35)));

		// 1024x1024 is exactly 2^20 pixels and stays whole; one more column (1025x1024) is over
		// and halves to 512x512.
		assertEquals(1024, PhotoCompositionActivity.decodeSampledBitmapFromResource(photoFile(1024, 1024, ExifInterface.ORIENTATION_NORMAL)).getWidth());
		Bitmap halved = PhotoCompositionActivity.decodeSampledBitmapFromResource(photoFile(1025, 1024, ExifInterface.ORIENTATION_NORMAL));
		assertEquals(512, halved.getWidth());
		assertEquals(512, halved.getHeight());
	}

	@Test
	public void makeMaskClearsExactlyTheFittedBackground() {
		// makeMask(100x50, 0.5, 3) sizes the mask at 3 × 0.5 × the bitmap, 150x75, and clears its
		// middle third, x 50..99 and y 25..49. The checks probe just inside and just outside those
		// edges.
		Bitmap mask = PhotoCompositionActivity.makeMask(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 0.5, 3);
		assertEquals(150, mask.getWidth());
		assertEquals(75, mask.getHeight());
		assertEquals(0, Color.alpha(mask.getPixel(50, 25)));
		assertEquals(0, Color.alpha(mask.getPixel(99, 49)));
		assertEquals(204, Color.alpha(mask.getPixel(49, 30)));
		assertEquals(204, Color.alpha(mask.getPixel(100, 30)));
		assertEquals(204, Color.alpha(mask.getPixel(60, 50)));
		// OR-ing in full alpha compares only the colour, so the border's colour must be white.
		assertEquals(Color.WHITE, mask.getPixel(0, 0) | 0xFF000000);
	}

	@Test
	public void compositeIsTheFittedBackgroundUnderThePhotoUnderTheLogo() throws Exception {
		Bitmap green = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		// Base64 DEFAULT inserts line breaks, which the background decoder must accept.
		open(photoFile(40, 36, ExifInterface.ORIENTATION_NORMAL), Base64.encodeToString(encode(green, Bitmap.CompressFormat.PNG), Base64.DEFAULT));
		choose(doneMenu(), R.id.popup_share);
		// External storage is not set to mounted here, and the shared copy is read from the
		// internal cache dir.
		File shared = new File(editor.getCacheDir(), "greenscreen_tmp_shared_img.jpeg");
		Bitmap composite = android.graphics.BitmapFactory.decodeFile(shared.getPath());

		// Portrait: the square background fills the width, the photo a band across its middle
		// that the logo, low on the left, overlaps.
		int size = photo.getWidth();
		assertTrue(photo.getHeight() > size);
		// The square background, fitted to the view's width, sets the composite's size.
		assertEquals(size, composite.getWidth());
		assertEquals(size, composite.getHeight());
		int top = composite.getPixel(size / 2, 5);
		assertTrue(Color.green(top) > 200 && Color.red(top) < 60);
		assertTrue(isRed(composite.getPixel(size / 4, size / 2)));
		int logoOverPhoto = composite.getPixel((int) (0.04 * size) + 5, (int) (0.86 * size));
		int logo = composite.getPixel((int) (0.08 * size), (int) (0.865 * size));
		// Only the logo's colour is checked here, at a point low on the left.
		assertTrue(Color.red(logo) > 230 && Math.abs(Color.green(logo) - 140) < 20 && Color.blue(logo) < 30);
	}

	@Test
	public void strokesKeepTheirOnScreenWidthUpToFiftyAndCloseFingersDoNotZoom() throws Exception {
		open(photoFile(400, 300, ExifInterface.ORIENTATION_NORMAL), null);
		// Stroke width follows the photo's scale. At 2, 16 photo pixels make 32 on screen; at 0.5,
		// 32 on screen would need 64 photo pixels, so the width stops at 50.
		photo.fgMatrix.setScale(2, 2);
		photo.startPath();
		assertEquals(16, photo.mStrokeWidth, 0);
		photo.fgMatrix.setScale(0.5f, 0.5f);
		photo.startPath();
		assertEquals(50, photo.mStrokeWidth, 0);

		// Undo with nothing to undo keeps the photo.
		draw();
		click(R.id.undo_btn);
		// Undo with no stroke leaves the photo unchanged.
		assertTrue(isRed(shown(R.id.editable_photo).getPixel(20, 150)));

		click(R.id.move_btn);
		Matrix start = new Matrix(photo.fgMatrix);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// Fingers 3 pixels apart start no pinch, so the move drags by the first finger's 10 pixels
		// and ignores the second.
		touch(MotionEvent.ACTION_POINTER_DOWN, 100, 100, 103, 100);
		touch(MotionEvent.ACTION_MOVE, 110, 100, 300, 100);
		Matrix dragged = new Matrix(start);
		dragged.postTranslate(10, 0);
		assertEquals(dragged, photo.fgMatrix);
	}
}
