/*
 * Contract through which game code gets the host's shared bitmap cache, a general object cache and
 * an Android Context.
 */
package de.peldatec.common.game.android;

import android.content.Context;

import de.peldatec.common.util.Cache;
import de.peldatec.common.util.EventQueue;

/**
 * Interface to a game host. Gives access to cache objects etc.
 */
public interface GameHost {

	/**
	 * get a cache holding bitmaps for fast access
	 * 
	 * @return	cache to store bitmaps in
	 */
	public BitmapCache getBitmapCache();

	/**
	 * @return get a cache with arbitrary objects
	 */
	public Cache getCache();
	
	public Context getContext();

	/**
	 * @return	the frame loop of the host
	 */
	public FrameLoop getFrameLoop();

	/**
	 * @return	a queue for the events the host hands to the game
	 */
	public EventQueue getQueue();
}
