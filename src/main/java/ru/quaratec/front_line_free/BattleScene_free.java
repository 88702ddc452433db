/*
 * Extends the battle scene so ad banners follow the game flow. In campaign and
 * duel-versus-computer battles, the central banner appears on entering INIT and while the top
 * player's tanks are still moving. Banners are hidden when the pause menu opens, when the
 * to-battle button appears and when the scene is prepared.
 */
package ru.quaratec.front_line_free;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.GameMode;
import ru.quaratec.front_line_core.GameState;

public class BattleScene_free extends BattleScene
{

	public BattleScene_free(Battlefield_free	pParentActivity )
	{
		super(pParentActivity);
	}	
	

	/**
	 * Has no effect during BRIEF and SHOPING. An open child scene means the menu is showing, so
	 * the call closes it and resumes the game; otherwise it opens the menu and pauses.
	 */
	public void menuToggle(boolean hideContinueButton)
	{
		if( (gameState != GameState.BRIEF) && (gameState != GameState.SHOPING) )
		{
			if ( scene.hasChildScene() )
			{
				menuScene.back();
				hud.setVisible(true);
				hud.setIgnoreUpdate(false);
				onUnpause();
			}
			else
			{
				AdManager.getInstance().hideAdBanners();
				if ( hideContinueButton )
				{
					// The menu's first child is hidden and excluded from updates when
					// hideContinueButton is true, and restored otherwise.
					menuScene.getFirstChild().setVisible( false );
					menuScene.getFirstChild().setIgnoreUpdate( true );
				}
				else
				{
					menuScene.getFirstChild().setVisible( true );
					menuScene.getFirstChild().setIgnoreUpdate( false );
				}
				if ( toBattleButton != null )
				{
					toBattleButton.setVisible( false );
					toBattleButton.setIgnoreUpdate( true );
				}
				// The arguments are modalDraw false, modalUpdate true and modalTouch true: the
				// battle stays drawn under the menu but stops updating and ignores touches.
				scene.setChildScene(menuScene, false, true, true);
				hud.setVisible( false );
				hud.setIgnoreUpdate(true);
				onPause();
			}
		}
	}
	
	
	@Override
	protected void tryToShowToBattleButton()
	{
		// Does nothing when the button is already visible. In campaign or duel-versus-computer
		// mode, the central banner is re-requested on each call until the top player's tanks have
		// all stopped and the bottom player still has a live tank.
		if( ( toBattleButton != null ) && ! toBattleButton.isVisible() )
		{
			if ( ( gameMode == GameMode.COMPAIGN ) || ( gameMode == GameMode.DUEL_VS_COMPUTER ) )
			{
			
				if ( topPlayer.isAllTanksStopped() && ( bottomPlayer.getLiveTankCount() > 0 ) )
				{
					AdManager.getInstance().hideAdBanners();
					toBattleButton.setIgnoreUpdate(false);
					toBattleButton.setVisible(true);
				} 
				else
				{
					AdManager.getInstance().showCentralAdBanner();			
				}

			}	
		}
	}	
	

	
	
	@Override
	public void changeGameState(GameState pState)
	{
		// Repeating the current state is ignored, so the banner is not re-shown on a repeated
		// INIT.
		if ( pState != gameState)
		{	
			if ( ( pState == GameState.INIT ) && ( ( gameMode == GameMode.COMPAIGN ) || ( gameMode == GameMode.DUEL_VS_COMPUTER ) ) )
			{
				AdManager.getInstance().showCentralAdBanner();
			}
			super.changeGameState(pState);
		}
	}
	
	

	public void prepareScene()
	{
		// Banners are hidden before the base preparation runs, so none stays over the new battle.
		AdManager.getInstance().hideAdBanners();
		super.prepareScene();
	}
	
}
