/*
 * Static helpers for audio files, display text and store links. They remove audio rows or files,
 * format durations, dates and sizes, read embedded cover art, and send share or rate intents.
 */
package com.valmeren.beatflash.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.valmeren.beatflash.App;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import lombok.SneakyThrows;

public class Utils {
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private static final String MARKET_LINK = "market://details?id=";
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    public static void removeAudioFromGallery(String uri, Context context) {
        // The string is matched against the DATA column, so it must be the exact stored file path;
        // rows with other paths are left alone.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[]{uri});
    }

    public static void removeAudioFromPlaylist(String uri) {
        File file = new File(uri);
        if (file.isFile()) {
            file.delete();
        }
    }

    @SuppressLint("DefaultLocale")
    public static String convertTimes(int duration) {
        int hours = duration / 3600;
        int minutes = (duration % 3600) / 60;
        int seconds = duration % 60;
        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    public static String getDate(long time){
        // DateFormat.format accepts a Number and takes the long as epoch milliseconds.
        return dateFormat.format(time);
    }

    public static String getSize(int sizeInByte){
        String size;
        if(sizeInByte < 1024){
            size = sizeInByte + " B";
        } else if(sizeInByte >= 1024 && sizeInByte < 1024000){
            size = sizeInByte / 1024 + " kB";
        } else {
            // From 1024000 up, the value is divided by 1024 twice and kept to at most two
            // decimals, so 1500000 bytes prints 1.43 Mb.
            float sizeMb = (float) (sizeInByte / 1024.0 / 1024.0);
            size = decimalFormat.format(sizeMb) + " Mb";
        }
        return size;
    }

    @SneakyThrows
    public static Bitmap getThumbnail(String uri){
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        BitmapFactory.Options options = new BitmapFactory.Options();
        //check file thumbnail
        try {
            mediaMetadataRetriever.setDataSource(App.getApp(), Uri.parse(uri));
        } catch (IllegalArgumentException ex){
            mediaMetadataRetriever.release();
            return null;
        }
        byte[] data  = mediaMetadataRetriever.getEmbeddedPicture();
        mediaMetadataRetriever.release();
        // getEmbeddedPicture gives null when the file has no cover picture, and then this method
        // returns null as well.
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return null;
    }

    public static void shareLinkApp(String linkStore, Context context) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_TEXT,
                STORE_LINK + linkStore);
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    public static void rateApp(String packageName, Context context) {
        try {
            // Tries the store app through the market scheme first; if no app handles it, the web
            // store address is opened instead.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_LINK + packageName));
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent2 = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(STORE_LINK + packageName));

            context.startActivity(rateIntent2);
        }
    }
}
