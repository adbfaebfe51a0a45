/*
 * Renders a music entry's text into a 1024x64 Android bitmap, then turns that bitmap into a libGDX
 * texture that is drawn through labelRegion. Init draws a title with a subtitle. InitDefined and
 * SetDefined draw a title with an upper-cased name and squeeze the title to fit 400 pixels. Each
 * path PNG-encodes the bitmap, decodes it as a Pixmap and uploads a Texture, then frees the bitmap
 * and the Pixmap so only the texture remains.
 */
package com.qualatia.musichero.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.ByteArrayOutputStream;

public class MusicLabel {
	Typeface mFace;
    Typeface mSubFace;
    
    // for text labels
    public Paint mTitleLabelPaint, mSubTitleLabelPaint;
    int mLabelMusicTitle, mLabelMusicName, mLabelMusicScore;
    public String mtitle;
    String mname;
    
	/**
	 * Owned by this label: SetDefined releases it before replacing it, and Dispose releases it at
	 * the end.
	 */
	public Texture labelTexture;
	public TextureRegion labelRegion;
	public int definedWidth;
	/**
	 * Non-null only during a build; each build disposes it and sets it back to null once the
	 * texture exists.
	 */
	public Pixmap pixmapTitle;
    
	public TextureRegion GetRegion(){
		return labelRegion;
	}
	
	/**
	 * Creates new paints and a new texture each time without disposing any earlier texture, so it
	 * is meant for a label's first build.
	 */
	public void Init(String title, String subTitle) {
	    
	    mFace = GameStaticContent.font;
	    mSubFace = GameStaticContent.subTitleFont;
     
	    mTitleLabelPaint = new Paint();
	    mTitleLabelPaint.setTextSize(24.0f);
	    mTitleLabelPaint.setAntiAlias(true);
	    mTitleLabelPaint.setTypeface(mFace);
	    mTitleLabelPaint.setARGB(255, 255, 255, 255);
         
        mSubTitleLabelPaint = new Paint();
        mSubTitleLabelPaint.setTextSize(14.0f);
        mSubTitleLabelPaint.setAntiAlias(true);
        mSubTitleLabelPaint.setTypeface(mSubFace);
        mSubTitleLabelPaint.setARGB(221, 221, 221, 255);
        
        // ARGB_8888 stores 8 bits per channel including alpha, and the alpha is carried through
        // the PNG into the texture.
        Bitmap titleBitmap = Bitmap.createBitmap(1024, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(titleBitmap);        
        // The y argument of drawText is the text baseline. The 24px title sits on baseline 25,
        // while the 14px subtitle and "RECORD:" share baseline 40, with "RECORD:" starting at
        // x=250.
        canvas.drawText(title, 0, 25, mTitleLabelPaint);
		canvas.drawText(subTitle, 1, 40, mSubTitleLabelPaint);
		canvas.drawText("RECORD:", 250, 40, mSubTitleLabelPaint);
		
		pixmapTitle = bitmapToPixmap(titleBitmap);
        
		// The Texture is uploaded from the Pixmap here, which is why the Pixmap can be disposed a
		// few lines later.
		labelTexture = new Texture(pixmapTitle);
        // Linear filtering smooths the text when the region is drawn at a scale.
        labelTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The region covers the whole bitmap, including the blank area to the right of the text.
        labelRegion = new TextureRegion(labelTexture, 0, 0, 1024, 64);
        
        titleBitmap.recycle();
        pixmapTitle.dispose();
        pixmapTitle = null;
		
	}

	/**
	 * Works like Init, but first stores the title and normalizes the name, which it draws in place
	 * of a subtitle on baseline 48.
	 */
	public void InitDefined(String title, String name) {
		mtitle = title;
		try {
		    // A name longer than 20 characters keeps only characters 0 to 19. Every name is
		    // upper-cased, and a null name becomes a single space so drawText still gets a string.
		    if (name != null) {
		        if (name.length() > 20) {
					mname = name.substring(0, 20).toUpperCase();
		        } else {
		            mname = name.toUpperCase();
		        }
	        } else {
	            mname = " ";
	        }
		} catch (Exception e) {
			mname = " ";
			Log.d("MH", "SetDefined Label error: " + e.toString());
		}
	    mFace = GameStaticContent.font;
	    mSubFace = GameStaticContent.subTitleFont;
     
	    mTitleLabelPaint = new Paint();
	    mTitleLabelPaint.setTextSize(24.0f);
	    mTitleLabelPaint.setAntiAlias(true);
	    mTitleLabelPaint.setTypeface(mFace);
	    mTitleLabelPaint.setARGB(255, 255, 255, 255);
         
        mSubTitleLabelPaint = new Paint();
        mSubTitleLabelPaint.setTextSize(14.0f);
        mSubTitleLabelPaint.setAntiAlias(true);
        mSubTitleLabelPaint.setTypeface(mSubFace);
        mSubTitleLabelPaint.setARGB(221, 221, 221, 255);
        
        Bitmap titleBitmap = Bitmap.createBitmap(1024, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(titleBitmap);        
        canvas.drawText(mname, 1, 48, mSubTitleLabelPaint);
        canvas.drawText("RECORD:", 250, 48, mSubTitleLabelPaint);
        // getTextBounds measures the title's drawn extent. If it is wider than 400 px, the canvas
        // is scaled on X by 400/width, so 500 px gives 0.8. The name and "RECORD:" are drawn
        // before the scale and stay unscaled; definedWidth keeps the unscaled width.
        Rect bounds = new Rect();
        mTitleLabelPaint.getTextBounds(mtitle, 0, mtitle.length(), bounds);
        definedWidth = bounds.right - bounds.left;
        if (definedWidth > 400) {
        	canvas.scale((float)400 / (float)definedWidth, 1);
        }
		canvas.drawText(mtitle, 0, 25, mTitleLabelPaint);

		pixmapTitle = bitmapToPixmap(titleBitmap);
        
		labelTexture = new Texture(pixmapTitle);
        labelTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        labelRegion = new TextureRegion(labelTexture, 0, 0, 1024, 64);
        
        titleBitmap.recycle();
        pixmapTitle.dispose();
        pixmapTitle = null;
		
	}
	

	/**
	 * Rebuilds the texture for a new title and name but reuses the paints, so Init or InitDefined
	 * must have run on this label first.
	 */
	public void SetDefined(String title, String name) {
		mtitle = title;
		try {
		    if (name != null) {
		        if (name.length() > 20) {
					mname = name.substring(0, 20).toUpperCase();
		        } else {
		            mname = name.toUpperCase();
		        }
	        } else {
	            mname = " ";
	        }
		} catch (Exception e) {
			mname = " ";
			Log.d("MH", "SetDefined Label error: " + e.toString());
		}
	    
        Bitmap titleBitmap = Bitmap.createBitmap(1024, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(titleBitmap);        
        canvas.drawText(mname, 1, 48, mSubTitleLabelPaint);
        canvas.drawText("RECORD:", 250, 48, mSubTitleLabelPaint);
        Rect bounds = new Rect();
        mTitleLabelPaint.getTextBounds(mtitle, 0, mtitle.length(), bounds);
        definedWidth = bounds.right - bounds.left;
        if (definedWidth > 400) {
        	canvas.scale((float)400 / (float)definedWidth, 1);
        }
		canvas.drawText(mtitle, 0, 25, mTitleLabelPaint);

		pixmapTitle = bitmapToPixmap(titleBitmap);
		
		// The old texture is released before the field is overwritten, so repeated calls keep only
		// one texture alive.
		if (labelTexture != null) {
			labelTexture.dispose();
		}
        
		labelTexture = new Texture(pixmapTitle);
        labelTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        labelRegion = new TextureRegion(labelTexture, 0, 0, 1024, 64);
        
        titleBitmap.recycle();
        pixmapTitle.dispose();
        pixmapTitle = null;
		
	}
	
	 /**
	  * Converts an Android Bitmap to a libGDX Pixmap by encoding it as PNG into memory and
	  * decoding those bytes. PNG is lossless, so the quality value 100 is ignored.
	  */
	 public static Pixmap bitmapToPixmap(Bitmap bitmap) {
	        // The first buffer guess is 2 bytes per pixel, which is 131072 bytes for a 1024x64
	        // label. Each failed compress retries with a fresh stream 1.5 times larger (196608,
	        // and so on), and the loop exits only when compress returns true.
	        int bytes = bitmap.getWidth() * bitmap.getHeight() * 2;
	        ByteArrayOutputStream out = null;
	        // grow the buffer until PNG compression succeeds
	        while(true) {
	                out = new ByteArrayOutputStream(bytes);
	                if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
	                        break;
	                bytes = bytes * 3 / 2;
	        }
	        byte[] encoded = out.toByteArray();
	        return new Pixmap(encoded, 0, encoded.length);
	 }

	/**
	 * Disposes the texture and drops every reference, so GetRegion returns null afterwards and the
	 * label must be rebuilt with Init or InitDefined before use. Errors are logged, not thrown.
	 */
	public void Dispose() {
		try {
			pixmapTitle = null;
			mTitleLabelPaint = null;
			mSubTitleLabelPaint = null;
			labelRegion = null;
			if (labelTexture != null) {
				labelTexture.dispose();
				labelTexture = null;
			}
			mFace = null;
			mSubFace = null;
		} catch (Exception e) {
			Log.d("MH", "Music Label dispose error: " + e.toString());
		}
	}
}
