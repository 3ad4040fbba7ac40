/*
 * Disk cache for bitmaps in an "imageCash" folder under the app cache directory, with each file
 * named by AppUtils2.hash(url, 12). saveImage writes a PNG once per URL, and getImageBitmap2
 * decodes it back. Both methods log and swallow errors instead of throwing.
 */
package app.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ImageCache {
	

	/**
	 * Returns null if no file exists for the URL or if anything throws; otherwise it returns
	 * whatever BitmapFactory.decodeFile yields for the cached file.
	 */
	public static Bitmap getImageBitmap2(String url) {

		Bitmap bitmap = null;
		try{
			Log.i("ImageCash","getImageBitmap() called with "+url);
			// Cached files are stored under a hashed form of the url
			String enFileName= AppUtils2.getInstance().hash(url, 12);
			File file = new File(getCacheDir2(),enFileName);
			if (file.exists()){
				String path= file.getPath();
				Log.i("ImageCash","this file exist : "+path);

					bitmap = BitmapFactory.decodeFile(path);

			}else {
				Log.i("ImageCash","file not exist ");
			}
		}catch (Exception e){
			Log.e("ImageCash",e.getMessage());
		}
		return bitmap;
	}

	/**
	 * Creates the folder on first use. If an exception occurs before f is assigned, null is
	 * returned.
	 */
	public static File getCacheDir2() {
		File f = null;
		try {
			File cacheDirs = Application.getContext().getCacheDir();
			 f = new File(cacheDirs, "imageCash");
			if (!f.exists())
				f.mkdirs();
		}catch(Exception e ){
			Log.e("ImageCash",e.getMessage());
		}
		return f;
	}


	public static Bitmap saveImage(String ImageUrl, Bitmap bitmap) {
		Log.i("ImageCash","SaveImage() called with : "+ImageUrl);
		// URLs of 5 characters or fewer are not cached; "a.png" (length 5) is skipped and its
		// bitmap is returned untouched.
		if (ImageUrl==null||ImageUrl.length()<=5)
			return bitmap;


		Bitmap b = bitmap;
		try {
			String enFileName=  AppUtils2.getInstance().hash(ImageUrl, 12);
		File file = new File(getCacheDir2(), enFileName);
		// An existing file is never overwritten, so the first bitmap saved for a URL is the one
		// kept. Either way the caller gets back the bitmap it passed in.
		if (!file.exists()) {
			try {
				file.createNewFile();
				FileOutputStream ostream = new FileOutputStream(file);
				try {
					// PNG is lossless, so the quality value of 100 has no effect here.
					b.compress(Bitmap.CompressFormat.PNG, 100, ostream);
					ostream.flush();
				} finally {
					ostream.close();
				}
				Log.i("ImageCash","image saved");
			} catch (IOException e) {
				Log.e("ImageCash",e.getMessage());
			}

		}else {
			Log.i("ImageCash","image exist");
		}
		} catch (Exception e) {
			Log.e("ImageCash",e.getMessage());
		}
		return bitmap;
	}

}
