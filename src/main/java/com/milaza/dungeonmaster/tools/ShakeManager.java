/*
 * Holds a shake flag and a duration for callers to set and read; startShake() sets only the flag
 * and startShake(float) only the duration.
 */
package com.milaza.dungeonmaster.tools;

public class ShakeManager
{

	private boolean startShake;
	private float shakeDuration = 0.0f;

	public float getShakeDuration()
	{
		return shakeDuration;
	}

	public boolean shakeStarted()
	{
		return startShake;
	}

	public void startShake()
	{
		startShake = true;
	}

	public void startShake(float duration)
	{
		shakeDuration = duration;
	}

	public void stopShake()
	{
		startShake = false;
	}
}
