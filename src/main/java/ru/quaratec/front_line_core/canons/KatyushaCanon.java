/*
 * Fires a salvo of four rockets, one after another, at points scattered around the wind-shifted
 * aim point. doShoot spends one round, stores the player and target in fields and starts the
 * chain. nextShoot picks each rocket's random landing point, and playShootAnimation flies the
 * rocket there with a smoke trail. Each landing reports onShootDone and launches the next rocket,
 * and the fourth landing also reports onLastShootDone and stops the missile sound. currentShoot,
 * currentPlayer, targetX and targetY are shared between these steps, so doShoot must set them
 * before the first nextShoot.
 */
package ru.quaratec.front_line_core.canons;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveModifier;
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

import android.opengl.GLES20;

import ru.quaratec.front_line_core.player.AIPlayerEasy;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.singletons.WeatherProvider;

public class KatyushaCanon extends BaseCanon {

	public static final int DEFAULT_PRICE = 100;

	protected static final float DEATH_RADIUS = 10f;
	protected static final float HURT_RADIUS = 30f;
	protected static final int DEATH_HEALTH = 3;
	protected static final int HURT_HEALTH = 1;

	/**
	 * Side of the square each rocket lands in, centered on the target: 60 means up to 30 either
	 * way on each axis.
	 */
	protected static final float EXPANSION = 60f; 
	protected static final float SMOKE_EMITTER_RADIUS = 3f;
	/**
	 * Used both as the particle lifetime and as the delay before a finished rocket's smoke system
	 * is removed, so the last particles expire first.
	 */
	protected static final float SMOKE_PARTICLE_LIFETIME = 1.2f;

	protected static final float FIRE_DURATION = 0.3f;
	protected static final int FIRE_COUNT = 4;

	/**
	 * Number of rockets launched in the current salvo: 1 to FIRE_COUNT while firing, and
	 * FIRE_COUNT + 1 once the salvo is over.
	 */
	protected int currentShoot = 0;
	protected BasePlayer currentPlayer = null;

	/**
	 * Wind-shifted aim point kept for every rocket of the salvo, so the scatter is always around
	 * it and never around a previous landing point.
	 */
	protected float targetX = 0;
	protected float targetY = 0;

	@Override
	public void init() {
		this.type = CanonType.KATYUSHA;
		this.radiusDeath = DEATH_RADIUS;
		this.radiusHurt = HURT_RADIUS;
		this.healthDeath = DEATH_HEALTH;
		this.healthHurt = HURT_HEALTH;
		this.initBullets = 0;
	}

	@Override
	public void doShoot(final BasePlayer pPlayer, float pStartX, float pStartY, float pToX, float pToY) {
		if (onShootDoneListener == null) {
			return;
		}

		// A count of -1 passes this check and is never decremented, so it acts as unlimited; zero
		// returns before any state changes.
		if (this.bullets > 0 || this.bullets == -1) {
			if (this.bullets > 0) {
				this.bullets--;
			}
		} else {
			return;
		}
		updateState();
		updateCounterText();

		// Reset so nextShoot counts from 1 for this salvo.
		currentShoot = 0;
		currentPlayer = pPlayer;

		if (pPlayer.getClass() == AIPlayerEasy.class) {
			WeatherProvider.getInstance().storeWindEnabled();
			WeatherProvider.getInstance().setWindEnabled(true);
		}

		float[] pCoordinates = WeatherProvider.getInstance().getShiftedPoint(pToX, pToY);
		targetX = pCoordinates[0];
		targetY = pCoordinates[1];

		// The first rocket, including the wind read in getSmoke, is set up before the wind flag is
		// restored below; later rockets start after the restore.
		nextShoot(pStartX, pStartY, targetX, targetY);

		if (pPlayer.getClass() == AIPlayerEasy.class) {
			WeatherProvider.getInstance().restoreWindEnabled();
		}
	}

	protected void nextShoot(final float pStartX, final float pStartY, float pToX, float pToY) {
		currentShoot++;
		if (currentShoot <= FIRE_COUNT) {
			// Example: with a target x of 200 and Math.random() in [0,1), x falls from 170 up to
			// just under 230.
			float currentX = pToX - EXPANSION / 2 + (float) (Math.random() * EXPANSION);
			float currentY = pToY - EXPANSION / 2 + (float) (Math.random() * EXPANSION);

			playShootAnimation(pStartX, pStartY, currentX, currentY);
		}
	}

	protected void playShootAnimation(final float pStartX, final float pStartY, final float pToX, final float pToY) {
		final AnimatedSprite bullet = ResourceProvider.getInstance().getCanonBullet(this.type);
		if (currentPlayer.isTop()) {
			bullet.setRotation(180);
		}
		bullet.setRotation(SceneManager.getInstance().getNewAngle(
				pStartX, pToX, pStartY, pToY, bullet.getRotation()));		
		final float pFromX = pStartX - bullet.getWidth() / 2f;
		final float pFromY = pStartY - bullet.getHeight() / 2f;
		bullet.setPosition(pFromX, pFromY);
	
		// The emitter is moved back by half a particle sprite so particles are centered on the
		// launch point.
		float particleHalfSize = ResourceProvider.getInstance().getParticleSpriteSize() / 2f;	
		BatchedSpriteParticleSystem pSystem = getSmoke(pStartX - particleHalfSize, pStartY - particleHalfSize);
		// The particle system rides in the bullet's user data so the move listener can find and
		// stop this rocket's smoke.
		bullet.setUserData(pSystem);
		SceneManager.getInstance().attachEntityToBattleScene(pSystem);
		SceneManager.getInstance().attachEntityToBattleScene(bullet, SceneManager.TOP_Z_INDEX);
		
		IEntityModifier move = new MoveModifier(
				FIRE_DURATION, pFromX, pToX - bullet.getWidth() / 2f, pFromY, pToY - bullet.getHeight() / 2f, new IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	
						BaseSoundPlayer.getInstance().playMissileSound(pFromX);
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						BatchedSpriteParticleSystem particleSystem = (BatchedSpriteParticleSystem)pItem.getUserData();
						if (particleSystem != null) {
							// Spawning stops at landing, but the system stays attached for
							// SMOKE_PARTICLE_LIFETIME so particles already emitted can finish
							// their fade.
							particleSystem.setParticlesSpawnEnabled(false);
							
							IEntityModifier delay = new DelayModifier(SMOKE_PARTICLE_LIFETIME, new IEntityModifierListener() {
								
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								}
								
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									// pItem here is the particle system the delay was registered
									// on.
									SceneManager.getInstance().detachChildFromParent(pItem);																
								}
							});
							
							particleSystem.registerEntityModifier(delay);
						}

						SceneManager.getInstance().detachChildFromParent(bullet);
						// Each rocket reports its own scattered landing point.
						onShootDoneListener.onShootDone(currentPlayer, KatyushaCanon.this, pToX, pToY);
						// Only the fourth landing ends the salvo; since the next rocket launches
						// only from here, the salvo takes about FIRE_COUNT × FIRE_DURATION = 1.2 s
						// of flight.
						if (currentShoot == FIRE_COUNT) {
							onShootDoneListener.onLastShootDone(currentPlayer, KatyushaCanon.this, pToX, pToY);
							BaseSoundPlayer.getInstance().stopMissuleSound();
						}
						// Passes the stored target, not this rocket's landing point; after the
						// fourth rocket this call only moves currentShoot past FIRE_COUNT.
						nextShoot(pStartX, pStartY, targetX, targetY);
					}
				});

		bullet.registerEntityModifier(move);
	}

	protected BatchedSpriteParticleSystem getSmoke(float pStartX, float pStartY) {
		CircleParticleEmitter particleEmitter = new CircleParticleEmitter(pStartX, pStartY, SMOKE_EMITTER_RADIUS);
		BatchedSpriteParticleSystem particleSystem = ResourceProvider.getInstance().getBulletSmokeParticleSystem(particleEmitter);
		particleSystem.setPosition(pStartX, pStartY);		

		particleSystem.addParticleInitializer(new ColorParticleInitializer<>(0.9f, 0.9f, 0.9f));
		particleSystem.addParticleInitializer(new AlphaParticleInitializer<>(1f));
		particleSystem.addParticleInitializer(new BlendFunctionParticleInitializer<>(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA));
		
		// The wind shift is added to the ±30 velocity range; for example, a shift of (10,0) gives
		// x speeds from -20 to 40, so the smoke drifts with the wind.
		float[] pSpeedShift = WeatherProvider.getInstance().getWindShiftCoordinates();
		particleSystem.addParticleInitializer(new VelocityParticleInitializer<>(-30 + pSpeedShift[0], 30 + pSpeedShift[0], -30 + pSpeedShift[1], 30 + pSpeedShift[1]));
		particleSystem.addParticleInitializer(new RotationParticleInitializer<>(0.0f, 360.0f));
		particleSystem.addParticleInitializer(new ExpireParticleInitializer<>(SMOKE_PARTICLE_LIFETIME));
		particleSystem.setBlendingEnabled(true);
		
		// Particles grow from 1 to 2 times their size over their whole 1.2-second life.
		particleSystem.addParticleModifier(new ScaleParticleModifier<>(0.0f, SMOKE_PARTICLE_LIFETIME, 1.0f, 2f));
		// Opacity stays full until 0.96 s (0.8 × 1.2) and fades to zero by 1.2 s, when
		// ExpireParticleInitializer ends the particle.
		particleSystem.addParticleModifier(new AlphaParticleModifier<>(SMOKE_PARTICLE_LIFETIME * 0.8f, SMOKE_PARTICLE_LIFETIME, 1f, 0));
		particleSystem.setZIndex(SceneManager.SMOKE_Z_INDEX);

		return particleSystem;
	}

}
