package ir.melvono.baham.chat;

import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * A pipe that is one, as on a device (a FIFO): Robolectric's stands on a plain file, whose reader
 * meets its end before anything is written, and the voice recorder copies its pipe into its file.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowFifoPipe extends ShadowParcelFileDescriptor {
    @Implementation
    protected static ParcelFileDescriptor[] createPipe() throws IOException {
        File fifo = File.createTempFile("pipe", "");
        fifo.delete();
        fifo.deleteOnExit();
        try {
            if (new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor() != 0) throw new IOException("mkfifo failed");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        // both ends read-write, so that opening one does not wait for the other
        return new ParcelFileDescriptor[] {
            ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE),
            ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE)
        };
    }
}
