/*
 * Provides one shared access point, through getInstance(), to the running Battlefield activity, so
 * game objects can attach, detach and sort entities on the battle scene or HUD, play explosions,
 * move the camera and compute angles and clamped coordinates. init() must be called before any
 * other instance method, because every method except getInstance() dereferences the stored
 * activity. Most calls are forwarded directly to the activity. The z-index constants set the draw
 * order once sortChildren runs on a parent, with higher values drawn above lower ones.
 */
package ru.quaratec.front_line_core.singletons;

import android.content.Context;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import ru.quaratec.front_line_core.Battlefield;

public class SceneManager
{
	/**
	 * Default screen size, in pixels.
	 */
	public final static float DEFAULT_SCREEN_WIDTH = 600f;
	public final static float DEFAULT_SCREEN_HEIGHT = 1024;

	/**
	 * Z indexes that order battle-scene layers: craters lowest, then dead tanks, bonuses, live
	 * tanks, smoke and fire, with TOP_Z_INDEX above all of them.
	 */
	public final static int TOP_Z_INDEX			= 1000;
	public final static int FIRE_Z_INDEX 		= 50;
	public final static int SMOKE_Z_INDEX 		= 40;
	public final static int TANK_Z_INDEX 		= 10;
	public final static int CRATER_Z_INDEX		= 1;
	public final static int DEAD_TANK_Z_INDEX 	= 2;
	public final static int BONUS_INDEX 		= 3;
	
	/**
	 * Created eagerly, so getInstance() never returns null, although the activity stays unset
	 * until init() runs.
	 */
	private static SceneManager instance = new SceneManager();
	
	private Battlefield activity;
		
	private SceneManager() 
	{
		
	}
	
	public static SceneManager getInstance()
	{	
		return instance;
	}
	
	public void init(Battlefield pActivity)
	{
		activity = pActivity;
	}
	
	public Context getContext()
	{
		return activity;
	}
	
	public void deleteObjectFromScene(Scene pScene, IEntity pObject)
	{		
		activity.removeEntityFromScene(pScene, pObject);
	}
	
	/**
	 * Only entities that currently have a parent are passed to the activity, so calling this twice
	 * is harmless.
	 */
	public void detachChildFromParent(IEntity pObject)
	{
		if (pObject.hasParent())
		{
			activity.detachChildFromParent(pObject);
		}
	}
	
	/**
	 * Attaches immediately, on the calling thread, and without sorting, so the entity's z index
	 * takes effect only at the next sort. An entity that already has a parent is left where it is.
	 */
	public void attachEntityToBattleScene(IEntity pObject)
	{
		if (!pObject.hasParent())
		{
			activity.getBattleScene().getScene().attachChild(pObject);
		}
	}
	public void attachEntityToBattleHud(IEntity pObject)
	{
		if (!pObject.hasParent())
		{
			activity.getBattleScene().getHUD().attachChild(pObject);
		}
	}
	
	/**
	 * Unlike the two-argument version, this defers the work to the engine's update thread through
	 * runOnUpdateThread. The hasParent check therefore runs at execution time, which keeps a
	 * double attach from queued calls harmless. The scene is re-sorted after each attach so the
	 * new z index applies.
	 */
	public void attachEntityToBattleScene(final IEntity pObject, final int pZIndex)
	{
		runOnUpdateThread(
			new Runnable() 
			{
				@Override
				public void run() 
				{
					if (!pObject.hasParent())
					{
						activity.getBattleScene().getScene().attachChild(pObject);
						pObject.setZIndex(pZIndex);
						activity.getBattleScene().getScene().sortChildren();				
					}
				}
			}
		);
		
	}
	
	/**
	 * Attaches, sets the z index and re-sorts the HUD immediately on the calling thread, unlike
	 * the deferred scene variant above.
	 */
	public void attachEntityToBattleHud(IEntity pObject, int pZIndex)
	{
		if (!pObject.hasParent())
		{
			activity.getBattleScene().getHUD().attachChild(pObject);
			pObject.setZIndex(pZIndex);
			
			activity.getBattleScene().getHUD().sortChildren();
		}
	}
	
	public void deleteObjectFromBattleScene(IEntity pObject)
	{
		deleteObjectFromScene(activity.getBattleScene().getScene(), pObject);
	}
	
	public void deleteObjectFromBattleHUD(IEntity pObject)
	{
		deleteObjectFromScene(activity.getBattleScene().getHUD(), pObject);		
	}
	
	public void safeClearEntityModifiers(IEntity pObject)
	{
		activity.safeClearEntityModifiers(pObject);
	}
	
	public void safeResetEntityModifiers(IEntity pObject, IEntityModifier pModifier)
	{
		activity.safeResetEntityModifiers(pObject, pModifier);
	}
	
	public void runOnUpdateThread(Runnable pRunnable)
	{
		activity.safeExecute(pRunnable);
	}
	
	public void addExplosion(float pX, float pY)
	{
		addExplosion(pX, pY, 1f);
	}
	
	/**
	 * Centers the sprite on (pX, pY) using its unscaled size, attaches it at fire level, plays
	 * each frame for 100 ms once without looping, and detaches it when the animation ends.
	 */
	public void addExplosion(float pX, float pY, float pExplosionScale)
	{		
		final AnimatedSprite pSprite = ResourceProvider.getInstance().getExplosionSprite();
		pSprite.setPosition(pX - pSprite.getWidth()/2, pY - pSprite.getHeight()/2);
		pSprite.setZIndex(FIRE_Z_INDEX);
		pSprite.setScale(pExplosionScale);
		
		attachEntityToBattleScene(pSprite);
		
		pSprite.animate(100, false, new AnimatedSprite.IAnimationListener()
		{
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				
				// ничего не делаем
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
				// ничего не делаем
				
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				// ничего не делаем
				
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				deleteObjectFromBattleScene(pAnimatedSprite);					
			}
		});				
	}
	
	public float getCameraHeight()
	{
		return activity.getCameraHeight();
	}
	
	public float getCameraWidth()
	{
		return activity.getCameraWidth();
	}
	
	/**
	 * The zoom factor is set before the center.
	 */
	public void zoomTo(float pX, float pY, float pZoom)
	{
		activity.getCamera().setZoomFactor(pZoom);			
		activity.getCamera().setCenter(pX, pY);
	}
	
	/**
	 * A factor of exactly 1 counts as not zoomed.
	 */
	public boolean isZoomed()
	{
		return activity.getCamera().getZoomFactor() > 1;
	}
	
	/**
	 * Restores factor 1 and resets the camera bounds to the full camera size from the origin.
	 */
	public void unZoom()
	{
		activity.getCamera().setZoomFactor(1);			
		activity.getCamera().set(0, 0, activity.getCameraWidth(), activity.getCameraHeight());
	}
	
	/**
	 * Converts the direction from (pX, pY) to (pNewX, pNewY) into degrees in [0, 360). If that is
	 * more than 180 degrees from currentRotation, 360 is added or subtracted so a rotation toward
	 * it takes the short way. Example: current 350 and target 10 give a difference of 340, so the
	 * result is 370, a 20-degree turn. Current 10 and target 350 give -10.
	 */
	public float getNewAngle(float pX, float pNewX, float pY, float pNewY, float currentRotation) {
		double angle = Math.toDegrees(Math.atan2(pNewY- pY, pNewX - pX));
		
		if (angle < 0)
			angle = angle + 360;
		
		if (Math.abs(currentRotation - angle) > 180)
		{
			if (currentRotation > angle)
			{
				angle += 360;
			}
			else
			{
				angle -= 360; 
			}
			
		}
		
		return (float) angle;		
	}
	
	/**
	 * Clamps the point to the half of the camera whose Y is below the center Y. X is kept within
	 * [pBorder, width - pBorder]. Y is kept at pBorder or more, and below centerY - pBorder.
	 * Example: width 600, border 20, x 590: 610 > 600, so x becomes 580.
	 */
	public float[] fixTopCoordinates(float pX, float pY, float pBorder)
	{
		float[] pCoordinates = new float[2];
		
		pCoordinates[0] = Math.max(pX, pBorder);
		pCoordinates[1] = Math.max(pY, pBorder);
			
		ZoomCamera pCamera = activity.getCamera();
		
		if (pX + pBorder> pCamera.getWidth())
		{
			pCoordinates[0] = pCamera.getWidth() - pBorder;
		}
		
		// The check uses the raw pY, so a y below pBorder still ends up at pBorder if it is not
		// near the center.
		if (pY + pBorder >= pCamera.getCenterY())
		{
			pCoordinates[1] = pCamera.getCenterY() - pBorder - 1;
		}

		return pCoordinates;
	}
	
	/**
	 * Mirror of fixTopCoordinates for the half whose Y is above the center Y: Y is pushed to at
	 * least centerY + pBorder + 1.
	 */
	public float[] fixBottomCoordinates(float pX, float pY, float pBorder)
	{
		float[] pCoordinates = new float[2];
		
		pCoordinates[0] = Math.max(pX, pBorder);
		pCoordinates[1] = Math.max(pY, pBorder);
			
		ZoomCamera pCamera = activity.getCamera();
		
		if (pX + pBorder> pCamera.getWidth())
		{
			pCoordinates[0] = pCamera.getWidth() - pBorder;
		}
		
		if (pY - pBorder <= pCamera.getCenterY())
		{
			pCoordinates[1] = pCamera.getCenterY() + pBorder + 1;
		}

		return pCoordinates;
	}

	/**
	 * Picks the half by where the movement starts: a start Y greater than the camera's center Y
	 * clamps to the bottom half, otherwise to the top half.
	 */
	public float[] fixCoordinatesNew(float pStartY, float pX, float pY, float pBorder)
	{	
		float[] pCoordinates;
		
		if (pStartY > activity.getCamera().getCenterY())
		{
			pCoordinates = fixBottomCoordinates(pX, pY, pBorder);
		}
		else
		{
			pCoordinates = fixTopCoordinates(pX, pY, pBorder);
		}
		
		return pCoordinates;
	}
	
	public void registerUpdateHandler(IUpdateHandler pUpdateHandler)
	{
		activity.getEngine().registerUpdateHandler(pUpdateHandler);
	}

	public VertexBufferObjectManager getVertexBufferObjectManager()
	{
		return activity.getVertexBufferObjectManager();
	}
	
	
}
