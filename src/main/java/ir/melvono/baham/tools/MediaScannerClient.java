package ir.melvono.baham.tools;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Scans one file into the media store once the scanner service connects, then lets it go.
 */
public class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    private final File file;

    public MediaScannerClient(Context context, File file) {
        this.file = file;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
