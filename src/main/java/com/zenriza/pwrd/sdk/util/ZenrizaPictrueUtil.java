/*
 * Draws a recovery-code card into a bitmap and inserts it into the device's image store, and
 * separately writes a bitmap to a PNG file. createBitmap sizes a canvas from the screen and draws
 * the logo drawable at the origin. It then places six text rows into fixed rectangles on a
 * 720-wide grid scaled by whRate and hands the result to MediaStore. The decoded logo stays in a
 * static field that saveBitmap recycles, so saveBitmap expects createBitmap to have run first.
 */
package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZenrizaPictrueUtil {
	private static Bitmap logo;
	/**
	 * Builds the card for the given uid and code, with labels taken from string resources looked
	 * up by name; nothing is returned.
	 */
	public static void createBitmap(Context context,String uid,String code) {
		int width = 0;
		int height = 0;
		// Width drives the scale factor below, so this swap decides which display axis the 720
		// grid is fitted to.
		if(PhoneUtil.isScreenChange(context)){
			width = PhoneUtil.getDisplayHeight(context);
			height = PhoneUtil.getDisplayWidth(context);
		}else{
			width = PhoneUtil.getDisplayWidth(context);
			height = PhoneUtil.getDisplayHeight(context);
		}
		Paint paint = new Paint();
		paint.setColor(Color.TRANSPARENT);
		// Integer division: 720 gives 1*2=2, 1080 gives 1*3=3, and 1440 gives 2*2=4. A width under
		// 720 gives 1, so the 720 grid still fits the canvas of twice the width.
		int whRate = width/720 ;
		// Widths from 1080 through 1280 triple the quotient, so both 1080 and 1280 give 3; other
		// widths of at least 720 double it, e.g. 800 gives 2 and 2160 gives 6.
		if(!(width >= 1080 && width <= 1280)){
			whRate = width < 720 ? 1 : whRate * 2;
		}else{
			whRate *= 3;
		}
		// Any Exception from decoding, drawing or inserting is caught and dropped, so the method
		// returns normally with no image saved.
		try {
			// The canvas is twice the display in each axis at four bytes per pixel, so a 1080x1920
			// screen yields a 2160x3840 bitmap of about 33 MB.
			Bitmap bitmap = Bitmap.createBitmap(width *2, height *2, Bitmap.Config.ARGB_8888);
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			options.inJustDecodeBounds = true; 
			options.outWidth = 720;
			options.outHeight = 1080;
			options.inJustDecodeBounds = false; 
			logo = BitmapFactory.decodeResource(context.getResources(), ZenriZaPwrdResourceUtil.getDrawableId(context,"iwplay_recover_code"));

			Canvas canvas = new Canvas(bitmap);
			Paint paint2 = new Paint();
			// The logo is drawn unscaled, so its own pixel size, not whRate, sets how it lines up
			// with the scaled text rows.
			canvas.drawBitmap(logo, 0, 0, paint2);
			
			
			paint2.setColor(Color.WHITE);
			paint2.setTextAlign(Align.CENTER);
			paint2.setTextSize(45 *whRate);
			Rect tr = new Rect(0, 250*whRate, 720 *whRate,350*whRate);
			// paint is fully transparent, so each drawRect leaves no visible mark; the rectangles
			// only position the text.
			canvas.drawRect(tr, paint);
			Paint.FontMetricsInt fontMetrics = paint2.getFontMetricsInt();
			// Centers text vertically in tr: with whRate 3, tr spans 750 to 1050, and font metrics
			// top -50 and bottom 15 give 750 + (300 - 15 - 50) / 2 + 50 = 917. Each later row
			// repeats this formula.
			int baseline = tr.top + (tr.bottom - tr.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
			paint2.setTextAlign(Align.CENTER);
			canvas.drawText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context,"recover_code_image_text")),tr.centerX(), baseline, paint2);
			
			paint2.setColor(context.getResources().getColor(ZenriZaPwrdResourceUtil.getColorId(context,"recover_code_text_color")));
			// Only this size change occurs, so every remaining row uses 35 * whRate; later rows
			// change just color and alignment.
			paint2.setTextSize(35 *whRate);
			Rect rt = new Rect(75 * whRate,475 *whRate,185 *whRate,525 * whRate);
			canvas.drawRect(rt, paint);
			Paint.FontMetricsInt fontMetrics3 = paint2.getFontMetricsInt();
			int baseline2 = rt.top + (rt.bottom - rt.top - fontMetrics3.bottom + fontMetrics3.top) / 2 - fontMetrics3.top;
			// With LEFT alignment the label starts at the rectangle's center instead of being
			// centered on it, e.g. x = 130 * whRate for rt.
			paint2.setTextAlign(Align.LEFT);
			canvas.drawText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context,"recover_code_uid")),rt.centerX(), baseline2, paint2);
			
			paint2.setColor(Color.BLACK);
			Rect sr = new Rect(0,540 *whRate, 700 *whRate, 665 *whRate);
			canvas.drawRect(sr, paint);
			Paint.FontMetricsInt fontMetrics2 = paint2.getFontMetricsInt();
			int baseline3 = sr.top + (sr.bottom - sr.top - fontMetrics2.bottom + fontMetrics2.top) / 2 - fontMetrics2.top;
			paint2.setTextAlign(Align.CENTER);
			canvas.drawText(uid, sr.centerX(), baseline3, paint2);
			
			
			paint2.setColor(context.getResources().getColor(ZenriZaPwrdResourceUtil.getColorId(context,"recover_code_text_color")));
			Rect mr = new Rect(75 *whRate,755 *whRate,185 *whRate,805*whRate);
			canvas.drawRect(mr, paint);
			Paint.FontMetricsInt fontMetrics5 = paint2.getFontMetricsInt();
			int baseline4 = mr.top + (mr.bottom - mr.top - fontMetrics5.bottom + fontMetrics5.top) / 2 - fontMetrics5.top;
			paint2.setTextAlign(Align.LEFT);
			canvas.drawText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context,"recover_code_num")),mr.centerX(), baseline4, paint2);
			
			paint2.setColor(Color.BLACK);
			Rect ur = new Rect(0,835 *whRate, 720 *whRate, 935 *whRate);
			canvas.drawRect(ur, paint);
			Paint.FontMetricsInt fontMetrics4 = paint2.getFontMetricsInt();
			int baseline5 = ur.top + (ur.bottom - ur.top - fontMetrics4.bottom + fontMetrics4.top) / 2 - fontMetrics4.top;
			paint2.setTextAlign(Align.CENTER);
			canvas.drawText(code, ur.centerX(),baseline5, paint2);
			 
			 
			paint2.setColor(Color.WHITE);
			Rect er = new Rect(0,1100 *whRate, 700 *whRate, 1150 *whRate);
			canvas.drawRect(er, paint);
			Paint.FontMetricsInt fontMetrics6 = paint2.getFontMetricsInt();
			int baseline6 = er.top + (er.bottom - er.top - fontMetrics6.bottom + fontMetrics6.top) / 2 - fontMetrics6.top;
			paint2.setTextAlign(Align.CENTER);
			canvas.drawText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context,"recover_code_text")), er.centerX(),baseline6, paint2);
			
			Rect qr = new Rect(0,1175 *whRate, 700 *whRate, 1225 * whRate);
			canvas.drawRect(qr, paint);
			Paint.FontMetricsInt fontMetrics7 = paint2.getFontMetricsInt();
			int baseline7 = qr.top + (qr.bottom - qr.top - fontMetrics7.bottom + fontMetrics7.top) / 2 - fontMetrics7.top;
			paint2.setTextAlign(Align.CENTER);
			canvas.drawText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context,"recover_code_text_other")), qr.centerX(),baseline7, paint2);
			
			// The bitmap is stored with a fixed title and description; it is not recycled here.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "title", "description");

			
		} catch (Exception e) {
		}
	}
	/**
	 * Writes bmp as code.png inside dir at PNG quality 100. Whatever the outcome, the finally
	 * block recycles both bmp and the static logo, so neither can be drawn afterwards.
	 */
	public static void saveBitmap(String dir,Bitmap bmp) {  
	        File dirFile = new File(dir,"code.png");  
	        if(dirFile.exists()){              
	            dirFile.delete();  
	        }  
	        try {  
	            FileOutputStream out = new FileOutputStream(dirFile);  
	            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);  
	            out.flush();  
	            out.close();  
	            LogUtil.debugLog("path =  "+dir+"code.png");
	        } catch (FileNotFoundException e) {  
	        	LogUtil.debugLog("FileNotFoundException = "+e);
	            e.printStackTrace();  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	            LogUtil.debugLog("IOException = "+e);
	        }finally {
	        	// logo is set only by createBitmap; if that never ran, logo is null and this line
	        	// throws from the finally block.
	        	logo.recycle();
	        	bmp.recycle();
	        }
	    }  
	  
}
