/*
 * A file browser page that starts by browsing null and lists ROMs through a RomFileManager that
 * reports menu events to the picker activity.
 */
package de.peldatec.gameboy.android;

public class RomPickerPage extends FileBrowserFragment {

    @Override
    protected void initStartDir() {
        browse(null);
    }

    @Override
    public RomFileManager createFileBrowser() {
        final RomFileManager fileManager = new RomFileManager(this.getActivity());

        // The hosting activity must be a GameboyROMPicker, or this cast fails.
        fileManager.setMenuListener((GameboyROMPicker) this.getActivity());
        return fileManager;
    }
}
