/*
 * Fires a laser shot. init sets the damage radii and health values and starts with no bullets.
 * doShoot spends one bullet, unless the count is -1, which is never decremented. It then places
 * the beam sprite a little to one side of the launch point, turns it toward the target and moves
 * it straight to the target in FIRE_DURATION seconds. When the move ends it removes the sprite and
 * calls the listener's onShootDone and then onLastShootDone. getBulletStartPosition gives that
 * sideways offset, worked out from the aim angle.
 */
package ru.quaratec.front_line_core.canons;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.util.modifier.IModifier;

import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;

public class LaserCanon extends BaseCanon {
	public static final int DEFAULT_PRICE = 800;

	protected static final float DEATH_RADIUS = 15;
	protected static final int DEATH_HEALTH = 12;
	protected static final float HURT_RADIUS = 15;
	protected static final int HURT_HEALTH = 0;
	protected static final float CANON_SHIFT = 10; // from canon to laser source
	protected static final boolean CANON_SHIFTED_LEFT = false; // calculate laser source angle
	protected static final float FIRE_DURATION = 0.2f;
	
	@Override
	public void init() {
		type = CanonType.LASER;

    	radiusDeath = DEATH_RADIUS;
    	radiusHurt = HURT_RADIUS;
    	healthDeath = DEATH_HEALTH;
    	healthHurt = HURT_HEALTH;

    	initBullets = 0;
	}

	@Override
	public void doShoot(final BasePlayer pPlayer, float pStartX, float pStartY, 
			final float pToX, final float pToY) {
		// With no listener the shot is skipped before any bullet is spent, since the listener is
		// what ends a shot.
		if (onShootDoneListener == null)
			return;
		
		// A count of -1 passes this check and is never decremented below, so it never runs out; 0
		// and other negative counts stop here.
		if (bullets <=0 && bullets!=-1)
			return;
		if (bullets>0)
			bullets--;
		
		updateState();
		updateCounterText();
		
    	final AnimatedSprite bullet = ResourceProvider.getInstance().getCanonBullet(type);

    	// if second player - rotate bullet
    	if (pPlayer.isTop())
    		bullet.setRotation(180);
    	
    	// The offsets are computed from the sprite's top-left corner (start minus half the sprite
    	// size) and are then added to that same corner to get the true start point.
    	float[] pCoordinates = getBulletStartPosition(pStartX - bullet.getWidth()/2, 
    	    		pStartY - bullet.getHeight()/2, pToX, pToY);
	    float pFromX = pStartX - bullet.getWidth()/2 + pCoordinates[0];
	    float pFromY = pStartY - bullet.getHeight()/2 + pCoordinates[1];
    	
    	// bullet rotation
    	bullet.setRotation(SceneManager.getInstance().getNewAngle(pStartX, pToX, pStartY, pToY, 
    			bullet.getRotation()));
    	
    	// bullet set to start position
    	bullet.setPosition(pFromX, pFromY);
    	
		bullet.setCurrentTileIndex(0);

    	SceneManager.getInstance().attachEntityToBattleScene(bullet, SceneManager.TOP_Z_INDEX);
	   
	    // Only the start is shifted sideways; the end is the target centred on the sprite, so the
	    // beam slants from the side of the gun onto the exact target.
	    MoveModifier move = new  MoveModifier (FIRE_DURATION, pFromX, pToX - bullet.getWidth()/2,
	    		pFromY, pToY - bullet.getHeight()/2,
	    		new IEntityModifier.IEntityModifierListener() {
	    	@Override
	    	public void onModifierStarted(final IModifier<IEntity> pModifier, IEntity pItem) {
	    		
	    	}
	    	
	    	@Override
	    	public void onModifierFinished(final IModifier<IEntity> pModifier, IEntity pItem) {
	    		 SceneManager.getInstance().detachChildFromParent(bullet);
	    		
	    		 // A laser shot has a single stage, so the last-shot callback follows the shot
	    		 // callback at once, at the unshifted target.
	    		 onShootDoneListener.onShootDone(pPlayer, LaserCanon.this, pToX, pToY);
	    		 onShootDoneListener.onLastShootDone(pPlayer, LaserCanon.this, pToX, pToY);
	    	}
	    }
	    );
   
	    bullet.registerEntityModifier(move);
	}

	/**
	 * @return X,Y shifts of laser source relative to canon
	 */
	protected float[] getBulletStartPosition(float pFromX, float pFromY, float pToX, float pToY) {
		float[] result = new float[2];
		
		// A previous rotation of 0 is passed, so the angle depends only on the two points and not
		// on the sprite's flip for the top player.
		float angle = SceneManager.getInstance().getNewAngle(pFromX, pToX, pFromY, pToY, 0);
		
		// direction is +1 here, so the source sits 90 degrees clockwise from the aim; e.g. angle 0
		// gives cos 90° * 10 = 0 and sin 90° * 10 = 10, an offset of (0, 10).
		int direction = CANON_SHIFTED_LEFT?-1:1;
        result[0] = (float) Math.cos(Math.toRadians(angle+direction*90))*CANON_SHIFT;
        result[1] = (float) Math.sin(Math.toRadians(angle+direction*90))*CANON_SHIFT;
		
		return result;
	}
}
