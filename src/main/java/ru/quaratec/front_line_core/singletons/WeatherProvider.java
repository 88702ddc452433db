/*
 * Holds one global wind state, a random direction in degrees [0, 360) and a power in [0,
 * MAX_WIND_POWER), and turns it into x/y offsets for points. When wind is disabled, every getter
 * and offset returns zero, although the stored power and direction are kept. storeWindEnabled and
 * restoreWindEnabled save and restore the enabled flag in a single slot, so a second store
 * overwrites the first.
 */
package ru.quaratec.front_line_core.singletons;

import org.andengine.util.math.MathUtils;

public class WeatherProvider 
{
	public final static float MAX_WIND_POWER = 100;
	/**
	 * 5, so each shifted point varies the power by at most ±2.5.
	 */
	private final static float RANDOM_DELTA_BASE = MAX_WIND_POWER / 20;
	
	private static WeatherProvider instance = new WeatherProvider();
	
	private float currentWindPower = 0;
	private float currentWindDirection = 0;
	
	private boolean mWindEnabled = true;
	private boolean mWindEnabledStoredValute = mWindEnabled;
	
	private WeatherProvider()
	{
		
	}
	
	public static WeatherProvider getInstance()
	{
		return instance;
	}

	public void setWindEnabled(boolean pEnabled)
	{
		mWindEnabled = pEnabled;
	}
	
	public boolean isWindEnabled()
	{
		return mWindEnabled;
	}
	
	public void storeWindEnabled()
	{
		mWindEnabledStoredValute = mWindEnabled;
	}
	
	public void restoreWindEnabled()
	{
		mWindEnabled = mWindEnabledStoredValute;
	}
	
	public float getWindPower()
	{
		return mWindEnabled ? currentWindPower : 0;
	}
	
	public float getWindDirection()
	{
		return mWindEnabled ? currentWindDirection : 0;
	}
	
	public void setRandomWind()
	{
		currentWindDirection = (float) Math.random() * 360;
		currentWindPower  = (float) Math.random() * MAX_WIND_POWER;
	}
	
	/**
	 * Offsets the point along the wind direction by the current power, jittered once per call.
	 * Example: power 40 and direction 90 leave x almost unchanged and add between 37.5 and 42.5 to
	 * y.
	 */
	public float[] getShiftedPoint(float pX, float pY)
	{
		float pCoordinates[] = new float[2];
		
		if (mWindEnabled)
		{
			float pNewPower = currentWindPower + MathUtils.random(-RANDOM_DELTA_BASE / 2, RANDOM_DELTA_BASE / 2);
			
			pCoordinates[0] = (float) (pX +  pNewPower * Math.cos( Math.toRadians(currentWindDirection) ));
			pCoordinates[1] = (float) (pY +  pNewPower *  Math.sin( Math.toRadians(currentWindDirection) ));
			
		}
		else
		{
			pCoordinates[0] = pX;
			pCoordinates[1] = pY;
		}
		
		return pCoordinates;
	}
	
	/**
	 * The same offset as getShiftedPoint without the random jitter, so repeated calls give equal
	 * results until setRandomWind runs.
	 */
	public float[] getWindShiftCoordinates()
	{
		float[] pCoordinates = new float[2];
		
		if (mWindEnabled)
		{
			pCoordinates[0] = (float) (Math.cos( Math.toRadians(currentWindDirection) ))* currentWindPower;
			pCoordinates[1] = (float) (Math.sin( Math.toRadians(currentWindDirection) )) * currentWindPower;
		}
		else
		{
			pCoordinates[0] = 0;
			pCoordinates[1] = 0;
		}
		
		return pCoordinates;
	}
}
