package com.valmeren.beatflash.models;

import android.graphics.Bitmap;

/**
 * A song on the device or in a playlist folder. The MediaStore scan fills name, date, size, path,
 * artist and id; the folder scan fills path, name, artist, duration and thumbnail.
 */
public class Music {
    private String name;
    private String date;
    private String size;
    private String path;
    private String artist;
    private int id;
    private int duration;
    private Bitmap thumbnail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * In milliseconds, as MediaMetadataRetriever reports it.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The embedded picture, or null when the file has none.
     */
    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
