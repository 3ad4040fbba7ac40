package app.fileload;

import java.io.File;

import app.resource.ValueResource;

public class FileResource extends ValueResource {
    /**
     * The File itself becomes the resource value.
     */
    public FileResource(File file) {
        super(file);
    }
}
