/*
 * Glide resource that simply holds the given File as its value.
 */
package app.fileload;

import java.io.File;

import com.bumptech.glide.load.resource.SimpleResource;

public class FileResource extends SimpleResource {
    public FileResource(File file) {
        super(file);
    }
}
