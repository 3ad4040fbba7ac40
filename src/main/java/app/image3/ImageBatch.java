/*
 * Collects images in a pending list. scaleAll scales each image to a square of the avatar
 * short-side dimension, runs its filter chain and moves it to the processed list. The processed
 * list keeps growing across calls until clear is called. Every pending image must have a bitmap
 * set before scaleAll runs.
 */
package app.image3;

import android.content.Context;
import android.graphics.Bitmap;

import ir.melvono.baham.R;

import java.util.ArrayList;
import java.util.List;

public class ImageBatch {
    public List<CachedImage> pending = new ArrayList<>(10) ;
    public List<CachedImage> processed = new ArrayList<>(10) ;
    public  void add(CachedImage image) {
        pending.add(image) ;
    }
    public void clear(){
         pending = new ArrayList<>(); processed = new ArrayList<>() ;
    }

    public List<CachedImage> scaleAll( Context context){
         for(CachedImage image : pending){
          float sides = context.getResources().getDimension(R.dimen.avatar_size_short_side) ;
          image.bitmap =  Bitmap.createScaledBitmap(image.bitmap, (int) sides,(int) sides,false ) ;
          image.bitmap = image.processor.apply(image.bitmap) ;
          processed.add(image) ;
         }
         pending = new ArrayList<>(10) ;
         return processed ;
    }
}
