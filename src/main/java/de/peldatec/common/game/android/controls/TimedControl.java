package de.peldatec.common.game.android.controls;

/**
 * Control that keeps the state for the time it is active, e.g. as long as a button is pressed
 *
 */
public class TimedControl implements Comparable {

    /**
     * Creates a new instance of TimedControl
     */
    public TimedControl(final String name) {
        if (null == name) {
            throw new IllegalArgumentException("GameControls need to have a non-null name!");
        }
        this.name = name;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Methods implementing the Comparable Interface
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Compare another TimedControl to this object.
     * Compares by name.
     *
     * @param other another <code>TimedControl</code> object
     * @return the result of this.getName().compareTo( other.getName() )
     */
    @Override
    public int compareTo(Object other) {
        return compareName((TimedControl) other);
    }


    /**
     * Return the name of the control
     *
     * @return  control name
     */
    public final String getName() {
        return this.name;
    }


    /**
     * Activate the control
     */
    public synchronized void press() {
        this.active = true;
        this.holdTime = this.elapsed = 0;
    }


    /**
     * Hold the control for several milliseconds longer
     *
     * @param duration  duration for the button press
     */
    public synchronized void hold(final long duration) {
        this.active = true;
        this.holdTime = Math.max(this.holdTime, duration);
    }


    /**
     * Deactivate the control as concluding user action
     */
    public synchronized void expire() {
        if (this.active) {
            // Releasing before the minimum duration has elapsed keeps the control active for the
            // remainder; with duration 100 and elapsed 30, it is held for 70 more ms.
            if (this.elapsed >= this.duration) {
                this.active = false;
                this.holdTime = 0;
            } else {
                this.holdTime = Math.max(this.holdTime, this.duration - this.elapsed);
            }
        }
    }


    /**
     * Called after a frame has been rendered so that the control can update its state
     *
     * @param frameTime time span since last frame in milliseconds
     */
    public synchronized void tick(long frameTime) {
        if (this.active) {
            this.elapsed += frameTime;

            if (this.holdTime > 0) {
                // a fixed amount of time the button should be held?
                if ((this.holdTime -= frameTime) <= 0) {
                    expire();
                }
            }
        }
    }


    /**
     * Compare another TimedControl with this object.
     * Compares by name.
     * 
     * @param other another <code>TimedControl</code> object
     * @return the result of <code>this.getName().compareTo( other.getName() )</code>
     */
    public int compareName(final TimedControl other) {
        return this.getName().compareTo(other.getName());
    }
    private final String name;
    private boolean active = false;				// flag indicating if the control is active
    private long holdTime = 0;					// remaining time to hold the button
    private int duration = 0;					// minimum duration the control stays active
    private int elapsed = 0;					// number of ms the control is active
}
