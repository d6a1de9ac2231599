package de.peldatec.gameboy.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import de.peldatec.common.emulation.SpeedStats;
import de.peldatec.common.game.android.BitmapCache;
import de.peldatec.common.game.android.DrawingSurface;
import de.peldatec.common.game.android.FrameLoop;
import de.peldatec.common.game.android.GameHost;
import de.peldatec.common.game.android.canvas.SurfaceViewExt;
import de.peldatec.common.game.android.controls.ControlsContainer;
import de.peldatec.common.game.android.controls.DirectionalListener;
import de.peldatec.common.game.android.controls.DrawableControl;
import de.peldatec.common.game.android.controls.JoystickListener;
import de.peldatec.common.game.android.controls.TimedControl;
import de.peldatec.common.game.android.controls.WeightedControlSet;
import de.peldatec.common.util.Cache;
import de.peldatec.common.util.EventQueue;
import de.peldatec.common.util.LimitedEventQueue;
import de.peldatec.common.util.Observer;
import de.peldatec.gameboy.core.Gameboy;
import de.peldatec.gameboy.core.Joypad;
import de.peldatec.gameboy.core.VideoChip;

import java.util.Hashtable;

/**
 * View for the Gameboy emulation
 */
public class GameboyView extends SurfaceViewExt implements SensorEventListener, SurfaceHolder.Callback, Observer, GameHost {

    /**
     * Shared by every view and by drawScaled; the filter flag smooths the emulation screen when it
     * is scaled up.
     */
    private static final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * image names of the directional pad and control buttons
     */
    static final String[] buttonImageNames = {
        "dpad_left.png",
        "dpad_up.png",
        "dpad_right.png",
        "dpad_down.png",
        "dpad_center.png",
        "button_start.png",
        "button_select.png",
        "button_b.png",
        "button_a.png"
    };
    // default display offsets for the control buttons in landscape orientation
    private static final float[] landscapeDefaultOffsets = {
        -1, 0, 0, 0, 0, 0, 7, 8, 8, 9
    };
    // display offsets for the control buttons when layout mode 3 is selected in landscape orientation
    private static final float[] landscapeMode3Offsets = {
        -1, 9, 9, 9, 9, 9, 0, 1, 1, 2
    };
    // display offsets for the control buttons when layout mode 4 is selected in landscape orientation
    private static final float[] landscapeMode4Offsets = {
        0, -1, -1, -1, -1, -1, 7, 8, 8, 9
    };
    // default display offsets for the control buttons in portrait orientation
    private static final float[] portraitDefaultOffsets = {
        -1, 0, 0, 0, 0, 0, 6, 7.5f, 7.5f, 9
    };
    // display offsets for the control buttons when layout mode 3 is selected in portrait orientation
    private static final float[] portraitMode3Offsets = {
        -1, 9, 9, 9, 9, 9, 0, 1.5f, 1.5f, 3
    };
    // display offsets for the control buttons when layout mode 4 is selected in portrait orientation
    private static final float[] portraitMode4Offsets = {
        0, -1, -1, -1, -1, -1, 6, 7.5f, 7.5f, 9
    };
    /**
     * the emulator shown in this view
     */
    Gameboy emulator = null;
    /**
     * bitmap holding the emulation screen
     */
    protected Bitmap screenBitmap = null;
    /**
     * where to display the emulation screen
     */
    private Rect displayRect = null;
    /**
     * draw the emulation screen with a filtering paint?
     */
    private boolean antialiasing = false;
    /**
     * mapping of key codes to gameboy keys
     */
    private Hashtable keyMappings = new Hashtable();
    /**
     * on-screen controls
     */
    private final WeightedControlSet controls = new WeightedControlSet();
    /**
     * the directional pad and buttons of the Gameboy, the numbers are their bit masks
     */
    public final TimedControl upButton = new TouchButtonControl(this, "Up", 4),  leftButton = new TouchButtonControl(this, "Left", 2),  rightButton = new TouchButtonControl(this, "Right", 1),  downButton = new TouchButtonControl(this, "Down", 8),  aButton = new ButtonControl(this, "A", 1),  bButton = new ButtonControl(this, "B", 2),  startButton = new ButtonControl(this, "Start", 8),  selectButton = new ButtonControl(this, "Select", 4),  buttons[] = {
                upButton, leftButton, rightButton, downButton, aButton, bButton, startButton, selectButton
            };
    /**
     * layout of the on-screen controls, 0 if no on-screen controls are shown
     */
    private int layoutMode = 2;
    /**
     * additional paint for displaying a message that we are paused
     */
    private final Paint pausedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * paint for explaining we are paused
     */
    private final Paint pausedHintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * when did the last rendering start?
     */
    private long lastFrameTime = System.currentTimeMillis();
    /**
     * automatic frame skipping enabled?
     */
    private boolean autoFrameSkip = true;
    /**
     * lowest frame skip the automatic frame skipping may go down to
     */
    private int frameSkip = 2;
    /**
     * thread of the screen redraw
     */
    private RedrawThread redrawThread = null;
    /**
     * our copy of the emulation screen data
     */
    private int pixels[] = null;
    /**
     * d-pad controller
     */
    final JoystickListener dpadController = new DirectionalListener(upButton, downButton, leftButton, rightButton);
    /**
     * frame loop of this view
     */
    private final FrameLoop frameLoop = new FrameLoop(1500000);
    /**
     * caches of this view: bitmaps up to 4 MB, and the control images that GameRenderer.loadBitmap loads
     */
    private final BitmapCache bitmapCache = new BitmapCache(4 << 20);
    private final Cache cache = new Cache();

    /**
     * Creates a new emulator view
     *
     * @param context our context
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public GameboyView(Context context) {
        // Controls are built here with an identity matrix so that they exist before the first size
        // change rescales them.
        super(context);

        if (isLayoutEnabled()) {
            buildControls(new Matrix());
        }

        // configure keys depending on the device's key layout
        final Configuration conf = context.getResources().getConfiguration();

        // general key codes, valid for all devices
        this.keyMappings.put(KeyEvent.KEYCODE_DPAD_UP, "Up");
        this.keyMappings.put(KeyEvent.KEYCODE_DPAD_LEFT, "Left");
        this.keyMappings.put(KeyEvent.KEYCODE_DPAD_DOWN, "Down");
        this.keyMappings.put(KeyEvent.KEYCODE_DPAD_RIGHT, "Right");
        this.keyMappings.put(KeyEvent.KEYCODE_BUTTON_A, "A");
        this.keyMappings.put(KeyEvent.KEYCODE_BUTTON_B, "B");
        this.keyMappings.put(KeyEvent.KEYCODE_BUTTON_X, "Select");
        this.keyMappings.put(KeyEvent.KEYCODE_BUTTON_Y, "Start");
        this.keyMappings.put(KeyEvent.KEYCODE_BUTTON_SELECT, "Select");
        this.keyMappings.put(KeyEvent.KEYCODE_BUTTON_START, "Start");

        // qwerty keyboard configuration
        if (conf.keyboard == Configuration.KEYBOARD_QWERTY) {
            this.keyMappings.put(KeyEvent.KEYCODE_W, "Up");
            this.keyMappings.put(KeyEvent.KEYCODE_A, "Left");
            this.keyMappings.put(KeyEvent.KEYCODE_S, "Down");
            this.keyMappings.put(KeyEvent.KEYCODE_D, "Right");
            this.keyMappings.put(KeyEvent.KEYCODE_9, "A");
            this.keyMappings.put(KeyEvent.KEYCODE_0, "B");
            this.keyMappings.put(KeyEvent.KEYCODE_ENTER, "Select");
            this.keyMappings.put(KeyEvent.KEYCODE_SPACE, "Start");
        } // 12-key keyboard configuration
        else if (conf.keyboard == Configuration.KEYBOARD_12KEY) {
            this.keyMappings.put(KeyEvent.KEYCODE_8, "Up");
            this.keyMappings.put(KeyEvent.KEYCODE_4, "Left");
            this.keyMappings.put(KeyEvent.KEYCODE_2, "Down");
            this.keyMappings.put(KeyEvent.KEYCODE_6, "Right");
            this.keyMappings.put(KeyEvent.KEYCODE_1, "A");
            this.keyMappings.put(KeyEvent.KEYCODE_3, "B");
            this.keyMappings.put(KeyEvent.KEYCODE_7, "Select");
            this.keyMappings.put(KeyEvent.KEYCODE_9, "Start");
        } // no further keys to configure here
        else if (conf.navigation != Configuration.NAVIGATION_DPAD && conf.navigation == Configuration.NAVIGATION_UNDEFINED) {
        }

        // initialize our paint objects
        this.pausedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The paused text is drawn in opaque magenta with a dark grey shadow so it stays readable
        // on any screen content.
        this.pausedPaint.setColor(Color.MAGENTA);
        this.pausedPaint.setShadowLayer(1f, 1f, 1f, Color.DKGRAY);
        // The hint paint copies the style and colour; updateLayout later gives it a smaller text
        // size.
        this.pausedHintPaint.set(this.pausedPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The frame loop is stopped before the bitmap is recycled, so that no render call draws a
        // recycled bitmap.
        this.getFrameLoop().stop();
        // screenBitmap is only created in attachEmulator, so a view that never had an emulator
        // has none to recycle.
        if (this.screenBitmap != null) {
            this.screenBitmap.recycle();
        }
        this.controls.clearParts();
    }

    /**
     * attach an emulator to this view
     *
     * @param newEmulator    the emulator to attach
     */
    public void attachEmulator(final Gameboy newEmulator) {
        this.emulator = newEmulator;
        final VideoChip screen = newEmulator.getVideoChip();

        screen.addObserver(this);
        newEmulator.addObserver(this);
        // RGB_565 holds no alpha, which the opaque emulation screen does not need, and it halves
        // the memory of ARGB_8888.
        this.screenBitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.RGB_565);
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public boolean isLayoutEnabled() {
        return this.layoutMode != 0;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * set the key mappings for this view
     *
     * @param keyMappings mapping of key codes to game control names
     */
    public void setKeyMappings(Hashtable keyMappings) {
        this.keyMappings = keyMappings;
    }

    public boolean isAutoFrameSkip() {
        return autoFrameSkip;
    }

    public void setAutoFrameSkip(boolean autoFrameSkip) {
        this.autoFrameSkip = autoFrameSkip;
    }

    /**
     * update the bitmap buffer with our pixel data
     */
    private void updatePixels() {
        final VideoChip screen = this.emulator.getVideoChip();

        // This copies the whole bitmap from pixels with a row stride of the video chip width;
        // pixels must hold at least width times height entries.
        this.screenBitmap.setPixels(this.pixels, 0, screen.getWidth(), 0, 0, this.screenBitmap.getWidth(), this.screenBitmap.getHeight());
    }

    public void drawScaled(Bitmap targetBitmap) {
        final Canvas canvas = new Canvas(targetBitmap);
        canvas.drawColor(Color.BLACK);

        updatePixels();

        // The smaller ratio keeps the aspect ratio, for example a 320x320 target and a 160x144
        // screen give min(2.0, 2.22) = 2.0.
        final float scaleFactor = Math.min((float) targetBitmap.getWidth() / this.screenBitmap.getWidth(), (float) targetBitmap.getHeight() / this.screenBitmap.getHeight());
        final Rect rect = new Rect(0, 0, (int) (this.screenBitmap.getWidth() * scaleFactor), (int) (this.screenBitmap.getHeight() * scaleFactor));
        // This centres the scaled image; in that example the 320x288 rect is moved down by 16 to
        // leave black bars.
        rect.offset((targetBitmap.getWidth() - rect.width()) / 2, (targetBitmap.getHeight() - rect.height()) / 2);

        canvas.drawBitmap(this.screenBitmap, null, rect, bitmapPaint);
    }

    // canvas-based rendering
    @Override
    public void render(final DrawingSurface canvas) {
        // update last frame time stamp
        this.lastFrameTime = System.currentTimeMillis();

        // pixels stays null until the first new-frame signal, so nothing is drawn before the
        // emulator has produced a frame.
        if (this.running && canvas != null && this.pixels != null) {
            canvas.setColor(Color.BLACK);

            final Paint paint = this.isAntialiasing() ? GameboyView.bitmapPaint : null;

            updatePixels();
            canvas.drawBitmap(this.screenBitmap, null, this.displayRect, paint);

            // draw additional controls
            if (this.isLayoutEnabled()) {
                ((WeightedControlSet) getControls()).draw(canvas);
            }

            // draw pause text
            if (this.emulator.isPaused()) {
                assert getContext() != null;
                final String pausedText = this.getContext().getString(de.peldatec.gameboy.android.free.R.string.msg_paused);
                final float textWidth = this.pausedPaint.measureText(pausedText);
                // The text is centred horizontally on the display rect, with its baseline at the
                // vertical middle.
                canvas.drawText(pausedText, this.displayRect.left + this.displayRect.width() / 2 - textWidth / 2, this.displayRect.top + this.displayRect.height() / 2, this.pausedPaint);
                final String pausedHint = this.getContext().getString(de.peldatec.gameboy.android.free.R.string.msg_paused_expl);
                final float hintWidth = this.pausedHintPaint.measureText(pausedHint);
                // The hint sits one line of the main paused text size below the paused text.
                canvas.drawText(pausedHint, this.displayRect.left + this.displayRect.width() / 2 - hintWidth / 2, this.displayRect.top + this.displayRect.height() / 2 + this.pausedPaint.getTextSize(), this.pausedHintPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout is updated before the joypad access, so it is done even if no emulator is
        // attached yet.
        this.updateLayout(w, h);

        // re-register this view at the joypad
        final Joypad joypad = this.emulator == null ? null : this.emulator.getJoypad();

        if (joypad != null) {
            // Removing before adding keeps this view registered at the joypad only once across
            // repeated size changes.
            joypad.removeObserver(this);
            joypad.addObserver(this);
        }
    }

    /**
     * Recomputes the display rect and, only when it changed, rebuilds the controls and the text
     * sizes for the new scale.
     */
    public void updateLayout(int w, int h) {
        // calculate the new display rect for the Gameboy display
        final Rect newRect = computeDisplayRect(w, h);

        // only if our display rectangle has changed we need to scale our controls accordingly
        if (!newRect.equals(this.displayRect)) {
            this.displayRect = newRect;

            // scale factor for the controls and texts
            final float scaleFactor = this.displayRect.width() / 450f;

            if (isLayoutEnabled()) {
                final Matrix matrix = new Matrix();

                matrix.setScale(scaleFactor, scaleFactor);

                // create new controllable parts with appropriate offset
                buildControls(matrix);

                try {
                    // check whether space between control pad and Gameboy screen is too small, if yes move screen to top
                    final int index = ((WeightedControlSet) getControls()).getControls().get(0) == null ? 1 : 0;  // use the second control if the first one is missing
                    final int maxHeight = ((DrawableControl) ((WeightedControlSet) getControls()).getControls().get(index)).getDrawable().getIntrinsicHeight();

                    // If the control is taller than the space left under the screen, the screen is
                    // moved to the top so the controls fit below it.
                    if (h - this.displayRect.bottom < maxHeight) {
                        this.displayRect.offsetTo(this.displayRect.left, 0);
                    }
                } catch (IndexOutOfBoundsException e) {
                    // ignore if we don't have enough items in the controls array
                }
            }

            // re-create additional paint objects
            this.pausedPaint.setTextSize(50 * scaleFactor);
            this.pausedHintPaint.setTextSize(20 * scaleFactor);
        }
    }

    /**
     * build the controls for this view
     */
    private void buildControls(final Matrix matrix) {
        // Building the controls loads button images, so memory is reclaimed first to lower the
        // risk of running out.
        System.gc();

        try {
            // Slots match buttonImageNames by index; the empty slot is the d-pad centre, and the
            // extra last slot beyond this array is left to ControlCreator.
            final TimedControl[][] positions = new TimedControl[][]{
                {leftButton}, {upButton}, {rightButton}, {downButton}, {}, {startButton}, {selectButton}, {bButton}, {aButton}
            };
            final DrawableControl[] realControls = new DrawableControl[positions.length + 1];
            final Runnable[] controlCreators = new Runnable[realControls.length];

            for (int i = 0; i < positions.length + 1; ++i) {
                controlCreators[i] = new ControlCreator(this, matrix, realControls, positions).withIndex(i);
            }

            final ControlsContainer container = getControls();
            final DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            // Each offsets array has one weight per realControls entry, positions.length + 1 = 10;
            // a negative weight leaves that control out.
            final float[] offsets = displayMetrics.heightPixels > displayMetrics.widthPixels
                    ? (layoutMode == 3 ? portraitMode3Offsets : layoutMode == 4 ? portraitMode4Offsets : portraitDefaultOffsets)
                    : (layoutMode == 3 ? landscapeMode3Offsets : layoutMode == 4 ? landscapeMode4Offsets : landscapeDefaultOffsets);

            container.clearParts();

            for (int i = 0; i < realControls.length; ++i) {
                final float offset = offsets[i];

                if (offset >= 0) {
                    // A control is only created when it is shown, so images of hidden controls are
                    // never loaded.
                    controlCreators[i].run();
                    container.addPart(realControls[i], offset);
                }
            }
        } catch (final Throwable t) {
            t.printStackTrace();
            // Any failure, including running out of memory while loading images, turns the
            // on-screen controls off instead of crashing the view.
            this.layoutMode = 0;
        }
    }

    /**
     * calculate the paintRect for the emulation display
     *
     * @param w new width
     * @param h new height
     * @return rectangle for the emulation display
     */
    public Rect computeDisplayRect(final int w, final int h) {
        // The smaller ratio keeps the aspect ratio; for example 480x800 and a 160x144 screen give
        // 3.0, a 480x432 image with 184 pixels above and below. The Gameboy screen has a fixed
        // size, so no emulator is needed here.
        double factor = Math.min(w * 1.0 / VideoChip.WIDTH, h * 1.0 / VideoChip.HEIGHT);
        final int newWidth = (int) (VideoChip.WIDTH * factor);
        final int newHeight = (int) (VideoChip.HEIGHT * factor);

        // center image
        final int borderWidth = (w - newWidth) / 2;
        final int borderHeight = (h - newHeight) / 2;

        return new Rect(borderWidth, borderHeight, borderWidth + newWidth, borderHeight + newHeight);
    }

    /**
     * Identifies the button which is associated with a key code
     *
     * @param keyCode key code
     * @return if the the key code matches a game button a game button is returned, else null is returned
     */
    private TimedControl findButton(final int keyCode) {
        // get the name of matching button
        final String keyName = (String) this.keyMappings.get(keyCode);

        // if a matching button name was found we look for a button with this name and return it
        if (keyName != null) {
            // Names are compared, so a mapping to an unknown name yields null and the key is not
            // consumed.
            final int len = this.buttons.length;

            for (int i = 0; i < len; ++i) {
                final TimedControl button = this.buttons[i];

                if (keyName.equals(button.getName())) {
                    return button;
                }
            }
        }

        return null;
    }

    // event dispatcher overrides
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        final TimedControl button = findButton(keyCode);

        if (button != null) {
            // Only key events that map to a button are consumed; others return false so that the
            // system can handle them.
            button.press();
            result = true;
        }

        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        final TimedControl button = findButton(keyCode);

        if (button != null) {
            button.expire();
            result = true;
        }

        return result;
    }

    /**
     * Maps trackball events to the A button and the directional pad
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        boolean result = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.aButton.press();
                result = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.aButton.expire();
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // forward relative trackball movement to up/down/left/right keys
                final float x = event.getX() * event.getXPrecision();
                final float y = event.getY() * event.getYPrecision();

                if (y > 1f) {
                    // The hold time grows with the movement, 25 ms per unit, for example y = 4
                    // holds Down for 100 ms, and the opposite direction is released.
                    this.downButton.hold((long) (y * 25f));
                    this.upButton.expire();
                } else if (y < -1f) {
                    this.upButton.hold((long) (-y * 25f));
                    this.downButton.expire();
                }
                if (x > 1f) {
                    this.rightButton.hold((long) (x * 25f));
                    this.leftButton.expire();
                } else if (x < -1f) {
                    this.leftButton.hold((long) (-x * 25f));
                    this.rightButton.expire();
                }

                result = true;
                break;
        }

        // The pause throttles the flood of trackball move events so that the held directions can
        // take effect.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                // wait a little after each trackball movement
                Thread.sleep(33);
            } catch (final Exception e) {
            }
        }

        // Unhandled actions fall back to the default handling.
        return result || super.onTrackballEvent(event);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);

        updateLayout(w, h);
    }

    // game specific functions
    /**
     * special handling for simulated joypad
     */
    @Override
    protected boolean touchAt(float x, float y) {
        // forward touch events to our "joypad"
        this.dpadController.onPositionChanged(x, y);

        return true;
    }

    // SensorEventHandler implementation
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // if no emulator available exit right away
        if (this.emulator == null) {
            return;
        }

        // get change of orientation around x and y axis
        float xChange = -sensorEvent.values[1] / 180;
        float yChange = sensorEvent.values[2] / 90;

        // correct for screen rotation
        assert getContext() != null;
        switch (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: {
                // swap the axes and invert the new y change
                final float aux = yChange + xChange;

                // After this swap xChange holds the old y change and yChange holds the negated old
                // x change.
                xChange = aux - xChange;
                yChange = (aux - xChange) * -1;
                break;
            }
            case Surface.ROTATION_270: {
                // swap the axes and invert the new x change
                final float aux = yChange + xChange;
                final float swapped = aux - xChange;

                // After this swap yChange holds the old x change and xChange holds the negated old
                // y change.
                yChange = aux - swapped;
                xChange = swapped * -1;
                break;
            }
            case Surface.ROTATION_180:
                xChange *= -1;
                yChange *= -1;
                break;
            case Surface.ROTATION_0:
            default:
                break;
        }

        // the x change presses or releases the directions with the bits 4 and 8
        if (xChange < -0.05f) {
            emulator.getJoypad().setDirections(emulator.getJoypad().getDirections() | 4);
        } else if (xChange > 0.05f) {
            emulator.getJoypad().setDirections(emulator.getJoypad().getDirections() | 8);
        } else {
            // Within the dead zone only bits 1 and 2 are kept, which releases both x directions.
            emulator.getJoypad().setDirections(emulator.getJoypad().getDirections() & 3);
        }

        // the y change presses or releases the directions with the bits 1 and 2
        if (yChange < -0.05f) {
            emulator.getJoypad().setDirections(emulator.getJoypad().getDirections() | 1);
        } else if (yChange > 0.05f) {
            emulator.getJoypad().setDirections(emulator.getJoypad().getDirections() | 2);
        } else {
            // Within the dead zone only bits 4 and 8 are kept, which releases both y directions.
            emulator.getJoypad().setDirections(emulator.getJoypad().getDirections() & 0xc);
        }
    }

    /**
     * Event triggered if the precision of the sensor changes
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final FrameLoop getFrameLoop() {
        return this.frameLoop;
    }

    @Override
    public final EventQueue getQueue() {
        // Each call returns a new queue that holds at most 10 events.
        return new LimitedEventQueue(10);
    }

    @Override
    public BitmapCache getBitmapCache() {
        return this.bitmapCache;
    }

    @Override
    public Cache getCache() {
        return this.cache;
    }

    @Override
    public final void onNotify(Object sender, Object arg) {
        if (sender instanceof VideoChip && arg == VideoChip.SIGNAL_NEW_FRAME) {
            // create a new thread for screen refresh if none existant
            if (this.redrawThread == null || !this.redrawThread.isAlive()) {
                // The redraw thread and the pixel copy are created together, so pixels has the
                // size of the current RGB data whenever a thread is running.
                this.pixels = new int[this.emulator.getVideoChip().getRGBData().length];
                this.redrawThread = new RedrawThread(this);
                this.redrawThread.start();
            }

            // copy the new screen data
            final int newPixels[] = this.emulator.getVideoChip().getRGBData();
            // The frame is copied so that the redraw thread draws a stable image while the
            // emulator goes on writing its own buffer.
            System.arraycopy(newPixels, 0, this.pixels, 0, newPixels.length);

            // queue an "update display" event to the redraw thread
            try {
                // A full or interrupted queue just drops this redraw request; the next frame
                // queues another.
                this.redrawThread.getQueue().offer(this);
            } catch (Exception e) {
            }

            // update controls as needed depending on elapsed time since the last rendering
            final long elapsed = System.currentTimeMillis() - this.lastFrameTime;

            for (final TimedControl button : this.buttons) {
                // Buttons held for a time, as from the trackball, are released once their time has
                // passed.
                button.tick(elapsed);
            }
        } else if (sender instanceof Gameboy) {
            if (arg == Gameboy.SIGNAL_PAUSED || arg == Gameboy.SIGNAL_STOPPED) {
                // request a screen redraw in the case the emulator is paused or stopped
                this.requestRender();
            } else if (this.isAutoFrameSkip()) {
                final Gameboy gameboy = this.emulator;
                final VideoChip screen = gameboy.getVideoChip();
                final SpeedStats speedStats = gameboy.getPerformanceMeter();

                // if automatic frame skipping is selected we adjust the frame skip after each frame
                // but not more than a target of 5 frames
                final int speed = speedStats.getPerformance(), skip = screen.getFrameSkip(), idlePercent = speedStats.getIdlePercent();

                // A high idle percentage lowers the minimum frame skip step by step, but never below 2.
                if (idlePercent >= 50 && this.frameSkip > 2) {
                    --this.frameSkip;
                }

                // The skip is lowered only when the speed is above 95 percent and above the
                // minimum, and raised up to 5 when below 90 percent; the gap prevents oscillation.
                if (speed > 95 && skip > this.frameSkip && idlePercent >= 20) {
                    screen.setFrameSkip(skip - 1);
                } else if (speed < 90 && skip < 5) {
                    screen.setFrameSkip(skip + 1);

                    // Raising the skip also raises the minimum, up to 6, so that a slow device
                    // does not drop back at once.
                    if (this.frameSkip <= 5) {
                        this.frameSkip++;
                    }
                }
            }
        }
    }

    @Override
    public ControlsContainer getControls() {
        return this.controls;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
