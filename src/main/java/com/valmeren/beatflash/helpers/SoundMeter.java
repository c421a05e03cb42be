/*
 * Records the microphone with MediaRecorder into a 3GP file so that getAmplitude can report its
 * level. start builds and starts a recorder only when none exists, so a second start while
 * recording does nothing. stop stops and releases the recorder. getAmplitude gives 0 whenever no
 * recorder is held, including after a failed prepare.
 */
package com.valmeren.beatflash.helpers;

import android.media.MediaRecorder;
import android.util.Log;

import com.valmeren.beatflash.App;
import com.valmeren.beatflash.utils.FolderUtils;

import java.io.File;
import java.io.IOException;

public class SoundMeter {
    private MediaRecorder mRecorder = null;
    private static final String TAG = "SoundMeter";

    public File createFolderPlaylist() {
        File file = new File(App.getApp().getApplicationInfo().dataDir, FolderUtils.BASE_FOLDER);
        if (!file.exists()) {
            // mkdir makes only this last folder, and its result is not checked.
            file.mkdir();
        }
        return file;
    }

    public static File createFile(File file, String name, String extension) {
        return new File(file, name + extension);
    }

    public void start() {
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            // Every recording goes to the same name, Null.3gp, in that folder.
            File file = createFile(createFolderPlaylist(), "Null", ".3gp");

            // Source, format, encoder and output file are set in the order MediaRecorder requires,
            // all before prepare.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(file.getAbsolutePath());
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e(TAG, "start: " + e);
                e.printStackTrace();
                // An unprepared recorder can't start; it is dropped so that the next start tries
                // again.
                mRecorder.release();
                mRecorder = null;
                return;
            }
            mRecorder.start();
        }
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop: " + e);
            }
            // Released and cleared even when stop throws, so the microphone is freed and the next
            // start builds a new recorder.
            mRecorder.release();
            mRecorder = null;
        }
    }

    public int getAmplitude() {
        if (mRecorder != null) {
            // Peak absolute amplitude sampled since the previous call, so each reading covers the
            // time since the last poll; the first call after start returns 0.
            return mRecorder.getMaxAmplitude();
        } else {
            return 0;
        }
    }
}
