/*
 * Glide ResourceDecoder that accepts every File source and wraps that same File in a FileResource,
 * ignoring width, height and options.
 */
package app.fileload;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

public class FileLoaderFactory implements ResourceDecoder {
    public boolean canHandle(File file, Options options) {
        return true;
    }

    public Resource buildResource(File file, int width, int height, Options options) {
        return new FileResource(file);
    }

    @Override
    public boolean handles(Object source, Options options) {
        // The raw source is cast to File, so a non-File source throws ClassCastException here
        // instead of returning false.
        return canHandle((File) source, options);
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) {
        return buildResource((File) source, width, height, options);
    }
}
