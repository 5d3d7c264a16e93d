/*
 * Runs an edit pipeline in two modes: preview, which plays decoded frames onto a TextureView, and
 * export, which renders frames through the encoder's input surface and writes them out. Each
 * setter stores its option in a field and also forwards it to the component that uses it, so
 * initAudioEditor and stop can replay every setting into freshly built objects. Frames come back
 * through the listener methods: video goes to videoRenderer, and audio passes through audioEditor
 * and then to audioRenderer or the encoder. The previewing and exporting flags pick the route.
 * Sources and options are set first; init or startPreview then wires the components and starts the
 * decoder, and stop tears them down.
 */
package com.tencent.liteav.videoediter.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The class registers itself as the listener of its own components, so the one-letter overrides
 * below are the callbacks through which frames, status, progress and completion arrive.
 */
@TargetApi(16)
public class MediaComposer implements TextureView.SurfaceTextureListener, h.a,
        m.a, n.b, o.b {
    
    static {
        // Runs once when the class is loaded, before any instance exists.
        com.tencent.liteav.basic.util.a.d();
    }

    private Context               context;

    private n                     decoder;
    private o                     encoder;

    private m                     videoRenderer;
    private h                     audioRenderer;
    /**
     * Built lazily by initAudioEditor (from init, startPreviewImpl or updateAudioFormat) and set
     * to null by stop, so the code that uses it checks for null first.
     */
    private com.tencent.liteav.videoediter.audio.d audioEditor;

    /**
     * sourceFormat comes from decoder.b() in setVideoPath, targetAudioFormat is the mono AAC
     * format built by updateAudioFormat, and decodedAudioFormat is read from the audio editor in
     * setAudioPath and stays null when no editor has loaded a path.
     */
    private MediaFormat           sourceFormat;
    private MediaFormat           targetAudioFormat;
    private MediaFormat           decodedAudioFormat;
    private Bitmap                filter, waterMark;
    private TXVideoEditConstants.TXRect waterMarkRect;
    private List<TXVideoEditConstants.TXSubtitle> subtitles;
    /**
     * -1 marks a value as unset; initAudioEditor forwards only values other than -1.
     */
    private float                 volume = -1, pitch = -1;
    private int                   surfaceWidth, surfaceHeight;

    /**
     * -1 marks no range; initAudioEditor and setAudioPath apply the range only when both ends are
     * set, and setAudioPath resets both to -1 when the path changes.
     */
    private long                  cutStartTime = -1, cutEndTime = -1;
    /**
     * Holds the path given to setAudioPath; initAudioEditor loads it into each new audio editor.
     */
    private String                videoPath;

    private FrameLayout           previewContainer;
    private TextureView           previewView;
    private Surface               previewSurface;
    /**
     * Read from decoder.c() in init and handed to the encoder before encoder.c() runs.
     */
    private int                   trackCount;
    private Surface               encodeSurface;
    private int                   renderMode;
   
    /**
     * Incremented only on the export path and not read anywhere here.
     */
    private int                   videoFrameCount = 0;
    private int                   audioFrameCount = 0;
    /**
     * init and startPreviewImpl set these two flags to opposite values, and stop clears both.
     */
    private boolean               previewing = true;
    private boolean               exporting = true;
    private EditCallback          editCallback;
    /**
     * Bound to the main looper so previewRunnable runs on the UI thread, which is where
     * TextureView reports its surface.
     */
    private Handler               handler = new Handler(Looper.getMainLooper());
    private float                 playbackSpeed = 1.0f;
    // 等待预览Surface就绪后再启动预览
    private Runnable              previewRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // Re-posts itself every 10 ms until
                                            // onSurfaceTextureAvailable sets previewSurface; stop
                                            // removes pending posts, which ends the polling.
                                            if (previewSurface == null) {
                                                handler.postDelayed(previewRunnable, 10);
                                            } else {
                                                startPreviewImpl();
                                            }
                                        }
                                    };

    /**
     * Builds every component except the audio editor. The decoder's stop listener reads
     * audioRenderer when it fires, not when it is registered, so assigning audioRenderer later in
     * the constructor works as long as onStop is not fired during construction.
     */
    public MediaComposer(Context context) {
        this.context = context;

        decoder = new n();
        decoder.a(new StopListener() {
            @Override
            public void onStop() {
                audioRenderer.a();
            }
        });
        decoder.a(this);

        videoRenderer = new m(context);

        encoder = new o();

        audioRenderer = new h();
    }

    public interface PreviewCompletionListener {
        public void onPreviewCompletion();
    }

    public interface EditCallback {
        public void onComplete(int errCode, String errMsg);

        public void onProgress(float progress);
    }
    public interface DecodeJoinListener {
        void onJoinDecodeCompletion();
    }

    public void setDecodeJoinListener(DecodeJoinListener listener) {
        decoder.a(listener);
    }

    public void setLooping(boolean loop) {
        decoder.a(loop);
    }

    /**
     * Cached so initAudioEditor and stop can reapply it to a new audio editor and a new renderer;
     * an existing audio editor gets the speed now.
     */
    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        decoder.a(playbackSpeed);
        encoder.a(playbackSpeed);
        if (audioEditor != null) {
            audioEditor.a(playbackSpeed);
        }
        if (null != videoRenderer)
        {
            videoRenderer.a(playbackSpeed);
        }
    }

    /**
     * 设置背景音乐的音频源。
     */
    public int setAudioPath(String path) {
        // A null path or a different path clears the cut range, while the same path keeps it. For
        // example, "a.mp3" set twice keeps the range, and a later "b.mp3" resets both ends to -1.
        if (path == null || (videoPath != null && !videoPath.equals(path))) {
            cutStartTime = -1;
            cutEndTime = -1;
        }
        // Cleared first so that, when no editor exists, updateAudioFormat falls back to the source
        // sample rate.
        decodedAudioFormat = null;
        videoPath = path;
        int ret = 0;
        if (audioEditor != null) {
            // The stored cut range is reapplied before the path is loaded.
            if (cutStartTime != -1 && cutEndTime != -1) {
                audioEditor.a(cutStartTime, cutEndTime);
            }
            ret = audioEditor.a(videoPath);
            decodedAudioFormat = audioEditor.a();
        }
        // The target format is recomputed only on success; with no editor, ret stays 0, so it is
        // recomputed from the source format alone.
        if (ret == 0) {
            updateAudioFormat();
        }
        return ret;
    }

    /**
     * 设置背景音乐的音频源截取区间。
     */
    public void setCutRange(long startTimeMs, long endTimeMs) {
        // Stored as well as forwarded, so an audio editor built later receives the same range.
        cutStartTime = startTimeMs;
        cutEndTime = endTimeMs;
        if (audioEditor != null) {
            audioEditor.a(startTimeMs, endTimeMs);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (audioEditor != null) {
            audioEditor.c(volume);
        }
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
        if (audioEditor != null) {
            audioEditor.b(pitch);
        }
    }

    public void setPreviewCompletionListener(PreviewCompletionListener listener) {
        decoder.a(listener);
    }

    public void setEditCallback(EditCallback callback) {
        editCallback = callback;
    }

    public void setDuration(long duration) {
        TXCLog.d("MediaComposer", "setDuration: " + duration);
        encoder.a(duration);
    }

    public void setFilter(Bitmap filter) {
        TXCLog.d("MediaComposer", "setFilter: " + filter);
        // Kept so that stop can apply it to the renderer it rebuilds; the watermark and render
        // mode are cached for the same reason.
        this.filter = filter;
        videoRenderer.a(filter);
    }

    public void setWaterMark(Bitmap waterMark, TXVideoEditConstants.TXRect rect) {
        TXCLog.d("MediaComposer", "setWaterMark: " + waterMark);
        this.waterMark = waterMark;
        this.waterMarkRect = rect;
        videoRenderer.a(waterMark, rect);
    }

    public void setSubtitleList(List<TXVideoEditConstants.TXSubtitle> subtitles) {
        TXCLog.d("MediaComposer", "setSubtitleList: " + subtitles);
        // stop reads subtitles back from the old renderer through d() rather than from this field.
        this.subtitles = subtitles;
        videoRenderer.a(subtitles);
    }

    /**
     * 设置拼接的原始视频文件路径。
     */
    public int setVideoPath(String path) throws IOException {
        TXCLog.d("MediaComposer", "setVideoPath: " + path);
        // A negative result is returned unchanged. A non-negative one configures the encoder from
        // decoder.h(), updates the audio target and is then reported as 0, so a result of 2
        // returns 0.
        int result = decoder.a(path);
        if (result >= 0) {
            MediaFormat videoFormat = decoder.h();
            if (videoFormat != null) {
                encoder.c(videoFormat);
            }
            sourceFormat = decoder.b();
            Log.i("MediaComposer", "setVideoPath: max video AudioFormat = " + sourceFormat.toString());

            updateAudioFormat();
            result = 0;
        }
        return result;
    }

    /**
     * Keeps targetAudioFormat as mono AAC at the larger of the source and decoded sample rates,
     * and rebuilds it on first use or when that rate moves. A rebuild pushes the format to the
     * encoder and to the audio editor. Nothing happens until setVideoPath has set sourceFormat.
     */
    private void updateAudioFormat() {
        if (sourceFormat != null) {
            boolean extractorInit = false;
            boolean sampleRateChanged = false;
            int sampleRate = 0;
            // With no decoded audio format, the source rate is used and a rebuild is forced.
            if (decodedAudioFormat == null) {
                extractorInit = true;
                sampleRate = sourceFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            } else {
                int sourceSampleRate = sourceFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                int targetSampleRate = decodedAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                // For example, a source at 44100 and decoded audio at 48000 give 48000; if the
                // current target is 44100, the format is rebuilt.
                sampleRate = Math.max(targetSampleRate, sourceSampleRate);

                int currentSampleRate = targetAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                if (sampleRate != currentSampleRate) {
                    sampleRateChanged = true;
                    TXCLog.i("MediaComposer", "initTargetAudioFormat: sample rate change : from "
                            + currentSampleRate + " to " + sampleRate);
                }
            }

            // 目标音频格式首次初始化或采样率改变时，更新encoder和audio editor
            if (extractorInit || sampleRateChanged) {
                // Around the rebuild, status 2 triggers the same decoder.e() that pause uses, and
                // status 3 afterwards triggers the same decoder.f() that resume uses.
                if (decoder != null && decoder.g() == 2) {
                    decoder.e();
                }
                
                // Channel count is fixed at 1, and the bitrate is copied only when the source
                // format declares one.
                targetAudioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
                if (sourceFormat.containsKey("bitrate")) {
                    targetAudioFormat.setInteger("bitrate", sourceFormat.getInteger("bitrate"));
                }
                encoder.b(targetAudioFormat);

                // 视频的音频轨道需要改变采样率时，需要同时更新audio editor
                if (audioEditor == null) {
                    initAudioEditor();
                } else {
                    audioEditor.a(targetAudioFormat);
                }

                if (decoder != null && decoder.g() == 3) {
                    decoder.f();
                }
            }
        }
    }

    public interface StopListener {
        void onStop();
    }

    /**
     * 添加需要拼接的视频源文件。
     */
    public void addSourcePath(String path) throws IOException {
        // Makes the same decoder.a(path) call as setVideoPath but skips the encoder and audio
        // format setup.
        TXCLog.d("MediaComposer", "addSourcePath: " + path);
        decoder.a(path);
    }

    public void setVideoCompressed(int videoCompressed) {
        TXCLog.d("MediaComposer", "setVideoCompressed: " + videoCompressed);
        encoder.b(videoCompressed);
    }

    public void setTargetPath(String path) {
        TXCLog.d("MediaComposer", "setTargetPath: " + path);

        // Creates an empty file if none exists; an IOException is only printed, and the path still
        // goes to the encoder.
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        encoder.b(path);
    }

    public void setCurrentType(int currentType) {
        TXCLog.d("MediaComposer", "setCurrentType: " + currentType);
        decoder.a(currentType);
    }

    public synchronized void startPreview() {
        TXCLog.d("MediaComposer", "startPreview");

       // Starts preview at once if the TextureView surface exists; otherwise it defers to
       // previewRunnable's 10 ms polling.
       if (previewSurface == null){
            handler.postDelayed(previewRunnable, 10);
        }else{
            startPreviewImpl();
        }
    }

    public synchronized void start() {
        TXCLog.d("MediaComposer", "start");

        decoder.i();
    }

    /**
     * Switches to export: the encoder gets the track count and this listener, and encoder.c() runs
     * before encoder.e() supplies the surface the renderer draws into, at the size from
     * encoder.a() and encoder.b().
     */
    public synchronized void init() {
        TXCLog.d("MediaComposer", "init");
        previewing = false;
        initAudioEditor();

        trackCount = decoder.c();
        encoder.a(trackCount);
        encoder.a(this);
        encoder.c();
        encodeSurface = encoder.e();

        videoRenderer.a(this);
        exporting = true;
        videoRenderer.a(encodeSurface);
        videoRenderer.a(encoder.a(), encoder.b());

        // The steps from here to decoder.i() match startPreviewImpl except for the surface, the
        // size and the previewing flag.
        videoRenderer.a(decoder);
        videoRenderer.a(previewing);
        videoRenderer.b();
        int status = decoder.g();
        TXCLog.d("MediaComposer", "init status : " + status);
        decoder.a(videoRenderer.b(status == 4));
        decoder.b(previewing);
        decoder.c(true);
        // Starts decoding with the same call that start makes.
        decoder.i();
    }
    /**
     * Does nothing if an editor exists. Otherwise it replays every cached setting into a new
     * editor, skipping those still unset: format, volume, pitch, cut range, path and speed.
     */
    private void initAudioEditor() {
        if (audioEditor == null) {
            audioEditor = new com.tencent.liteav.videoediter.audio.d();
            if (targetAudioFormat != null) {
                audioEditor.a(targetAudioFormat);
            }
            if (volume != -1) {
                audioEditor.c(volume);
            }
            if (pitch != -1) {
                audioEditor.b(pitch);
            }
            if (cutStartTime != -1 && cutEndTime != -1) {
                audioEditor.a(cutStartTime, cutEndTime);
            }
            if (!TextUtils.isEmpty(videoPath)) {
                audioEditor.a(videoPath);
            }

            audioEditor.a(playbackSpeed);
        }
    }
    /**
     * Preview counterpart of init: it attaches audioRenderer to this, detaches this from the
     * renderer, and targets previewSurface at the TextureView's size.
     */
    private synchronized void startPreviewImpl() {
        TXCLog.d("MediaComposer", "startPreviewImpl");
        previewing = true;
        initAudioEditor();

        audioRenderer.a(this);

        videoRenderer.a((m.a) null);
        exporting = false;
        videoRenderer.a(previewSurface);
        videoRenderer.a(surfaceWidth, surfaceHeight);

        videoRenderer.a(decoder);
        videoRenderer.a(previewing);
        videoRenderer.b();
        int status = decoder.g();
        // At status 2, the same decoder.d() that stop uses runs before the decoder is reconfigured
        // and restarted.
        if (status == 2) {
            decoder.d();
        }
        TXCLog.d("MediaComposer", "startPreviewImpl status : " + status);
        decoder.a(videoRenderer.b(status == 4));
        decoder.b(previewing);
        decoder.c(true);
        decoder.i();
    }

    /**
     * Ends either mode. It detaches this from the encoder and the audio renderer, rebuilds
     * videoRenderer with the cached settings, and releases the audio editor so the next init or
     * startPreview builds a fresh one.
     */
    public synchronized void stop() {
        TXCLog.d("MediaComposer", "MediaComposer stop");
        // Subtitles are taken from the old renderer before it is discarded.
        List<TXVideoEditConstants.TXSubtitle> subtitles = videoRenderer.d();
        encoder.a((o.b) null);
        encoder.d();
        // Cancels a pending preview poll so preview cannot start after stop.
        handler.removeCallbacks(previewRunnable);
        if (previewing) {
            previewing = false;
        }
        if (exporting) {
            exporting = false;
        }
        
        decoder.d();
        audioRenderer.a((h.a) null);
        audioRenderer.a();
        videoRenderer.c();
        videoRenderer.a((com.tencent.liteav.videoediter.a.a.b) null);
        // A fresh renderer receives the cached filter, watermark, subtitles, render mode and
        // speed, which is why the setters keep copies.
        videoRenderer = new m(context);
        videoRenderer.a(filter);
        videoRenderer.a(waterMark, waterMarkRect);
        videoRenderer.b(subtitles);
        videoRenderer.a(renderMode);
        videoRenderer.a(playbackSpeed);
        if (audioEditor != null) {
            audioEditor.b();
            audioEditor = null;
        }
    }

    /**
     * Empties the previous container, places a new TextureView that reports its surface to this
     * object, and caches renderMode for stop's rebuild.
     */
    public void setPreview(TXVideoEditConstants.TXPreviewParam param) {
        if (previewContainer != null) {
            previewContainer.removeAllViews();
        }
        previewContainer = param.videoView;
        previewView = new TextureView(context);
        previewView.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        previewView.setLayoutParams(layoutParams);
        previewContainer.addView(previewView);
        renderMode = param.renderMode;
        videoRenderer.a(param.renderMode);
    }

    /**
     * Routes a video frame: in preview it goes straight to the renderer, and in export it is
     * counted and rendered.
     */
    @Override
    public void a(com.tencent.liteav.videoediter.a.b frame) {
        if (previewing) {
            videoRenderer.a(frame);
        }
   
        if (exporting) {
            videoFrameCount++;
            // A frame with the end-of-stream flag bit set calls encoder.d() and is not rendered.
            if ((frame.f() & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                TXCLog.d("MediaComposer", "newVideoFrameAvailable VideoSourceWriter stop");
                encoder.d();
            } else {
                videoRenderer.a(frame);
            }
        }
    }

    /**
     * Status 5 or below calls decoder.c(true); for example, 6 calls decoder.c(false).
     */
    @Override
    public void c(int status) {
        if (status <= 5) {
            decoder.c(true);
        } else {
            decoder.c(false);
        }
    }

    /**
     * Routes an audio frame through the audio editor when one exists, then to audioRenderer in
     * preview or the encoder in export.
     */
    @Override
    public void b(com.tencent.liteav.videoediter.a.b frame) {
        com.tencent.liteav.videoediter.a.b current = frame;
        if (audioEditor != null) {
            try {
                current = audioEditor.a(frame);
            } catch (IllegalArgumentException e) {
                audioEditor = null;
                initAudioEditor();
                current = audioEditor.a(frame);
            }
            // A null result from the editor drops the frame from both paths.
            if (current == null) {
                return;
            }
        }

        if (previewing) {
            audioRenderer.a(current);
        }
        
        
        if (exporting) {
            audioFrameCount++;
            // End of stream is tested on the original frame's flags, not on the edited frame's.
            if ((frame.f() & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                TXCLog.d("MediaComposer", "newAudioFrameAvailable VideoSourceWriter stop");
                encoder.d();
            } else {
                encoder.b(current);
            }
        }
    }

    /**
     * 设置需要截取的视频起始时间位置。
     */
    public void setCutFromTime(long startTimeMs, long endTimeMs) {
        // Milliseconds become microseconds, so 1500 ms is passed as 1,500,000.
        TXCLog.d("MediaComposer", "setCutFromTime startTime=" + startTimeMs * 1000
                + ",endTime=" + endTimeMs * 1000);
        decoder.a(startTimeMs * 1000, endTimeMs * 1000);
    }

    public synchronized void pause() {
        TXCLog.d("MediaComposer", "pause");
        decoder.e();
    }
    
    /**
     * Only calls videoRenderer.a(); the decoder and encoder are left as they are.
     */
    public void stopPreview(){
        if (videoRenderer != null) {
            videoRenderer.a();
        }
    }

    public synchronized void resume() {
        TXCLog.d("MediaComposer", "resume");
        decoder.f();
    }

    public void setPreviewListener(TXVideoEditer.TXVideoPreviewListener listener) {
        decoder.a(listener);
    }

    /**
     * Forwards the frame to encoder.a only while not previewing, so preview never reaches the
     * encoder here.
     */
    @Override
    public void c(com.tencent.liteav.videoediter.a.b frame) {
        if (!previewing) {
            encoder.a(frame);
        }
    }

    @Override
    public void d(float progress) {
        if (editCallback != null) {
            editCallback.onProgress(progress);
        }
    }

    @Override
    public void a(int errCode, String errMsg) {
        TXCLog.d("MediaComposer", "onWriteComplete. errcode = " + errCode + ", errmsg = " + errMsg);
        if (editCallback != null)
            editCallback.onComplete(errCode, errMsg);
    }

    /**
     * Wraps the texture in a Surface that previewRunnable can pick up; if preview is already
     * running, the renderer is retargeted at once.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        previewSurface = new Surface(surface);

        surfaceWidth = width;
        surfaceHeight = height;

        if (previewing) {
            videoRenderer.a(surfaceWidth, surfaceHeight);
            videoRenderer.a(previewSurface);
        }
        TXCLog.i("MediaComposer","onSurfaceTextureAvailable: ");
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        if (previewing) {
            videoRenderer.a(surfaceWidth, surfaceHeight);
        }
        TXCLog.i("MediaComposer","onSurfaceTextureAvailable: ");
    }

    /**
     * Releases the Surface and returns true, which tells TextureView to release the SurfaceTexture
     * itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (previewSurface != null) {
            previewSurface.release();
        }
        previewSurface = null;
        return true;
    }

    /**
     * Recreates the Surface if a destroy cleared it while frames still arrive.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (previewSurface == null) {
            previewSurface = new Surface(surface);
        }
    }
}
