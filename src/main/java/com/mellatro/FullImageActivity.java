/*
 * Displays one image full size: onCreate reads the URL from the intent extra "imagen" and starts
 * DescargaImagen. That task downloads and decodes the image on a background thread, then sets the
 * bitmap on full_image_view back on the main thread.
 */
package com.mellatro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Shows the image whose URL MyScanAdapter hands on in the extra "imagen".
 */
public class FullImageActivity extends Activity {
	ImageView full_image_view;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image);
		full_image_view = (ImageView) findViewById(R.id.full_image_view);
		// A missing extra gives a null URL, which makes new URL throw inside doInBackground; the
		// view then stays without an image.
		new DescargaImagen().execute(getIntent().getStringExtra("imagen"));
	}

	/**
	 * Downloads the image off the main thread; a failure leaves the view empty.
	 */
	private class DescargaImagen extends AsyncTask<String, Void, Bitmap> {
		protected Bitmap doInBackground(String... urls) {
			try {
				InputStream in = new java.net.URL(urls[0]).openStream();
				// decodeStream returns null for data it cannot decode, so that case also reaches
				// onPostExecute as null.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} catch (Exception e) {
				return null;
			}
		}

		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread; a null result sets an empty image rather than failing.
			full_image_view.setImageBitmap(result);
		}
	}
}
