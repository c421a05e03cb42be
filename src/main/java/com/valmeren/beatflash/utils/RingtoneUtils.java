/*
 * Sets a music file as the device ringtone. With permission to change system settings, setTone
 * registers the file in the internal audio store through getRingtoneUri. It then makes the
 * returned URI the default ringtone and reports the result in a toast. Without that permission, a
 * dialog offers to open the settings screen where the user can grant it.
 */
package com.valmeren.beatflash.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.valmeren.beatflash.models.Music;

import java.io.File;

public class RingtoneUtils {
    public static void setTone(Music music, Activity activity) {
        // Settings.System.canWrite is the runtime check for the write-settings permission that
        // setActualDefaultRingtoneUri needs.
        if (Settings.System.canWrite(activity)) {
            Uri ringtoneUri = getRingtoneUri(music, activity);
            // Where the audio store refuses the entry, the current ringtone stays as it is.
            if (ringtoneUri == null) {
                Toast.makeText(activity, "Failed!", Toast.LENGTH_LONG).show();
                return;
            }
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            Toast.makeText(activity, "Success!", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + activity.getPackageName()));
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage("Access permission for ringstone setup! ").setPositiveButton("Yes", (dialog, i) -> {
                // Request code 10 comes back to the activity's onActivityResult; setTone itself
                // does not retry afterwards.
                activity.startActivityForResult(intent, 10);
            }).setNegativeButton("No", (dialog, i) -> {
                dialog.dismiss();
            }).create();
            alertDialog.show();

        }
    }
    /**
     * Registers the file in the internal audio store and returns its new content URI, or null
     * when the store does not take it.
     */
    public static Uri getRingtoneUri(Music music, Activity activity) {
        File file = new File(music.getPath());
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.TITLE, music.getName());

        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        contentValues.put(MediaStore.MediaColumns.SIZE, file.length());
        // Flags the entry as a ringtone, notification and alarm sound, and not as music.
        contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
        contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        // Any row already pointing at the same file path is removed first, so calling this twice
        // for one file leaves a single entry.
        activity.getContentResolver().delete(uri,
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        return activity.getContentResolver().insert(uri, contentValues);
    }
}
