/*
 * Groups named image steps and applies them. With filterType below zero, apply runs each
 * BitmapProcessor in the order it was added, feeding each the previous result. With filterType
 * zero or more, apply ignores the steps and hands the bitmap to PhotoProcessing.applyFilter with
 * that type.
 */
package app.imageeditor;

import android.graphics.Bitmap;

import ir.melvono.baham.ui.imageeditor.fliter.PhotoProcessing;

import java.util.ArrayList;
import java.util.List;

public class ImageFilterChain {

    public List<BitmapProcessor> bitmapProcessors;
    public String name;
    /**
     * The default of -1 selects the processor list; a non-negative value selects PhotoProcessing.
     */
    public int filterType = -1;

    public ImageFilterChain() {
        bitmapProcessors = new ArrayList<>();
    }

    public void addProcessor(BitmapProcessor processor) {
        bitmapProcessors.add(processor);
    }

    public ImageFilterChain(String name) {
        bitmapProcessors = new ArrayList<>();
        this.name = name;
    }

    public ImageFilterChain(String name, int last_Filte) {
        bitmapProcessors = new ArrayList<>();
        this.name = name;
        filterType = last_Filte;
    }

    public String getName() {
        return name;
    }

    public Bitmap apply(Bitmap input) {
        if (filterType < 0) {
            Bitmap result = input;
            // A null input is returned as is without running any step.
            if (result != null) {
                for (BitmapProcessor processor : bitmapProcessors) {
                    try {
                        result = processor.process(result);
                    } catch (OutOfMemoryError e) {
                        // Catch OOM exceptions and run garbage collection.
                        System.gc();
                        try {
                            // Retries the same step once after collection; if it fails again,
                            // result keeps the previous step's output and the loop moves on.
                            result = processor.process(result);
                        } catch (OutOfMemoryError ex) {

                        }
                    }
                }
            }
            return result;
        } else
            return PhotoProcessing.applyFilter(input, filterType);
    }

    public void setName(String name) {
        this.name = name;
    }
}
