/*
 * Free-edition activity. It puts the game surface and two ad banners in one FrameLayout: a low
 * banner at the bottom right and a central banner in the middle. The scenes call its show and hide
 * methods, which post to the UI thread and leave at most one banner visible. onSetContentView must
 * build both banners before any of those calls, because they dereference both views without
 * checks. The menu scene shows the low banner, and the battle scene decides when the central one
 * appears.
 */
package ru.quaratec.front_line_free;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.andengine.opengl.view.RenderSurfaceView;

import ru.quaratec.front_line_core.Battlefield;
import ru.quaratec.front_line_core.CompaignStartMode;
import ru.quaratec.front_line_core.GameState;
import ru.quaratec.front_line_core.SceneType;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.DatabaseProvider;
import ru.quaratec.front_line_core.singletons.WeatherProvider;

public class Battlefield_free extends Battlefield
	{

		/**
		 * Passed to the app rater just before the application closes.
		 */
		protected static final String APP_NAME="ru.quaratec.front_line_free";
		
		//	ID для рекламы
		private static final String admob_publisher_id = "YOUR_ADMOB_PUBLISHER_ID";
		private static final String admob_central_banner = "YOUR_ADMOB_CENTRAL_BANNER_UNIT_ID";
		private static final String admob_low_banner = "YOUR_ADMOB_LOW_BANNER_UNIT_ID";

		/**
		 * Holds the render surface first and the banners after it, so the banners draw on top of
		 * the game.
		 */
		private FrameLayout parentLayout;

		/**
		 * Both views are created in onSetContentView and replaced only through the recreate
		 * methods.
		 */
		private AdView adViewCentral = null;
		private AdView adViewLow = null;
	
		/**
		 * Set to false when a banner is rebuilt, and to true when it is hidden or the other banner
		 * is shown.
		 */
		private boolean recreateLowBannerFlag = true;
		private boolean recreateCentralBannerFlag = true;

	//**********************************************************************************************
	protected void loadScenes()
	{
		// The isScenesLoaded guard makes this run once; later calls keep the existing scenes.
		if (  ! isScenesLoaded)
		{			
			battleScene = new BattleScene_free( this );
			battleScene.getScene().setOnSceneTouchListener(this);
			battleScene.getScene().setOnAreaTouchListener(this);
			battleScene.getScene().setTouchAreaBindingOnActionDownEnabled( true );
			battleScene.initSoundPlayer( getEngine().getSoundManager(),	getEngine().getMusicManager());
			// The wind option is read from the database, with true as the default.
			WeatherProvider.getInstance().setWindEnabled( DatabaseProvider.getInstance().getOptionIsWindEnabled( true ) );			
		
			menuScene = new MainMenuScene_free( this );
			
			isScenesLoaded = true;
		}
	}
	@Override
	public void onResume()
    {
		super.onResume();
		// The engine is restarted only after loadScenes has created the battle scene.
		if ( battleScene != null )
		{
			getEngine().start();
			battleScene.onResume();
			}
		// The low banner returns on resume only when the menu is the current scene.
		if ( currentSceneType == SceneType.MENU)
		{
			showLowAdBanner();
		}		
	}
		
	@Override
    public void changeSceneTo(SceneType pType, CompaignStartMode pCompaignMode)
    {
		// Runs for every target, including MENU, which restarts the animation further down.
		menuScene.stopMenuAnimation();
			
    	switch(pType)
    	{
    		case SPLASH:
    			currentSceneType = SceneType.SPLASH;
    			getEngine().setScene(splashScene.getScene());
    			splashScene.showLogo();
    			break;
    		
    		case MENU:
    			// Only MENU shows a banner here; in GAME, prepareScene hides the banners and the
    			// battle scene's state changes decide when the central one appears.
    			showLowAdBanner();    			
    			BaseSoundPlayer.getInstance().playTitleMusic();
    			currentSceneType = SceneType.MENU;
    			getEngine().setScene(menuScene.getScene());    		
    			menuScene.animateMenu();
    			break;
    		
    		case GAME:
    			BaseSoundPlayer.getInstance().stopBackgroundMusic();
    			currentSceneType = SceneType.GAME;
    			getEngine().setScene(battleScene.getScene());
    			// The campaign mode is set before the scene is prepared, and BRIEF comes last so
    			// the briefing starts on a ready scene.
    			battleScene.prepareCompaign(pCompaignMode);
    			battleScene.prepareScene();    		
    			battleScene.changeGameState(GameState.BRIEF);
    			break;

    		default:
    			break;
    	}	
    }
	
	//**********************************************************************************************
	@Override
	protected void onSetContentView()
	{
	//******************************************************************************************
		AdManager.getInstance().init(this);
		
		// An existing layout is reused rather than replaced.
		if (parentLayout == null)
			{this.parentLayout = new FrameLayout(this);}
			
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		
		// The ads SDK is initialized before the banners below request their first ads.
		MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
						
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);

		// Copies the base class's surface layout parameters into FrameLayout parameters.
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) Battlefield.createSurfaceViewLayoutParams());

		this.parentLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);		
				
		recreateLowAdBanner();
		recreateCentralAdBanner();
		// Both banners start loading while still hidden, so an ad may already be filled when a
		// banner is first shown.
		updateAdBanner( adViewLow );
		updateAdBanner( adViewCentral );
				
	    super.setContentView(this.parentLayout, frameLayoutLayoutParams);

		// Posted to the UI thread, so both banners turn invisible once the view is set.
		hideAdBanners();
		
	} 
  
	@Override
	protected void onDestroy() {
			adViewCentral.destroy();
			adViewLow.destroy();
	    super.onDestroy();
	}
	
	/**
	 * Removes and destroys any old low banner, then adds a new wrap-content BANNER view at the
	 * bottom right. Adding it after the surface keeps it on top. It requests no ad itself;
	 * updateAdBanner does that.
	 */
	private void recreateLowAdBanner()
	{
	//******************************************************************************************
		if ( adViewLow != null )
	    { 
	    	parentLayout.removeView(adViewLow); 
	    	adViewLow.destroy(); 
	    }
		
		adViewLow = new AdView(this);
	    adViewLow.setAdSize(AdSize.BANNER);
	    adViewLow.setAdUnitId( admob_low_banner );
	
	    adViewLow.refreshDrawableState();
		final FrameLayout.LayoutParams adViewLowLayoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT );		
		
		parentLayout.addView(adViewLow, adViewLowLayoutParams);
		
		recreateLowBannerFlag = false;
	}
	
	/**
	 * Same steps as the low banner, but the view is centred.
	 */
	private void recreateCentralAdBanner()
	{
	//******************************************************************************************	    
		if ( adViewCentral != null )
	    { 
	    	parentLayout.removeView(adViewCentral); 
	    	adViewCentral.destroy(); 
	    }
	    
		adViewCentral = new AdView(this);
		adViewCentral.setAdSize(AdSize.BANNER);
	    adViewCentral.setAdUnitId( admob_central_banner );
	
	    adViewCentral.refreshDrawableState();	   
		final FrameLayout.LayoutParams adViewCentralLayoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER  );
		
		parentLayout.addView( adViewCentral, adViewCentralLayoutParams );
		
		recreateCentralBannerFlag = false;
	}


	/**
	 * runOnUiThread lets scene code call this from any thread. A new ad is requested only if the
	 * low banner is not already visible, so repeated calls while it shows do not reload it. The
	 * central banner is hidden in the same step.
	 */
	public void showLowAdBanner()
	{
	//******************************************************************************************
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{						
				if( adViewLow.getVisibility() != View.VISIBLE )
					{ updateAdBanner( adViewLow ); }

				adViewCentral.setVisibility( View.INVISIBLE);
				adViewLow.setVisibility( View.VISIBLE);
					
				adViewLow.refreshDrawableState();
				adViewCentral.refreshDrawableState();
				
				recreateCentralBannerFlag = true;
			}
		});		
	}

	
	public void showCentralAdBanner()
	{
	//******************************************************************************************	
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{         			
				// Central banner is shown only on API 11 and above
				if ( Build.VERSION.SDK_INT >= 11 )
				{
					if ( adViewCentral.getVisibility() != View.VISIBLE )
						{ updateAdBanner( adViewCentral ); }
							
					adViewLow.setVisibility( View.INVISIBLE);
					adViewCentral.setVisibility( View.VISIBLE);
					
					adViewCentral.refreshDrawableState();
					adViewLow.refreshDrawableState();
				
					recreateLowBannerFlag = true;
				}
			}
		});
	}
	

	/**
	 * Only changes visibility; neither view is destroyed or reloaded, so repeated calls are
	 * harmless.
	 */
	public void hideAdBanners()
	{
	//******************************************************************************************	
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{ 
				adViewLow.setVisibility( View.INVISIBLE);
				adViewCentral.setVisibility( View.INVISIBLE);
					
				adViewLow.refreshDrawableState();
				adViewCentral.refreshDrawableState();
					
				recreateCentralBannerFlag = true;
				recreateLowBannerFlag = true;
			}	
		});
	}

	
	/**
	 * A load starts only when none is pending, so quick repeated show calls do not stack requests;
	 * every request is a default one, with no targeting.
	 */
	public void updateAdBanner( AdView banner )
	{
	//******************************************************************************************
		AdRequest adRequest = new AdRequest.Builder().build();
		
		if ( ! banner.isLoading() )
		{ 
			banner.loadAd( adRequest );	
		}
	}
	
	@Override
	protected void closeApplication()
	{
		// Sets the name before the base close runs.
		this.appRater.setAppName( APP_NAME );
		super.closeApplication();
	}
	

	
}
