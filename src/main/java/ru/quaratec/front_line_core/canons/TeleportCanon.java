/*
 * Fires a teleport shot that moves a hit tank to the shooter's side. doShoot flies a pulsing
 * projectile to the target for one second. On arrival it asks the opponent which tanks were hit
 * there and reports onShootDone. If any tank was hit, the first one is transferred by
 * transferTank: burst effects play at its old and new spots, it shrinks and is removed from the
 * opponent, and it is added to the shooter at the vertically mirrored position. After that it
 * grows back, and doLastShoot reports onLastShootDone 100 ms later on a timer thread. If no tank
 * was hit, onLastShootDone is called straight away, so every fired shot ends with exactly one
 * onLastShootDone.
 */
package ru.quaratec.front_line_core.canons;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackIn;
import org.andengine.util.modifier.ease.EaseBackOut;

import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.tanks.BaseTank;

public class TeleportCanon extends BaseCanon {
	public static final int DEFAULT_PRICE = 1000;

	protected static final float DEATH_RADIUS = 15;
	protected static final int DEATH_HEALTH = 0;
	protected static final float HURT_RADIUS = 15;
	protected static final int HURT_HEALTH = 0;

	private static final float FIRE_DURATION = 1;
	private static final float BULLET_MAX_SCALE = 1f;
	private static final float BULLET_MIN_SCALE = 0.6f;
	private static final float BULLET_SCALE_TIME = 0.25f;
	private static final float BURST_START_TIME = 0.3f;
	private static final float BURST_START_SCALE = 0.1f;
	private static final float BURST_ROTATE_TIME = 1f;
	private static final float BURST_SCALE_TIME = 0.5f;
	private static final float BURST_MIN_SCALE = 0.7f;
	private static final float TRANSFER_TANK_DURATION = 1f;
	private static final float TRANSFER_TANK_MIN_SCALE = 0.1f;
	
	@Override
	public void init() {
		type = CanonType.TELEPORT;

    	radiusDeath = DEATH_RADIUS;
    	radiusHurt = HURT_RADIUS;
    	healthDeath = DEATH_HEALTH;
    	healthHurt = HURT_HEALTH;

    	initBullets = 0;
	}
	
	@Override
	public void doShoot(final BasePlayer pPlayer, float pStartX, float pStartY, 
			float pToX, float pToY) {
		// Without a listener the shot is skipped before any bullet is spent.
		if (onShootDoneListener == null)
			return;
		
		// -1 passes this check and is never decremented, so it never runs out; 0 and other
		// negative counts stop here.
		if (bullets <=0 && bullets!=-1)
			return;
		if (bullets>0)
			bullets--;
		
		updateState();
		updateCounterText();
		
		// The target is kept in a final array so the finish callback can read it.
		final float[] pCoordinates = new float[]{pToX, pToY};
		
		final AnimatedSprite pBullet = ResourceProvider.getInstance().getCanonBullet(type);

    	if (pPlayer.isTop())
    		pBullet.setRotation(180);
    	

    	final float pFromX = pStartX-pBullet.getWidth()/2;
    	final float pFromY = pStartY-pBullet.getHeight()/2;
       	pBullet.setPosition(pFromX, pFromY);
    	MoveModifier pMove = new  MoveModifier (FIRE_DURATION, pFromX, pCoordinates[0] - pBullet.getWidth()/2,
	    		pFromY, pCoordinates[1] - pBullet.getHeight()/2,
	    		new IEntityModifier.IEntityModifierListener() {
	    	@Override
	    	public void onModifierStarted(final IModifier<IEntity> pModifier, IEntity pItem) {
	    		
	    	}
	    	
	    	@Override
	    	public void onModifierFinished(final IModifier<IEntity> pModifier, IEntity pItem) {
	    		 SceneManager.getInstance().detachChildFromParent(pBullet);
	    		
	    		 // hitTank reports the tanks at the landing point; only the first is teleported,
	    		 // and an empty list ends the shot here.
	    		 ArrayList<BaseTank> pTanks = pPlayer.getOpponent().hitTank(TeleportCanon.this,
	    				 pCoordinates[0], pCoordinates[1]);
		    	 onShootDoneListener.onShootDone(pPlayer, TeleportCanon.this,
		    			 pCoordinates[0], pCoordinates[1]);
	    		 // With a tank hit, onLastShootDone is deferred until the transfer animation has
	    		 // finished.
	    		 if (!pTanks.isEmpty())
	    			 transferTank(pPlayer, pTanks.get(0));
	    		 else {
			   		 onShootDoneListener.onLastShootDone(pPlayer, TeleportCanon.this, 
			   				 pCoordinates[0], pCoordinates[1]);
	    		 }
	    	}
	    }
	    );
	    
	    // The projectile pulses 1 to 0.6 and back, 0.25 s each way (a 0.5 s cycle); the loop has
	    // no end count, so the move's finish callback is what ends the shot.
	    ScaleModifier pScale1 = new ScaleModifier(BULLET_SCALE_TIME, 
	    		BULLET_MAX_SCALE, BULLET_MIN_SCALE);
    		
	    ScaleModifier pScale2 = new ScaleModifier(BULLET_SCALE_TIME, 
	    		BULLET_MIN_SCALE, BULLET_MAX_SCALE);
	    LoopEntityModifier pScaleLoop =  new LoopEntityModifier(
	    		new SequenceEntityModifier(pScale1, pScale2));
	    ParallelEntityModifier pParallel = new ParallelEntityModifier(pMove, pScaleLoop);
	    SceneManager.getInstance().attachEntityToBattleScene(pBullet, SceneManager.TOP_Z_INDEX);
	    pBullet.registerEntityModifier(pParallel);
	}

	/**
	 * Plays two overlapping burst sprites centred on a point. Both scale in from 0.1 to 1 over 0.3
	 * s, then pulse between 1 and 0.7 in opposite phase while spinning in opposite directions at
	 * one turn per second. The first burst also waits 1 s and scales out over 0.3 s. When that
	 * scale-out ends, both bursts are detached, at about 1.3 s.
	 */
	private void playBurstAnimation(float pX, float pY) {
		final AnimatedSprite pBurst1 = ResourceProvider.getInstance().getTeleportBurstSprite();
		final AnimatedSprite pBurst2 = ResourceProvider.getInstance().getTeleportBurstSprite();
		pBurst1.setPosition(pX - pBurst1.getWidth()/2, pY - pBurst1.getHeight()/2);
		pBurst2.setPosition(pX - pBurst2.getWidth()/2, pY - pBurst2.getHeight()/2);

		ScaleModifier pStartScale = new ScaleModifier(BURST_START_TIME, 
    		BURST_START_SCALE, BULLET_MAX_SCALE);
		ScaleModifier pDownScale = new ScaleModifier(BURST_SCALE_TIME, 
    		BULLET_MAX_SCALE, BURST_MIN_SCALE);
	    ScaleModifier pUpScale = new ScaleModifier(BURST_SCALE_TIME, 
	    		BURST_MIN_SCALE, BULLET_MAX_SCALE);
	    LoopEntityModifier pScaleLoop1 =  new LoopEntityModifier(
	    		new SequenceEntityModifier(pDownScale, pUpScale));
	    // Each burst gets its own copies, as a modifier keeps its progress.
	    LoopEntityModifier pScaleLoop2 =  new LoopEntityModifier(
	    		new SequenceEntityModifier(pUpScale.deepCopy(), pDownScale.deepCopy()));
	    LoopEntityModifier pRotationLoop1 = new LoopEntityModifier(
	    		new RotationModifier(BURST_ROTATE_TIME, 0, 360));
	    LoopEntityModifier pRotationLoop2 = new LoopEntityModifier(
	    		new RotationModifier(BURST_ROTATE_TIME, 360, 0));
	    DelayModifier pDelay = new DelayModifier(BURST_ROTATE_TIME);
	    ScaleModifier pOutScale = new ScaleModifier(BURST_START_TIME, 
	    		BULLET_MAX_SCALE, BURST_START_SCALE, 
	    		new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
						
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							IEntity pItem) {
						SceneManager.getInstance().detachChildFromParent(pBurst1);
						SceneManager.getInstance().detachChildFromParent(pBurst2);
					}
				});

	    SequenceEntityModifier pSequence1 = new SequenceEntityModifier(pStartScale, 
	    		new ParallelEntityModifier(pScaleLoop1, pRotationLoop1));
	    // The first burst already owns pStartScale, so the second one gets a deep copy.
	    SequenceEntityModifier pSequence2 = new SequenceEntityModifier(pStartScale.deepCopy(), 
	    		new ParallelEntityModifier(pScaleLoop2, pRotationLoop2));

	    SceneManager.getInstance().attachEntityToBattleScene(pBurst1, 2);
	    SceneManager.getInstance().attachEntityToBattleScene(pBurst2, 2);
	    BaseSoundPlayer.getInstance().playBlackHoleSound(pBurst1.getX());
		// The delay-then-scale-out runs alongside the intro and loop, so both change the scale
		// during its last 0.3 s.
		pBurst1.registerEntityModifier(new ParallelEntityModifier(
				new SequenceEntityModifier(pDelay, pOutScale), pSequence1));
		pBurst2.registerEntityModifier(pSequence2);
	} 
	
	/**
	 * The tank keeps its x and mirrors its y across the camera height; e.g. a height of 800 and a
	 * centre y of 650 give 150.
	 */
	private void transferTank(final BasePlayer pPlayer, final BaseTank pTank) {
		playBurstAnimation(pTank.getCenterX(), pTank.getCenterY());
		
		// The original y is kept so the final report names where the tank was hit, not where it
		// lands.
		final float oldY = pTank.getCenterY();
		final float pX =  pTank.getCenterX();
		final float pY =  SceneManager.getInstance().getCameraHeight() - pTank.getCenterY();
		
		// The tank's actions are cleared before it is animated away.
		pTank.clearActions();
		ScaleModifier pScaleOut = new ScaleModifier(TRANSFER_TANK_DURATION, 1, TRANSFER_TANK_MIN_SCALE, 
				new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				// The tank leaves the opponent as soon as it starts shrinking, not when it
				// vanishes.
				pPlayer.getOpponent().removeTank(pTank);
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
		}, EaseBackIn.getInstance());
		
		ScaleModifier pScaleIn = new ScaleModifier(TRANSFER_TANK_DURATION, TRANSFER_TANK_MIN_SCALE, 1, 
				new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				// Adding the tank and playing the second burst happen at the start of the
				// grow-back, so the tank appears already at the minimum scale.
				pPlayer.addTank(pTank, pX, pY);
				playBurstAnimation(pX, pY);
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				doLastShoot(pPlayer, pX, oldY);
			}
		}, EaseBackOut.getInstance());
		
		// The sequence makes the 1 s shrink finish before the 1 s grow-back starts, so a transfer
		// takes 2 s before the 100 ms delay.
		pTank.getSprite().registerEntityModifier(new SequenceEntityModifier(pScaleOut, pScaleIn));
	}
	
    /**
     * Delivers onLastShootDone 100 ms later on the Timer's own thread, not the engine update
     * thread, so the listener must cope with that. The timer ends after it.
     */
    private void doLastShoot(final BasePlayer pPlayer, final float pX, final float pY) {
    	// Each call creates its own Timer, and that timer runs its one task and then cancels
    	// itself.
    	final Timer pTimer = new Timer();
	    TimerTask pTask = new TimerTask() {
			@Override
			public void run() {
				 onShootDoneListener.onLastShootDone(pPlayer, TeleportCanon.this, pX, pY);
				 pTimer.cancel();
			}
		};
	    pTimer.schedule(pTask, 100);
    }
}
