package de.peldatec.common.emulation;

/**
 * A source of PCM sound data, which it hands to its observers as byte[] chunks
 */
public interface SoundSource {

    /**
     * Get the number of channels
     *
     * @return  1 for mono, 2 for stereo
     */
    int getChannels();

    /**
     * Get the size of a sample
     *
     * @return  8 or 16 bits
     */
    int getBitsPerSample();

    /**
     * Get the sample rate
     *
     * @return  samples per second
     */
    int getSampleRate();
}
