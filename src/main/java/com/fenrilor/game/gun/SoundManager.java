/*
 * Loads every numbered sound into one SoundPool at construction, then plays any of them by its
 * number.
 */
package com.fenrilor.game.gun;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

// The game's sounds by number: 19 cannon, 20 machine gun, 17 a soldier's end, 11 and 23-27 hit cries
public final class SoundManager
{
	/**
	 * Paired with RESOURCES by index, so a new sound needs an entry at the same place in both
	 * arrays.
	 */
	private static final int[] NUMBERS = {11, 17, 19, 20, 23, 24, 25, 26, 27};
	private static final int[] RESOURCES = {R.raw.sound_11, R.raw.sound_17, R.raw.sound_19, R.raw.sound_20,
			R.raw.sound_23, R.raw.sound_24, R.raw.sound_25, R.raw.sound_26, R.raw.sound_27};

	final SoundPool pool;
	private final SparseIntArray soundIds = new SparseIntArray();

	public SoundManager(Context context)
	{
		this.pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < NUMBERS.length; i++)
		{
			this.soundIds.put(NUMBERS[i], this.pool.load(context, RESOURCES[i], 1));
		}
	}

	public final void play(int number)
	{
		// Plays at full volume on both sides, with no loop and at normal rate. A number missing
		// from NUMBERS looks up 0 in soundIds.
		this.pool.play(this.soundIds.get(number), 1f, 1f, 1, 0, 1f);
	}
}
