package de.peldatec.common.android;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import de.peldatec.common.emulation.SoundSource;
import de.peldatec.common.util.Observer;

import java.io.ByteArrayOutputStream;

/**
 * Plays audio sent from an emulator
 */
public class AudioOutput implements Observer {

    /**
     * stores incoming sound data, audio track receives data from this buffer
     */
    final ByteArrayOutputStream buffer;
    /**
     * audio track to which we play sound
     */
    AudioTrack audioTrack;

    /**
     * Create new AudioOutput that sends audio on the given sample rate using the given audio stream and channels type
     *
     * @param format    format used to configure the audio output
     */
    public AudioOutput(final SoundSource format) {
        this.buffer = new ByteArrayOutputStream();

        // create a new audio track for the given sample rate
        int channels = format.getChannels() == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        // Any channel count other than 1 is treated as stereo, and any bit depth other than 8 as
        // 16-bit PCM.
        int encoding = format.getBitsPerSample() == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        final int minSize = AudioTrack.getMinBufferSize(format.getSampleRate(), channels, encoding);

        // The buffer is at least 1024 bytes, even when the device reports a smaller minimum or an
        // error code.
        this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, format.getSampleRate(), channels, encoding, Math.max(1024, minSize), AudioTrack.MODE_STREAM);
        this.audioTrack.play();

        // start playback thread
        new PlaybackThread(this).start();
    }

    @Override
    public void onNotify(final Object source, final Object soundData) {
        if (this.audioTrack != null && source instanceof SoundSource) {
            // The sound data must be a byte[]; any other type throws ClassCastException here.
            byte[] chunk = (byte[]) soundData;
            
            synchronized (this.buffer) {
                this.buffer.write(chunk, 0, chunk.length);

                // The playback thread is only woken once more than 256 bytes are buffered, so
                // small chunks accumulate first.
                if (this.buffer.size() > 256) {
                    this.buffer.notifyAll();
                }
            }
        }
    }
}
