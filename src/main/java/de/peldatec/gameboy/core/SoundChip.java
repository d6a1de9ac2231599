package de.peldatec.gameboy.core;

import de.peldatec.common.emulation.SoundSource;
import de.peldatec.common.io.DataStreams;
import de.peldatec.common.io.Persistable;
import de.peldatec.common.util.Observable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The Game Boy's sound chip: two square wave channels (the first with frequency sweep), the wave
 * channel and the noise channel, mixed to 16-bit stereo PCM that is handed to the observers in
 * byte[] chunks of about 1/60 s.
 */
public class SoundChip extends Observable implements SoundSource, Persistable {

    /**
     * clock frequency of the Game Boy
     */
    private static final int CLOCK = 4194304;
    /**
     * output sample rate
     */
    private static final int SAMPLE_RATE = 22050;
    /**
     * stereo samples per chunk handed to the observers
     */
    private static final int CHUNK_SAMPLES = SAMPLE_RATE / 60;
    /**
     * bits OR-ed to the registers 0xFF10-0xFF2F when reading them
     */
    private static final int[] READ_MASKS = {
        0x80, 0x3F, 0x00, 0xFF, 0xBF, 0xFF, 0x3F, 0x00, 0xFF, 0xBF, 0x7F, 0xFF, 0x9F, 0xFF, 0xBF, 0xFF,
        0xFF, 0x00, 0x00, 0xBF, 0x00, 0x00, 0x70, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF };
    /**
     * the square wave duty patterns, one bit per step
     */
    private static final int[] DUTY = { 0x01, 0x81, 0x87, 0x7E };
    /**
     * divisors of the noise channel
     */
    private static final int[] NOISE_DIVISORS = { 8, 16, 32, 48, 64, 80, 96, 112 };
    /**
     * registers 0xFF10-0xFF2F as written
     */
    private final int[] regs = new int[0x20];
    /**
     * wave pattern RAM 0xFF30-0xFF3F
     */
    private final byte[] waveRam = new byte[16];
    /**
     * per channel: is it playing?
     */
    private final boolean[] enabled = new boolean[4];
    /**
     * per channel: remaining length steps
     */
    private final int[] length = new int[4];
    /**
     * per channel: current envelope volume (not used by the wave channel)
     */
    private final int[] volume = new int[4];
    /**
     * per channel: frame sequencer steps until the next envelope step
     */
    private final int[] envelopeTimer = new int[4];
    /**
     * per channel: clock cycles until the next waveform step
     */
    private final int[] timer = new int[4];
    /**
     * per channel: position in the waveform
     */
    private final int[] position = new int[4];
    /**
     * the PCM chunk being filled
     */
    private byte[] chunk = new byte[CHUNK_SAMPLES * 4];
    /**
     * bytes filled in the current chunk
     */
    private int chunkPos = 0;
    /**
     * is the sound chip switched on (NR52 bit 7)?
     */
    private boolean power = false;
    /**
     * the sweep unit's frequency and timer
     */
    private int sweepFrequency = 0, sweepTimer = 0;
    /**
     * is the frequency sweep of channel 1 active?
     */
    private boolean sweepEnabled = false;
    /**
     * the noise channel's linear feedback shift register
     */
    private int lfsr = 0x7FFF;
    /**
     * clock cycles until the next frame sequencer step, and that step (0-7)
     */
    private int sequencerTimer = 8192, sequencerStep = 0;
    /**
     * sample clock: counts CLOCK per sample, advanced by SAMPLE_RATE per clock cycle
     */
    private int sampleClock = 0;
    /**
     * charge of the high-pass filter capacitors, left and right
     */
    private double capLeft = 0, capRight = 0;

    /**
     * Create a new sound chip, switched off as after power on without boot ROM
     */
    public SoundChip() {
    }

    @Override
    public int getChannels() {
        return 2;
    }

    @Override
    public int getBitsPerSample() {
        return 16;
    }

    @Override
    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    /**
     * Read a sound register or the wave RAM
     *
     * @param   address address 0xFF10-0xFF3F
     * @return  byte value, unused bits read as 1
     */
    int read(final int address) {
        if (address >= 0xFF30) {
            return this.waveRam[address - 0xFF30] & 0xFF;
        } else if (address == 0xFF26) {
            int status = 0x70 | (this.power ? 0x80 : 0);

            for (int ch = 0; ch < 4; ++ch) {
                status |= this.enabled[ch] ? 1 << ch : 0;
            }
            return status;
        }
        return this.regs[address - 0xFF10] | READ_MASKS[address - 0xFF10];
    }

    /**
     * Write a sound register or the wave RAM
     *
     * @param   address address 0xFF10-0xFF3F
     * @param   value   byte value
     */
    void write(final int address, final int value) {
        final int reg = address - 0xFF10;

        if (address >= 0xFF30) {
            this.waveRam[address - 0xFF30] = (byte) value;
        } else if (address == 0xFF26) {
            final boolean on = (value & 0x80) != 0;

            if (!on) {
                Arrays.fill(this.regs, 0);
                Arrays.fill(this.enabled, false);
            } else if (!this.power) {
                this.sequencerStep = 0;
                this.sequencerTimer = 8192;
            }
            this.power = on;
        } else if (this.power && address < 0xFF26) {
            final int ch = reg / 5, r = reg % 5;

            this.regs[reg] = value & 0xFF;
            if (r == 1 && ch < 4) {
                this.length[ch] = (ch == 2 ? 256 : 64) - (ch == 2 ? value & 0xFF : value & 0x3F);
            } else if ((r == 2 && ch != 2 || reg == 0x0A) && !dacOn(ch)) {
                this.enabled[ch] = false;
            } else if (r == 4 && ch < 4 && (value & 0x80) != 0) {
                this.trigger(ch);
            }
        }
    }

    /**
     * Get the frequency value of a tone or wave channel
     *
     * @param   ch  channel 0-2
     * @return  11 bit frequency value from NRx3 and NRx4
     */
    private int frequency(final int ch) {
        return this.regs[ch * 5 + 3] | ((this.regs[ch * 5 + 4] & 7) << 8);
    }

    /**
     * Is the DAC of a channel switched on?
     *
     * @param   ch  channel 0-3
     * @return  true if the channel can produce sound
     */
    private boolean dacOn(final int ch) {
        return ch == 2 ? (this.regs[0x0A] & 0x80) != 0 : (this.regs[ch * 5 + 2] & 0xF8) != 0;
    }

    /**
     * Restart a channel (bit 7 written to NRx4)
     *
     * @param   ch  channel 0-3
     */
    private void trigger(final int ch) {
        this.enabled[ch] = dacOn(ch);
        if (this.length[ch] == 0) {
            this.length[ch] = ch == 2 ? 256 : 64;
        }
        this.volume[ch] = this.regs[ch * 5 + 2] >> 4;
        this.envelopeTimer[ch] = this.regs[ch * 5 + 2] & 7;
        this.timer[ch] = this.period(ch);
        this.position[ch] = 0;
        if (ch == 3) {
            this.lfsr = 0x7FFF;
        } else if (ch == 0) {
            final int sweepPeriod = (this.regs[0] >> 4) & 7;

            this.sweepFrequency = frequency(0);
            this.sweepTimer = sweepPeriod == 0 ? 8 : sweepPeriod;
            this.sweepEnabled = sweepPeriod != 0 || (this.regs[0] & 7) != 0;
            if ((this.regs[0] & 7) != 0) {
                this.sweep(false);
            }
        }
    }

    /**
     * Get the number of clock cycles per waveform step of a channel
     *
     * @param   ch  channel 0-3
     * @return  clock cycles
     */
    private int period(final int ch) {
        if (ch == 3) {
            return NOISE_DIVISORS[this.regs[0x12] & 7] << (this.regs[0x12] >> 4);
        }
        return (2048 - frequency(ch)) * (ch == 2 ? 2 : 4);
    }

    /**
     * Compute the next sweep frequency of channel 1, disabling it on overflow
     *
     * @param   update  store the new frequency if there is no overflow
     */
    private void sweep(final boolean update) {
        final int delta = this.sweepFrequency >> (this.regs[0] & 7);
        final int next = (this.regs[0] & 0x08) != 0 ? this.sweepFrequency - delta : this.sweepFrequency + delta;

        if (next > 2047) {
            this.enabled[0] = false;
        } else if (update && (this.regs[0] & 7) != 0) {
            this.sweepFrequency = next;
            this.regs[3] = next & 0xFF;
            this.regs[4] = (this.regs[4] & 0xF8) | (next >> 8);
            this.sweep(false);
        }
    }

    /**
     * Advance the sound generation
     *
     * @param   cycles  number of normal-speed clock cycles
     */
    void step(final int cycles) {
        if (this.power) {
            for (int ch = 0; ch < 4; ++ch) {
                this.timer[ch] -= cycles;
                while (this.timer[ch] <= 0) {
                    this.timer[ch] += this.period(ch);
                    if (ch == 3) {
                        final int bit = (this.lfsr ^ (this.lfsr >> 1)) & 1;

                        this.lfsr = (this.lfsr >> 1) | (bit << 14);
                        if ((this.regs[0x12] & 0x08) != 0) {
                            this.lfsr = (this.lfsr & ~0x40) | (bit << 6);
                        }
                    } else {
                        this.position[ch] = (this.position[ch] + 1) & (ch == 2 ? 31 : 7);
                    }
                }
            }
            this.sequencerTimer -= cycles;
            if (this.sequencerTimer <= 0) {
                this.sequencerTimer += 8192;
                this.clockSequencer();
            }
        }
        this.sampleClock += cycles * SAMPLE_RATE;
        while (this.sampleClock >= CLOCK) {
            this.sampleClock -= CLOCK;
            this.outputSample();
        }
    }

    /**
     * Perform one step of the 512 Hz frame sequencer: length counters, sweep and envelopes
     */
    private void clockSequencer() {
        final int step = this.sequencerStep;

        this.sequencerStep = (step + 1) & 7;
        for (int ch = 0; ch < 4; ++ch) {
            if ((step & 1) == 0 && (this.regs[ch * 5 + 4] & 0x40) != 0 && this.length[ch] > 0 && --this.length[ch] == 0) {
                this.enabled[ch] = false;
            }
            final int envelope = this.regs[ch * 5 + 2];

            if (step == 7 && ch != 2 && (envelope & 7) != 0 && --this.envelopeTimer[ch] <= 0) {
                this.envelopeTimer[ch] = envelope & 7;
                if ((envelope & 0x08) != 0 && this.volume[ch] < 15) {
                    ++this.volume[ch];
                } else if ((envelope & 0x08) == 0 && this.volume[ch] > 0) {
                    --this.volume[ch];
                }
            }
        }
        if ((step == 2 || step == 6) && this.sweepEnabled && --this.sweepTimer <= 0) {
            final int sweepPeriod = (this.regs[0] >> 4) & 7;

            this.sweepTimer = sweepPeriod == 0 ? 8 : sweepPeriod;
            if (sweepPeriod != 0) {
                this.sweep(true);
            }
        }
    }

    /**
     * Get the current output level of a channel
     *
     * @param   ch  channel 0-3
     * @return  level 0-15
     */
    private int level(final int ch) {
        if (!this.enabled[ch]) {
            return 0;
        }
        switch (ch) {
            case 2:
                final int sample = (this.waveRam[this.position[2] >> 1] >> ((this.position[2] & 1) == 0 ? 4 : 0)) & 15;
                final int code = (this.regs[0x0C] >> 5) & 3;

                return code == 0 ? 0 : sample >> (code - 1);
            case 3:
                return (this.lfsr & 1) == 0 ? this.volume[3] : 0;
            default:
                return ((DUTY[this.regs[ch * 5 + 1] >> 6] >> (7 - this.position[ch])) & 1) * this.volume[ch];
        }
    }

    /**
     * Mix the channels into one stereo sample and hand the chunk to the observers when it is full
     */
    private void outputSample() {
        int left = 0, right = 0;

        if (this.power) {
            final int panning = this.regs[0x15];

            for (int ch = 0; ch < 4; ++ch) {
                final int level = this.level(ch);

                left += (panning & (0x10 << ch)) != 0 ? level : 0;
                right += (panning & (1 << ch)) != 0 ? level : 0;
            }
            left *= ((this.regs[0x14] >> 4) & 7) + 1;
            right *= (this.regs[0x14] & 7) + 1;
        }
        // remove the DC offset like the capacitors of the real hardware
        final double outLeft = left - this.capLeft, outRight = right - this.capRight;

        this.capLeft = left - outLeft * 0.992;
        this.capRight = right - outRight * 0.992;
        this.putSample(outLeft);
        this.putSample(outRight);
        if (this.chunkPos == this.chunk.length) {
            final byte[] full = this.chunk;

            this.chunk = new byte[full.length];
            this.chunkPos = 0;
            setChanged(true);
            notifyObservers(full);
        }
    }

    /**
     * Append a 16-bit little-endian sample to the chunk
     *
     * @param   value   mixed level, at most 480 in each direction
     */
    private void putSample(final double value) {
        final int sample = Math.max(-32768, Math.min(32767, (int) (value * 64)));

        this.chunk[this.chunkPos++] = (byte) sample;
        this.chunk[this.chunkPos++] = (byte) (sample >> 8);
    }

    @Override
    public void writeTo(final DataOutputStream out) throws IOException {
        DataStreams.writeVersion(out, 1);
        DataStreams.writeInts(out, this.regs);
        DataStreams.writeBytes(out, this.waveRam);
        DataStreams.writeBooleans(out, this.enabled);
        DataStreams.writeInts(out, this.length);
        DataStreams.writeInts(out, this.volume);
        DataStreams.writeInts(out, this.envelopeTimer);
        DataStreams.writeInts(out, this.timer);
        DataStreams.writeInts(out, this.position);
        DataStreams.writeInts(out, new int[] { this.power ? 1 : 0, this.sweepFrequency, this.sweepTimer,
                this.sweepEnabled ? 1 : 0, this.lfsr, this.sequencerTimer, this.sequencerStep, this.sampleClock });
    }

    @Override
    public void readFrom(final DataInputStream in) throws IOException {
        final int[] state = new int[8];

        DataStreams.readVersion(in);
        DataStreams.readInts(in, this.regs);
        DataStreams.readBytes(in, this.waveRam);
        DataStreams.readBooleans(in, this.enabled);
        DataStreams.readInts(in, this.length);
        DataStreams.readInts(in, this.volume);
        DataStreams.readInts(in, this.envelopeTimer);
        DataStreams.readInts(in, this.timer);
        DataStreams.readInts(in, this.position);
        DataStreams.readInts(in, state);
        this.power = state[0] != 0;
        this.sweepFrequency = state[1];
        this.sweepTimer = state[2];
        this.sweepEnabled = state[3] != 0;
        this.lfsr = state[4];
        this.sequencerTimer = state[5];
        this.sequencerStep = state[6];
        this.sampleClock = state[7];
    }
}
