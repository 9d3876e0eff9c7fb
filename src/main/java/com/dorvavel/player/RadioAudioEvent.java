/*
 * Event object that MediaService posts over EventBus; it sets isLoadOver true after preparing,
 * resuming or failing, and isError only on failure.
 */
package com.dorvavel.player;

public class RadioAudioEvent {
    public boolean isLoadOver;
    public boolean isError;
    public RadioAudioEvent() {
    }
    public RadioAudioEvent(boolean isLoadOver) {
        this.isLoadOver = isLoadOver;
    }

    public RadioAudioEvent(boolean isLoadOver, boolean isError) {
        this.isLoadOver = isLoadOver;
        this.isError = isError;
    }
}
