/*
 * List adapter that turns each image URL into a row whose image downloads on a background task.
 * While the download runs, a looping three-frame animation is shown, and tapping the image opens a
 * full-image screen. Each getView call inflates a new row and starts a new download. When the
 * download finishes, the bitmap is set on the UI thread and the view is sized to a third of the
 * display height.
 */
package com.mellatro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class MyScanAdapter extends ArrayAdapter<String> {
	  private final Context context;
	  private final ArrayList<String> values;
	  private String  imagen_extra;
	  public MyScanAdapter(Context context, ArrayList<String> values) {
	    super(context, R.layout.rowlayout_complex, values);
	    this.context = context;
	    this.values = values;
	    imagen_extra = "";
	    
	   }
	  
	  @SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
	    final Point point = new Point();
	    try {
	        display.getSize(point);
	    } catch (java.lang.NoSuchMethodError ignore) { // Older device
	        point.x = display.getWidth();
	        point.y = display.getHeight();
	    }
	    return point;
	}

/**
 * Background Async Task to download and show one image
 * */
@SuppressLint("NewApi")
private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;
    AnimationDrawable animation ;
    @SuppressLint("NewApi")
	public DownloadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
        animation = new AnimationDrawable();
        
        animation.addFrame(context.getResources().getDrawable(R.drawable.loading1), 200);
        animation.addFrame(context.getResources().getDrawable(R.drawable.loading2), 200);
        animation.addFrame(context.getResources().getDrawable(R.drawable.loading3), 200);
        // Loops the three 200 ms frames, a 600 ms cycle, until onPostExecute stops it.
        animation.setOneShot(false);

        bmImage.setBackgroundDrawable(animation);
        // Wrap-content only while loading; onPostExecute later sets a fixed height.
        bmImage.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        bmImage.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        animation.start();
       
        
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
       
    }

    /**
     * Any failure, such as a bad URL or a stream that cannot be decoded, leaves the result null.
     */
    protected Bitmap doInBackground(String... urls) {
        String urldisplay = urls[0];
        Bitmap bitmap = null;
        try {
            InputStream in = new java.net.URL(urldisplay).openStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap result) {
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = getDisplaySize(display);
		// Example: a display 1920 pixels tall gives a 640-pixel row image, whatever the bitmap's
		// own size.
		int y = size.y / 3;
		animation.stop();
    	
        bmImage.setBackgroundDrawable(null);
        // A null result clears the image, leaving an empty view of that height.
        bmImage.setImageBitmap(result);
        bmImage.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        bmImage.getLayoutParams().height = y;
    }
}

/*Descarga imágenes*/

	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      // Inflated against the parent without attaching, so the row layout's parameters apply
	      // and the ListView adds the row itself.
	      View rowView =  inflater.inflate(R.layout.rowlayout_complex, parent, false);
	      
	      final ImageView imageView = (ImageView) rowView.findViewById(R.id.imagen);
	            
	      	     
	     
	      imagen_extra = values.get(position);
	      new DownloadImageTask(imageView).execute(values.get(position));
	  
		   imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, FullImageActivity.class);
					// The tap reads the captured position when it happens and passes that URL as
					// the "imagen" extra.
					i.putExtra("imagen", values.get(position));
					context.startActivity(i);
					
				}
			});
	        
	    return rowView;
	  }
}
