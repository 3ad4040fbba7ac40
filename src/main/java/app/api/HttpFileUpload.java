/*
 * Uploads a message's media to an HTTP endpoint as a multipart POST and reports progress through
 * UploadProgressTracker. prepareAndUpload first decides whether a video needs compressing. If it
 * does, it starts VideoCompressor with this object as listener, swaps the first stream for the
 * growing output file and sends at once. sendMultipart polls available() on that file and waits
 * while compression lags behind. The volatile flags compressDone and cancelled, plus sizeKnown and
 * totalBytes, are shared between onCompressProgress and the send loop, and UploadManager's enabled
 * flag is toggled by both.
 */
package app.api;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.upload.UploadManager;
import app.upload.UploadProgressTracker;
import app.video.BitrateCalculator;
import app.video.VideoCompressor;

import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.model.FileUploadInfo;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppFileUtils;
import ir.melvono.baham.util.utils.AppUtils2;

import app.helpers.AnalyticsLogger;
import app.helpers.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Class to upload an inputstream to a server
 */
public class HttpFileUpload implements Runnable, BitrateCalculator.CompressListener {
    /**
     * Stays null if the constructor's string cannot be parsed, because that exception is only
     * logged.
     */
    public URL url;
    public long messageId;
    /**
     * Denominator for upload percent. It is set from available() at the start of each part, or
     * from the compressor's size estimate.
     */
    public float totalBytes;
    /**
     * The same list object as fileUploadInfo's streams, so set(0, ...) on either one changes both.
     */
    public List<InputStream> streams = null;
    /**
     * The highest percent reported so far; updatePercent only ever raises it.
     */
    public int percent = 0;
    /**
     * Written by onCompressProgress and read by the send loop; it is volatile so the loop sees
     * changes made by the callback.
     */
    public volatile boolean compressDone = false;
    /**
     * Set when the compressor reports cancellation. The send loop then stops and restarts the
     * request with the original file.
     */
    public volatile boolean cancelled = false;
    /**
     * The connection of the current request; each sendMultipart drops the previous one before
     * opening a new one.
     */
    public HttpURLConnection connection = null;

    public HttpFileUpload(String urlService, long messageId) {
        try {
            Logger.log("HttpFileUpload : upload server",urlService);
            url = new URL(urlService);
            this.messageId=messageId;
        }
        catch (Exception e) {
            Log.i("HttpFileUpload","URL Malformatted");
        }
    }

    /**
     * Source path before compression, kept so a cancelled compression can fall back to it.
     */
    public String originalPath="";
    /**
     * Until true, the send loop reports 0 percent, because totalBytes is not yet meaningful.
     */
    public boolean sizeKnown = false;

    /**
     * True from the start of compression until the compressor reports a size fraction of at most 1
     * without failure; canContinueCompress reads it.
     */
    public boolean compressing=false;
    public FileUploadInfo prepareAndUpload(FileUploadInfo fileUploadInfo) {
        // Captured before any swap so the fallback paths can resend the untouched original stream.
        InputStream fStream = fileUploadInfo.getfStream().get(0);
        // Compression is attempted only for non-file media that needs it and that is not
        // force-sent.
        if(!fileUploadInfo.isFile && AppUtils2.getFileUtils().needsCompression(Uri.parse(fileUploadInfo.getMedia().get(0)), fileUploadInfo.getVideoEditedInfo(), fileUploadInfo.mediaType) && !fileUploadInfo.isForceSend()) {
            File newPathDir;
            // Uses the edited video's output path when one is given, otherwise a new temp video
            // file.
            if(fileUploadInfo.getVideoEditedInfo()!=null && !TextUtils.isEmpty(fileUploadInfo.getVideoEditedInfo().outputPath))
                newPathDir = new File(fileUploadInfo.getVideoEditedInfo().outputPath);
            else
                newPathDir = AppUtils2.getFileUtils().createTempFile(AppFileUtils.Type.Video);
            // Without an output file nothing is sent; the info is returned unchanged.
            if(newPathDir==null) {
                UploadManager.INSTANCE.setEnabled(false);
                return fileUploadInfo;
            }

            compressing=true;
            VideoCompressor.compress(fileUploadInfo.getMedia().get(0), newPathDir.getAbsolutePath(), fileUploadInfo.getVideoEditedInfo(),this);
            try {
                // Gives the compressor a second to create the output file before it is opened. If
                // opening fails, the catch below sends the original instead.
                Thread.sleep(1000);
                // From here on the upload reads the compressed file while it is still being
                // written.
                fileUploadInfo.getfStream().set(0, new FileInputStream(newPathDir));
                originalPath = fileUploadInfo.getMedia().get(0);
                fileUploadInfo.getMedia().set(0, newPathDir.getAbsolutePath());
                fileUploadInfo.setConverted(true);
                fileUploadInfo.setNewPath(newPathDir.getAbsolutePath());
            } catch (Exception e) {
                Logger.log("UploadConvert , compressVideo err 1 : " + e.getMessage());
                e.printStackTrace();
                compressing=false;
                UploadManager.INSTANCE.setEnabled(false);
                // The original stream has a known size, so the loop must not wait for compression.
                sizeKnown = true;
                compressDone = true;
                cancelled = false;
                streams = fileUploadInfo.getfStream();
                return sendMultipart(fileUploadInfo, fStream);
            }
        }else {
            // No compression means the stream is complete, so the send loop reads straight
            // through.
            sizeKnown = true;
            compressDone = true;
        }
        streams = fileUploadInfo.getfStream();
        return sendMultipart(fileUploadInfo, fStream);
    }
    public final void disconnect()
    {
        if(connection !=null)
            connection.disconnect();
    }

    /**
     * Cancellation is whatever the tracker's isTracked reports for this message; the send loop
     * checks it on every pass.
     */
    public final boolean isCancelled(){
        return UploadProgressTracker.INSTANCE.isTracked(messageId);
    }

    public final void updatePercent(int percentage){
        // Progress only moves forward: after 40, a call with 35 is ignored.
        if(this.percent < percentage) {
            this.percent = percentage;
            Logger.log("Upload Percent : ", percentage);
            // The progress map is written only for values from 0 to 100.
            if (percentage >= 0 && percentage <= 100 && !UploadProgressTracker.INSTANCE.isTracked(messageId))
                UploadProgressTracker.INSTANCE.getProgressMap().put(messageId, percentage);
            try {
                String value="";
                // Builds one debug line listing every tracked message and its percent.
                for (Map.Entry entry : UploadProgressTracker.INSTANCE.getProgressMap().entrySet()) {
                    value=String.format(Locale.US,"%s MID:%d Percent:%d ",value, entry.getKey(), entry.getValue());
                }
                AppUtils2.getDebugLogger().log(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The tracker is updated on every increase, even when the map write above was skipped.
            UploadProgressTracker.INSTANCE.update(messageId, percentage, null);
        }
    }

    /** Sends the streams of an upload to the server as a multipart form
     * @param fileUploadInfo the upload to send
     * @param fStream the original stream of the first file
     * @return the upload info, with the server response as its status
     */
    public final FileUploadInfo sendMultipart(FileUploadInfo fileUploadInfo, InputStream fStream) {

        // Fields and values pair by index, so the values list must be at least as long as the
        // fields list.
        String[] fields = fileUploadInfo.getParams().toArray(new String[0]); // The header fields
        String[] headerValues =fileUploadInfo.getParamsValue().toArray(new String[0]);
        final String boundary = "*****";
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        List<String> oPaths=fileUploadInfo.getMedia();
        String ext=AppUtils2.getFileUtils().getFileExtension(oPaths.get(0));
        boolean isAPic=false;
        // Only the exact lowercase extension jpg counts as a picture; it takes the simple read
        // loop below and is not chunked.
        if(ext.equals("jpg"))isAPic=true;

        try {
            // Copies each cached stream to its outputStreamPath entry under the sent-files folder,
            // replacing any existing file. Any error is only printed and the upload still goes
            // ahead.
            if(fileUploadInfo.cachedInputStream !=null && fileUploadInfo.cachedInputStream.size()>0)
            for (int i = 0; i < fileUploadInfo.cachedInputStream.size(); i++) {
                if(fileUploadInfo.outputStreamPath!=null && fileUploadInfo.outputStreamPath[i].startsWith(Public_Data.getSentFilesFolder())) {
                    File fileToDelete= new File(fileUploadInfo.outputStreamPath[i]);
                    if(fileToDelete.exists()) fileToDelete.delete();
                    // mkdir creates just the parent directory, not missing ancestors.
                    if(!fileToDelete.getParentFile().exists()) fileToDelete.getParentFile().mkdir();
                    InputStream source = fileUploadInfo.cachedInputStream.get(i);
                    try {
                        FileOutputStream target = new FileOutputStream(fileUploadInfo.outputStreamPath[i]);
                        try {
                            byte[] buf = new byte[1024];
                            int length;
                            while ((length = source.read(buf)) > 0) {
                                target.write(buf, 0, length);
                            }
                            target.flush();
                        } finally {
                            target.close();
                        }
                    } finally {
                        source.close();
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        try
        {

            Log.e("fSnd", "Starting Http File Sending to URL");

            // Drops any earlier connection before opening a new one, for example on the recursive
            // resend.
            disconnect();
            if(url.toString().startsWith("https"))
                TlsSetup.install();
            // Wraps the connection so Firebase Performance records the request.
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            // Allow Inputs & Outputs
            connection.setConnectTimeout(120000);
            connection.setReadTimeout(120000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);




            // Enable POST method
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("User-Agent","Northwind Mobile Application");
            // The cookie is sent only when it is longer than 2 characters.
            if(Public_Data.sessionCookie.length()>2)
                connection.setRequestProperty("Cookie",Public_Data.sessionCookie);
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            // Chunked mode lets the body stream before its length is known, which the growing
            // compressed file needs. Otherwise HttpURLConnection buffers the whole body to compute
            // Content-Length.
            if(!isAPic)
                connection.setChunkedStreamingMode(128 * 1024);// 128K

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());

            // Resets progress to 0 before any bytes go out.
            UploadProgressTracker.INSTANCE.update(messageId, 0, null);

            // The first field writes the opening boundary, and each field is followed by a
            // boundary. With two fields the order is boundary, field 1, boundary, field 2,
            // boundary.
            for (int i = 0; i < fields.length; i++) {
                if (i == 0)
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + fields[i] + "\"" + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.write(headerValues[i].getBytes("UTF-8"));
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            }

            // With no fields, the file part still needs its opening boundary.
            if (fields.length == 0)
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            for (int index = 0; index < streams.size(); index++) {
                String p=oPaths.get(index);
                String ext1=AppUtils2.getFileUtils().getFileExtension(p);
                // Parts are named uploadedfile, uploadedfile1, uploadedfile2 and so on. Each
                // filename is thumb plus the extension of the matching media path, so the media
                // list must have an entry for every stream.
                if(index==0)
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + "thumb." + ext1 + "\"" + lineEnd);
                else
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile"+(index)+"\";filename=\"" + "thumb." + ext1 + "\"" + lineEnd);

                outputStream.writeBytes(lineEnd);

                Log.e("fSnd", "Headers are written");
                // create a buffer of maximum size
                int bytesAvailable = streams.get(index).available();

                // For a finished file this is the remaining size; for a file still being
                // compressed it is only what has been written so far.
                totalBytes = (float)bytesAvailable;
                int maxBufferSize = 1024;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[maxBufferSize];
                //
                if(isAPic){
                    // Reads until read returns 0 or less; once available() reports 0 the requested
                    // length is 0, which ends the loop.
                    int len = streams.get(index).read(buffer, 0, bufferSize);
                    while (len > 0) {
                        outputStream.write(buffer, 0, len);
                        bufferSize = Math.min(streams.get(index).available(), maxBufferSize);
                        len = streams.get(index).read(buffer, 0, bufferSize);
                    }
                }else {
                    float bufferCount = 0;
                    int len=0;
                    // While compression runs, the first read waits until more than 1 MiB (1048576
                    // bytes) is available.
                    if(bytesAvailable>1048576 || compressDone) len=streams.get(index).read(buffer, 0, bufferSize);
                    // Keeps going while bytes were read, compression is unfinished or more than
                    // 1024 bytes remain, unless compression was cancelled.
                    while ((len > 0 || !compressDone || bytesAvailable>1024) && !cancelled) {
                        // Cancel Upload
                        if(isCancelled()) {
                            UploadManager.INSTANCE.setEnabled(false);
                            fileUploadInfo.setStatus("Canceled");
                            disconnect();
                            streams.get(index).close();
                            return fileUploadInfo;
                        }
                        if(len > 0) {
                            outputStream.write(buffer, 0, len);
                            bufferCount+=len;
                        }
                        bytesAvailable = streams.get(index).available();
                        // while compressing, wait until enough data has been written
                        if(bytesAvailable<=1048576 && !compressDone) {
                            len=0;
                            continue;
                        }
                        // For example, 512,000 of 2,048,000 bytes sent gives 25 percent.
                        int per=sizeKnown? (int) ((bufferCount / totalBytes) * 100):0;
                        updatePercent(per);
                        // Reads at most 1024 bytes, or fewer if fewer are available.
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        len=streams.get(index).read(buffer, 0, bufferSize);
                    }

                    if(cancelled) {
                        cancelled=false;
                        compressDone=true;
                        UploadManager.INSTANCE.setEnabled(false);
                        // compression was cancelled: fall back to the original file and send again
                        try {
                            // Closes the compressed stream but never the captured original, which
                            // may still be resent.
                            if (fileUploadInfo.getfStream().get(0) != fStream)
                                fileUploadInfo.getfStream().get(0).close();
                            fileUploadInfo.getfStream().set(0, new FileInputStream(originalPath));
                            Logger.log("UploadConvert , compressFailed err 2 newPath: " + originalPath);
                        } catch (Exception e) {
                            fileUploadInfo.getfStream().set(0, fStream);
                            Logger.log("UploadConvert , compressFailed err 3");
                        }
                        fileUploadInfo.getMedia().set(0, originalPath);
                        fileUploadInfo.setConverted(false);
                        fileUploadInfo.setNewPath(null);
                        // Restarts the whole request, fields included, on a new connection with
                        // the original media.
                        return sendMultipart(fileUploadInfo, fStream);
                    }
                    Logger.log("UploadConvert send End", bytesAvailable);
                    // One more read of up to 1024 bytes after the loop picks up a short tail.
                    bufferSize = Math.min(streams.get(index).available(), maxBufferSize);
                    len = streams.get(index).read(buffer, 0, bufferSize);
                    if (len > 0)
                        outputStream.write(buffer, 0, len);
                }
                // Ends the part, then writes the next boundary, or the closing boundary with
                // trailing hyphens after the last part.
                outputStream.writeBytes(lineEnd);
                if(index+1<streams.size())
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                else
                    outputStream.writeBytes(twoHyphens + boundary +  twoHyphens + lineEnd);
                streams.get(index).close();
            }

            Logger.log("Upload 01");

            // write out all remaining bytes
            outputStream.flush();
            outputStream.close();


            // read the server response
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuffer strBuf = new StringBuffer();
            int c = 0;
            while ((c = in.read()) != -1) {
                strBuf.append((char)c);
            }

            String complete = strBuf.toString();
            Log.i("Upload Response", complete);

            // The raw response becomes the status. A non-empty reply without http in it is also
            // logged as an upload error.
            fileUploadInfo.setStatus(complete);
            if (!TextUtils.isEmpty(complete) && !complete.contains("http")) {
                AnalyticsLogger.logError(AppEvents.UPLOAD_ERROR.getValue(), "startSending", new Exception(complete));
            }
            disconnect();
            Logger.log("Upload 02");
        } catch (MalformedURLException e) {
            UploadManager.INSTANCE.setEnabled(false);
            Log.e("fSnd", "URL error: " + e.getMessage(), e);
            AnalyticsLogger.logError(AppEvents.UPLOAD_ERROR.getValue(), "startSending", new Exception("url_error"));
            disconnect();

        } catch (IOException e) {
            UploadManager.INSTANCE.setEnabled(false);
            Log.e("fSnd", "IO error: " + e.getMessage(), e);
            AnalyticsLogger.logError(AppEvents.UPLOAD_ERROR.getValue(), "startSending", new Exception("io_error"));
            disconnect();
        } catch (Exception e) {
            AnalyticsLogger.logError(AppEvents.UPLOAD_ERROR.getValue(), "startSending", e);
            UploadManager.INSTANCE.setEnabled(false);
            e.printStackTrace();
            disconnect();
        }

        return fileUploadInfo;
    }

    @Override
    public void onCompressProgress(long currentProgress, float fileSize, boolean compressFailed, boolean compressCancelled, boolean isDone) {
        // A failure that is not a cancellation marks compression done, so the send loop drains
        // what exists.
        if(compressFailed && !compressCancelled)
        {
            compressDone =true;
            UploadManager.INSTANCE.setEnabled(false);
        }
        if(isDone || compressCancelled) {
            UploadManager.INSTANCE.setEnabled(false);
        }else if (!compressFailed && fileSize <= (float) 1.0) {
            UploadManager.INSTANCE.setEnabled(true);
            compressing = false;
        }
        if(compressCancelled)
            cancelled=true;
        if(fileSize<=(float) 1.0) {
            sizeKnown = true;
            totalBytes = currentProgress / fileSize;//set a guess for file size that helps in percentage show
        }

        Logger.log("Compress Percent", currentProgress,totalBytes, fileSize,compressCancelled,isDone);
    }

    @Override
    public void run() {

        Logger.log("UploadConvert","run");
    }

    @Override
    public boolean canContinueCompress() {
        return !UploadManager.INSTANCE.isEnabled() && !compressing;
    }
}
