/*
 * Holds one shared instance that forwards banner show and hide requests to the activity registered
 * through init. init must run before any show or hide call, because each call goes straight to
 * that stored activity.
 */
package ru.quaratec.front_line_free;

public class AdManager
{

	public static final int BONUS_INDEX = 3;
	public static final int CRATER_Z_INDEX = 1;
	public static final int DEAD_TANK_Z_INDEX = 2;
	public static final float DEFAULT_SCREEN_WIDTH = 1024;
	public static final float DEFAULT_SCREEN_HEIGHT = 600;
	public static final int FIRE_Z_INDEX = 50;
	public static final int SMOKE_Z_INDEX = 40;
	public static final int TANK_Z_INDEX = 10;
	public static final int TOP_Z_INDEX = 1000;
	
	
	private Battlefield_free activity;
	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static AdManager instance = new AdManager();

	
	
	private AdManager()
	{

	}

	public static AdManager getInstance()
	{
		return instance;
	}

	public void init(Battlefield_free pActivity)
	{		
		activity = pActivity;
	}

	
	public void showLowAdBanner()
	{
		activity.showLowAdBanner();
	}
	
	
	public void showCentralAdBanner()
	{
		activity.showCentralAdBanner();
	}
	
	
	public void hideAdBanners()
	{
		activity.hideAdBanners();
	}
		
}
