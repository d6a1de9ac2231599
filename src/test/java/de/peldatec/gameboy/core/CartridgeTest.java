/*
 * Checks the cartridge memory controllers of Gameboy through read and write on CPU addresses.
 * cartridge builds an image with the type byte at 0x147 and the RAM size byte at 0x149, and marks
 * each 16 KB bank with its own number at offset 0x2000 of that bank. Reading 0x6000, which is
 * offset 0x2000 of the switchable window at 0x4000, thus gives the number of the mapped bank.
 * Control writes go to ROM addresses, RAM lives at 0xA000, and getCartridgeRAM and setCartridgeRAM
 * carry save data to a new machine.
 */
package de.peldatec.gameboy.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CartridgeTest {

    /** a cartridge of that type with the number of each 16 KB bank at offset 0x2000 of the bank */
    private static Gameboy cartridge(final int type, final int banks, final int ramSize) {
        final byte[] rom = new byte[banks * 0x4000];

        for (int bank = 0; bank < banks; ++bank) {
            // The cast keeps the low 8 bits, so bank numbers stay exact only up to 255; the
            // largest image here has 128 banks.
            rom[bank * 0x4000 + 0x2000] = (byte) bank;
        }
        rom[0x147] = (byte) type;
        rom[0x149] = (byte) ramSize;
        return new Gameboy(rom);
    }

    @Test
    public void mbc1SwitchesRomBanksWithTheUpperBitsAndMode() {
        // With 64 banks the upper bank bits matter: 2 written to 0x2000 and 1 to 0x4000 give bank
        // 1 << 5 | 2 = 0x22. In mode 1 the window at 0x0000 shows bank 1 << 5 = 0x20.
        final Gameboy gb = cartridge(0x03, 64, 2);

        assertEquals(1, gb.read(0x6000));
        gb.write(0x2000, 5);
        assertEquals(5, gb.read(0x6000));
        gb.write(0x2000, 0);
        assertEquals("bank 0 selects bank 1", 1, gb.read(0x6000));
        gb.write(0x2000, 2);
        gb.write(0x4000, 1);
        assertEquals(0x22, gb.read(0x6000));
        assertEquals("mode 0: bank 0 at 0x0000", 0, gb.read(0x2000));
        gb.write(0x6000, 1);
        assertEquals("mode 1: upper bits also at 0x0000", 0x20, gb.read(0x2000));
        assertTrue(gb.hasBattery());
    }

    @Test
    public void ramIsReachableOnlyWhileEnabled() {
        final Gameboy gb = cartridge(0x03, 4, 2);

        // The write before 0x0A reaches 0x0000 is dropped and RAM reads as 0xFF; writing 0x00
        // disables it again but keeps its content, as getCartridgeRAM shows.
        gb.write(0xA000, 0x42);
        assertEquals(0xFF, gb.read(0xA000));
        gb.write(0x0000, 0x0A);
        gb.write(0xA000, 0x42);
        assertEquals(0x42, gb.read(0xA000));
        gb.write(0x0000, 0x00);
        assertEquals(0xFF, gb.read(0xA000));
        assertEquals(0x42, gb.getCartridgeRAM()[0]);

        final Gameboy other = cartridge(0x03, 4, 2);

        // Handing the RAM array to a second machine is how save data survives; it still has to be
        // enabled before reading.
        other.setCartridgeRAM(gb.getCartridgeRAM());
        other.write(0x0000, 0x0A);
        assertEquals(0x42, other.read(0xA000));
    }

    @Test
    public void mbc2HasHalfByteRamAndBankBitInTheAddress() {
        // Writing 0x2100 has address bit 8 set and selects bank 7, while 0x2000 has it clear and
        // counts as a RAM enable. RAM keeps only the low half-byte, so 0x5A reads back as 0xFA,
        // and 0xA201 mirrors 0xA001 because it is 0x200 further on.
        final Gameboy gb = cartridge(0x06, 16, 0);

        gb.write(0x2100, 7);
        assertEquals(7, gb.read(0x6000));
        gb.write(0x2000, 3);
        assertEquals("address bit 8 clear: RAM enable, not bank", 7, gb.read(0x6000));
        gb.write(0x0000, 0x0A);
        gb.write(0xA001, 0x5A);
        assertEquals(0xFA, gb.read(0xA001));
        assertEquals("512 half-bytes mirrored", 0xFA, gb.read(0xA201));
    }

    @Test
    public void mbc3ClockLatchesAndIsKeptInTheSaveData() {
        final Gameboy gb = cartridge(0x10, 128, 3);

        // 0x65 selects bank 101 in one write, a number larger than the 5 bits the MBC1 test writes
        // to 0x2000.
        gb.write(0x2000, 0x65);
        assertEquals(0x65, gb.read(0x6000));
        gb.write(0x0000, 0x0A);
        // Writing 0x0C to 0x4000 maps the clock day-high register and 0x40 sets the halt bit
        // first, so the clock cannot run on while the test works; 0x08 then maps seconds and 0x0A
        // hours.
        gb.write(0x4000, 0x0C);
        gb.write(0xA000, 0x40);
        gb.write(0x4000, 0x08);
        gb.write(0xA000, 30);
        gb.write(0x4000, 0x0A);
        gb.write(0xA000, 5);
        // Writing 0 then 1 to 0x6000 latches the clock, and the asserted reads of 30, 5 and halted
        // come from these latched values.
        gb.write(0x6000, 0);
        gb.write(0x6000, 1);
        gb.write(0x4000, 0x08);
        assertEquals(30, gb.read(0xA000));
        gb.write(0x4000, 0x0A);
        assertEquals(5, gb.read(0xA000));
        gb.write(0x4000, 0x0C);
        assertEquals("halted", 0x40, gb.read(0xA000));

        final Gameboy other = cartridge(0x10, 128, 3);

        // After the same latch, the second machine reads 30 seconds, so the clock travels with
        // getCartridgeRAM and not only RAM bytes.
        other.setCartridgeRAM(gb.getCartridgeRAM());
        other.write(0x0000, 0x0A);
        other.write(0x6000, 0);
        other.write(0x6000, 1);
        other.write(0x4000, 0x08);
        assertEquals(30, other.read(0xA000));
    }

    @Test
    public void mbc5SelectsBankZeroAndRamBanks() {
        final Gameboy gb = cartridge(0x1A, 8, 3);

        // Unlike MBC1, bank 0 can be mapped into the switchable window, so 0 reads back as 0.
        gb.write(0x2000, 0);
        assertEquals(0, gb.read(0x6000));
        gb.write(0x2000, 6);
        assertEquals(6, gb.read(0x6000));
        gb.write(0x0000, 0x0A);
        // 0x4000 selects the RAM bank: 0x11 in bank 1 and 0x22 in bank 0 stay apart, and bank 1
        // reads 0x11 again.
        gb.write(0x4000, 1);
        gb.write(0xA000, 0x11);
        gb.write(0x4000, 0);
        gb.write(0xA000, 0x22);
        gb.write(0x4000, 1);
        assertEquals(0x11, gb.read(0xA000));
        assertFalse(gb.hasBattery());
    }

    @Test
    public void badImagesAreRefused() {
        final byte[] unknownType = new byte[0x8000];

        unknownType[0x147] = (byte) 0xFF;
        // Both images must throw IllegalArgumentException: one of 0x100 bytes, ending before the
        // header byte at 0x147, and a 32 KB one with type byte 0xFF.
        for (final byte[] rom : new byte[][] { new byte[0x100], unknownType }) {
            try {
                new Gameboy(rom);
                fail("accepted");
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
    }
}
