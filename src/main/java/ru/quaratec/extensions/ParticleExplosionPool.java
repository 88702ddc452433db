/*
 * Pools reusable AndEngine batched sprite particle systems that each play a brown burst. Particles
 * start on a circle, fly out at a random angle and slow down, grow and then shrink, and fade out
 * at the end. Each system is built with spawning turned off. Obtaining a system shows it and
 * resumes its updates; recycling hides it, stops its updates and turns spawning off again. Nothing
 * in the pool turns spawning on, so whoever obtains a system must do that.
 */
package ru.quaratec.extensions;

import android.opengl.GLES20;

import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.ease.EaseExponentialIn;
import org.andengine.util.modifier.ease.EaseExponentialOut;

public class ParticleExplosionPool extends GenericPool<BatchedSpriteParticleSystem> {

	/**
	 * These defaults never take effect, because the constructor always overwrites all four fields.
	 */
	private float particleNumber = 60;
	private float particleLifeTime = 2f;
	private float particleSpeed = 30;
	private float emitterRadius = 10;

	private TextureRegion partileTextureRegion;

	private VertexBufferObjectManager vertexManager;

	public ParticleExplosionPool(TextureRegion pTextureRegion, VertexBufferObjectManager pVertexManager,
			float pParticleLifeTime, float pParticleNumber, float pParticleSpeed, float pEmitterRadius) {

		if (pTextureRegion == null || pVertexManager == null) {
			throw new IllegalArgumentException("The texture region and vertex buffer manager must not be NULL");
		}

		partileTextureRegion = pTextureRegion;
		vertexManager = pVertexManager;
		particleLifeTime = pParticleLifeTime;
		particleNumber = pParticleNumber;
		particleSpeed = pParticleSpeed;
		emitterRadius = pEmitterRadius;
	}

	@Override
	protected BatchedSpriteParticleSystem onAllocatePoolItem() {

		// The emitter is centred on the system's local origin. The minimum and maximum spawn rates
		// are both ten times the particle count, and the count caps how many particles live at
		// once; with 60, the system spawns 600 per second and reaches the cap of 60 in about 0.1
		// s.
		final BatchedSpriteParticleSystem particleSystem = new BatchedSpriteParticleSystem(new CircleParticleEmitter(0,
				0, emitterRadius), particleNumber * 10, particleNumber * 10, (int) particleNumber,
				partileTextureRegion, vertexManager);
		particleSystem.addParticleInitializer(new BlendFunctionParticleInitializer<UncoloredSprite>(
				GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA));

		particleSystem.addParticleInitializer(new IParticleInitializer<UncoloredSprite>() {

			@Override
			public void onInitializeParticle(final Particle<UncoloredSprite> pParticle) {

				// The angle is a whole number of degrees, so the full speed is split into x and y
				// components along that direction.
				int ang = MathUtils.random(0, 360);
				float fVelocityX = (float) (Math.cos(Math.toRadians(ang)) * particleSpeed);
				float fVelocityY = (float) (Math.sin(Math.toRadians(ang)) * particleSpeed);
				// Each component is kept between 60% and 100% of its value, which randomises both
				// speed and direction slightly.
				fVelocityX = MathUtils.random(fVelocityX * 0.6f, fVelocityX);
				fVelocityY = MathUtils.random(fVelocityY * 0.6f, fVelocityY);

				pParticle.getPhysicsHandler().setVelocity(fVelocityX, fVelocityY);
				// The acceleration opposes the velocity at 1.5 / lifetime of its size. With speed
				// 30 and lifetime 2, it is 22.5, so the particle stops after about 1.33 s and then
				// drifts back toward its start.
				pParticle.getPhysicsHandler().setAcceleration(-fVelocityX * 1.5f / particleLifeTime,
						-fVelocityY * 1.5f / particleLifeTime);
				pParticle.getEntity().setRotation(MathUtils.random(0, 360));
				pParticle.getEntity().setAlpha(1f);
				pParticle.getEntity().setColor(0.545f, 0.2705f, 0.0745f);
				pParticle.setExpireTime(particleLifeTime);
				// per-particle scale factor, applied by the scale modifiers below
				pParticle.getEntity().setUserData(MathUtils.random(0.5f, 1f));

			}

		});
		particleSystem.setBlendingEnabled(true);

		// Alpha only changes during the last 10% of the lifetime; with a lifetime of 2, it falls
		// from 1 to 0 between 1.8 s and 2 s.
		particleSystem.addParticleModifier(new AlphaParticleModifier<UncoloredSprite>(particleLifeTime * 0.9f,
				particleLifeTime, 1, 0));
		// For the first half of the lifetime, the scale grows from 0 to 1 with ease-out. Both
		// callbacks multiply the scale by the Float that the initializer stored as user data, so
		// each particle peaks at 0.5 to 1 scale.
		ScaleParticleModifier<UncoloredSprite> pScale1 = new ScaleParticleModifier<UncoloredSprite>(0,
				particleLifeTime / 2, 0, 1, EaseExponentialOut.getInstance()) {

			@Override
			protected void onSetInitialValues(final Particle<UncoloredSprite> pParticle, final float pScaleX,
					final float pScaleY) {
				float pScaleFactor = (Float) pParticle.getEntity().getUserData();
				pParticle.getEntity().setScale(pScaleX * pScaleFactor, pScaleY * pScaleFactor);

			}

			@Override
			protected void onSetValues(final Particle<UncoloredSprite> pParticle, final float pPercentageDone,
					final float pScaleX, final float pScaleY) {
				float pScaleFactor = (Float) pParticle.getEntity().getUserData();
				pParticle.getEntity().setScale(pScaleX * pScaleFactor, pScaleY * pScaleFactor);

			}

		};

		particleSystem.addParticleModifier(pScale1);
		// For the second half, the scale shrinks from 1 to 0 with ease-in, using the same
		// per-particle factor.
		ScaleParticleModifier<UncoloredSprite> pScale2 = new ScaleParticleModifier<UncoloredSprite>(particleLifeTime
				/ 2, particleLifeTime, 1, 0, EaseExponentialIn.getInstance()) {

			@Override
			protected void onSetInitialValues(final Particle<UncoloredSprite> pParticle, final float pScaleX,
					final float pScaleY) {
				float pScaleFactor = (Float) pParticle.getEntity().getUserData();
				pParticle.getEntity().setScale(pScaleX * pScaleFactor, pScaleY * pScaleFactor);

			}

			@Override
			protected void onSetValues(final Particle<UncoloredSprite> pParticle, final float pPercentageDone,
					final float pScaleX, final float pScaleY) {
				float pScaleFactor = (Float) pParticle.getEntity().getUserData();
				pParticle.getEntity().setScale(pScaleX * pScaleFactor, pScaleY * pScaleFactor);

			}

		};

		particleSystem.addParticleModifier(pScale2);

		particleSystem.setParticlesSpawnEnabled(false);
		return particleSystem;
	}

	@Override
	protected void onHandleRecycleItem(final BatchedSpriteParticleSystem pSystem) {
		pSystem.setParticlesSpawnEnabled(false);
		pSystem.setIgnoreUpdate(true);
		pSystem.setVisible(false);
	}

	@Override
	protected void onHandleObtainItem(final BatchedSpriteParticleSystem pSystem) {
		// Spawning stays off here, so obtaining a system alone emits nothing.
		pSystem.setIgnoreUpdate(false);
		pSystem.setVisible(true);
	}

	/**
	 * The count is read only when a system is allocated, so a new value affects only systems
	 * created after the call.
	 */
	public void setParticleCount(int pCount) {
		particleNumber = pCount;
	}

	/**
	 * The speed is read each time a particle is initialised, so existing pooled systems use the
	 * new speed for their next particles.
	 */
	public void setParticleSpeed(float pSpeed) {
		particleSpeed = pSpeed;
	}

	/**
	 * Expiry and deceleration use the new value for new particles, but the fade and scale timings
	 * keep the lifetime in force when each system was allocated.
	 */
	public void setParticleLifeTime(float pTime) {
		particleLifeTime = pTime;
	}

}
