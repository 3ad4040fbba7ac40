/*
 * Bundles the input streams, parameter names, parameter values and media paths for one upload,
 * with a status and two flags. The lists are stored as given rather than copied, so later changes
 * by the caller show through the getters.
 */
package ir.melvono.baham.classes;

import java.io.InputStream;
import java.util.List;

public class FileUploadInfo {
    private List<String> Params;
    private List<String> ParamsValue;
    private List<String> media;
    private List<InputStream> fStream;
    private String newPath;
    private String status;
    /**
     * forceSend and converted start false and change only through their setters.
     */
    private boolean forceSend;
    private boolean converted;

    public FileUploadInfo(List<InputStream> fStream, List<String> params, List<String> paramsValue, List<String> media) {
        Params=params;
        ParamsValue=paramsValue;
        this.media = media;
        this.fStream = fStream;
    }

    public List<String> getMedia() {
        return media;
    }

    /**
     * Until setNewPath is called, this falls back to the first media entry; for example, media
     * ["a.jpg", "b.jpg"] with no new path gives "a.jpg". An empty media list throws
     * IndexOutOfBoundsException and a null one throws NullPointerException.
     */
    public String getNewPath() {
        return newPath==null?getMedia().get(0):newPath;
    }

    public List<String> getParams() {
        return Params;
    }

    public List<String> getParamsValue() {
        return ParamsValue;
    }

    /**
     * A null status reads as "".
     */
    public String getStatus() {
        return status==null?"":status;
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
}
