/*
 * Records 16-bit microphone audio, encodes it to AAC frames with ADTS headers and stores them in a
 * file, and separately plays files back with progress events. A delayed start runs startRecording
 * on recordQueue, which opens the recorder, the encoder and a pipe whose read end a background
 * thread copies into the file. encodeTask reads PCM in a self-reposting loop, updates waveform and
 * level, and passes chunks to fileEncodingQueue for encoding. requestStop queues stopRecording;
 * cleanup releases the encoder, closes the pipe and hands finishRecording to the UI thread.
 * Results reach listeners as EventBus events.
 */
package app.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.MediaController;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import events.EventBus;
import core.WorkerThread;

import app.player.VideoPlayer2;

import app.helpers.AnalyticsLogger;
import app.helpers.Logger;

import audio.AudioUtils;

import models.AudioMessage;

public class AudioRecorder {

    private static final String TAG = "l";

    // ── Constants ──────────────────────────────────────────────────────
    private static final int STATE_INITIAL = 0;
    /**
     * Only stopRecording and encodeTask test this value: a stop arriving in this state resets
     * state to 0 and cleans up at once, and encodeTask skips its deferred cleanup while state
     * holds 3.
     */
    private static final int STATE_PREPARING = 3;

    private static final int AAC_BIT_RATE = 32_000;
    private static final int AAC_RECORD_RATE = 44_100;
    /**
     * Used in createRecorder not as a buffer size but as the ceiling for the fallback sample rate.
     */
    private static final int AAC_MIN_BUFFER_SIZE = AAC_RECORD_RATE;
    /**
     * Seven bytes is the ADTS header length when no CRC follows, matching the protection-absent
     * bit set in buildAdtsHeader.
     */
    private static final int ADTS_HEADER_SIZE = 7;
    /**
     * Length of the downsampled waveform that encodeTask keeps for the whole recording and that
     * finishRecording hands to getWaveform2.
     */
    private static final int WAVEFORM_SIZE = 1024;
    private static final int TEMP_BUFFER_SIZE = 1920;
    /**
     * Milliseconds before a start posted by startRecordingDelayed runs, leaving a window in which
     * requestStop can cancel it.
     */
    private static final int DELAY_TIME = 50;
    private static final int UPDATE_INTERVAL = 17; // ~60fps

    // ── Core fields ────────────────────────────────────────────────────
    private VideoPlayer2 player = null;
    /**
     * Guards progressTimer so that starting and cancelling the timer from different threads do not
     * interleave.
     */
    private final Object timerLock = new Object();
    private Timer progressTimer = null;
    /**
     * Held by each timer tick only while it posts the UI update.
     */
    private final Object progressLock = new Object();
    private AudioMessage currentMessage = null;

    private File outputFile;
    private Uri outputUri;
    private OutputStream encodedOutput;
    private int recordId = -1;
    /**
     * Starts at 44100, but createRecorder may lower it; createEncoder reads it afterwards, so the
     * encoder follows the rate the recorder was opened with.
     */
    private int sampleRate = AAC_RECORD_RATE;
    private int bitRate = AAC_BIT_RATE;
    private boolean keepOpen = true;
    /**
     * Set to 0 on start and to the stop value by stopRecording; encodeTask reads it when a read
     * returns no data to choose the deferred cleanup.
     */
    private int state;
    /**
     * This and lastStopArg keep the other two stopRecording arguments for that deferred
     * cleanupRecording call.
     */
    private boolean stopFlag;
    private int lastStopArg;
    private boolean paused = false;
    private boolean listening = false;
    /**
     * Wall-clock start time that finishRecording subtracts to get the duration.
     */
    private long recordStartTime;
    private int bufferSize;
    /**
     * Number of 16-bit samples read so far, the basis for rescaling waveformSamples on each read.
     */
    private long totalSamples;
    private long lastSampleCount;
    /**
     * Pool of direct read buffers; encodeTask takes the first entry and keeps it only if its
     * capacity still equals bufferSize.
     */
    private ArrayList freeBuffers = new ArrayList();

    private short[] waveformSamples = new short[WAVEFORM_SIZE];
    private AudioRecord recorder;
    private MediaCodec encoder;
    private WorkerThread recordQueue;
    private WorkerThread fileEncodingQueue;
    private ByteBuffer tempBuffer;
    /**
     * Runnable posted by startRecordingDelayed; cleared when a start result is posted and
     * cancelled by requestStop while still queued.
     */
    private Runnable pendingStart;
    private File playingFile;


    /**
     * Both queues run at maximum priority: recordQueue handles start, reads and stop, while
     * fileEncodingQueue feeds the encoder, releases it and hands results to the UI.
     */
    public AudioRecorder() {
        recordQueue = new WorkerThread("recordQueue");
        recordQueue.setPriority(Thread.MAX_PRIORITY);
        fileEncodingQueue = new WorkerThread("fileEncodingQueue");
        fileEncodingQueue.setPriority(Thread.MAX_PRIORITY);
        tempBuffer = ByteBuffer.allocateDirect(TEMP_BUFFER_SIZE);
    }

    /**
     * A builder that throws here is caught by createRecorderWithSource, which then returns null.
     */
    private static AudioRecord createAudioRecord(int audioSource, int
            sampleRate, int channelMask, int encoding, int
                                                         bufferSize) {
        return new AudioRecord.Builder().setAudioSource(audioSource)
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(encoding).setSampleRate(sampleRate)
                        .setChannelMask(channelMask).build())
        .setBufferSizeInBytes(bufferSize).build();
    }

    /**
     * Does nothing when no player exists; otherwise releases it, stops progress ticks and posts
     * PLAYER_STOPPED.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release(true);
            player = null;
            cancelProgressTimer();
            EventBus.getInstance().postEvent(EventBus.PLAYER_STOPPED);
        }
    }

    private long copyStream( InputStream in,
                              OutputStream out) throws IOException {
            // Copies in 64 KiB chunks and closes both streams, also when a read or write throws.
            byte[] buffer = new byte[65536];
            long totalCopied = 0;
            int read;

            try {
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    totalCopied += read;
                }
            } finally {
                try {
                    in.close();
                } finally {
                    out.close();
                }
            }
            return totalCopied;
    }

    /**
     * The 13-bit frame length counts header plus payload. For dataLength 200 the total is 207:
     * byte 3 gets (207 >> 11) & 3 = 0, byte 4 gets (207 >> 3) & 0xFF = 25, and byte 5 gets ((207 &
     * 7) << 5) + 0x1F = 255.
     */
    private byte[] buildAdtsHeader(int dataLength) {
        // Build ADTS header manually
        int totalLength = dataLength + ADTS_HEADER_SIZE;

        byte[] adts = new byte[ADTS_HEADER_SIZE];

        // Sync Word (12 bits) + MPEG Version (0) + Layer (0) + Protection Absent (1)
        adts[0] = (byte) 0xFF;
        adts[1] = (byte) 0xF1;

        // Profile (2 bits: AAC LC=1) + Sampling Frequency Index (4 bits: 44100Hz=4) + Private (1) + Channel (1 bit: Mono=1)
        adts[2] = (byte) (((2 - 1) << 6) + (4 << 2) + (1 >> 2));

        // Channel (2 bits) + Original (1) + Home (1) + Copyright Stuff (1) + Frame Length (13 bits)
        adts[3] = (byte) (((1 & 3) << 6) + ((totalLength >> 11) & 3)); // Mono = 1 channel

        // Frame Length continued (8 bits)
        adts[4] = (byte) ((totalLength >> 3) & 0xFF);

        // Frame Length continued (3 bits) + Buffer Fullness (5 bits VBR=0x1F)
        adts[5] = (byte) (((totalLength & 7) << 5) + 0x1F);

        // Buffer Fullness continued (6 bits) + Number of Frames (2 bits: 1 frame=0)
        adts[6] = (byte) 0xFC;

        return adts;
    }

    /**
     * Sizes bufferSize and opens the microphone, retrying once at another rate. If
     * getMinBufferSize reports an error, ten times the AudioUtils minimum is used. If the first
     * open returns null, sampleRate becomes the smaller of 44100 and the native rate, for example
     * 44100 for a native 48000 and 16000 for a native 16000; bufferSize is then recomputed and the
     * open retried. Null is returned if that also fails.
     */
    private AudioRecord createRecorder() {
        AudioManager audioManager;
        bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize == AudioRecord.ERROR || bufferSize ==
                AudioRecord.ERROR_BAD_VALUE) {
            audioManager = (AudioManager) Application.getInstance()
                    .getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            int minBufferSize =
                    AudioUtils.getMinBufferSize(Application.getInstance().getApplicationContext(),
                            audioManager, sampleRate, 1);
            bufferSize = 10 * minBufferSize;
        }
        AudioRecord tmp =
                this.createRecorderWithSource(MediaRecorder.AudioSource.MIC, sampleRate);
        if (tmp == null) {
            audioManager = (AudioManager) Application.getInstance()
                    .getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            sampleRate = Math.min(AAC_MIN_BUFFER_SIZE,
                    AudioUtils.getNativeSampleRate(audioManager));
            int samples = AudioUtils.getMinBufferSize(Application.getInstance()
                    .getApplicationContext(), audioManager, sampleRate, 1);
            int minBufferSize = 10 * samples;
            bufferSize = minBufferSize;
            tmp =
                    this.createRecorderWithSource(MediaRecorder.AudioSource.MIC, sampleRate);
        }
        return tmp;
    }

    /**
     * Configures an AAC-LC mono encoder at the current sampleRate and bitRate. max-input-size is
     * the caller's bufferSize, the size of each chunk encodeTask copies and feeds. On a configure
     * failure the codec is released before the IOException is thrown, so the caller has nothing to
     * release.
     */
    private MediaCodec createEncoder(int maxInputSize)
            throws IOException {
        MediaCodec codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        MediaFormat format = new MediaFormat();
        format.setString("mime", "audio/mp4a-latm");
        format.setInteger("sample-rate", sampleRate);
        format.setInteger("channel-count", 1);
        format.setInteger("max-input-size", maxInputSize);
        format.setInteger("bitrate", bitRate);
        format.setInteger("aac-profile",
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        try {
            codec.configure(format, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            return codec;
        } catch (Exception exception) {
            Logger.log(TAG, exception);
            codec.release();
            throw new IOException(exception);
        }
    }

    /**
     * Names the file after the current milliseconds. By default it lives under the app's external
     * files directory; the public-storage setting moves it to the voices folder. The parent
     * directory is created if absent, and an error there is only printed, so the returned file's
     * folder may not exist.
     */
    private File createOutputFile() {
        File file = null;
        file = new
                File(Application.getInstance().getExternalFilesDir(null),
                Public_Data.getVoiceDownloadFolder() + System.currentTimeMillis() + ".mp3");
        if (AppUtils2.getSettings().isPublicStorageEnabled()) {
            file = new
                    File(Public_Data.getVoicesFolder() + System.currentTimeMillis() + ".mp3");
        }
        try {
            File folder =
                    file.getParentFile();
            if (folder != null &&
                    !folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public boolean isPlaying() {
        return player != null
                && player.isPlaying();
    }

    /**
     * True from the moment startRecording stores a recorder until cleanupRecording, releaseAll or
     * a failed start clears it.
     */
    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * Both error paths clear pendingStart and post RECORD_START_ERROR with the id.
     */
    private void notifyAlreadyRecording(int recordId2) {
        pendingStart = null;
        EventBus.getInstance().postEvent(EventBus.RECORD_START_ERROR, recordId2);
    }

    private void notifyStartError(int recordId2) {
        this.pendingStart = null;
        EventBus.getInstance().postEvent(EventBus.RECORD_START_ERROR, recordId2);
    }

    private void notifyStarted(int recordId2) {
        pendingStart = null;
        EventBus.getInstance().postEvent(EventBus.RECORD_STARTED, recordId2,
                true);
    }

    /**
     * Runs on recordQueue and refuses to start when a recorder already exists. Order matters: the
     * output file must exist before createPipeUri opens it, and createRecorder sets bufferSize and
     * sampleRate before createEncoder reads them. Encoded bytes go to the pipe's write end, and a
     * background thread copies the read end into the file. On success the first encodeTask is
     * queued; on any failure everything made so far is undone and a start error is posted.
     */
    private void startRecording(final int recordId2) {
        if (this.recorder != null) {
            AppUtils2.getInstance().runOnUiThread(() -> {
                {
                    notifyAlreadyRecording(recordId2);
                }
            });
            return;
        }
        this.state = STATE_INITIAL;
        this.recordId = recordId2;
        currentMessage = new AudioMessage();
        currentMessage.mimeType = "audio/ogg";
        outputFile = createOutputFile();

        try {
            ParcelFileDescriptor[] pipe =
                    ParcelFileDescriptor.createPipe();
            this.outputUri =
                    this.createPipeUri(Application.getInstance(), new
                            ParcelFileDescriptor.AutoCloseInputStream(pipe[0]));
            this.encodedOutput = new
                    ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);

            this.recorder = this.createRecorder();
            this.encoder = this.createEncoder(this.bufferSize);

            // Timing and sample counters are reset before the hardware starts, so the duration and
            // the waveform count from here.
            recordStartTime = System.currentTimeMillis();
            totalSamples = 0L;
            lastSampleCount = 0L;

            // The encoder is started before the recorder, so it can take input by the time the
            // first read is handed over.
            encoder.start();
            recorder.startRecording();

        } catch (Exception e) {
            // Failure path: the message is reported and the partial file is deleted, and closing
            // encodedOutput ends the copy thread's read loop.
            HashMap map = new HashMap();
            map.put("audio", e.getMessage());
            AnalyticsLogger.reportEventWithParams(AppEvents.Recorder_Exception, map);
            currentMessage = null;
            if (outputFile != null) {
                outputFile.delete();
            }
            outputFile = null;
            try {
                if (encodedOutput != null) {
                    encodedOutput.close();
                }
            } catch (Exception ignored) {
            }
            encodedOutput = null;

            // Either field may still be null here, so each is released only when set.
            try {
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
                if (encoder != null) {
                    encoder.release();
                    encoder = null;
                }
            } catch (Exception ignored) {
            }

            AppUtils2.getInstance().runOnUiThread(() -> {
                {
                    notifyStartError(recordId2);
                }
            });
            return;
        }

        // Starts the read loop; encodeTask posts itself again after every read that returns data.
        recordQueue.post(encodeTask);
        AppUtils2.getInstance().runOnUiThread(() -> {
            {
                notifyStarted(recordId2);
            }
        });
    }

    /**
     * Posts 1 only for stop value 2 and 0 for any other, so 2 gives 1 and 1 gives 0.
     */
    private void notifyStopResult(int stopValue) {
        EventBus.getInstance().postEvent(EventBus.RECORD_STOPPED, recordId, stopValue == 2 ? 1 : 0);
    }

    /**
     * Runs on recordQueue. A stop in state 3 cleans up at once; with no recorder it returns.
     * Otherwise the arguments are stored and the recorder is stopped. Stop value 0 discards the
     * recording here at once; other values leave cleanup to encodeTask once a read returns no
     * data. A failed stop deletes the output file, and the stop result is posted to the UI in each
     * case past the null check.
     */
    private void stopRecording(final int stopValue, boolean requestStop, int recordForLastStopCall) {
        if (state == STATE_PREPARING) {
            state = STATE_INITIAL;
            cleanupRecording(stopValue, requestStop, recordForLastStopCall);
            return;
        }
        if (recorder == null) {
            return;
        }

        try {
            state = stopValue;
            stopFlag = requestStop;
            lastStopArg = recordForLastStopCall;
            recorder.stop();
        } catch (Exception e) {
            if (outputFile != null) {
                outputFile.delete();
            }
        }

        if (stopValue == 0) {
            cleanupRecording(0, false, 0);
        }

        AppUtils2.getInstance().runOnUiThread(() -> {
            {
                notifyStopResult(stopValue);
            }
        });
    }

    /**
     * Runs on the UI thread after the encoder release was queued. The (int) cast applies before
     * the division, so 2500 ms gives 2 seconds. Over 700 ms RECORD_FINISHED is posted, carrying
     * message and path only for stop values 1 and 2; otherwise RECORD_TOO_SHORT is posted with the
     * milliseconds, and the file is deleted.
     */
    private void finishRecording( AudioMessage parsedMessage,
                                  File audioOutputFile,  int stopValue) {
        parsedMessage.id = 112233;
        parsedMessage.size = (int) audioOutputFile.length();
        parsedMessage.completed = true;
        parsedMessage.waveform = MediaController.getInstance().getWaveform2(this.waveformSamples,
                this.waveformSamples.length);
        if (parsedMessage.waveform != null) {
            parsedMessage.flags |= 4;
        }
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - recordStartTime;
        Log.i("tag", "currentTime: " + currentTime + " | " +
                "recordStartTime: " + recordStartTime + " | duration: " + duration);
        parsedMessage.duration = (int) duration / 1000;
        if (duration > 700) {
            EventBus.getInstance().postEvent(EventBus.RECORD_FINISHED, recordId, stopValue != 1 && stopValue != 2 ? null : parsedMessage, stopValue == 1 || stopValue == 2
                    ? audioOutputFile.getAbsolutePath() : null, stopValue);
            return;
        }
        EventBus.getInstance().postEvent(EventBus.RECORD_TOO_SHORT, recordId,
                false, (int) duration);
        audioOutputFile.delete();
    }

    /**
     * Runs on the pipe copy thread; an IOException is logged and ends the copy, and copyStream has
     * already closed both streams.
     */
    private void copyStreamSafely(
                                  InputStream inputStream,
                                  OutputStream outputStream) {
        try {
            this.copyStream(inputStream, outputStream);
            return;
        } catch ( java.io.IOException exception) {
            Logger.log(TAG, "Error during write!", exception);
        }
    }

    /**
     * Pausing also stops progress ticks; playFile starts them again.
     */
    public void pausePlayer() {
        if (this.player != null && this.player.isPlaying()) {
            this.player.pause();
            this.cancelProgressTimer();
        }
    }

    /**
     * Keeps the current player when the same file is played again, so playback resumes from its
     * position; for another file the old player is released first.
     */
    public void playFile(File file) {
        if (this.player != null && !file.equals(this.playingFile)) {
            this.releasePlayer();
        }
        if (this.player == null) {
            this.player = new VideoPlayer2();
            this.playingFile = file;
            // Seek and load happen only when a new player is made; a player for another file is
            // released first.
            player.seekTo(0L);
            player.load(Uri.fromFile(file), "other");
        }
        player.play();
        this.startProgressTimer();
    }

    /**
     * Runs on the calling thread, unlike the queued cleanup: releases recorder and encoder
     * directly, deletes any unfinished output file and stops playback.
     */
    public void releaseAll() {
        if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
        }
        if (this.encoder != null) {
            this.encoder.release();
            this.encoder = null;
        }
        currentMessage = null;
        if (this.outputFile != null) {
            this.outputFile.delete();
        }
        this.outputFile = null;
        encodedOutput = null;
        this.releasePlayer();
    }

    /**
     * progress is a fraction of the duration, for example 0.25 of 12000 gives 3000.
     */
    public void seekTo(float progress) {
        if (this.player != null) {
            this.player.seekTo((int) (this.player.getDuration() * progress));
        }
    }

    /**
     * Replaces any earlier timer, then ticks with no initial delay every UPDATE_INTERVAL ms on the
     * Timer's own thread, handing each tick to the UI thread.
     */
    private void startProgressTimer() {
        synchronized (this.timerLock) {
            if (this.progressTimer != null) {
                try {
                    this.progressTimer.cancel();
                    this.progressTimer = null;
                } catch (Exception e) {
                    // ignore
                }
            }
            this.progressTimer = new Timer();

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    synchronized (progressLock) {
                        AppUtils2.getInstance().runOnUiThread(() -> {
                            {
                                updateProgress();
                            }
                        });
                    }
                }

                // Runs on the UI thread and skips ticks while no player exists or it is paused.
                // For position 3000 and duration 12000 it posts 0.25.
                private void updateProgress() {
                    if (player == null || !player.isPlaying()) return;
                    {
                        try {
                            long duration = player.getDuration();
                            long position = player.getPosition();
                            // Durations of 0 or less are reported as 0 progress.
                            float progress = duration > 0 ? (float) position / (float) duration : 0.0f;
                            EventBus.getInstance().postEvent(EventBus.PLAYER_PROGRESS_CHANGED, progress);
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }
            };

            this.progressTimer.schedule(task, 0, UPDATE_INTERVAL);
        }
    }

    /**
     * The start runs on recordQueue after DELAY_TIME ms; keeping the runnable lets requestStop
     * cancel it if the stop comes first.
     */
    public void startRecordingDelayed(int recordId2) {
        this.recordQueue.postDelayed(this.pendingStart = () -> startRecording(recordId2), DELAY_TIME);
    }

    private void cancelProgressTimer() {
        synchronized (this.timerLock) {
            if (this.progressTimer != null) {
                try {
                    this.progressTimer.cancel();
                    this.progressTimer = null;
                } catch ( Exception exception) {
                }
            }
        }
    }

    /**
     * A queued start that has not run yet is cancelled, and then the stop is queued on
     * recordQueue, the same queue that runs starts and reads.
     */
    public void requestStop(final int stopValue,
                            boolean requestStop, final int recordForLastStopCall) {
        if (this.pendingStart != null) {
            this.recordQueue.cancel(this.pendingStart);
            this.pendingStart = null;
        }
        this.recordQueue.post(() -> this.stopRecording(stopValue, requestStop,
                recordForLastStopCall));
    }

    /**
     * Releases the encoder and closes encodedOutput on fileEncodingQueue. Both are captured before
     * posting, and the fields are cleared only if they still hold those objects, so a recording
     * started meanwhile keeps its own. Closing the stream ends the copy thread. For a non-zero
     * stop value the finish is queued after that release with the captured file and message, since
     * both fields are cleared below; stop value 0 deletes the file instead.
     */
    private void cleanupRecording( final int stopValue,  boolean requestStop,  int recordForLastStopCall) {
        final MediaCodec codec = encoder;
        final OutputStream output = encodedOutput;
        this.fileEncodingQueue.post(() -> {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception ignored) {
            }
            if (encoder == codec) {
                encoder = null;
            }
            if (encodedOutput == output) {
                encodedOutput = null;
            }
        });
        if (stopValue != STATE_INITIAL) {
            final File encodedFile = outputFile;
            final AudioMessage audioMessage = currentMessage;
            this.fileEncodingQueue.post(() -> postFinishRecording(audioMessage, encodedFile, stopValue));
        } else {
            if (outputFile != null) {
                outputFile.delete();
            }
        }

        try {
            if (this.recorder != null) {
                recorder.release();
                recorder = null;
            }
        } catch ( Exception exception) {
        }

        currentMessage = null;
        outputFile = null;
    }

    /**
     * Moves finishRecording from fileEncodingQueue to the UI thread.
     */
    private void postFinishRecording( final AudioMessage audioMessage,  final File encodedFile,  final int stopValue) {
        AppUtils2.getInstance().runOnUiThread(() -> finishRecording(audioMessage, encodedFile,
                stopValue));
    }

    /**
     * Returns an initialized recorder or null. An invalid bufferSize is recomputed for this rate,
     * and if it is still zero or negative, 3584 bytes is used. A recorder that builds but is not
     * in STATE_INITIALIZED is released and dropped, so callers need only test for null.
     */
    private AudioRecord createRecorderWithSource(int audioSource, int audioSampleRate) {
        String message = "Trying to initialize AudioRecord with source=" + audioSource + " and sample rate=" + audioSampleRate;
        Logger.log(TAG, message);

        AudioRecord audioRecord = null;

        // Check if buffer size is invalid
        if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
            bufferSize = AudioRecord.getMinBufferSize(
                    audioSampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT
            );
        }
        // Ensure buffer size is valid
        if (bufferSize <= 0) {
            bufferSize = 3584;
        }

        try {
            audioRecord = createAudioRecord(
                    audioSource,
                    audioSampleRate,
                    AudioFormat.CHANNEL_IN_DEFAULT,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize
            );
        } catch (Exception e) {
            Logger.log(TAG, "AudioRecord init failed!", e);
        }

        // Handle init failure
        if (
                audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED
        ) {
            // Release resources if initialization failed
            if (audioRecord != null) {
                try {
                    audioRecord.release();
                } catch (Exception ignored) {
                }

                audioRecord = null;
            }
        }

        return audioRecord;
    }

    // Copies the pipe's read end into the output file on a background thread
    private synchronized Uri createPipeUri( Context context, InputStream inputStream) throws FileNotFoundException {
        // Throws FileNotFoundException when the folder could not be made, which startRecording
        // handles as a start failure.
        OutputStream outputStream = new FileOutputStream(this.outputFile);

        // The copy loop ends when the pipe's write end, encodedOutput, is closed and the read
        // returns -1.
        new Thread(() -> copyStreamSafely(inputStream,
                outputStream)).start();

        return Uri.fromFile(this.outputFile);

    }

    /**
     * Read loop: each run reads one buffer of PCM, updates waveform and level, hands a copy to
     * fileEncodingQueue for encoding and queues itself again.
     */
    private Runnable encodeTask = new Runnable() {
        /* encode a chunk of PCM data to AAC frames with ADTS headers */
        private void encodeChunk(  final byte[] data,  final int dataLength)
        {
            try {
                MediaCodec.BufferInfo bufferInfo = new
                        MediaCodec.BufferInfo();
                byte[] scratch = new byte[bufferSize];
                ByteBuffer[] inputBuffers =
                        encoder.getInputBuffers();
                ByteBuffer[] outputBuffers =
                        encoder.getOutputBuffers();

                int inputIndex = encoder.dequeueInputBuffer(10000L);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputIndex];
                    inputBuffer.clear();
                    // put copies the whole array, bufferSize bytes, which fits because
                    // max-input-size was set to bufferSize; only dataLength bytes are queued.
                    inputBuffer.put(data);
                    // The flag is 0 while keepOpen holds, otherwise 4, MediaCodec's end-of-stream
                    // flag.
                    encoder.queueInputBuffer(
                            inputIndex,
                            0,
                            dataLength,
                            0L,
                            keepOpen ? 0 : 4
                    );
                }

                int  outputIndex = encoder.dequeueOutputBuffer
                           (bufferInfo, 0L);
                while (outputIndex != -1) {
                    if (outputIndex >= 0) {
                        ByteBuffer outputBuffer =
                                outputBuffers[outputIndex];
                        outputBuffer.position(bufferInfo.offset);
                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                        if ((bufferInfo.flags & 2) != 2) {
                            byte[] header =
                                    buildAdtsHeader(bufferInfo.size - bufferInfo.offset);
                            encodedOutput.write(header);

                            byte[] frame = new byte[outputBuffer.remaining()];
                            outputBuffer.get(frame);
                            encodedOutput.write(frame);
                        }
                        outputBuffer.clear();
                        encoder.releaseOutputBuffer(outputIndex, false);
                    } else if (outputIndex == -3) {
                        outputBuffers = encoder.getOutputBuffers();
                    }
                    outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 0L);
                }
                return;
            } catch (Exception ignored) {
            }
        }
        private void reportLevel(double maxLevel) {
            EventBus.getInstance().postEvent(EventBus.RECORD_LEVEL_CHANGED, maxLevel);
        }

        // Returns at once once cleanup has released the recorder, which ends the loop.
        public void run() {
            if (recorder == null) {
                return;
            }

            ByteBuffer buffer;
            // Breaking out keeps a pooled buffer of the right size; otherwise a new native-order
            // direct buffer is allocated, and a pooled one of another size is dropped.
            useBuffer:
            {
                if (!freeBuffers.isEmpty()) {
                    buffer = (ByteBuffer) freeBuffers.get(0);
                    freeBuffers.remove(0);
                    if (buffer.capacity() == bufferSize) {
                        break useBuffer;
                    }
                }
                buffer = ByteBuffer.allocateDirect(bufferSize);
                buffer.order(ByteOrder.nativeOrder());
            }

            buffer.rewind();
            int readBytes = recorder.read(buffer, buffer.capacity());

            // The copy is sized by bufferSize, and the loop below runs to the buffer's capacity;
            // pooled buffers are reused only when that capacity equals bufferSize.
            final byte[] dataCopy = new byte[bufferSize];
            for (int i = 0; i < buffer.capacity(); i++) {
                dataCopy[i] = buffer.get(i);
            }

            if (readBytes > 0) {
                buffer.limit(readBytes);
                double maxLevel = 0.0;

                try {
                    // The waveform spans the recording so far: old entries shrink to
                    // totalSamples/newSampleCount of the array and new samples fill the rest. For
                    // 1000 samples so far and 1000 new ones, newWaveformLength is 512, old entries
                    // are thinned to every second one (ratio 2), and new samples are taken about
                    // every 1.95 samples into entries 512 to 1023.
                    long newSampleCount = totalSamples + readBytes / 2;
                    int newWaveformLength = (int) ((double) totalSamples / (double) newSampleCount * (double) waveformSamples.length);
                    int remainingWaveform = waveformSamples.length - newWaveformLength;

                    float scaleNewSamples = 0;
                    if (newWaveformLength != 0) {
                        float ratio = (float) waveformSamples.length / newWaveformLength;
                        for (int i = 0; i < newWaveformLength; i++) {
                            waveformSamples[i] = waveformSamples[(int) scaleNewSamples];
                            scaleNewSamples += ratio;
                        }
                    }

                    float sampleRatio = (float) readBytes / 2.0f / (float) remainingWaveform;
                    float currentWaveformIndex = 0;

                    for (int i = 0; i < readBytes / 2; i++) {
                        short sample = buffer.getShort();
                        // maxLevel accumulates squared samples, not a peak.
                        int absSample = sample * sample;
                        maxLevel += absSample;
                        if (i == (int) currentWaveformIndex && newWaveformLength < waveformSamples.length) {
                            waveformSamples[newWaveformLength] = sample;
                            currentWaveformIndex += sampleRatio;
                            newWaveformLength++;
                        }
                    }

                    totalSamples = newSampleCount;
                } catch (Exception e) {
                    // ignored
                }

                buffer.position(0);
                // For two samples 100 and -100, readBytes is 4: 20000 / 4 / 2 = 2500, and the
                // square root gives 50.
                double maxLevelFinal = Math.sqrt((double) maxLevel / readBytes / 2);
                int finalReadBytes = readBytes;
                // The fresh copy, not the pooled buffer, goes to fileEncodingQueue, so encoding
                // can lag behind reading.
                fileEncodingQueue.post(() -> {
                    encodeChunk(dataCopy, finalReadBytes);
                });
                // Queueing itself again after each read forms the loop; a stop posted to
                // recordQueue meanwhile can run between two reads.
                recordQueue.post(encodeTask);

                AppUtils2.getInstance().runOnUiThread(() -> {
                    reportLevel(maxLevelFinal);
                });
                return;
            }

            // A read of zero or less ends the loop: the buffer returns to the pool, and unless
            // state is 3, cleanup runs with the arguments stored by stopRecording.
            freeBuffers.add(buffer);
            if (state != 3) {
                cleanupRecording(state, stopFlag, lastStopArg);
            }
        }

    };
}
