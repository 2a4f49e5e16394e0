package com.zendator.greenscreen;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CordovaInterface;

/**
 * Opens the image that a gallery or file picker hands back.
 */
public class FileHelper {
	/**
	 * @param uriString	a content: or file: URI, or a plain path
	 * @return			a stream of the file's bytes
	 * @throws IOException when it can't be opened
	 */
	public static InputStream getInputStreamFromUriString(String uriString, CordovaInterface cordova) throws IOException {
		Uri uri = Uri.parse(uriString);
		if ("content".equals(uri.getScheme())) {
			return cordova.getActivity().getContentResolver().openInputStream(uri);
		}
		return new FileInputStream("file".equals(uri.getScheme()) ? uri.getPath() : uriString);
	}
}
