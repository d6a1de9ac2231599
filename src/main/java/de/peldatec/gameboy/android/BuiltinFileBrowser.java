/*
 * Points the file browser at the /builtin path and sends its menu events to the hosting ROM picker
 * activity.
 */
package de.peldatec.gameboy.android;

/**
 * Fragment for browsing built-in ROMs
 */
public class BuiltinFileBrowser extends FileBrowserFragment {

    @Override
    protected void initStartDir() {
        super.browse("/builtin");
    }

    @Override
    public RomFileManager createFileBrowser() {
        RomFileManager fileBrowser = new RomFileManager(this.getActivity());

        // Throws ClassCastException unless the hosting activity is a GameboyROMPicker.
        fileBrowser.setMenuListener((GameboyROMPicker) this.getActivity());

        return fileBrowser;
    }
}
