/*
 * Drives the GameboyEmulator activity under Robolectric with native graphics, reaching the
 * GameboyView and its Gameboy through the activity's emulator container. start builds an activity
 * and answers its cartridge request through pick. idle runs the main looper's queued work after
 * each step, runFrames steps the emulator by reflection, and drawFrame paints one frame onto an
 * offscreen bitmap whose distinct colours are counted. Menu items are chosen by id through a fresh
 * RoboMenu, and settings go through the GameboyPreferences file, which later starts read. Every
 * controller built is kept so tearDown can close the activities still alive.
 */
package de.peldatec.gameboy.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import de.peldatec.common.android.FileManager;
import de.peldatec.common.android.HTMLViewer;
import de.peldatec.common.game.android.ButtonAssignmentDialog;
import de.peldatec.common.game.android.controls.JoystickDrawable;
import de.peldatec.common.game.android.controls.TimedControl;
import de.peldatec.common.game.android.controls.WeightedControlSet;
import de.peldatec.gameboy.android.free.R;
import de.peldatec.gameboy.core.Gameboy;
import de.peldatec.gameboy.core.VideoChip;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

/**
 * The emulator screen, run through GameboyEmulator as the app joins it.
 * A game starts only when the lite version's upgrade offer is dismissed, so until then tests step
 * the Gameboy themselves with its package-private runFrame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameboyEmulatorTest {

    /**
     * The path handed to the picker for the built-in demo cartridge; snapshot names start with it,
     * followed by '@'.
     */
    private static final String DEMO = "/builtin/demo.gb";
    /**
     * Every controller built by start or by a test, kept so tearDown can end the activities that
     * are still alive.
     */
    private final List<ActivityController<GameboyEmulator>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (final ActivityController<GameboyEmulator> controller : this.controllers) {
            // Only activities not yet destroyed are taken through pause, stop and destroy, so none
            // is destroyed twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Start the emulator screen; it asks the picker for a cartridge, which is answered with file (none if null). */
    private GameboyEmulator start(final String file) {
        // setup takes the activity through create, start and resume, after which it has asked the
        // picker for a cartridge.
        final ActivityController<GameboyEmulator> controller = Robolectric.buildActivity(GameboyEmulator.class).setup();

        this.controllers.add(controller);
        if (file != null) {
            pick(controller.get(), file);
        }
        return controller.get();
    }

    private static void pick(final GameboyEmulator activity, final String file) {
        // Takes the pending start-for-result request and checks that it targets GameboyROMPicker
        // before answering it.
        final ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();

        assertEquals(GameboyROMPicker.class.getName(), picker.intent.getComponent().getClassName());
        // The chosen path travels in FileManager.EXTRA_CURRENT_FILE, and idling afterwards lets
        // the main-thread work that follows the result finish before the caller goes on.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(FileManager.EXTRA_CURRENT_FILE, file));
        idle();
    }

    private static void idle() {
        // Runs all tasks queued on the main looper, so that dialogs, results and UI work take
        // effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dismiss the upgrade offer shown at a game start, which starts the game. */
    private static void dismissOffer() {
        // The offer is taken to be the most recently shown alert dialog, so this must be called
        // before any other dialog opens.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
    }

    private static GameboyView view(final GameboyEmulator activity) {
        return (GameboyView) ((ViewGroup) activity.findViewById(R.id.emulatorView)).getChildAt(0);
    }

    private static Gameboy gameboy(final GameboyEmulator activity) {
        return view(activity).emulator;
    }

    private static void runFrames(final Gameboy gameboy, final int frames) throws Exception {
        // runFrame is package-private in de.peldatec.gameboy.core and out of reach from this
        // package, so it is looked up and opened by reflection and run on the test thread.
        final java.lang.reflect.Method runFrame = Gameboy.class.getDeclaredMethod("runFrame");

        runFrame.setAccessible(true);
        for (int i = 0; i < frames; ++i) {
            runFrame.invoke(gameboy);
        }
    }

    /** Draw the view once with the Gameboy's next frame */
    private static Bitmap drawFrame(final GameboyView view, final Gameboy gameboy) throws Exception {
        final Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        runFrames(gameboy, 2);
        view.requestRender();
        view.draw(new Canvas(screen));
        return screen;
    }

    private static void select(final Activity activity, final int itemId) {
        // Each call builds a new RoboMenu and lets the activity fill it, then selects the item
        // with that id as a tap would.
        final RoboMenu menu = new RoboMenu(activity);

        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(itemId));
    }

    private static SharedPreferences prefs() {
        // The same preferences file and mode that the app uses, so values written here are what
        // the next start reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("GameboyPreferences", Context.MODE_PRIVATE);
    }

    private static int colours(final Bitmap bitmap, final Rect rect) {
        final java.util.Set<Integer> colours = new java.util.HashSet<>();

        // Samples every second pixel in both directions and counts the distinct ARGB values; a 480
        // by 400 rectangle gives 240 times 200, or 48000, samples.
        for (int y = rect.top; y < rect.bottom; y += 2) {
            for (int x = rect.left; x < rect.right; x += 2) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        return colours.size();
    }

    private static byte[] state(final Gameboy gameboy) throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // writeTo serialises the emulator state, so two states compare equal only when every
        // written byte matches.
        gameboy.writeTo(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    /** A zipped 32 KB cartridge with battery-backed RAM (MBC1+RAM+BATTERY, 8 KB) that loops at 0x100. */
    private static File batteryRom() throws Exception {
        final byte[] rom = new byte[0x8000];

        // Following the cartridge header layout, the two bytes at the entry point loop in place,
        // 0x147 sets the cartridge type and 0x149 sets the 8 KB RAM size.
        rom[0x100] = 0x18;
        rom[0x101] = (byte) 0xFE;
        rom[0x147] = 0x03;
        rom[0x149] = 0x02;
        // Header checksum over 0x134 to 0x14C, subtracting each byte plus 1: with only 0x03 and
        // 0x02 set among these 25 bytes, the sum is -(3 + 2) - 25 = -30, stored as 0xE2.
        int sum = 0;
        for (int i = 0x134; i < 0x14D; ++i) {
            sum = sum - rom[i] - 1;
        }
        rom[0x14D] = (byte) sum;

        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saving.gb.zip");
        final ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));

        // An empty readme entry comes first, so the ROM is not the first entry of the archive.
        out.putNextEntry(new ZipEntry("readme.txt"));
        out.putNextEntry(new ZipEntry("saving.gb"));
        out.write(rom);
        out.close();
        return file;
    }

    // the built-in ROM chosen in the picker runs, its frames reach the view through the redraw
    // thread and the canvas buffer, the frame skip follows the performance figures; a zipped ROM
    // runs, and its battery RAM survives the end of the game
    @Test
    public void cartridgeRunsAndShowsFramesAndKeepsBatteryRAM() throws Exception {
        final GameboyEmulator activity = start(DEMO);
        final GameboyView view = view(activity);
        final Gameboy gameboy = gameboy(activity);

        // The surface callback is called by hand, which sets up the view's render thread that the
        // polling below draws from.
        view.surfaceCreated(view.getHolder());
        // Dismissing the offer is what starts the game; until then isRunning is false, as the
        // upgrade test checks.
        dismissOffer();
        assertTrue(gameboy.isRunning());

        final Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // the upper half shows the Gameboy screen, the on-screen controls are below it
        final Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight() / 2);
        // Frames arrive from other threads, so the upper half is redrawn every 20 ms, up to 250
        // times or about 5 s, until it holds at least two colours.
        for (int i = 0; i < 250 && colours(screen, rect) < 2; ++i) {
            Thread.sleep(20);
            view.draw(new Canvas(screen));
        }
        assertTrue("the demo's pattern is drawn scaled on the view", colours(screen, rect) >= 2);
        // The drawn area is wider than VideoChip.WIDTH, so the Gameboy picture was scaled up.
        assertTrue(rect.width() > VideoChip.WIDTH);

        final int skip = gameboy.getVideoChip().getFrameSkip();
        // A report of 0 % performance makes the automatic frame skip one step larger.
        view.onNotify(gameboy, "Emulator working at 0% of original CPU performance");
        assertEquals(skip + 1, gameboy.getVideoChip().getFrameSkip());

        // battery RAM: written when the game ends, read when it starts again
        final String rom = batteryRom().getAbsolutePath();
        final byte[] ram = new byte[0x2000];
        ram[0] = 0x42;
        ram[0x1FFF] = 0x24;
        // Item 9 opens the cartridge picker again, which is answered here with the zipped ROM.
        select(activity, 9);
        pick(activity, rom);
        // Marks the first and the last byte of the 8 KB (0x2000) RAM, so a partial save would not
        // match.
        gameboy(activity).setCartridgeRAM(ram);
        // stop ends the game, which writes the battery RAM; the fresh start then loads it along
        // with the cartridge.
        activity.stop();
        assertArrayEquals(ram, gameboy(start(rom)).getCartridgeRAM());
    }

    // a view lays out and leaves its window before an emulator is attached, and its render
    // thread ends when the surface goes while a frame is being drawn
    @Test
    public void viewWorksWithoutEmulatorAndEndsItsRenderThreadWithTheSurface() throws Exception {
        final GameboyEmulator activity = start(null);
        final ViewGroup container = (ViewGroup) activity.findViewById(R.id.emulatorView);
        // A second GameboyView, made without an emulator, is added and removed to show that layout
        // and leaving the window work on their own.
        final GameboyView view = new GameboyView(activity);

        container.addView(view);
        idle();
        // For a 480 by 800 area, the rectangle spans the full width and is 616 - 184 = 432 high,
        // centred with (800 - 432) / 2 = 184 pixels above and below.
        assertEquals(new Rect(0, 184, 480, 616), view.computeDisplayRect(480, 800));
        container.removeView(view);

        // buffer and renderThread are private in SurfaceViewExt, so they are opened by reflection.
        final java.lang.reflect.Field bufferField = de.peldatec.common.game.android.canvas.SurfaceViewExt.class.getDeclaredField("buffer");
        final java.lang.reflect.Field threadField = de.peldatec.common.game.android.canvas.SurfaceViewExt.class.getDeclaredField("renderThread");
        bufferField.setAccessible(true);
        threadField.setAccessible(true);
        final Thread renderThread;
        // Holding the buffer's monitor blocks the render thread when it goes to draw its first
        // frame, and the loop waits up to about 2 s for the BLOCKED state. surfaceDestroyed then
        // runs while the thread is stuck, and releasing the monitor lets it go on to its end.
        synchronized (bufferField.get(view)) {
            view.surfaceCreated(view.getHolder());
            renderThread = (Thread) threadField.get(view);
            // the thread waits for the buffer to draw its first frame while the surface goes
            for (int i = 0; i < 2000 && renderThread.getState() != Thread.State.BLOCKED; ++i) {
                Thread.sleep(1);
            }
            view.surfaceDestroyed(view.getHolder());
        }
        // The join is bounded at 2 s, so a thread that keeps running fails the assertion instead
        // of hanging the test.
        renderThread.join(2000);
        assertFalse("the render thread ends", renderThread.isAlive());
    }

    // hardware keys through the key mapping (also what the MOGA stand-in sends), the trackball
    // and the on-screen buttons press the joypad
    @Test
    public void keysTrackballAndTouchPressTheJoypad() throws Exception {
        final GameboyEmulator activity = start(DEMO);
        final GameboyView view = view(activity);
        final Gameboy gameboy = gameboy(activity);

        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        // The default key mapping turns DPAD_UP into the direction value 4.
        assertEquals(4, gameboy.getJoypad().getDirections());
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START));
        // Releasing Up clears the directions, and Start held alone gives the button value 8.
        assertEquals(0, gameboy.getJoypad().getDirections());
        assertEquals(8, gameboy.getJoypad().getButtons());
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START));

        // A trackball press gives the button value 1, the same value that a key assigned to A
        // gives in the key test, and its release clears it.
        view.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(1, gameboy.getJoypad().getButtons());
        view.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(0, gameboy.getJoypad().getButtons());

        // draw the controls once so that they know their place, then touch each in its middle:
        // the B button's circle is there
        view.surfaceCreated(view.getHolder());
        runFrames(gameboy, 2);
        view.requestRender();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        view.requestRender();
        final List<Integer> pressed = new ArrayList<>();
        // Each control is a Drawable whose bounds were set by the draw above; a tap at its centre
        // is followed by a release, and the buttons value in between is recorded.
        for (final Object control : ((WeightedControlSet) view.getControls()).getControls()) {
            final Rect bounds = ((android.graphics.drawable.Drawable) control).getBounds();
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
            pressed.add(gameboy.getJoypad().getButtons());
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
        }
        // The recorded values are printed on failure; the value 2 comes from the B button, and
        // after the last release no button is held.
        assertTrue(pressed.toString(), pressed.contains(2));
        assertEquals(0, gameboy.getJoypad().getButtons());

        // in the joystick layout the knob follows a finger dragged down, and Down is pressed
        prefs().edit().putString("OnScreenButtons", "4").commit();
        final GameboyEmulator joystickActivity = start(DEMO);
        final GameboyView joystickView = view(joystickActivity);
        joystickView.surfaceCreated(joystickView.getHolder());
        drawFrame(joystickView, gameboy(joystickActivity));
        // The joystick is the first control; its layer 0 is the base and layer 1 is the knob.
        final JoystickDrawable joystick = (JoystickDrawable) ((WeightedControlSet) joystickView.getControls()).getControls().get(0);
        // getBounds returns the drawable's own Rect, so it is copied before the touch moves
        // anything.
        final Rect base = new Rect(joystick.getDrawable(0).getBounds());
        joystickView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, base.centerX(), base.centerY(), 0));
        joystickView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, base.centerX(), base.bottom, 0));
        // The knob's bounds are copied while the finger is still at the bottom edge, then compared
        // below with its place after the release.
        final Rect knob = new Rect(joystick.getDrawable(1).getBounds());
        // Dragging straight down gives the direction value 8.
        assertEquals(8, gameboy(joystickActivity).getJoypad().getDirections());
        joystickView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, base.centerX(), base.bottom, 0));
        assertTrue("the knob went down from its rest", knob.top > joystick.getDrawable(1).getBounds().top);
    }

    // with sound on the sound chip's PCM reaches the audio track, with sound off nothing is played
    @Test
    public void soundPlaysOnlyWhenSwitchedOn() throws Exception {
        final AtomicInteger loud = new AtomicInteger();
        // Counts the non-zero bytes written to any AudioTrack, so that written silence does not
        // count as sound.
        final ShadowAudioTrack.OnAudioDataWrittenListener listener = (AudioTrack track, byte[] data, android.media.AudioFormat format) -> {
            for (final byte b : data) {
                if (b != 0) {
                    loud.incrementAndGet();
                }
            }
        };
        // The listener is registered on ShadowAudioTrack as a whole, so it is removed in finally
        // to keep it out of other tests.
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            prefs().edit().putBoolean("Sound", false).commit();
            Gameboy gameboy = gameboy(start(DEMO));
            // Holds the button value 1, A, whose tone the second half listens for.
            gameboy.getJoypad().setButtons(1);
            runFrames(gameboy, 30);
            // The sleep gives any audio writing time to happen before the count is checked.
            Thread.sleep(200);
            assertEquals(0, loud.get());

            prefs().edit().putBoolean("Sound", true).commit();
            gameboy = gameboy(start(DEMO));
            gameboy.getJoypad().setButtons(1);
            // Runs five frames at a time with a short sleep, up to 100 rounds, until some non-zero
            // byte arrives.
            for (int i = 0; i < 100 && loud.get() == 0; ++i) {
                runFrames(gameboy, 5);
                Thread.sleep(10);
            }
            assertTrue("the tone played while A is held", loud.get() > 0);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    // pause and resume from the menu, the paused text, resume on return unless the user paused,
    // and exit after confirmation
    @Test
    public void pauseResumeAndExitWithConfirmation() throws Exception {
        // The controller is built here instead of through start, so the test can drive pause and
        // resume itself.
        final ActivityController<GameboyEmulator> controller = Robolectric.buildActivity(GameboyEmulator.class).setup();
        this.controllers.add(controller);
        final GameboyEmulator activity = controller.get();
        pick(activity, DEMO);
        final GameboyView view = view(activity);
        view.surfaceCreated(view.getHolder());
        dismissOffer();
        final Gameboy gameboy = gameboy(activity);
        assertFalse(gameboy.isPaused());

        controller.pause().resume();
        assertFalse("a game the user had not paused goes on", gameboy.isPaused());
        select(activity, 1);
        assertTrue(gameboy.isPaused());
        controller.pause().resume();
        assertTrue("a game the user paused stays paused", gameboy.isPaused());

        // With the game paused, the menu shows item 2, resume, and hides item 1, pause.
        final RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(2).isVisible());
        assertFalse(menu.findItem(1).isVisible());

        final List<String> texts = new ArrayList<>();
        runFrames(gameboy, 1);
        // A CanvasOpBuffer subclass catches the text that render writes; after one frame, the
        // paused message must be among it.
        view.render(new de.peldatec.common.game.android.canvas.CanvasOpBuffer() {
            @Override
            public void drawText(final String text, final float x, final float y, final android.graphics.Paint paint) {
                texts.add(text);
            }
        });
        assertTrue(texts.contains(activity.getString(R.string.msg_paused)));

        select(activity, 2);
        assertFalse(gameboy.isPaused());

        // Item 11 asks for confirmation and pauses the game while the dialog is open; only the
        // positive button ends the game and finishes the activity.
        select(activity, 11);
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(gameboy.isPaused());
        assertFalse(activity.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(gameboy.isRunning());
        assertTrue(activity.isFinishing());
    }

    // a snapshot (ROM path, PNG thumbnail, state) is saved under SnapshotStore's name and restores
    // its state when opened; suspend stores the state and the next start resumes it
    @Test
    public void snapshotsAndSuspendRestoreTheState() throws Exception {
        final GameboyEmulator activity = start(DEMO);
        Gameboy gameboy = gameboy(activity);
        // Twenty frames give a state past the start to compare against.
        runFrames(gameboy, 20);
        final byte[] saved = state(gameboy);

        select(activity, 10);
        assertEquals(activity.getString(R.string.msg_snapshotSaved), ShadowToast.getTextOfLatestToast());
        final List snapshots = new SnapshotStore(activity, prefs()).getSnapshots();
        assertEquals(1, snapshots.size());
        final String name = (String) snapshots.get(0);
        assertTrue(name.startsWith(DEMO + "@"));
        // A snapshot begins with the ROM path as UTF, then an int length and that many PNG bytes,
        // and the state follows.
        final DataInputStream in = GameboyEmulator.openSnapshot(activity, name);
        assertEquals(DEMO, in.readUTF());
        final byte[] png = new byte[in.readInt()];
        in.readFully(png);
        in.close();
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));

        // More frames move the state on, so a match with saved below shows that the snapshot
        // restored it.
        runFrames(gameboy, 20);
        select(activity, 9);
        // Picking the snapshot's name in the ROM picker opens the snapshot instead of a cartridge.
        pick(activity, name);
        gameboy = gameboy(activity);
        assertArrayEquals(saved, state(gameboy));

        runFrames(gameboy, 7);
        final byte[] suspended = state(gameboy);
        // Item 3 suspends the game: it stores the current state and finishes the activity.
        select(activity, 3);
        assertTrue(activity.isFinishing());
        final GameboyEmulator next = start(null);
        // A suspended game makes the next start skip the picker and resume the stored state.
        assertNull("no picker: the suspended game goes on", shadowOf(next).getNextStartedActivityForResult());
        assertArrayEquals(suspended, state(gameboy(next)));
    }

    // the assigned keys become the view's key mapping, are stored as Key_<name> and read at the next start
    @Test
    public void keyAssignmentIsUsedAndStored() {
        final GameboyEmulator activity = start(DEMO);

        select(activity, 4);
        final ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        final String pkg = ButtonAssignmentDialog.class.getPackage().getName();
        assertEquals(ButtonAssignmentDialog.class.getName(), dialog.intent.getComponent().getClassName());
        // Every button name offered to the dialog must match the name of one of the view's
        // buttons.
        for (final String name : dialog.intent.getStringArrayExtra(pkg + ".buttons")) {
            boolean found = false;
            for (final TimedControl button : view(activity).buttons) {
                found |= name.equals(button.getName());
            }
            assertTrue(name, found);
        }

        // Key codes map to button names; a Hashtable is serialisable, so it can travel as an
        // Intent extra.
        final Hashtable<Integer, String> keys = new Hashtable<>();
        keys.put(KeyEvent.KEYCODE_Q, "A");
        keys.put(KeyEvent.KEYCODE_P, "Start");
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent().putExtra(pkg + ".buttonAssignments", keys));
        // Q now acts as A and gives the button value 1, and the assignment for Start is stored
        // under Key_Start.
        view(activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q));
        assertEquals(1, gameboy(activity).getJoypad().getButtons());
        assertEquals(KeyEvent.KEYCODE_P, prefs().getInt("Key_Start", 0));

        final GameboyEmulator next = start(DEMO);
        view(next).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P));
        assertEquals(8, gameboy(next).getJoypad().getButtons());
        // BUTTON_A no longer maps to A, so the value stays at 8 from the P press, which was never
        // released.
        view(next).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals("the old mapping is replaced", 8, gameboy(next).getJoypad().getButtons());
    }

    // the settings dialog (lite) and its settings applied on return; the lite restrictions stay
    @Test
    public void settingsApplyOnReturnAndLiteOptionsStayOff() throws Exception {
        final GameboyEmulator activity = start(DEMO);

        select(activity, 5);
        final ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // The settings intent carries the lite flag; with it, Antialiasing is disabled and
        // FrameSkip stays enabled.
        assertTrue(settings.intent.getBooleanExtra(PreferencesDialog.class.getPackage().getName() + ".isLiteVersion", false));
        final PreferencesDialog dialog = Robolectric.buildActivity(PreferencesDialog.class, settings.intent).setup().get();
        assertFalse(dialog.findPreference("Antialiasing").isEnabled());
        assertTrue(dialog.findPreference("FrameSkip").isEnabled());
        dialog.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // The settings are written straight to the preferences and the dialog's result is then
        // delivered, as if the user had changed them. A fixed skip of 3 turns auto skip off,
        // layout 0 disables the on-screen layout, a hidden title bar means fullscreen, and
        // antialiasing stays off in the lite version although it was set.
        prefs().edit().putString("FrameSkip", "3").putString("OnScreenButtons", "0").putBoolean("ShowTitleBar", false)
                .putBoolean("Antialiasing", true).putBoolean("OrientationSensorActive", true).commit();
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, new Intent());

        final GameboyView view = view(activity);
        assertEquals(3, gameboy(activity).getVideoChip().getFrameSkip());
        assertFalse(view.isAutoFrameSkip());
        assertFalse(view.isLayoutEnabled());
        assertFalse(view.isAntialiasing());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // unsmoothed, the screen shows only the ROM's four shades; the full version's smoothing mixes them
        idle();
        final Rect middle = new Rect(0, view.getHeight() / 3, view.getWidth(), view.getHeight() * 2 / 3);
        view.surfaceCreated(view.getHolder());
        runFrames(gameboy(activity), 5);
        assertEquals(4, colours(drawFrame(view, gameboy(activity)), middle));
        // setAntialiasing is called directly, past the lite restriction, to show that smoothing
        // mixes the shades into more than four colours.
        view.setAntialiasing(true);
        assertTrue(colours(drawFrame(view, gameboy(activity)), middle) > 4);
    }

    // the speed meter item opens the speed levels, the throttle follows the choice, the meter shows the speed
    @Test
    public void speedLevelAndMeter() throws Exception {
        final GameboyEmulator activity = start(DEMO);
        final Gameboy gameboy = gameboy(activity);

        dismissOffer();
        // Item -6 is the speed meter, which opens the list of speed levels; the entry at index 4
        // is expected to set twice 4194304.
        select(activity, -6);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(4);
        assertEquals(2 * 4194304, gameboy.getThrottle().getSpeed());

        // the throttle measures the speed over ten seconds of play; its report reaches the meter
        // through the UI thread, which shows its level
        final RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Polls up to 600 times at 50 ms, about 30 s, refreshing the menu until item -6 is hidden
        // because a level item has replaced it.
        for (int i = 0; i < 600 && menu.findItem(-6).isVisible(); ++i) {
            Thread.sleep(50);
            idle();
            activity.onPrepareOptionsMenu(menu);
        }
        // The level rounds the performance to tens and caps it at 10: 87 % gives (87 + 5) / 10 =
        // 9, and 150 % gives 15, which is capped to 10.
        final int level = Math.min(10, (gameboy.getPerformance() + 5) / 10);
        assertTrue(level > 0);
        // A level of 9 shows item -15, so the meter's id moves down by the level.
        assertTrue(menu.findItem(-6 - level).isVisible());
        assertFalse(menu.findItem(-6).isVisible());

        // each offered speed, picked from the meter two seconds into a throttle window while the
        // game runs, holds from then on: frames a second against the 100 % run
        final double[] rates = new double[GameboyEmulator.SPEED_LEVELS.length];
        final String[] names = new String[rates.length];
        Thread.sleep(2000);
        for (int i = 0; i < rates.length; ++i) {
            select(activity, -6 - level);
            final ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
            // Entry names are percentages such as 100%, which are parsed below into the wanted
            // ratio.
            names[i] = (String) list.getAdapter().getItem(i);
            shadowOf(list).performItemClick(i);
            // After a 200 ms settle, the frames counted over about 1 s give frames per second;
            // with the 800 ms after that, each round takes 2 s.
            Thread.sleep(200);
            final int frames = gameboy.getVideoChip().getFrameCount();
            final long start = System.nanoTime();
            Thread.sleep(1000);
            rates[i] = (gameboy.getVideoChip().getFrameCount() - frames) * 1e9 / (System.nanoTime() - start);
            Thread.sleep(800);
        }
        for (int i = 0; i < rates.length; ++i) {
            // SPEED_LEVELS[2] is 100 %
            final double ratio = rates[i] / rates[2], wanted = Integer.parseInt(names[i].replace("%", "")) / 100.0;
            // Each rate is compared with the 100 % run, allowing 15 % of the wanted ratio: an
            // entry of 50% would pass for ratios from 0.425 to 0.575.
            assertEquals(names[i] + " runs at " + ratio, wanted, ratio, wanted * 0.15);
        }
    }

    // about with the lite note, help from res/raw/help.html, the rate prompt, exit
    @Test
    public void aboutHelpRatingAndExit() {
        // Four earlier uses are stored, after which the start shows the rating prompt as its
        // latest dialog.
        prefs().edit().putInt("numAppUsages", 4).commit();
        final GameboyEmulator activity = start(null);
        assertEquals(activity.getString(R.string.title_rateApp), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        select(activity, 7);
        // The about text is the first child of the dialog's own view, or empty if the dialog has
        // none, so the checks then fail and show that text.
        final String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() == null ? ""
                : ((android.widget.TextView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)).getText().toString();
        assertTrue(about, about.contains("free edition"));
        assertTrue("the manifest's version: " + about, about.startsWith("Gameboy Emulator 1.0\n"));
        assertFalse(about.contains("#"));

        select(activity, 8);
        final Intent help = shadowOf(activity).getNextStartedActivity();
        // Item 8 starts HTMLViewer with the help page's resource id as an extra.
        assertEquals(R.raw.help, help.getIntExtra(HTMLViewer.RESOURCE_EXTRA, 0));
        final HTMLViewer viewer = Robolectric.buildActivity(HTMLViewer.class, help).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());

        // Item 99 finishes at once, without the confirmation that item 11 asks for.
        select(activity, 99);
        assertTrue(activity.isFinishing());
    }

    // a game start pauses for the upgrade offer; the purchase fails visibly, the game goes on
    // and the lite limits stay
    @Test
    public void upgradeOfferFailsAndLiteLimitsStay() throws Exception {
        final GameboyEmulator activity = start(DEMO);
        // purchaseHelper is private, so it is read by reflection to check that the start set it
        // up.
        final java.lang.reflect.Field helper = GameboyEmulator.class.getDeclaredField("purchaseHelper");

        helper.setAccessible(true);
        assertNotNull("the purchase helper is set up at the start", helper.get(activity));
        final Gameboy gameboy = gameboy(activity);
        final AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();

        // The offer holds the activity paused and the game not running until it is answered.
        assertTrue(activity.isPaused());
        assertFalse(gameboy.isRunning());
        assertTrue(offer.isShowing());
        // The positive button tries the purchase; it does not complete, so a toast reports it, the
        // offer closes and the game starts unpaused.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.msg_purchaseNotFinished), ShadowToast.getTextOfLatestToast());
        assertFalse(offer.isShowing());
        assertTrue(gameboy.isRunning());
        assertFalse(gameboy.isPaused());

        select(activity, 5);
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra(PreferencesDialog.class.getPackage().getName() + ".isLiteVersion", false));

        // an inventory that holds the full version, as one bought earlier, lifts the lite limits
        activity.onInventoryReceived(new com.android.vending.billing.a.l(0, "ok"), new com.android.vending.billing.a.m() {
            @Override
            public boolean a(final String sku) {
                return "com.example.gameboy.android.fullversionupgrade".equals(sku);
            }
        });
        // The inventory's override answers true for a single product id; once that inventory is
        // received, the settings intent no longer carries the lite flag.
        select(activity, 5);
        assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra(PreferencesDialog.class.getPackage().getName() + ".isLiteVersion", true));
    }
}
