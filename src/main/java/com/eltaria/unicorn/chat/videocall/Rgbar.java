/*
 * Serializable per-call record that CallPeopleActivity reads from an app-private file to decide
 * whether a fake call rings and vibrates. No serialVersionUID is declared, so Java derives one
 * from the class shape; changing fields can make stored files unreadable, and the call screen then
 * falls back to preferences.
 */
package com.eltaria.unicorn.chat.videocall;

import java.io.Serializable;

public class Rgbar implements Serializable {
    private String name;
    private String phone;
    private String photoURI;
    private boolean sound;
    private boolean vibration;
    private boolean callLog;
    private long time;

    public Rgbar() {

    }

    /**
     * Sets every field at once; time is stored as given with no unit checks.
     */
    public Rgbar(String name, String phone, String photoURI, boolean sound, boolean vibration, boolean callLog, long time) {
        this.name = name;
        this.phone = phone;
        this.photoURI = photoURI;
        this.sound = sound;
        this.vibration = vibration;
        this.callLog = callLog;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isVibration() {
        return vibration;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
