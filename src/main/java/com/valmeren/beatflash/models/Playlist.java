package com.valmeren.beatflash.models;

/**
 * A playlist is a folder; path is the folder's absolute path and numberOfSongs its entry count.
 */
public class Playlist {
    private String name;
    private String path;
    private int numberOfSongs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getNumberOfSongs() {
        return numberOfSongs;
    }

    public void setNumberOfSongs(int numberOfSongs) {
        this.numberOfSongs = numberOfSongs;
    }
}
