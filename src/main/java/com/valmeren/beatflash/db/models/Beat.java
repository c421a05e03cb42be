/*
 * Realm-persisted record of one beat: an integer primary key plus the name, artist, music URI and
 * a duration array held as a single String, all exposed through plain getters and setters.
 */
package com.valmeren.beatflash.db.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Beat extends RealmObject {
    /**
     * Realm requires id to be unique among stored Beat objects; callers must assign it, because
     * nothing here generates one.
     */
    @PrimaryKey
    private int id;
    private String name;
    private String durationArray;
    private String uriMusic;
    private String artist;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDurationArray() {
        return durationArray;
    }

    public void setDurationArray(String durationArray) {
        this.durationArray = durationArray;
    }

    public String getUriMusic() {
        return uriMusic;
    }

    public void setUriMusic(String uriMusic) {
        this.uriMusic = uriMusic;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
