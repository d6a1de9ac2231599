/*
 * Hosts a game: onCreate picks window features from the FullScreenMode preference and shows a
 * splash view, and startGame later swaps in an inflated overlay layout and starts the GameRenderer
 * that getEngine creates lazily. Pause, resume, running and stop queries go to that engine when it
 * exists. The lifecycle callbacks come in pairs: onResume registers the orientation sensor,
 * resumes drawing and resumes the mogaController object, and onPause undoes each of these. Key
 * assignments travel as maps from key code to key name, are stored as Key_<name> integer
 * preferences, and are read back when the engine is first created. Preference integers holding
 * appVersionCode make first-run and per-version messages appear only once.
 */
package de.peldatec.common.game.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.peldatec.common.android.ActivityExt;
import de.peldatec.common.android.DeviceFeatures;
import de.peldatec.common.android.DialogUtils;
import de.peldatec.common.android.PreferencesWrapper;
import de.peldatec.common.android.TargetSdkUtils;
import de.peldatec.common.game.android.controls.TimedControl;
import de.peldatec.common.util.Pausable;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Abstract base class for Android games.
 */
public abstract class GameActivity extends ActivityExt implements SensorEventListener, Pausable {

    public final Runnable startRunnable = new PauseTask(this);
    public final Runnable stopRunnable = new ResumeTask(this);
    protected Runnable pendingRunnable = startRunnable;
    /**
     * Run when the user confirms the exit dialog: stops the game and closes the app
     */
    final Runnable exitAction = new Runnable() {
        @Override
        public void run() {
            stopGame();
            finishApp(false);
        }
    };
    protected boolean wasPaused = false;
    /**
     * Read through isAdSupported: when false, startGame hides the ad view; when true, the about
     * dialog gets the ad hint and a first start may show msg_welcome.
     */
    protected boolean adSupported = false;
    /**
     * Drives the controls view in startGame inversely: VISIBLE here makes the controls GONE, and
     * any other value shows them.
     */
    private int overlayVisibility = View.VISIBLE;
    // a pending input buffered to be sent to the game engine when the engine is started
    protected Object pendingInput = null;
    // our game engine
    protected GameRenderer engine = null;
    // our sensor manager
    private SensorManager sensorManager = null;
    // the view of the surface on which the game is rendered
    protected View gameView = null;
    /**
     * Inflated once from getLayoutId by startGame and reused as the content view on later starts.
     */
    protected View overlayView = null;
    /**
     * Captured in onCreate; its keyboard and navigation fields decide whether the key assignment
     * menu item shows and whether getControlsDescription lists keys.
     */
    protected Configuration configuration = null;
    /**
     * Built reflectively by createMogaController, or null; every call on it (onPause, onResume,
     * exit, getState) goes through reflection by method name, and failures are logged or ignored.
     */
    private Object mogaController = null;
    // do we show the app in fullscreen mode?
    private boolean fullScreen;

    /**
     * FullScreenMode is read, with isFullScreenByDefault as the default, and window features are
     * requested before super.onCreate, because Android only accepts feature requests before
     * content is set. Fullscreen drops the title bar; otherwise every feature from
     * getRequestedFeatures is requested. Errors from showGameView are reported on the UI thread
     * instead of ending onCreate, so sensor, configuration and controller setup still run.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // check whether to use the full screen mode
        this.fullScreen = this.getAppPreferences().getBoolean("FullScreenMode", this.isFullScreenByDefault());

        if (this.fullScreen) {
            // switch on full screen mode
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // request these window features before calling "super.onCreate"
            this.requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        } else {
            for (final int feature : this.getRequestedFeatures()) {
                this.requestWindowFeature(feature);
            }
        }
        super.onCreate(savedInstanceState);

        try {
            // create and start the game view
            this.showGameView();
        } catch (final Throwable e) {
            // show the error message
            this.showErrorOnUiThread(e);
        }
        // use sensor readings if possible
        try {
            // If this fails, sensorManager stays null and onResume and onPause skip sensor
            // registration.
            this.sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        } catch (final Exception e) {
            // ignore
        }
        // set logo to the activity title, if we use page styles
        if (!fullScreen && Arrays.asList(this.getRequestedFeatures()).contains(Window.FEATURE_LEFT_ICON)) {
            // getRequestedFeatures returns Integer[], so Arrays.asList yields a list of its
            // elements and contains can match the boxed FEATURE_LEFT_ICON; the icon is set only
            // when that feature was requested outside fullscreen mode.
            this.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, this.getAppIconResId());
        }
        // get information about the configuration of this device
        this.configuration = this.getResources().getConfiguration();
        // turn on volume control for music
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // activate support for Moga Controller
        this.mogaController = this.createMogaController();
    }

    // Options Menu
    private static final int STARTGAME_ID = Menu.FIRST;
    /**
     * These ids double as request codes: showButtonAssignment starts its dialog with
     * BUTTONASSIGNMENT_ID, and onActivityResult matches both it and SETTINGS_ID. Menu order comes
     * from the order argument in onCreateOptionsMenu, not from these values.
     */
    private static final int HIGHSCORES_ID = Menu.FIRST + 1;
    private static final int PAUSEGAME_ID = Menu.FIRST + 2;
    private static final int RESUMEGAME_ID = Menu.FIRST + 3;
    private static final int SETTINGS_ID = Menu.FIRST + 4;
    private static final int BUTTONASSIGNMENT_ID = Menu.FIRST + 5;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean ok = super.onCreateOptionsMenu(menu);

        // Items are sorted by the third argument: Start (1), Pause (50), Resume (51), Highscores
        // (52), key assignment (53), Settings (55).
        menu.add(0, STARTGAME_ID, 1, this.getStringResource("menu_start")).setIcon(this.getResourceId("menu_play", "drawable"));
        menu.add(0, PAUSEGAME_ID, 50, this.getStringResource("menu_pause")).setIcon(this.getResourceId("menu_pause", "drawable"));
        menu.add(0, RESUMEGAME_ID, 51, this.getStringResource("menu_resume")).setIcon(this.getResourceId("menu_resume", "drawable"));
        menu.add(0, HIGHSCORES_ID, 52, this.getStringResource("menu_highscores")).setIcon(this.getResourceId("menu_highscores", "drawable"));
        // This item passes a string resource id instead of a looked-up string; Menu.add has an
        // overload for each form.
        menu.add(0, BUTTONASSIGNMENT_ID, 53, this.getResourceId("menu_assignKeys", "string")).setIcon(
                this.getResourceId("menu_keyboard", "drawable"));
        menu.add(0, SETTINGS_ID, 55, this.getStringResource("menu_settings")).setIcon(this.getResourceId("menu_settings", "drawable"));

        return ok;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Opening the menu pauses a running game first, so the isPaused read below already
        // reflects that pause. If the engine then reports running and paused, Resume is the only
        // one of Start, Settings, Pause and Resume that shows; with no game, Start and Settings
        // show.
        this.pauseGame();

        final boolean ok = super.onPrepareOptionsMenu(menu);
        final boolean isRunning = this.isGameRunning();
        final boolean isPaused = this.isGamePaused();

        menu.findItem(GameActivity.STARTGAME_ID).setVisible(!isRunning && !isPaused);
        menu.findItem(GameActivity.SETTINGS_ID).setVisible(!isRunning);
        menu.findItem(GameActivity.PAUSEGAME_ID).setVisible(isRunning && !isPaused);
        menu.findItem(GameActivity.RESUMEGAME_ID).setVisible(isPaused);
        // show the button assignment menu only if there is a keyboard or a touch input device
        menu.findItem(GameActivity.BUTTONASSIGNMENT_ID).setVisible(this.configuration.keyboard != Configuration.KEYBOARD_NOKEYS || DeviceFeatures.hasTouchInputDevice());

        return ok;
    }

    /**
     * @return id of action
     */
    protected abstract int getActionId();

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handled ids return true and unknown ids return the superclass result. Start passes null,
        // so the game starts without pendingInput.
        switch (item.getItemId()) {
            case GameActivity.STARTGAME_ID:
                this.startGame(null);
                break;
            case GameActivity.HIGHSCORES_ID:
                this.showHighscores();
                break;
            case GameActivity.PAUSEGAME_ID:
                this.pauseGame();
                break;
            case GameActivity.RESUMEGAME_ID:
                this.resumeGame();
                break;
            case GameActivity.SETTINGS_ID:
                this.openSettings();
                break;
            case GameActivity.BUTTONASSIGNMENT_ID:
                this.showButtonAssignment();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Open the settings activity. Needs to be implemented by the actual app.
     */
    protected abstract void openSettings();

    @Override
    @SuppressLint( "CommitPrefEdits" )
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // requestCode is the id given to startActivityForResult. Results other than RESULT_OK are
        // ignored, so a cancelled dialog leaves assignments and preferences unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        // we got data?
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BUTTONASSIGNMENT_ID: {
                    // read button assignment and store it in the game engine and in the preferences
                    final Hashtable<Integer, String> keyAssignments = new Hashtable<Integer, String>((Map) data.getSerializableExtra(ButtonAssignmentDialog.class.getPackage().getName() + ".buttonAssignments"));

                    // The returned map is keyed by key code with button names as values. It is
                    // applied to the engine, then persisted as Key_<name> = code, the format
                    // getEngine reads back; for example {19:"Up"} writes Key_Up=19.
                    this.setKeyAssignments(keyAssignments);
                    final SharedPreferences.Editor editor = this.getAppPreferences().edit();

                    for (final Enumeration<Integer> e = keyAssignments.keys(); e.hasMoreElements();) {
                        final Integer key = e.nextElement();

                        editor.putInt("Key_" + keyAssignments.get(key), key);
                    }
                    // commit writes synchronously, so the values are stored before a later
                    // getEngine can read them.
                    editor.commit();
                    break;
                }
                case SETTINGS_ID: {
                    // check whether to use the full screen mode
                    final boolean isFullScreen = this.getAppPreferences().getBoolean("FullScreenMode", this.isFullScreenByDefault());

                    // Only a changed FullScreenMode matters, since window features are fixed in
                    // onCreate. When isRestartRequired is true (the default is false), the
                    // activity finishes and relaunches its own intent; otherwise RestartToastTask
                    // is posted to the UI thread.
                    if (this.fullScreen != isFullScreen) {
                        // need to restart?
                        if (this.isRestartRequired()) {
                            this.fullScreen = isFullScreen;
                            // restart this app
                            final Intent intent = this.getIntent();

                            // Reusing getIntent gives the relaunched instance the same extras, and
                            // its onCreate reads the new mode from the preferences.
                            this.finishApp(false);
                            this.startActivity(intent);
                        } else {
                            // restart required, but does not work - so we only show a message
                            this.runOnUiThread(new RestartToastTask(this));
                        }
                    }
                }
            }
        }
    }

    /**
     * Pauses the game and releases what onResume acquired: the sensor listener, drawing, media and
     * the mogaController. Each step swallows or logs its own failure, so super.onPause is always
     * reached.
     */
    @Override
    public void onPause() {
        // remember whether the game was paused
        this.wasPaused = this.isGamePaused();
        // stop game if it is running
        this.pauseGame();
        // deactivate the sensor manager
        if (this.sensorManager != null) {
            try {
                this.sensorManager.unregisterListener(this);
            } catch (final Exception e) {
                // ignore
            }
        }
        // pause drawing on the game's graphics
        if (this.engine != null) {
            this.engine.getGraphics().pauseDrawing();
        }
        // pause any media that might be played
        try {
            assert this.engine != null;
            // The engine tag is treated as a media object and stopped through reflection, so any
            // object with a public no-argument stop method works. A null engine, a null tag or a
            // missing method all end in the catch.
            final Object media = this.engine.getTag();

            media.getClass().getMethod("stop").invoke(media);
        } catch (final Throwable t) {
            // ignore errors
        }
        // disable Moga Controller if present
        if (this.mogaController != null) {
            try {
                this.mogaController.getClass().getMethod("onPause").invoke(this.mogaController);
            } catch (final Exception e) {
                Log.w(this.getClass().getSimpleName(), "Could not pause the Moga Controller!", e);
            }
        }
        super.onPause();
    }

    /**
     * Registers for TYPE_ORIENTATION readings at SENSOR_DELAY_GAME when the device has such a
     * sensor, resumes engine drawing, shows version messages and resumes the mogaController before
     * super.onResume.
     */
    @Override
    public void onResume() {
        // if there is an orientation sensor installed we want to use it
        if (this.sensorManager != null) {
            final Sensor sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

            if (sensor != null) {
                this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME, null);
            }
        }
        // resume drawing on the game's graphics
        if (this.engine != null) {
            this.engine.getGraphics().resumeDrawing();
        }
        // has the user already started the app before?
        int lastUsedVersionId = 0;

        try {
            // FirstStart2 holds the appVersionCode last started; a failed read counts as 0, which means
            // a first start.
            lastUsedVersionId = this.getAppPreferences().getInt("FirstStart2", 0);
        } catch (final Exception ex) {
            // ignore errors
        }
        // Messages appear when the stored version is older than appVersionCode, and the new value is
        // written first so they show once per version. Example: stored 0 shows the changelog plus
        // msg_welcomeAll, or msg_welcome if msg_welcomeAll is missing or empty and the app is ad
        // supported; stored 5 with appVersionCode 6 shows only the changelog.
        if (lastUsedVersionId < this.appVersionCode) {
            try {
                // remember the version the user has now started
                this.getAppPreferences().setInt("FirstStart2", this.appVersionCode);
                // show current changelog
                if (this.hasStringResource("msg_newInVersion") && !"".equals(this.getStringResource("msg_newInVersion"))) {
                    DialogUtils.showDialog(this, this.getStringResource("title_newInVersion"), this.getStringResource("msg_newInVersion"));
                }
                // show welcome message and explain the game controls
                if (lastUsedVersionId == 0 && this.hasStringResource("msg_welcomeAll") && !"".equals(this.getStringResource("msg_welcomeAll"))) {
                    DialogUtils.showDialog(this, this.getStringResource("title_welcome"), this.getStringResource("msg_welcomeAll"));
                } else // show the welcome message for the ad supported version
                if (lastUsedVersionId == 0 && this.isAdSupported() && this.hasStringResource("msg_welcome") && !"".equals(this.getStringResource("msg_welcome"))) {
                    DialogUtils.showDialog(this, this.getStringResource("title_welcome"), this.getStringResource("msg_welcome"));
                }
            } catch (final Exception ex) {
                // ignore errors in showing messages
            }
        }
        // activate Moga Controller Service if present
        if (this.mogaController != null) {
            try {
                this.mogaController.getClass().getMethod("onResume").invoke(this.mogaController);
            } catch (final Exception e) {
                Log.w(this.getClass().getSimpleName(), "Could not resume the Moga Controller!", e);
            }
        }
        super.onResume();
    }

    /**
     * While a game runs, finish pauses it and asks for confirmation in a yes/no dialog handled by
     * RestartClickListener and NoOpDialogListener. When no game runs, the app only closes if the
     * game view has window focus; otherwise the game view is shown again, so a first call returns
     * to it and a second call closes.
     */
    @Override
    public void finish() {
        // if the game is running we ask whether we really want to finish it
        if (this.isGameRunning()) {
            this.pauseGame();

            final TextView messageView = new TextView(this);
	    	    	
	    	messageView.setText(this.getExitMessage());
	    	messageView.setSingleLine(false);
	    	messageView.setPadding(4, 4, 4, 4);

            // The message sits in its own multi-line TextView with 4 pixels of padding instead of
            // the dialog's plain message text.
            final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(this.getResourceId("title_reallyExit", "string")).setView(messageView).create();

            dialog.setButton(this.getResources().getText(android.R.string.yes), new RestartClickListener(this));
            dialog.setButton2(this.getResources().getText(android.R.string.no), new NoOpDialogListener(this));

            try {
                // show the dialog
                dialog.show();
            } catch (final Exception e) {
                // if the dialog could not be shown, then we just close the app
                this.finishApp(false);
            }
        } else // if we show something different than our game view then finish the app else switch to our game view
        if (this.gameView.hasWindowFocus()) {
            this.finishApp(false);
        } else {
            this.showGameView();
        }
    }

    /**
     * @return get the message to be shown when the user tries to exit the game
     */
    protected String getExitMessage() {
        return this.getStringResource("msg_reallyExit");
    }

    /**
     * stopGame runs before super.onDestroy. The engine's resource registry is released before the
     * engine itself, and the field is cleared so a later getEngine builds a new engine.
     */
    @Override
    public void onDestroy() {
        // stop game if it is running
        this.stopGame();

        super.onDestroy();

        // release engine and stored resources
        if (this.engine != null) {
            this.engine.getResourceRegistry().releaseAll();
            this.engine.release();
            this.engine = null;
        }

        // disable Moga Controller if present
        if (this.mogaController != null) {
            try {
                this.mogaController.getClass().getMethod("exit").invoke(this.mogaController);
            } catch (final Exception e) {
                Log.w(this.getClass().getSimpleName(), "Could not exit the Moga Controller!", e);
            }
        }
    }

    /**
     * Creates and initialises the engine lazily under the activity lock, so concurrent callers
     * share one instance. Creation errors are shown instead of thrown, so the result can be null.
     * On creation, saved key assignments are restored only when Key_<first key name> exists, and
     * missing names map from -1. Example: names {"Up","Fire"} with Key_Up=19 and Key_Fire=62 give
     * {19:"Up", 62:"Fire"}; two names stored with the same code leave only the later one.
     */
    public synchronized GameRenderer getEngine() {
        if (this.engine == null) {
            try {
                this.engine = this.createEngine();
                this.engine.initGraphics();
            } catch (Throwable e) {
                this.showErrorOnUiThread(e);
            }
            // restore our key assignments
            try {
                if (this.getAppPreferences().contains("Key_" + this.getKeyNames()[0])) {
                    final Hashtable<Integer, String> keyAssignments = new Hashtable<Integer, String>();
                    
                    for (int i = 0; i < this.getKeyNames().length; ++i) {
                        keyAssignments.put(this.getAppPreferences().getInt("Key_" + this.getKeyNames()[i], -1), this.getKeyNames()[i]);
                    }
                    this.setKeyAssignments(keyAssignments);
                }
            } catch (final Exception e) {
                // ignore
            }
        }
        return this.engine;
    }
    
    /**
     * Get the Moga Controller instance if supported or null otherwise.
     * 
     * @return  Moga Controller instance
     */
    public Object getMogaController() {
        return this.mogaController;
    }
    
    /**
     * Check if the Moga Controller is currently connected to this device.
     * 
     * @return  connection state
     */
    protected boolean isMogaConnected() {
        // Reads the int constants STATE_CONNECTION and ACTION_CONNECTED reflectively from the
        // class com.bda.controller.Controller, calls getState with the first and compares the boxed result
        // with the second. Any failure, including a null mogaController or a missing class, yields
        // false.
        boolean mogaConnected = false;
        
        try {
            final Class<?> mogaControllerClass = Class.forName("com.bda.controller.Controller");
            final Object connectionState = this.getMogaController().getClass().getMethod("getState", Integer.TYPE).invoke(this.getMogaController(), mogaControllerClass.getDeclaredField("STATE_CONNECTION").getInt(this.getMogaController()));
            
            mogaConnected = connectionState.equals(mogaControllerClass.getDeclaredField("ACTION_CONNECTED").getInt(this.getMogaController()));
        } catch (final Throwable t) {
            // ignore errors
        }
        
        return mogaConnected;
    }
    
    /**
     * Create the Moga Controller instance if supported on this device.
     * 
     * @return  Moga Controller instance or null
     */
    private Object createMogaController() {
        Object mogaController = null;
        
        try {
            // The controller is created only when the app's target SDK or the device's SDK is at
            // API level 19 or lower; otherwise, or on any error such as a missing class or no
            // public constructor, the result is null.
            if ( TargetSdkUtils.getTargetSdkVersion(this, this.getApplicationContext().getPackageName()) <= 19 || Build.VERSION.SDK_INT <= 19 ) {
                // The first public constructor of moga.ControllerFactory
                // is called without arguments, and the result of its create(Context) becomes the
                // controller.
                final Object moga = Class.forName("de.peldatec.common.game.android.controls.moga.ControllerFactory").getConstructors()[0].newInstance();
            
                mogaController = moga.getClass().getMethod("create", Context.class).invoke(moga, this);
            }
        } catch (final Throwable t) {
            // ignore errors
        }
        
        return mogaController;
    }

    /**
     * Starts a new game
     *
     * @param input an input object describing a level and maybe other input for the game
     */
    public void startGame(final Object input) {
        // if the game is already running, we stop it first
        if (this.isGameRunning()) {
            this.stopGame();
        }
        // store the input for the game
        this.pendingInput = input;

        // The controls explanation appears at most once per version. When it is shown, startGame
        // returns without starting; because showMessageOnce has already stored the version, the
        // next call goes on to start the game.
        final PreferencesWrapper appPreferences = this.getAppPreferences();

        // explain the Moga controls if a Moga controller is connected, else the normal controls, once per version
        final boolean messageShown = this.getMogaController() != null && this.isMogaConnected()
                ? this.showMessageOnce(appPreferences, "MogaControlsExplained", this.getStringResource("msg_mogaControls"))
                : this.showMessageOnce(appPreferences, "ControlsExplained2", this.getControlsDescription());

        if (!messageShown) {
            // check if we require an internet connection and do we have one
            if (this.requiresInternet() && !this.isNetworkAvailable()) {
                DialogUtils.showDialog(this, this.getStringResource("title_error"), this.getStringResource("msg_noInternetConnection"));
            } else {
                try {
                    // The overlay layout is built once and later starts reuse overlayView. On the
                    // first start the layout from getLayoutId is inflated and set, then
                    // createOverlayView and, if it is a View, the engine's controls are added to
                    // the container from getContainerId. If that container already exists while
                    // overlayView is null, nothing is added.
                    if (this.overlayView != null) {
                        this.setContentView(this.overlayView);
                    } else {
                        // create the overlay view group
                        FrameLayout overlay = (FrameLayout) this.findViewById(this.getContainerId());

                        if (overlay == null) {
                            this.overlayView = View.inflate(this, this.getLayoutId(), null);

                            // setContentView must come before the findViewById calls below, which
                            // search the newly set layout.
                            this.setContentView(this.overlayView);

                            // if the app is not ad based we hide the ad view
                            if (!this.isAdSupported()) {
                                View view = this.findViewById(this.getAdViewId());
                                if (view != null) {
                                    view.setVisibility(View.GONE);
                                }
                            }
                            // add the overlay view to the container
                            overlay = (FrameLayout) this.findViewById(this.getContainerId());
                            // Added first, so the controls view added next is drawn above it in
                            // the FrameLayout.
                            overlay.addView(this.createOverlayView());
                            // add the controls view if possible
                            if (this.getEngine().getControls() instanceof View) {
                                // FILL_PARENT on both axes makes the controls cover the whole
                                // container.
                                overlay.addView((View) this.getEngine().getControls(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                            }
                        }
                    }
                    // update the visibility of the controls
                    if (this.getEngine().getControls() instanceof View) {
                        ((View) this.getEngine().getControls()).setVisibility(this.getOverlayVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                    // start the game
                    this.run();
                } catch (Throwable e) {
                    // Any error while building views or starting the game is shown instead of
                    // propagating to the menu handler.
                    this.showErrorOnUiThread(e);
                }
            }
        }
    }

    /**
     * Create the overlay view to be added to the root view group of our activity
     * 
     * @return  View object
     */
    protected abstract View createOverlayView();

    /**
     * @return true if the app is ad supported
     */
    public boolean isAdSupported() {
        return this.adSupported;
    }

    /**
     * @return true if the game is designed to work online
     */
    protected boolean requiresInternet() {
        // Returning true makes startGame refuse to start without a network connection and show
        // msg_noInternetConnection.
        return false;
    }

    /**
     * Fills msg_about by replacing the first #VERSION# with the versionName of the package named
     * after this class's Java package, which stays empty if it can't be read. #ADSUPPORTED#
     * becomes msg_adSupported, with #URL_FULL_VERSION# set to getRatingUrl(), for ad supported
     * apps, and an empty string otherwise.
     */
    protected AlertDialog createAboutDialog() {
        String version = "";

        try {
            version = this.getPackageManager().getPackageInfo(this.getClass().getPackage().getName(), 0).versionName;
        } catch (final Exception e) {
            // ignore
        }
        String hint = this.isAdSupported() ? this.getStringResource("msg_adSupported").replaceFirst("#URL_FULL_VERSION#", this.getRatingUrl()) : "";

        return DialogUtils.createDialog(this, this.getStringResource("title_about"), this.getStringResource("msg_about").replaceFirst("#VERSION#", version).replaceFirst("#ADSUPPORTED#", hint));
    }

    @Override
    public void showAboutDialog() {
        this.createAboutDialog().show();
    }

    protected void showHighscores() {
        // Shows the integer preference highscore, or 0 if none was stored.
        DialogUtils.showDialog(this, this.getStringResource("title_highscore"), Integer.toString(this.getAppPreferences().getInt("highscore", 0)));
    }

    /**
     * Passes getKeyNames() under an extra prefixed with ButtonAssignmentDialog's package name, and
     * waits for the result under BUTTONASSIGNMENT_ID, which onActivityResult turns into stored key
     * assignments.
     */
    private void showButtonAssignment() {
        final Intent intent = new Intent();

        // set class of intent
        intent.setClass(this, ButtonAssignmentDialog.class);
        // store our button names in the intent
        intent.putExtra(ButtonAssignmentDialog.class.getPackage().getName() + ".buttons", this.getKeyNames());
        // show the button assignment dialog 
        this.startActivityForResult(intent, BUTTONASSIGNMENT_ID);
    }

    public int getOverlayVisibility() {
        return this.overlayVisibility;
    }

    /**
     * Show our splash screen as game view
     */
    protected void showGameView() {
        try {
            // The splash view is created once and reused, so finish can switch back to the same
            // instance.
            if (this.gameView == null) {
                // create the splash view
                this.gameView = new SplashView(this, this);
            }
            // show the splash view
            this.setContentView(this.gameView);
            // we have to request the focus so that we can receive key and touch events
            this.gameView.requestFocus();
        } catch (Throwable e) {
            this.showErrorOnUiThread(e);
        }
    }

    /**
     * Defines whether the app runs in fullscreen mode
     * 
     * @return  true or false according to the needs of the app
     */
    protected boolean isFullScreenByDefault() {
        return false;
    }

    protected Integer[] getRequestedFeatures() {
        // The default requests only FEATURE_LEFT_ICON, which also lets onCreate set the app icon;
        // this list is ignored in fullscreen mode.
        return new Integer[]{Window.FEATURE_LEFT_ICON};
    }

    /**
     * @return true if the app needs a restart when switching the full screen mode
     */
    protected boolean isRestartRequired() {
        // With false, a changed fullscreen setting only posts RestartToastTask and takes effect on
        // the next onCreate.
        return false;
    }

    /**
     * @return get id of the container view in the game's overlay view
     */
    public abstract int getContainerId();

    /**
     * @return get id of the advertisement view in the game's overlay view
     */
    public abstract int getAdViewId();

    /**
     * @return get id of the game's layout overlay view
     */
    public abstract int getLayoutId();

    /**
     * Builds the controls text from the engine's map of TimedControl to key code, and treats a
     * getProperties failure as an empty map. It falls back to plain msg_controls when the map is
     * empty, when msg_keyboard is missing, or when the device has a defined non-DPad navigation,
     * no keys and no touch input.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected String getControlsDescription() {
        Map<TimedControl,Integer> actionKeys = null;
        
        try {
            actionKeys = this.getEngine().getProperties();
        } catch ( Exception e ) {
            actionKeys = new HashMap<TimedControl,Integer>();
        }
        
        if ( actionKeys.isEmpty() || !this.hasStringResource("msg_keyboard") || ( this.configuration.navigation != Configuration.NAVIGATION_DPAD && this.configuration.navigation != Configuration.NAVIGATION_UNDEFINED && this.configuration.keyboard == Configuration.KEYBOARD_NOKEYS && !DeviceFeatures.hasTouchInputDevice() ) ) {
            return this.getStringResource("msg_controls");
        }
        // create descriptions for the common key codes
        final SparseArray<String> keyDescriptions = new SparseArray<String>();
        
        keyDescriptions.put(KeyEvent.KEYCODE_DPAD_LEFT, "DPad Left");
        keyDescriptions.put(KeyEvent.KEYCODE_DPAD_RIGHT, "DPad Right");
        keyDescriptions.put(KeyEvent.KEYCODE_DPAD_UP, "DPad Up");
        keyDescriptions.put(KeyEvent.KEYCODE_DPAD_DOWN, "DPad Down");
        keyDescriptions.put(KeyEvent.KEYCODE_BUTTON_L1, "Left Top Button");
        keyDescriptions.put(KeyEvent.KEYCODE_BUTTON_R1, "Right Top Button");
        keyDescriptions.put(KeyEvent.KEYCODE_BUTTON_A, "Button A");
        keyDescriptions.put(KeyEvent.KEYCODE_BUTTON_B, "Button B");
        keyDescriptions.put(KeyEvent.KEYCODE_BUTTON_X, "Button X");
        keyDescriptions.put(KeyEvent.KEYCODE_BUTTON_Y, "Button Y");
        // Devices whose model starts with R800 get their own labels for Y, X and DPad center; all
        // others label DPAD_CENTER as 'DPad Center'.
        if ( Build.MODEL.startsWith("R800") ) {
            // special key labels for R800 devices
            keyDescriptions.put(KeyEvent.KEYCODE_BUTTON_Y, "Triangle Button");
            keyDescriptions.put(KeyEvent.KEYCODE_DPAD_CENTER, "Cross Button");
            keyDescriptions.put(KeyEvent.KEYCODE_BUTTON_X, "Square Button");
        } else {
            keyDescriptions.put(KeyEvent.KEYCODE_DPAD_CENTER, "DPad Center");
        }
        
        // try to build description of the controls based on the current assignment of keys
        final StringBuilder keyboardControlText = new StringBuilder();
        
        // Key codes without an entry above fall back to the display label from the built-in
        // keyboard's character map.
        final KeyCharacterMap keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.BUILT_IN_KEYBOARD);
        
        for ( final Map.Entry<TimedControl,Integer> action : actionKeys.entrySet() ) {
            final TimedControl control = action.getKey();
            final int keyCode = action.getValue();
            final String controlName = control.getName();
            // The control name is lowercased and reduced to letters and underscores to form a btn_
            // resource name, for example 'Fire 2' becomes btn_fire. Without that resource the raw
            // control name is shown.
            final String name = controlName.toLowerCase();
            final StringBuilder buttonId = new StringBuilder();
            
            for ( int i = 0; i < name.length(); ++i ) {
                final char letter = name.charAt(i);
                
                if ( Character.isLetter(letter) || letter == '_' ) {
                    buttonId.append(letter);
                }
            }
            final String actionName = !this.hasStringResource("btn_" + buttonId.toString()) ? controlName : this.getStringResource("btn_" + buttonId.toString());
            assert keyCharacterMap != null;
            // Each entry reads 'label' => action, for example 'DPad Left' => Left, and entries are
            // joined with commas in the map's iteration order.
            final String keyName = "'" + ( keyDescriptions.get(keyCode) != null ? keyDescriptions.get(keyCode) : keyCharacterMap.getDisplayLabel(keyCode) ) + "' => " + actionName;
            
            if ( keyboardControlText.length() < 1 ) {
                keyboardControlText.append(keyName);
            } else {
                keyboardControlText.append(", ").append(keyName);
            }
        }
        
        // The joined text replaces every %1 in msg_keyboard and follows msg_controls after a
        // space.
        return this.getStringResource("msg_controls") + " " + this.getStringResource("msg_keyboard").replace("%1", keyboardControlText.toString());
    }
    
    /**
     * Show a message if the message was not yet shown in this version of the app
     * 
     * @param appPreferences    preferences object of the app
     * @param key   preferences key to identify the message
     * @param msg   text of the message
     * @return  true if message was shown or false if it had already been shown for this version
     */
    @SuppressLint( "CommitPrefEdits" )
    protected boolean showMessageOnce(final SharedPreferences appPreferences, final String key, final String msg) {
        // The int stored under key is compared with appVersionCode and overwritten before the dialog
        // opens, so the message counts as shown even if showing it throws. Example: stored 3 with
        // appVersionCode 4 writes 4, shows msg and returns true, and a second call returns false. Null
        // preferences return false.
        boolean result = false;

        if (appPreferences != null && appPreferences.getInt(key, 0) < this.appVersionCode) {
            final SharedPreferences.Editor editor = appPreferences.edit();

            editor.putInt(key, this.appVersionCode);
            editor.commit();
            DialogUtils.showDialog(this, this.getStringResource("title_controls"), msg).setOnDismissListener(new DismissListener(this));
            result = true;
        }
        return result;
    }

    /**
     * Add our menu button to the given layout
     * 
     * @param layout    layout to add menu buttons to
     */
    protected void addMenuButtons(final LinearLayout layout) {
        // button to get back to the game
        final ImageButton playButton = new ImageButton(this);

        // Three image buttons are added in the order play, help, settings; what each click does is
        // decided by NullClickListener, MenuClickListener and ActionClickListener.
        playButton.setImageResource(this.getResourceId("icon_play", "drawable"));
        playButton.setOnClickListener(new NullClickListener(this));
        layout.addView(playButton);

        // button to open the help menu
        final ImageButton helpButton = new ImageButton(this);

        helpButton.setImageResource(this.getResourceId("icon_help", "drawable"));
        helpButton.setOnClickListener(new MenuClickListener(this));
        layout.addView(helpButton);

        // button to open the settings
        final ImageButton actionButton = new ImageButton(this);

        actionButton.setImageResource(this.getResourceId("icon_settings", "drawable"));
        actionButton.setOnClickListener(new ActionClickListener(this));
        layout.addView(actionButton);
    }

    /**
     * Get the scale type to be used
     * 
     * @return  scale type
     */
    protected ImageView.ScaleType getScaleType() {
        return ImageView.ScaleType.FIT_CENTER;
    }

    /**
     * @return get list of key names of our game
     */
    protected abstract String[] getKeyNames();

    /**
     * create a new game engine instance
     */
    protected abstract GameRenderer createEngine();

    /**
     * @return id of the title of the app
     */
    protected abstract int getTitleId();

    /**
     * Assign keys associated with the game input buttons
     * 
     * @param keys  mapping of key codes for the buttons indexed by their names
     */
    protected abstract void setKeyAssignments(Map keys);

    /**
     * Start the game engine with the pending input
     */
    protected void run() {
        this.getEngine().startGame(this.pendingInput);
    }

    /**
     * Perform the activity's action: the options menu item with the id getActionId gives
     */
    public void performAction() {
        this.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, this.getActionId(), 0);
    }

    /**
     * Show the options menu
     */
    public void showMenu() {
        this.openOptionsMenu();
    }

    /**
     * Make the game active or inactive
     *
     * @param active    true to resume the game, false to pause it
     */
    public void setActive(final boolean active) {
        if (active) {
            this.resumeGame();
        } else {
            this.pauseGame();
        }
    }

    /**
     * @return  background color of the splash screen
     */
    protected int getSplashBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public boolean isGamePaused() {
        // While engine is null, every Pausable query returns false and every command does nothing.
        return this.engine != null && this.engine.isGamePaused();
    }

    @Override
    public void pauseGame() {
        if (this.engine != null) {
            this.engine.pauseGame();
        }
    }

    @Override
    public void resumeGame() {
        if (this.engine != null) {
            this.engine.resumeGame();
        }
    }

    @Override
    public boolean isGameRunning() {
        return this.engine != null && this.engine.isGameRunning();
    }

    @Override
    public void stopGame() {
        // Unlike the other delegates there is no null check here; the NullPointerException from a
        // null engine is caught along with engine errors.
        try {
            this.engine.stopGame();
        } catch (final Exception e) {
            // ignore
        }
    }
}
