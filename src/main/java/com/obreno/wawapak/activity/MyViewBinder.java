/*
 * Binds images for a SimpleAdapter: a Drawable or Bitmap value bound to an ImageView is applied
 * directly and reported as handled.
 */
package com.obreno.wawapak.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

public class MyViewBinder implements SimpleAdapter.ViewBinder {

	@Override  
	  public boolean setViewValue(View view, Object data,   
	          String textRepresentation) {  

	      boolean bound = false;  

	        // Returning false for any other view or data type leaves the binding to
	        // SimpleAdapter's default handling.
	        if ((view instanceof ImageView) & (data instanceof Drawable)) {   
	            ImageView iv = (ImageView) view;   
	          iv.setImageDrawable((Drawable) data);
	          bound = true;
	      }
	        
	      else if ((view instanceof ImageView) & (data instanceof Bitmap)) {   
        ImageView iv = (ImageView) view;   
      iv.setImageBitmap((Bitmap) data);
      bound = true;
        }

	      return bound;  
	  }  
}
