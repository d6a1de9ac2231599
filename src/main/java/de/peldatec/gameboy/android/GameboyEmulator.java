package de.peldatec.gameboy.android;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import de.peldatec.common.android.AudioOutput;
import de.peldatec.common.android.BillingCallback;
import de.peldatec.common.android.BillingHelper;
import de.peldatec.common.android.DialogUtils;
import de.peldatec.common.android.FileManager;
import de.peldatec.common.android.PreferencesWrapper;
import de.peldatec.common.emulation.android.EmulatorActivity;
import de.peldatec.common.game.android.ButtonAssignmentDialog;
import de.peldatec.common.io.FileUtils;
import de.peldatec.gameboy.android.free.R;
import de.peldatec.gameboy.core.Gameboy;
import de.peldatec.gameboy.core.SoundChip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The emulator screen: runs a Gameboy cartridge and shows it in a GameboyView.
 * With no cartridge running it lets the user pick one in the GameboyROMPicker.
 */
public class GameboyEmulator extends EmulatorActivity implements ActivityHost, BillingCallback {

    /**
     * names of the ROMs that ship with the app, found in the assets folder "builtin"
     */
    static String[] builtinRoms = {"demo.gb"};
    /**
     * name of the preferences file that all parts of the app share
     */
    static final String PREFERENCES_NAME = "GameboyPreferences";
    /**
     * clock frequency of the Gameboy in Hz
     */
    private static final int CLOCK_SPEED = 4194304;
    /**
     * emulation speeds the user can choose, in percent of the original speed
     */
    static final int[] SPEED_LEVELS = {25, 50, 100, 150, 200, 300};
    /**
     * request codes for the activities we start, 4 is the key assignment of EmulatorActivity
     */
    private static final int REQUEST_CARTRIDGE = 1, REQUEST_SETTINGS = 2;
    /**
     * ids of our own menu items
     */
    private static final int MENU_LOAD_CARTRIDGE = 9, MENU_SAVE_SNAPSHOT = 10, MENU_QUIT_GAME = 11;
    /**
     * public key of the app's in-app billing account, used to check purchases
     */
    private static final String LICENSE_KEY = "";
    /**
     * the emulated Gameboy, null while no cartridge was loaded
     */
    private Gameboy gameboy = null;
    /**
     * path of the ROM the Gameboy runs, "/builtin/&lt;name&gt;" for a built-in ROM
     */
    private String romPath = null;
    /**
     * view showing the Gameboy screen
     */
    private GameboyView gameboyView = null;
    /**
     * plays the sound of the Gameboy, created when sound is first switched on
     */
    private AudioOutput audioOutput = null;
    /**
     * settings read from the preferences
     */
    private boolean antialiasing = false, orientationSensorActive = false, showTitleBar = true;
    /**
     * frame skip setting, -1 for automatic frame skipping
     */
    private int frameSkip = -1;
    /**
     * layout of the on-screen controls, 0 for none
     */
    private int layoutMode = 2;
    /**
     * helper for the purchase of the full version, set up when the emulator starts
     */
    private BillingHelper purchaseHelper = null;

    @Override
    protected void initEmulator() {
        // this free edition is the lite version of the app, unless the inventory holds the full version
        this.liteVersion = true;
        this.getPurchaseHelper();

        this.setContentView(R.layout.gameboy);
        this.readSettings();
        this.applyWindowSettings();

        // continue a suspended game, else let the user choose a cartridge
        final File suspended = this.getSuspendFile();

        if (suspended.exists()) {
            try {
                this.restoreState(suspended);
            } catch (final Exception e) {
                e.printStackTrace();
                DialogUtils.showDialog(this, this.getStringResource("title_resumeFailed"), this.getStringResource("msg_resumeFailed") + e);
            }
            suspended.delete();
        }
        if (this.gameboy == null) {
            this.openCartridgePicker();
        }
    }

    @Override
    protected void shutdownEmulator() {
        this.stop();
        this.unregisterSensor();
    }

    @Override
    public void onResume() {
        super.onResume();

        // continue the emulation unless the user had paused it before
        if (!this.paused) {
            this.resume();
        }
        this.registerSensor();
    }

    @Override
    public void onPause() {
        this.unregisterSensor();

        super.onPause();
    }

    @Override
    protected String getPreferencesName() {
        return PREFERENCES_NAME;
    }

    @Override
    protected String getRatingUrl() {
        return "market://details?id=" + this.getPackageName();
    }

    @Override
    protected String[] getButtonNames() {
        return new String[]{"Up", "Down", "Left", "Right", "A", "B", "Select", "Start"};
    }

    // Pause and run state, delegated to the Gameboy
    @Override
    public boolean isRunning() {
        return this.gameboy != null && this.gameboy.isRunning();
    }

    /**
     * A loaded game that has not been started yet counts as paused
     */
    @Override
    public boolean isPaused() {
        return this.gameboy != null && (!this.gameboy.isRunning() || this.gameboy.isPaused());
    }

    @Override
    public void pause() {
        if (this.isRunning()) {
            this.gameboy.pause();
        }
    }

    /**
     * Resume the game, a loaded game that has not been started yet is started
     */
    @Override
    public void resume() {
        if (this.isRunning()) {
            this.gameboy.resume();
        } else {
            this.setRunning(true);
        }
    }

    /**
     * End the running game, its battery-backed cartridge RAM is saved
     */
    @Override
    public void stop() {
        final Gameboy gb = this.gameboy;

        if (gb != null) {
            this.gameboy = null;
            gb.stop();
            gb.removeObserver(this);
            if (this.audioOutput != null) {
                gb.getSoundChip().removeObserver(this.audioOutput);
            }
            this.saveBatteryRAM(gb, this.romPath);
        }
    }

    /**
     * Pause or resume the emulation, used by dialogs that pause it while they are shown
     *
     * @param   paused  true to pause, false to resume
     */
    void setPaused(final boolean paused) {
        this.paused = paused;
        if (paused) {
            this.pause();
        } else {
            this.resume();
        }
    }

    @Override
    protected void setRunning(final boolean running) {
        final Gameboy gb = this.gameboy;

        if (!running) {
            this.stop();
        } else if (gb != null && !gb.isRunning()) {
            final Thread thread = new Thread(gb, "Gameboy");

            thread.start();
            // The thread announces that it runs before its first instruction. We wait for that, so
            // that a pause or stop given from now on is not undone by the start.
            for (int i = 0; i < 2000 && !gb.isRunning() && thread.isAlive(); ++i) {
                try {
                    Thread.sleep(1);
                } catch (final InterruptedException e) {
                    // continue waiting
                }
            }
        }
    }

    @Override
    protected void setAudioEnabled(final boolean audioEnabled) {
        if (this.gameboy != null) {
            final SoundChip soundChip = this.gameboy.getSoundChip();

            if (audioEnabled) {
                if (this.audioOutput == null) {
                    this.audioOutput = new AudioOutput(soundChip);
                }
                soundChip.addObserver(this.audioOutput);
            } else if (this.audioOutput != null) {
                soundChip.removeObserver(this.audioOutput);
            }
        }
    }

    @Override
    protected void setSpeedLevel() {
        if (this.gameboy != null) {
            final String[] names = new String[SPEED_LEVELS.length];
            final int current = (int) (this.gameboy.getThrottle().getSpeed() * 100L / CLOCK_SPEED);
            int selected = -1;

            for (int i = 0; i < names.length; ++i) {
                names[i] = SPEED_LEVELS[i] + "%";
                if (SPEED_LEVELS[i] == current) {
                    selected = i;
                }
            }
            new AlertDialog.Builder(this).setTitle(this.getStringResource("title_speedLevel")).setSingleChoiceItems(names, selected, new SpeedLevelListener(this)).create().show();
        }
    }

    /**
     * Let the emulation run at the given speed
     *
     * @param   percent speed in percent of the original Gameboy speed
     */
    void setSpeed(final int percent) {
        if (this.gameboy != null) {
            this.gameboy.getThrottle().setSpeed((int) (CLOCK_SPEED * (long) percent / 100));
        }
    }

    @Override
    protected void suspendEmulator() {
        if (this.gameboy != null) {
            final boolean wasPaused = this.isPaused();

            this.pause();
            try {
                this.writeStateFile(this.getSuspendFile());
                this.stop();
                this.finishApp(false);
            } catch (final Exception e) {
                e.printStackTrace();
                this.getSuspendFile().delete();
                DialogUtils.showDialog(this, this.getStringResource("title_suspendFailed"), this.getStringResource("msg_suspendFailed") + e);
                if (!wasPaused) {
                    this.resume();
                }
            }
        }
    }

    /**
     * The speed reports of the Gameboy update the speed meter
     */
    @Override
    public void onNotify(final Object sender, final Object arg) {
        if (sender instanceof Gameboy && arg instanceof String) {
            this.setSpeedPercent(((Gameboy) sender).getPerformanceMeter().getPerformance());
        }
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean rv = super.onCreateOptionsMenu(menu);

        menu.add(0, MENU_LOAD_CARTRIDGE, 5, this.getStringResource("menu_loadCartridge")).setIcon(this.getResourceId("cartridge", "drawable"));
        menu.add(0, MENU_SAVE_SNAPSHOT, 20, this.getStringResource("menu_saveSnapshot")).setIcon(this.getResourceId("menu_save", "drawable"));
        menu.add(0, MENU_QUIT_GAME, 98, this.getStringResource("menu_quitGame")).setIcon(this.getResourceId("menu_stop", "drawable"));

        return rv;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final boolean rv = super.onPrepareOptionsMenu(menu);

        menu.findItem(MENU_SAVE_SNAPSHOT).setVisible(this.gameboy != null);
        menu.findItem(MENU_QUIT_GAME).setVisible(this.isRunning());

        return rv;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 5:
                this.openSettings();
                return true;
            case MENU_LOAD_CARTRIDGE:
                this.openCartridgePicker();
                return true;
            case MENU_SAVE_SNAPSHOT:
                this.saveSnapshot();
                return true;
            case MENU_QUIT_GAME:
                // asks for confirmation while a game runs
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // results of the purchase flow go to the purchase helper
        if (this.purchaseHelper != null && this.purchaseHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CARTRIDGE:
                if (resultCode == RESULT_OK && data != null && data.getStringExtra(FileManager.EXTRA_CURRENT_FILE) != null) {
                    this.openFile(data.getStringExtra(FileManager.EXTRA_CURRENT_FILE));
                } else if (this.gameboy == null) {
                    // no cartridge was chosen and none is running, so there is nothing to show
                    this.finish();
                }
                break;
            case 4:
                if (resultCode == RESULT_OK && data != null) {
                    final Hashtable keyMappings = (Hashtable) data.getSerializableExtra(ButtonAssignmentDialog.class.getPackage().getName() + ".buttonAssignments");

                    if (keyMappings != null) {
                        this.storeKeyMappings(keyMappings);
                        if (this.gameboyView != null) {
                            this.gameboyView.setKeyMappings(keyMappings);
                        }
                    }
                }
                break;
            case REQUEST_SETTINGS:
                if (resultCode == RESULT_OK) {
                    this.readSettings();
                    this.applyWindowSettings();
                    if (this.gameboy != null) {
                        this.showGameboy();
                        this.applyEmulatorSettings();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Let the user choose a cartridge or snapshot in the ROM picker
     */
    private void openCartridgePicker() {
        final Intent intent = new Intent(this, GameboyROMPicker.class);

        this.startActivityForResult(intent, REQUEST_CARTRIDGE);
    }

    /**
     * Open the settings dialog
     */
    private void openSettings() {
        final Intent intent = new Intent(this, PreferencesDialog.class);

        intent.putExtra(PreferencesDialog.class.getPackage().getName() + ".isLiteVersion", this.isLiteVersion());
        this.startActivityForResult(intent, REQUEST_SETTINGS);
    }

    /**
     * Open a file chosen in the ROM picker: a snapshot, a ROM, a zipped ROM or a built-in ROM
     *
     * @param   path    path of the file, a snapshot's name for snapshots
     */
    void openFile(final String path) {
        if (new File(path).getName().indexOf('@') > 0) {
            try {
                this.restoreState(getSnapshotFile(this, path));
            } catch (final Exception e) {
                e.printStackTrace();
                DialogUtils.showDialog(this, this.getStringResource("title_loadingSnapshotsFailed"), this.getStringResource("msg_failedToRestoreState") + e);
            }
        } else {
            try {
                final Gameboy gb = new Gameboy(this.loadRom(path));

                this.loadBatteryRAM(gb, path);
                this.startGame(gb, path);
                DialogUtils.showToast(this, this.getStringResource("msg_cartridgeLoaded"), Toast.LENGTH_SHORT);
            } catch (final Exception e) {
                e.printStackTrace();
                DialogUtils.showDialog(this, this.getStringResource("title_error"), this.getStringResource("msg_cartridgeNotLoaded") + e);
            }
        }
    }

    /**
     * Run the given Gameboy in place of the current one
     *
     * @param   gb      Gameboy to run
     * @param   path    path of its ROM
     */
    private void startGame(final Gameboy gb, final String path) {
        this.stop();

        this.gameboy = gb;
        this.romPath = path;
        gb.addObserver(this);
        this.showGameboy();
        this.applyEmulatorSettings();

        // the lite version waits at each game start and offers the full version
        if (this.isLiteVersion()) {
            this.showLiteInfo();
        } else {
            this.setRunning(true);
        }
    }

    /**
     * Show the Gameboy in a new view, replacing the one of an earlier game or earlier settings
     */
    private void showGameboy() {
        final ViewGroup container = (ViewGroup) this.findViewById(R.id.emulatorView);
        final GameboyView oldView = this.gameboyView;

        this.unregisterSensor();
        if (oldView != null) {
            if (oldView.emulator != null) {
                oldView.emulator.removeObserver(oldView);
                oldView.emulator.getVideoChip().removeObserver(oldView);
            }
            container.removeView(oldView);
        }

        final GameboyView view = new GameboyView(this);
        final Hashtable keyMappings = this.loadKeyMappings();

        view.setAntialiasing(this.antialiasing);
        view.setLayoutMode(this.layoutMode);
        view.setAutoFrameSkip(this.frameSkip < 0);
        if (keyMappings != null) {
            view.setKeyMappings(keyMappings);
        }
        // the view needs the emulator before it is laid out, its layout depends on the screen size
        view.attachEmulator(this.gameboy);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.requestFocus();
        this.gameboyView = view;
        this.registerSensor();
    }

    /**
     * Read the settings from the preferences
     */
    private void readSettings() {
        final PreferencesWrapper prefs = this.getAppPreferences();

        // the lite version keeps the options off that PreferencesDialog restricts
        this.antialiasing = !this.isLiteVersion() && prefs.getBoolean("Antialiasing", false);
        this.orientationSensorActive = !this.isLiteVersion() && prefs.getBoolean("OrientationSensorActive", false);
        this.frameSkip = prefs.getInt("FrameSkip", -1);
        this.layoutMode = prefs.getInt("OnScreenButtons", this.getNavigationMode());
        this.showTitleBar = prefs.getBoolean("ShowTitleBar", true);
    }

    /**
     * Apply the frame skip and sound settings to the Gameboy
     */
    private void applyEmulatorSettings() {
        if (this.frameSkip >= 0) {
            this.gameboy.getVideoChip().setFrameSkip(this.frameSkip);
        }
        this.setAudioEnabled(this.getAppPreferences().getBoolean("Sound", true));
    }

    /**
     * Show or hide the title bar
     */
    private void applyWindowSettings() {
        final ActionBar actionBar = this.getActionBar();

        if (this.showTitleBar) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (actionBar != null) {
                actionBar.show();
            }
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    /**
     * Let the orientation sensor control the directions, if the user chose so
     */
    private void registerSensor() {
        final SensorManager sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

        if (this.orientationSensorActive && this.gameboyView != null && sensorManager != null) {
            final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

            if (sensor != null) {
                sensorManager.registerListener(this.gameboyView, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * Stop listening to the orientation sensor
     */
    private void unregisterSensor() {
        final SensorManager sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

        if (this.gameboyView != null && sensorManager != null) {
            sensorManager.unregisterListener(this.gameboyView);
        }
    }

    /**
     * Get the key mappings stored as Key_&lt;button name&gt; = key code
     *
     * @return  mapping of key codes to button names, null if none is stored
     */
    private Hashtable loadKeyMappings() {
        final PreferencesWrapper prefs = this.getAppPreferences();
        final Hashtable keyMappings = new Hashtable();

        for (final String name : this.getButtonNames()) {
            if (prefs.contains("Key_" + name)) {
                keyMappings.put(prefs.getInt("Key_" + name, -1), name);
            }
        }
        return keyMappings.isEmpty() ? null : keyMappings;
    }

    /**
     * Store the key mappings as Key_&lt;button name&gt; = key code, buttons without a key lose theirs
     *
     * @param   keyMappings mapping of key codes to button names
     */
    private void storeKeyMappings(final Hashtable keyMappings) {
        final android.content.SharedPreferences.Editor editor = this.getAppPreferences().edit();

        for (final String name : this.getButtonNames()) {
            editor.remove("Key_" + name);
        }
        for (final Object key : keyMappings.keySet()) {
            editor.putInt("Key_" + keyMappings.get(key), (Integer) key);
        }
        editor.commit();
    }

    /**
     * Offer the full version, the game starts when the offer is dismissed
     */
    private void showLiteInfo() {
        this.setPaused(true);

        final AlertDialog dialog = DialogUtils.createDialogBuilder(this, this.getStringResource("app_name"), this.getStringResource("msg_liteInfo"))
                .setPositiveButton(this.getStringResource("btn_upgrade"), new UpgradeClickListener(this))
                .setNegativeButton(android.R.string.ok, null)
                .create();

        dialog.setOnDismissListener(new EmulatorDismissListener(this));
        dialog.show();
    }

    // Snapshots
    /**
     * Save a snapshot of the running game, named after the ROM and the current time
     */
    private void saveSnapshot() {
        if (this.gameboy != null) {
            final boolean wasPaused = this.isPaused();
            final String name = SnapshotStore.createSnapshotName(this.romPath);
            final File file = getSnapshotFile(this, name);

            this.pause();
            try {
                this.writeStateFile(file);

                final SnapshotStore snapshotStore = new SnapshotStore(this, this.getAppPreferences());
                final List snapshots = snapshotStore.getSnapshots();

                snapshots.add(name);
                snapshotStore.saveSnapshots(snapshots);
                DialogUtils.showToast(this, this.getStringResource("msg_snapshotSaved"), Toast.LENGTH_SHORT);
            } catch (final Exception e) {
                e.printStackTrace();
                file.delete();
                DialogUtils.showDialog(this, this.getStringResource("title_savingSnapshotsFailed"), this.getStringResource("msg_failedToStoreState") + e);
            }
            if (!wasPaused) {
                this.resume();
            }
        }
    }

    /**
     * Write the state of the paused Gameboy to a file: the ROM path, a thumbnail of the screen as PNG
     * (its length first) and the machine state
     *
     * @param   file    file to write
     * @throws  IOException if the file cannot be written
     */
    private void writeStateFile(final File file) throws IOException {
        final Bitmap thumbnail = Bitmap.createBitmap(80, 72, Bitmap.Config.ARGB_8888);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();

        this.gameboyView.drawScaled(thumbnail);
        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, png);
        thumbnail.recycle();

        final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file), 8192));

        try {
            out.writeUTF(this.romPath);
            out.writeInt(png.size());
            png.writeTo(out);
            this.gameboy.writeTo(out);
        } finally {
            out.close();
        }
    }

    /**
     * Run the game stored in a snapshot or suspend file
     *
     * @param   file    file written by writeStateFile
     * @throws  IOException if the file cannot be read or its ROM cannot be loaded
     */
    private void restoreState(final File file) throws IOException {
        final DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 8192));

        try {
            final String path = in.readUTF();
            final byte[] thumbnail = new byte[in.readInt()];

            in.readFully(thumbnail);

            final Gameboy gb = new Gameboy(this.loadRom(path));

            gb.readFrom(in);
            this.startGame(gb, path);
        } finally {
            in.close();
        }
    }

    /**
     * Get the file that holds the state of a suspended game
     *
     * @return  the file, it only exists while a game is suspended
     */
    private File getSuspendFile() {
        return new File(this.getFilesDir(), "suspended.sav");
    }

    /**
     * Get the file of a snapshot
     *
     * @param   context context of the app
     * @param   name    name of the snapshot
     * @return  file holding the snapshot's data
     */
    static File getSnapshotFile(final Context context, final String name) {
        return new File(context.getFilesDir(), String.valueOf(name.hashCode()) + ".sav");
    }

    /**
     * Open the file of a snapshot for reading
     *
     * @param   context context of the app
     * @param   name    name of the snapshot
     * @return  stream reading the snapshot's data
     * @throws  FileNotFoundException if the snapshot does not exist
     */
    static DataInputStream openSnapshot(final Context context, final String name) throws FileNotFoundException {
        return new DataInputStream(new BufferedInputStream(new FileInputStream(getSnapshotFile(context, name)), 8192));
    }

    // ROMs and cartridge RAM
    /**
     * Read a ROM image: a built-in ROM from the assets, the ROM inside a zip file or a plain ROM file
     *
     * @param   path    path of the ROM, "/builtin/&lt;name&gt;" for a built-in ROM
     * @return  the ROM image
     * @throws  IOException if the ROM cannot be read
     */
    private byte[] loadRom(final String path) throws IOException {
        final InputStream in = path.startsWith("/builtin/")
                ? this.getAssets().open("builtin/" + path.substring("/builtin/".length()))
                : new BufferedInputStream(new FileInputStream(path), 8192);

        try {
            final byte[] rom = path.toLowerCase().endsWith(".zip") ? findRom(in) : readAll(in);

            if (rom == null) {
                throw new IOException("No ROM found in " + path);
            }
            return rom;
        } finally {
            in.close();
        }
    }

    /**
     * Find a ROM in a zip archive
     *
     * @param   in  stream of the zip archive
     * @return  the first ROM image in the archive, null if it holds no ROM
     * @throws  IOException if the archive cannot be read
     */
    static byte[] findRom(final InputStream in) throws IOException {
        final ZipInputStream zip = new ZipInputStream(in);

        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            if (!entry.isDirectory() && RomFileManager.getDefaultRomExtensions().contains(FileUtils.getExtension(new File(entry.getName()).getName()).toLowerCase())) {
                return readAll(zip);
            }
        }
        return null;
    }

    /**
     * Read a stream to its end
     *
     * @param   in  stream to read
     * @return  bytes read
     * @throws  IOException if the stream cannot be read
     */
    private static byte[] readAll(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];

        for (int len; (len = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * Get the file that keeps the battery-backed cartridge RAM of a ROM
     *
     * @param   path    path of the ROM
     * @return  file for its cartridge RAM
     */
    private File getBatteryFile(final String path) {
        return new File(this.getFilesDir(), new File(path).getName() + ".ram");
    }

    /**
     * Load the saved cartridge RAM of a battery-backed cartridge
     *
     * @param   gb      Gameboy with the cartridge
     * @param   path    path of its ROM
     */
    private void loadBatteryRAM(final Gameboy gb, final String path) {
        final File file = this.getBatteryFile(path);

        if (gb.hasBattery() && file.exists()) {
            try {
                final InputStream in = new FileInputStream(file);

                try {
                    gb.setCartridgeRAM(readAll(in));
                } finally {
                    in.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Save the cartridge RAM of a battery-backed cartridge
     *
     * @param   gb      Gameboy with the cartridge
     * @param   path    path of its ROM
     */
    private void saveBatteryRAM(final Gameboy gb, final String path) {
        if (gb.hasBattery()) {
            try {
                final FileOutputStream out = new FileOutputStream(this.getBatteryFile(path));

                try {
                    out.write(gb.getCartridgeRAM());
                } finally {
                    out.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                DialogUtils.showToast(this, this.getStringResource("msg_gameNotSave"), Toast.LENGTH_LONG);
            }
        }
    }

    // In-app purchase of the full version
    @Override
    public BillingHelper getPurchaseHelper() {
        if (this.purchaseHelper == null) {
            this.purchaseHelper = new BillingHelper(this, this, LICENSE_KEY);
            this.purchaseHelper.setup();
        }
        return this.purchaseHelper;
    }

    @Override
    public void onPurchaseFailed(final com.android.vending.billing.a.l result, final com.android.vending.billing.a.n purchase) {
        // a purchase that could not be launched has not been reported to the user yet
        if (result == null) {
            DialogUtils.showToastOnUiThread(this, this.getStringResource("msg_purchaseNotFinished"), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onPurchaseFinished(final com.android.vending.billing.a.l result, final com.android.vending.billing.a.n purchase) {
        // the full version was bought
        this.liteVersion = false;
    }

    @Override
    public void onInventoryReceived(final com.android.vending.billing.a.l result, final com.android.vending.billing.a.m inventory) {
        // the full version bought earlier, the product that UpgradeClickListener buys
        if (inventory.a("com.example.gameboy.android.fullversionupgrade")) {
            this.liteVersion = false;
        }
    }
}
