/*
 * Carries one pending upload request. It holds the input streams, the form parameter names and
 * values, the local media paths, the media type and an UploadCallback. Later steps record their
 * outcome on it through mutable flags: converted, forceSend, status and newPath. getNewPath and
 * getStatus supply fallbacks so callers always get a path or a status string. The constructor
 * stores its lists by reference, so changes the caller makes to those lists are seen here.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.enums.MediaType;

import java.io.InputStream;
import java.util.List;

import video.UploadCallback;

public class FileUploadInfo {
    public MediaType mediaType;
    public boolean isFile = false;
    /**
     * Neither the constructor nor any method shown here sets these public fields, so they start as
     * null.
     */
    public List<InputStream> cachedInputStream;
    public String[] outputStreamPath;
    private boolean forceSend;
    private boolean converted;
    private String status;
    private String newPath;
    /**
     * Params and ParamsValue are separate lists, so callers must keep them in the same order to
     * pair each name with its value.
     */
    private List<String> Params, ParamsValue, media;
    private List<InputStream> fStream;
    private UploadCallback videoEditedInfo;

    public FileUploadInfo(List<InputStream> fStream, List<String> Params, List<String> ParamsValue,
                          List<String> media,
                          UploadCallback videoEditedInfo, MediaType mediaType) {
        this.Params = Params;
        this.ParamsValue = ParamsValue;
        this.media = media;
        this.fStream = fStream;
        this.videoEditedInfo = videoEditedInfo;
        this.mediaType = mediaType;
    }

    public List<String> getMedia() {
        return media;
    }

    public String getNewPath() {
        // Until setNewPath is called, this falls back to the first media entry. In that state
        // media must be non-null and non-empty, or the call throws.
        return newPath == null ? getMedia().get(0) : newPath;
    }

    public List<String> getParams() {
        return Params;
    }

    public List<String> getParamsValue() {
        return ParamsValue;
    }

    public String getStatus() {
        // A null status reads as an empty string, so callers can compare the result without a null
        // check.
        return status == null ? "" : status;
    }

    public UploadCallback getVideoEditedInfo() {
        return videoEditedInfo;
    }

    public List<InputStream> getfStream() {
        return fStream;
    }

    public boolean isConverted() {
        return converted;
    }

    public boolean isForceSend() {
        return forceSend;
    }

    public void setConverted(boolean converted) {
        this.converted = converted;
    }

    public void setForceSend(boolean forceSend) {
        this.forceSend = forceSend;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVideoEditedInfo(UploadCallback videoEditedInfo) {
        this.videoEditedInfo = videoEditedInfo;
    }



}
