/*
 * Holds metadata for a file attachment. The name, length and extension are fixed when the object
 * is built, while the caption and media URL can be changed. Extra_Data keeps one of these for file
 * messages.
 */
package ir.melvono.baham.model;

public class FileExtra {
    /**
     * The media URL stays null until setMediaUrl is called, because no constructor sets it.
     */
    private String mediaUrl = null;
    private final String fileName;
    private final Long length;
    private final String extension;
    private String caption;

    public FileExtra(String fileName, Long length, String extension) {
        this.fileName = fileName;
        this.length = length;
        this.extension = extension;
    }

    public String getCaption() {
        return caption;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getLength() {
        return length;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setMediaUrl(String url) {
        this.mediaUrl = url;
    }
}
