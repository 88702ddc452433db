/*
 * Fires two rockets per shot at the same target, each with its own wind-shifted and randomly
 * scattered landing point. The rockets are launched 30 units apart across the firing line. Each
 * rocket is an animated sprite that flies for 3 s with easing and leaves a smoke particle system
 * at its launch point. It grows from half to full size and back, and switches to its second tile
 * at the halfway mark. On landing it removes itself, adds an explosion and calls onShootDone; the
 * second rocket also calls onLastShootDone and stops the missile sound. The cannon starts with 0
 * bullets.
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
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuintIn;

import android.opengl.GLES20;

import ru.quaratec.front_line_core.player.AIPlayerEasy;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.singletons.WeatherProvider;

public class DoubleRocketCanon extends BaseCanon {
    public static final int DEFAULT_PRICE = 300;
    protected static final float DEATH_RADIUS = 15;// радиус смерти (в случае попадания)
    protected static final float HURT_RADIUS = 40;// радиус повреждения (в случае попадания)
    protected static final int DEATH_HEALTH = 4;// здоровье, отбираемое у "смерти" (в случае попадания)
    protected static final int HURT_HEALTH = 2;// здоровье, отбираемое у "повреждения" (в случае попадания)

    // параметры полета
    protected static final float FIRE_DURATION = 3f;// время полета ядра (одно из двух)
    protected static final float STAGE_ONE_DURATION = 1.5f;// длительность этапа (когда целая ракета)

    protected static final float EXPLOSION_SCALE = 0.7f; // во сколько раз уменьшен взрыв
    /**
     * Sideways gap between the two launch points; each rocket starts half of it, 15 units, off the
     * firing line.
     */
    protected static final float ROCKET_BASE_WIDTH = 30f;
    protected static final float START_SCALE = 0.5f; // масштаб для половинки ракеты на старте
    protected static final float END_SCALE = 1f; // масштаб для целой ракеты

    protected static final float SMOKE_EMITTER_RADIUS = 3f;
    /**
     * Also sets how long a spent smoke system stays attached after its rocket lands, so its last
     * particles can finish.
     */
    protected static final float SMOKE_PARTICLE_LIFETIME = 6f;

    /**
     * State is not set here, so it stays ACTIVE from the constructor until resetBullets sees 0
     * bullets and makes it INACTIVE.
     */
    @Override
    public void init() {
	this.type = CanonType.DOUBLE_ROCKET;
	this.radiusDeath = DEATH_RADIUS;
	this.radiusHurt = HURT_RADIUS;
	this.healthDeath = DEATH_HEALTH;
	this.healthHurt = HURT_HEALTH;

	// Unlike the base cannon's -1, this cannon has limited ammo and cannot fire until bullets are
	// added.
	this.initBullets = 0;
    }

    @Override
    public void doShoot(BasePlayer pPlayer, float pStartX, float pStartY, float pToX, float pToY) {
	// One bullet pays for both rockets.
	if ((this.onShootDoneListener != null) && ((this.bullets > 0) || (this.bullets == -1))) {

	    // если тратим боеприпасы
	    if (this.bullets > 0) {
		this.bullets--;
	    }
	    updateState();
	    updateCounterText();

	    // если стреляет простой компьютерный игрок
	    if (pPlayer.getClass() == AIPlayerEasy.class) {
		// включаем wind
		WeatherProvider.getInstance().storeWindEnabled();
		WeatherProvider.getInstance().setWindEnabled(true);
	    }

	    // Each rocket gets its own shifted target from a separate query. The easy-AI wind override
	    // stays on until both are launched, so the smoke drift read in getSmoke also uses the
	    // forced wind.
	    float[] pCoordinates = WeatherProvider.getInstance().getShiftedPoint(pToX, pToY);
	    doOneShoot(pPlayer, pStartX, pStartY, pCoordinates[0], pCoordinates[1], true);
	    pCoordinates = WeatherProvider.getInstance().getShiftedPoint(pToX, pToY);
	    // isFirstShoot false marks this rocket as the one that reports onLastShootDone and stops
	    // the sound.
	    doOneShoot(pPlayer, pStartX, pStartY, pCoordinates[0], pCoordinates[1], false);

	    if (pPlayer.getClass() == AIPlayerEasy.class) {
		// возвращаем на место
		WeatherProvider.getInstance().restoreWindEnabled();
	    }
	}
    }

    /**
     * Does the setup synchronously; the landing effects and callbacks run later from the move
     * modifier's finish listener.
     */
    protected void doOneShoot(final BasePlayer pPlayer, final float pFromX, final float pFromY, final float pToX, final float pToY, final boolean isFirstShoot) {
	final AnimatedSprite bullet = ResourceProvider.getInstance().getCanonBullet(this.type);
	if (pPlayer.isTop()) {
	    // The top player's rocket starts turned 180 degrees, and getNewAngle then receives this
	    // current rotation.
	    bullet.setRotation(180);
	}
	// The offset is computed from the sprite's top-left corner and then added to that same corner.
	float[] pCoordinates = getBulletStartPosition(pFromX - bullet.getWidth() / 2, pFromY - bullet.getHeight() / 2, pToX, pToY, isFirstShoot);

	final float pStartX = pFromX - bullet.getWidth() / 2 + pCoordinates[0];
	float pStartY = pFromY - bullet.getHeight() / 2 + pCoordinates[1];

	// Scatter of up to 15 units on each axis, on top of the wind shift, so the two rockets land
	// apart.
	final float pNewX = pToX + MathUtils.random(-15f, 15f);
	final float pNewY = pToY + MathUtils.random(-15f, 15f);

	bullet.setRotation(SceneManager.getInstance().getNewAngle(pFromX, pNewX, pFromY, pNewY, bullet.getRotation()));
	bullet.setPosition(pStartX, pStartY);
	bullet.setScale(START_SCALE);
	float particleHalfSize = ResourceProvider.getInstance().getParticleSpriteSize() / 2;
	final BatchedSpriteParticleSystem pSystem = getSmoke(pFromX - particleHalfSize, pFromY - particleHalfSize);
	// The finish listener reads the smoke system back from the moved entity through this user
	// data.
	bullet.setUserData(pSystem);
	bullet.setCurrentTileIndex(0);
	SceneManager.getInstance().attachEntityToBattleScene(pSystem);
	SceneManager.getInstance().attachEntityToBattleScene(bullet, SceneManager.TOP_Z_INDEX);
	// The end point is the scattered target minus half the sprite size, so the sprite's center
	// lands on (pNewX, pNewY). EaseQuintIn starts slowly and accelerates.
	MoveModifier move = new MoveModifier(FIRE_DURATION, pStartX, pNewX - bullet.getWidth() / 2, pStartY, pNewY - bullet.getHeight() / 2, new IEntityModifier.IEntityModifierListener() {
	    @Override
	    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		BaseSoundPlayer.getInstance().playMissileSound(pStartX);
	    }

	    @Override
	    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		BatchedSpriteParticleSystem particleSystem = (BatchedSpriteParticleSystem) pItem.getUserData();
		if (particleSystem != null) {
		    // Spawning stops at landing; waiting SMOKE_PARTICLE_LIFETIME before detaching lets
		    // every particle already emitted expire and fade out.
		    particleSystem.setParticlesSpawnEnabled(false);
		    DelayModifier delay = new DelayModifier(SMOKE_PARTICLE_LIFETIME, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			    SceneManager.getInstance().detachChildFromParent(pItem);
			}
		    });
		    particleSystem.registerEntityModifier(delay);
		}

		SceneManager.getInstance().detachChildFromParent(bullet);
		// The explosion and callback use the scattered point, not the sprite position.
		SceneManager.getInstance().addExplosion(pNewX, pNewY, EXPLOSION_SCALE);
		onShootDoneListener.onShootDone(pPlayer, DoubleRocketCanon.this, pNewX, pNewY);
		// Only the second rocket reports the end of the shot and stops the missile sound.
		if (!isFirstShoot) {
		    onShootDoneListener.onLastShootDone(pPlayer, DoubleRocketCanon.this, pNewX, pNewY);
		    BaseSoundPlayer.getInstance().stopMissuleSound();
		}
	    }
	}, EaseQuintIn.getInstance());

	// Grows from 0.5 to 1 in the first 1.5 s, then shrinks back to 0.5 in the next 1.5 s.
	ScaleModifier scale = new ScaleModifier(STAGE_ONE_DURATION, START_SCALE, END_SCALE);
	ScaleModifier scale2 = new ScaleModifier(STAGE_ONE_DURATION, END_SCALE, START_SCALE);
	DelayModifier delay = new DelayModifier(STAGE_ONE_DURATION, new IEntityModifier.IEntityModifierListener() {
	    @Override
	    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	    }

	    @Override
	    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		// At the halfway mark the sprite switches to tile 1, which it keeps until it is detached.
		bullet.setCurrentTileIndex(1);
	    }
	});
	// All three run at once; the scale sequence lasts 3 s, the same as the move, while the delay
	// fires at 1.5 s.
	bullet.registerEntityModifier(new ParallelEntityModifier(move, delay, new SequenceEntityModifier(scale, scale2)));
    }

    /**
     * Builds the grey smoke trail for one rocket; its particles drift with the wind and grow and
     * fade over their lifetime.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected BatchedSpriteParticleSystem getSmoke(float pStartX, float pStartY) {

	CircleParticleEmitter particleEmitter = new CircleParticleEmitter(pStartX, pStartY, SMOKE_EMITTER_RADIUS);
	BatchedSpriteParticleSystem particleSystem = ResourceProvider.getInstance().getBulletSmokeParticleSystem(particleEmitter);
	particleSystem.setPosition(pStartX, pStartY);
	particleSystem.addParticleInitializer(new ColorParticleInitializer(0.9f, 0.9f, 0.9f));
	particleSystem.addParticleInitializer(new AlphaParticleInitializer(1));
	particleSystem.addParticleInitializer(new BlendFunctionParticleInitializer(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA));

	float[] pSpeedShift = WeatherProvider.getInstance().getWindShiftCoordinates();
	// Random velocity of ±10 on each axis, offset by the wind. Example: a wind shift of (4,-2)
	// gives x in -6..14 and y in -12..8.
	particleSystem.addParticleInitializer(new VelocityParticleInitializer(-10 + pSpeedShift[0], 10 + pSpeedShift[0], -10 + pSpeedShift[1], 10 + pSpeedShift[1]));
	particleSystem.addParticleInitializer(new RotationParticleInitializer(0, 360));
	particleSystem.addParticleInitializer(new ExpireParticleInitializer(SMOKE_PARTICLE_LIFETIME));
	particleSystem.setBlendingEnabled(true);

	// Particles double in size over their whole 6 s life.
	particleSystem.addParticleModifier(new ScaleParticleModifier(0, SMOKE_PARTICLE_LIFETIME, 1f, 2.0f));
	// Particles stay opaque for 3 s, then fade to transparent by the time they expire at 6 s.
	particleSystem.addParticleModifier(new AlphaParticleModifier(3, SMOKE_PARTICLE_LIFETIME, 1.0f, 0f));
	particleSystem.setZIndex(SceneManager.SMOKE_Z_INDEX);
	return particleSystem;
    }

    /**
     * Turns the angle toward the target by -90 or +90 degrees and returns a 15-unit offset along
     * that perpendicular. Example: an angle of 0 gives (0,-15) for the first rocket and (0,15) for
     * the second, 30 units apart.
     */
    protected float[] getBulletStartPosition(float pFromX, float pFromY, float pToX, float pToY, boolean isFirstBullet) {
	float[] result = new float[2];
	float angle = SceneManager.getInstance().getNewAngle(pFromX, pToX, pFromY, pToY, 0);

	if (isFirstBullet) {
	    angle -= 90;
	} else {
	    angle += 90;
	}

	result[0] = (float) Math.cos(Math.toRadians(angle)) * ROCKET_BASE_WIDTH / 2;
	result[1] = (float) Math.sin(Math.toRadians(angle)) * ROCKET_BASE_WIDTH / 2;
	return result;
    }
}
