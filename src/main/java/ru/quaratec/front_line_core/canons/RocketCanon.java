/*
 * Fires a wind-affected rocket. For the easy AI player, doShoot stores the wind setting, forces
 * wind on for the duration of the call, and restores it at the end. Because of this, the target
 * shift from WeatherProvider and the smoke drift both include wind for that player. The rocket
 * flies to the shifted target for FIRE_DURATION seconds with a quint ease-in. In parallel it grows
 * and then shrinks, and it switches to its second tile after stage one. A smoke particle system
 * built by getSmoke trails from the launch point. On arrival the smoke stops spawning and is
 * detached once its particles have expired. The rocket is then removed, an explosion is added, the
 * listener is told, and the missile sound is stopped.
 */
package ru.quaratec.front_line_core.canons;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuintIn;

import android.opengl.GLES20;

import ru.quaratec.front_line_core.player.AIPlayerEasy;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.singletons.WeatherProvider;

public class RocketCanon extends BaseCanon {
	public static final int DEFAULT_PRICE = 350;

	protected static final float DEATH_RADIUS = 20;
	protected static final int DEATH_HEALTH = 10;
	protected static final float HURT_RADIUS = 60;
	protected static final int HURT_HEALTH = 5;
	protected static final float STAGE_ONE_DURATION = 1.5f;
	protected static final float FIRE_DURATION = 3f;
	protected static final float START_SCALE = 0.5f;
	protected static final float END_SCALE = 1f;
	protected static final float EXPLOSION_SCALE = 0.7f;
	protected static final float SMOKE_EMITTER_RADIUS = 3f;
	protected static final float SMOKE_PARTICLE_LIFETIME = 6.0f;
	
	@Override
	public void init() {
		type = CanonType.ROCKET;

    	radiusDeath = DEATH_RADIUS;
    	radiusHurt = HURT_RADIUS;
    	healthDeath = DEATH_HEALTH;
    	healthHurt = HURT_HEALTH;

    	initBullets = 0;
	}

	@Override
	public void doShoot(final BasePlayer pPlayer, float pStartX, float pStartY, 
			float pToX, float pToY) {
		// Compares the exact class rather than using instanceof, so subclasses of AIPlayerEasy are
		// not affected; storing first lets the restore at the end bring back the earlier setting.
		if (pPlayer.getClass() == AIPlayerEasy.class) {
			WeatherProvider.getInstance().storeWindEnabled();
			WeatherProvider.getInstance().setWindEnabled(true);
		}
		
		// Same gate as the other canons: a listener is needed, and the count must be positive or
		// -1, the value that is never decremented.
		if (onShootDoneListener != null && (bullets > 0 || bullets == -1)) {
		if (bullets>0)
			bullets--;
		
		updateState();
		updateCounterText();
		
		// This wind-shifted point is shared by the rotation, the move end, the explosion and both
		// listener calls, so the rocket lands exactly where the damage is reported.
		final float[] pCoordinates = WeatherProvider.getInstance().getShiftedPoint(pToX, pToY);
		
    	final AnimatedSprite bullet = ResourceProvider.getInstance().getCanonBullet(type);

    	if (pPlayer.isTop())
    		bullet.setRotation(180);
    	// Centres the sprite on the launch point; it is final because the start callback uses it
    	// to play the sound.
    	final float pFromX = pStartX - bullet.getWidth()/2;
    	final float pFromY = pStartY - bullet.getHeight()/2;
    	bullet.setRotation(SceneManager.getInstance().getNewAngle(pStartX, pCoordinates[0], pStartY, pCoordinates[1], 
    			bullet.getRotation()));
    	bullet.setPosition(pFromX, pFromY);
    	// Starts at half size; the scale sequence below grows it to full size and back.
    	bullet.setScale(START_SCALE);
    	
    	// Half the particle sprite size is subtracted so the smoke is centred on the launch point
    	// rather than on its top-left corner.
    	float particleHalfSize = ResourceProvider.getInstance().getParticleSpriteSize() / 2;
    	final BatchedSpriteParticleSystem pSystem = getSmoke(pStartX - particleHalfSize, pStartY - particleHalfSize);
    	// The smoke system rides on the bullet's user data, so the finish callback can fetch it
    	// from the item it is given.
    	bullet.setUserData(pSystem);
    	bullet.setCurrentTileIndex(0);
    	
    	SceneManager.getInstance().attachEntityToBattleScene(pSystem);
    	SceneManager.getInstance().attachEntityToBattleScene(bullet, SceneManager.TOP_Z_INDEX);
	   
	    MoveModifier move = new  MoveModifier (FIRE_DURATION, pFromX, pCoordinates[0] - bullet.getWidth()/2,
	    		pFromY, pCoordinates[1] - bullet.getHeight()/2,
	    		new IEntityModifier.IEntityModifierListener() {
	    	@Override
	    	public void onModifierStarted(final IModifier<IEntity> pModifier, IEntity pItem) {
	    		BaseSoundPlayer.getInstance().playMissileSound(pFromX);
	    	}
	    	
	    	@Override
	    	public void onModifierFinished(final IModifier<IEntity> pModifier, IEntity pItem) {
	    		// The item is the rocket sprite; the null check covers a sprite that carries no
	    		// smoke.
	    		BatchedSpriteParticleSystem particleSystem = (BatchedSpriteParticleSystem) pItem.getUserData();
	    		if (particleSystem != null) {
	    			// Spawning stops but existing particles stay; the delay equals
	    			// SMOKE_PARTICLE_LIFETIME (6 s), the expiry time of each particle, so the last
	    			// puffs have faded before the system is detached.
	    			particleSystem.setParticlesSpawnEnabled(false);

	    			DelayModifier delay = new DelayModifier(SMOKE_PARTICLE_LIFETIME, new IEntityModifier.IEntityModifierListener() {
	    				@Override
	    				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	    					
	    				}

	    				@Override
	    				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
	    					// Here the item is the particle system, the object the delay was
	    					// registered on.
	    					SceneManager.getInstance().detachChildFromParent(pItem);
	    				}
	    			});
	    			particleSystem.registerEntityModifier(delay);
	    		}
	    		
	    		SceneManager.getInstance().detachChildFromParent(bullet);
	    		
	    		SceneManager.getInstance().addExplosion(pCoordinates[0], pCoordinates[1], EXPLOSION_SCALE);
	    		
	    		onShootDoneListener.onShootDone(pPlayer, RocketCanon.this, pCoordinates[0], pCoordinates[1]);
	   		    onShootDoneListener.onLastShootDone(pPlayer, RocketCanon.this, pCoordinates[0], pCoordinates[1]);

	   		    // The sound is stopped only after the explosion and both listener calls.
	   		    BaseSoundPlayer.getInstance().stopMissuleSound();
	    	}
	    }, EaseQuintIn.getInstance());
	    
	    // Stage one grows the sprite 0.5 to 1 over 1.5 s, and stage two shrinks it 1 to 0.5 over
	    // the remaining 3 - 1.5 = 1.5 s, so the scaling ends exactly when the move does.
	    ScaleModifier scale = new ScaleModifier(STAGE_ONE_DURATION, START_SCALE, END_SCALE);
	    ScaleModifier scale2 = new ScaleModifier(FIRE_DURATION-STAGE_ONE_DURATION, END_SCALE, START_SCALE);

	    // At 1.5 s, the end of stage one, the sprite switches to tile 1.
	    DelayModifier delay = new DelayModifier(STAGE_ONE_DURATION, 
	    		new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, IEntity pItem) {
				bullet.setCurrentTileIndex(1);
			}
		});
	    
	    // The move, the tile delay and the scale sequence run side by side on one sprite.
	    bullet.registerEntityModifier(
	    		new ParallelEntityModifier(move, delay, new SequenceEntityModifier(scale, scale2)));
		}
	    
	    // This sits outside the shot gate, so the wind setting is restored even when no shot was
	    // fired.
	    if (pPlayer.getClass() == AIPlayerEasy.class) {
			WeatherProvider.getInstance().restoreWindEnabled();
	    }
	}

	/**
	 * Builds the rocket's smoke: light grey particles spawned in a 3-unit circle. Each particle
	 * expires after 6 s, doubles in size over its life and fades out over the second half (3 s to
	 * 6 s).
	 */
	protected BatchedSpriteParticleSystem getSmoke(float pStartX, float pStartY) {
		CircleParticleEmitter particleEmitter = new CircleParticleEmitter(pStartX, pStartY, SMOKE_EMITTER_RADIUS);
		
		BatchedSpriteParticleSystem particleSystem = ResourceProvider.getInstance().getBulletSmokeParticleSystem(particleEmitter);
		particleSystem.setPosition(pStartX, pStartY);
		
		particleSystem.addParticleInitializer(new ColorParticleInitializer<>(0.9f, 0.9f, 0.9f));
		particleSystem.addParticleInitializer(new AlphaParticleInitializer<>(1f));
		particleSystem.addParticleInitializer(new BlendFunctionParticleInitializer<>(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA));
		float[] pSpeedShift = WeatherProvider.getInstance().getWindShiftCoordinates();
		// The base velocity range of -10..10 is offset by the wind; e.g. a wind shift of (5, 0)
		// gives x from -5 to 15 and y from -10 to 10.
		particleSystem.addParticleInitializer(new VelocityParticleInitializer<>(-10+pSpeedShift[0], 10+pSpeedShift[0], -10+pSpeedShift[1], 10+pSpeedShift[1]));
		particleSystem.addParticleInitializer(new RotationParticleInitializer<>(0.0f, 360.0f));
		particleSystem.addParticleInitializer(new ExpireParticleInitializer<>(SMOKE_PARTICLE_LIFETIME));

		particleSystem.setBlendingEnabled(true);

		particleSystem.addParticleModifier(new ScaleParticleModifier<>(0, SMOKE_PARTICLE_LIFETIME, 1.0f, 2.0f));
		particleSystem.addParticleModifier(new AlphaParticleModifier<>(SMOKE_PARTICLE_LIFETIME/2.0f, SMOKE_PARTICLE_LIFETIME, 1.0f, 0.0f));

		particleSystem.setZIndex(SceneManager.SMOKE_Z_INDEX);

		return particleSystem;
	}
}
