package de.peldatec.gameboy.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import de.peldatec.gameboy.android.free.R;
import de.peldatec.gameboy.core.Gameboy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app under Robolectric, its host here: the launcher activity GameboyEmulator asks the
 * ROM picker for a cartridge, the given ROM's row is tapped there (the built-in ROM by default),
 * the game runs for the given seconds with the given buttons held, and what GameboyView shows is
 * written to a PNG file. Settings come as system properties: rom, seconds, buttons (comma-separated
 * names among A, B, Select, Start, Right, Left, Up, Down) and png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** names of the joypad's buttons and directions, in the order of their bits */
    private static final String[] BUTTONS = {"A", "B", "Select", "Start"}, DIRECTIONS = {"Right", "Left", "Up", "Down"};

    public static void main(final String[] args) {
        final Result result = new JUnitCore().run(StartApp.class);

        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        final String rom = System.getProperty("rom", "");
        final long seconds = Long.parseLong(System.getProperty("seconds", "5"));
        final String buttons = "," + System.getProperty("buttons", "") + ",";
        final File png = new File(System.getProperty("png", "screen.png")).getAbsoluteFile();

        // a ROM file is copied onto the storage, where the picker lists it in flat view, as a user
        // copies it onto the card; the built-in ROM is on the picker's last page
        final int page = rom.isEmpty() ? 2 : 0;
        final String path = rom.isEmpty() ? "/builtin/demo.gb" : new File(Environment.getExternalStorageDirectory(), new File(rom).getName()).getAbsolutePath();

        if (!rom.isEmpty()) {
            new File(path).getParentFile().mkdirs();
            Files.copy(new File(rom).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        // the launcher activity opens the picker for a cartridge
        final GameboyEmulator emulator = Robolectric.buildActivity(GameboyEmulator.class).setup().get();
        final ShadowActivity.IntentForResult request = shadowOf(emulator).getNextStartedActivityForResult();
        final GameboyROMPicker picker = Robolectric.buildActivity(GameboyROMPicker.class, request.intent).setup().get();

        ((ViewPager) picker.findViewById(R.id.tabhost)).setCurrentItem(page);

        final ListView list = (ListView) ((FileBrowserFragment) picker.fragments.get(page)).getView();
        int position = -1;

        // the rows are listed in the background
        for (int i = 0; i < 500 && position < 0; ++i) {
            Thread.sleep(10);
            idle();
            for (int j = 0; j < list.getAdapter().getCount(); ++j) {
                if (path.equals(((File) list.getAdapter().getItem(j)).getAbsolutePath())) {
                    position = j;
                }
            }
        }
        if (position < 0) {
            throw new IllegalArgumentException("the picker lists no ROM " + path);
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        shadowOf(emulator).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        if (shadowOf(picker).getResultCode() != Activity.RESULT_OK) {
            throw new IllegalArgumentException("the picker did not return " + path);
        }

        final GameboyView view = (GameboyView) ((ViewGroup) emulator.findViewById(R.id.emulatorView)).getChildAt(0);
        final Gameboy gameboy = view.emulator;

        // the surface is not created by the host, and the lite version's upgrade offer is closed
        view.surfaceCreated(view.getHolder());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();

        int buttonBits = 0, directionBits = 0;

        for (int i = 0; i < 4; ++i) {
            buttonBits |= buttons.contains("," + BUTTONS[i] + ",") ? 1 << i : 0;
            directionBits |= buttons.contains("," + DIRECTIONS[i] + ",") ? 1 << i : 0;
        }

        final Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final long start = System.currentTimeMillis();
        final int startFrames = gameboy.getVideoChip().getFrameCount();

        gameboy.getJoypad().setButtons(buttonBits);
        gameboy.getJoypad().setDirections(directionBits);
        // the view is drawn as a display would show it, again and again
        while (System.currentTimeMillis() - start < seconds * 1000) {
            Thread.sleep(20);
            idle();
            view.draw(new Canvas(screen));
        }

        final int frames = gameboy.getVideoChip().getFrameCount() - startFrames;
        final long elapsed = System.currentTimeMillis() - start;

        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the throttle reports its figure every ten seconds; before that the frames are counted
        final int speed = gameboy.getPerformance() > 0 ? gameboy.getPerformance() : (int) (frames * 1000L * 70224 * 100 / 4194304 / elapsed);

        System.out.println("screen: " + png);
        System.out.println("speed: " + speed + "% of a Game Boy (" + frames + " frames in " + elapsed + " ms)");
        emulator.finish();
        gameboy.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
