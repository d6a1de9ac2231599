package de.peldatec.common.android;

import android.media.AudioTrack;

/**
 * Writes data to the audio track
 */
class PlaybackThread extends Thread {
    /**
     * parent output this thread belongs to
     */
    final AudioOutput output;

    /**
     * Create new Thread that sends audio from the output's byte array output stream to an Audio Stream
     *
     * @param   output output for which this thread is started
     */
    PlaybackThread(AudioOutput output) {
        this.output = output;
    }

    @Override
    public void run() {
        byte[] bytes;

        while (this.output.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            // The snapshot and the reset are made under one lock, so no data written in between
            // is lost.
            synchronized (this.output.buffer) {
                bytes = this.output.buffer.toByteArray();
                this.output.buffer.reset();
            }

            // In stream mode, write blocks until the track accepts the data, which paces the loop.
            this.output.audioTrack.write(bytes, 0, bytes.length);

            synchronized (this.output.buffer) {
                try {
                    // The thread waits, holding no lock while waiting, until onNotify() signals more
                    // than 256 buffered bytes; interrupts just start the next round.
                    this.output.buffer.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
