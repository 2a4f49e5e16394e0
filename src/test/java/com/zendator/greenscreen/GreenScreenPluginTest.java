/*
 * Drives the GreenScreen Cordova plugin through Page as the page's script would. A test calls an
 * action, answers the "New picture?" dialog, plays the camera, gallery or editor by handing the
 * main activity their results, then reads what reached the page. startApp registers a fake media
 * provider and a camera handler, and makes AsyncTask background work run on the calling thread.
 * The field call holds the callback id of the latest start, which message() looks up. Replies use
 * Cordova's encoding: "S01 id sOK" is a success that closes the callback, and "F09 id s..." is an
 * error that closes it.
 */
package com.zendator.greenscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.zendator.app.Page;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GreenScreenPluginTest {
	private Page page;
	private String call;

	/** Plays the device's media provider, which hands the camera a content: URI for the app's file: output. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Set by each call() from its argument; takePicture writes the camera's photo to this
		 * path. It is static, so tests read it without the provider instance, and it keeps its
		 * last value until the next call.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			scanned = path;
			Bundle out = new Bundle();
			// Every call, whatever its method, answers with this same content URI, which
			// takePicture expects as the camera's EXTRA_OUTPUT.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	@Before
	public void startApp() throws Exception {
		page = new Page();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "Camera";
		// Lets ACTION_IMAGE_CAPTURE resolve to an activity, as on a device with a camera app; the
		// package and class named here need not exist.
		shadowOf(page.activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// AsyncTask background work runs on the calling thread instead of a pool thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static byte[] jpeg(int width, int height) {
		return PhotoCompositionActivityTest.encode(PhotoCompositionActivityTest.halves(width, height), Bitmap.CompressFormat.JPEG);
	}

	private static void answer(int button) {
		PhotoCompositionActivityTest.answer("New picture?", button);
	}

	private IntentForResult next() {
		// Each call takes the next unread started-for-result intent off Robolectric's queue, or
		// null when none is left, so two calls return two different intents.
		return shadowOf(page.activity).getNextStartedActivityForResult();
	}

	/** start, then the dialog's button; returns what that button started. */
	private IntentForResult ask(int button, String background) throws Exception {
		// Keeps the callback id in call; the plugin answers it only when the whole start flow
		// ends.
		call = page.exec("GreenScreen", "start", background);
		answer(button);
		return next();
	}

	/** start, then Take picture; the test plays the camera and writes the photo. */
	private IntentForResult takePicture(String background) throws Exception {
		IntentForResult capture = ask(AlertDialog.BUTTON_POSITIVE, background);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The camera is told to write to the provider's content URI, not to a file path.
		assertEquals("content://media/external/images/media/1", capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
		// Valid only after the positive answer, because that flow's provider call is what set
		// scanned; writing here plays the camera saving its photo.
		try (FileOutputStream out = new FileOutputStream(MediaProvider.scanned)) {
			out.write(jpeg(40, 30));
		}
		// A camera that writes to EXTRA_OUTPUT returns no data intent, so the plugin has to read
		// the file it chose.
		shadowOf(page.activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		return next();
	}

	@Test
	public void startAsksForANewPictureAndKeepsTheCallbackOpen() throws Exception {
		page.exec("GreenScreen", "start", "");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("New picture?", shadowOf(dialog).getTitle());
		assertEquals("Gallery", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals("Take picture", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// Empty: start sends nothing while the dialog is up, keeping its callback for the end of
		// the flow.
		assertEquals("", page.messages());
	}

	@Test
	public void takePictureOpensTheEditorWithTheCameraPhotoAndTheBackground() throws Exception {
		IntentForResult editor = takePicture("http://127.0.0.1/bg.png");
		assertEquals(PhotoCompositionActivity.class.getName(), editor.intent.getComponent().getClassName());
		assertEquals(CDVGreenScreen.EDIT_PICTURE, editor.requestCode);
		// start true marks a fresh editing session; show sends false, as a later test checks.
		assertTrue(editor.intent.getBooleanExtra("start", false));
		// The editor gets the file path that the provider call carried, not the content URI the
		// camera was given.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Pic.jpg").getAbsolutePath(), editor.intent.getStringExtra("photo"));
		assertEquals("http://127.0.0.1/bg.png", editor.intent.getStringExtra("background"));
		assertEquals("", page.messages());
	}

	@Test
	public void galleryReadsThePickedImageAndOpensTheEditorWithItsCopy() throws Exception {
		IntentForResult chooser = ask(AlertDialog.BUTTON_NEGATIVE, "");
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());

		Uri picked = Uri.parse("content://gallery/images/7");
		// FileHelper opens content: URIs through the content resolver, whose shadow serves these
		// bytes for this URI.
		shadowOf(page.activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(40, 30)));
		shadowOf(page.activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));

		IntentForResult editor = next();
		// The picked image is copied here, and decoding the copy shows it kept its 40x30 size.
		String saved = new File(Environment.getExternalStorageDirectory(), "tmp/tmp.jpg").getAbsolutePath();
		assertEquals(saved, editor.intent.getStringExtra("photo"));
		assertTrue(editor.intent.getBooleanExtra("start", false));
		Bitmap copy = BitmapFactory.decodeFile(saved);
		assertEquals(40, copy.getWidth());
		assertEquals(30, copy.getHeight());
		assertEquals("", page.messages());
	}

	@Test
	public void showReopensTheEditorKeepingThePhotoAndItsErasePathsWithTheNewBackground() throws Exception {
		IntentForResult first = takePicture("");
		ActivityController<PhotoCompositionActivity> controller = Robolectric.buildActivity(PhotoCompositionActivity.class, first.intent).setup();
		PhotoCompositionActivity editor = controller.get();
		// Delivers what the loaders posted to the main thread before the view is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		CustomImageView photo = editor.findViewById(com.zendator.app.R.id.editable_photo);
		// An off-screen draw comes before mCopyBitmap is read; that bitmap and the erase path list
		// are later compared by identity after the editor is destroyed and reopened.
		photo.draw(new android.graphics.Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		Bitmap edited = photo.mCopyBitmap;
		java.util.ArrayList<CustomImageView.DeletedPath> paths = photo.getDeletedPaths();
		page.exec("GreenScreen", "hide");
		shadowOf(Looper.getMainLooper()).idle();
		// The editor is destroyed before show, so whatever show reuses must outlive the activity
		// instance.
		controller.pause().stop().destroy();

		page.exec("GreenScreen", "show", "bmV3");
		IntentForResult again = next();
		// show reopens without start and passes its argument through unchanged as the background.
		assertFalse(again.intent.getBooleanExtra("start", true));
		assertEquals(first.intent.getStringExtra("photo"), again.intent.getStringExtra("photo"));
		assertEquals("bmV3", again.intent.getStringExtra("background"));
		PhotoCompositionActivity reopened = Robolectric.buildActivity(PhotoCompositionActivity.class, again.intent).setup().get();
		CustomImageView kept = reopened.findViewById(com.zendator.app.R.id.editable_photo);
		assertSame(edited, ((BitmapDrawable) kept.getDrawable()).getBitmap());
		assertSame(paths, kept.getDeletedPaths());
	}

	@Test
	public void hideClosesTheOpenEditorWhoseResultStillAnswersStart() throws Exception {
		Intent opened = takePicture("").intent;
		PhotoCompositionActivity editor = Robolectric.buildActivity(PhotoCompositionActivity.class, opened).setup().get();
		page.exec("GreenScreen", "sendGreenscreenMsg");
		page.exec("GreenScreen", "hide");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
		// Robolectric does not hand the finished editor's result to its caller, so the test
		// forwards the code the editor set.
		shadowOf(page.activity).receiveResult(opened, shadowOf(editor).getResultCode(), null);
		assertEquals("S01 " + call + " sOK", message(call));
	}

	@Test
	public void sendGreenscreenMsgKeepsTheCallbackOpenAndUnknownActionsFail() throws Exception {
		page.exec("GreenScreen", "sendGreenscreenMsg");
		assertEquals("", page.messages());
		String call = page.exec("GreenScreen", "fly");
		// An unknown action fails at once and closes its callback with "Invalid action".
		assertEquals("F09 " + call + " sInvalid action", message(call));
	}

	/** The one message that reached the page for a call, without its length prefix. */
	private String message(String callbackId) throws Exception {
		String all = page.messages();
		// Spaces on both sides keep an id such as GreenScreen1 from matching inside GreenScreen10.
		// messages() accumulates, so earlier replies stay searchable.
		int at = all.indexOf(" " + callbackId + " ");
		assertTrue(all, at > 0);
		// The last space before the id ends the length prefix. For "12 S01 GreenScreen3 sOK\n" the
		// id is found at 6 and the space before it at 2, and the rest is cut at the newline to
		// "S01 GreenScreen3 sOK".
		String rest = all.substring(all.lastIndexOf(' ', at - 1) + 1);
		return rest.substring(0, rest.indexOf('\n'));
	}

	@Test
	public void editorResultsReachThePage() throws Exception {
		shadowOf(page.activity).receiveResult(takePicture("").intent, Activity.RESULT_OK, null);
		assertEquals("S01 " + call + " sOK", message(call));

		Intent editor = takePicture("").intent;
		AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// CHANGE_PHOTO_CODE from the editor shows a fresh "New picture?" dialog instead of
		// answering start, so call stays open.
		shadowOf(page.activity).receiveResult(editor, PhotoCompositionActivity.CHANGE_PHOTO_CODE, null);
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != first && again.isShowing());
		assertFalse(page.messages().contains(call));
		// The new picture's editor still answers the first call.
		String retaken = call;
		answer(AlertDialog.BUTTON_POSITIVE);
		IntentForResult capture = next();
		shadowOf(page.activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// The result after the capture comes from the new editor, and cancelling it answers the
		// first call.
		shadowOf(page.activity).receiveResult(next().intent, Activity.RESULT_CANCELED, null);
		assertEquals("F09 " + retaken + " sPhoto editing cancelled.", message(retaken));
	}

	@Test
	public void failuresReachThePageAsErrors() throws Exception {
		// Each row gives which screen answers, its result code and the error text the page should
		// get; 5 is neither RESULT_OK (-1) nor RESULT_CANCELED (0).
		String[][] cases = {
			{"camera", "" + Activity.RESULT_CANCELED, "Camera cancelled."},
			{"camera", "5", "Did not complete taking picture!"},
			{"gallery", "" + Activity.RESULT_CANCELED, "Loading from gallery cancelled."},
			{"gallery", "5", "Did not complete loading from gallery!"},
			{"gallery", "" + Activity.RESULT_OK, "null data from photo library"},
			{"editor", "5", "Did not complete photo editing"},
		};
		for (String[] c : cases) {
			IntentForResult started = c[0].equals("editor") ? takePicture("")
					: ask(c[0].equals("camera") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE, "");
			// Gallery answers get an Intent with no data, which makes the gallery's OK row the
			// null-data case; camera and editor answers carry none.
			shadowOf(page.activity).receiveResult(started.intent, Integer.parseInt(c[1]), c[0].equals("gallery") ? new Intent() : null);
			assertEquals("F09 " + call + " s" + c[2], message(call));
			// After a failure nothing further is started.
			assertNull(next());
		}

		Uri notAnImage = Uri.parse("content://gallery/notes/1");
		// Three bytes that form no image reach the decoder through the content resolver and fail
		// as a bitmap.
		shadowOf(page.activity.getContentResolver()).registerInputStream(notAnImage, new ByteArrayInputStream(new byte[] {1, 2, 3}));
		shadowOf(page.activity).receiveResult(ask(AlertDialog.BUTTON_NEGATIVE, "").intent, Activity.RESULT_OK, new Intent().setData(notAnImage));
		assertEquals("F09 " + call + " sUnable to create bitmap!", message(call));
		assertNull(next());

		// start without a background argument fails at once with this error.
		call = page.exec("GreenScreen", "start");
		assertEquals("F09 " + call + " sIllegal Argument Exception", message(call));
	}
}
