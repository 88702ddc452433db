/*
 * Wraps the menu's options, achievements and how-to-play screens so banners are hidden while one
 * of them is open. Closing any of them shows the low banner again. Each override changes the
 * banners before calling the base method, through a reference to the free activity kept beside the
 * base one.
 */
package ru.quaratec.front_line_free;

import ru.quaratec.front_line_core.MainMenuScene;

public class MainMenuScene_free extends MainMenuScene
{

	
	protected Battlefield_free parentActivity;
	
	//****************************************************************************
	
	
	public MainMenuScene_free(Battlefield_free pParent)
	{
		super(pParent);
		parentActivity = pParent;
	}
	
	
	
	public void openOptions()
	{
		parentActivity.hideAdBanners();
		super.openOptions();
	}
	

	
	public void openAchievments()
	{
		parentActivity.hideAdBanners();
		super.openAchievments();
	}


	
	public void openHowToPlay()
	{
		parentActivity.hideAdBanners();
		super.openHowToPlay();
	}

	
	public void closeOptions()
	{
		parentActivity.showLowAdBanner();		
		super.closeOptions();		
	}
	

	
	public void closeAchivments()
	{
		parentActivity.showLowAdBanner();
		super.closeAchivments();
	}


	
	public void closeHowToPlay()
	{
		parentActivity.showLowAdBanner();
		super.closeHowToPlay();
	}

	
	
}
