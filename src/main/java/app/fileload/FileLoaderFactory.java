package app.fileload;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

/**
 * Accepts every File and wraps it as-is; width, height and options play no part.
 */
public class FileLoaderFactory implements ResourceDecoder {
    public boolean canHandle(File file, Options options) {
        return true;
    }

    public Resource buildFetcher(File file, int width, int height, Options options) {
        return new FileResource(file);
    }

    @Override
    public boolean handles(Object arg1, Options arg2) {
        // The argument is cast, so anything other than a File throws ClassCastException.
        return canHandle((File) arg1, arg2);
    }

    @Override
    public Resource decode(Object arg1, int arg2, int arg3, Options arg4) {
        return buildFetcher((File) arg1, arg2, arg3, arg4);
    }
}
