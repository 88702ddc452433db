/* Stand-in for AndEngine's ParticleSystem (stubs/, not the real engine). */
package org.andengine.entity.particle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.util.math.MathUtils;

/**
 * Particles are placed at the emitter's point as it is (scene coordinates), not moved by the
 * system's own position, and are kept in a list, not attached as children. Nothing is drawn.
 */
public abstract class ParticleSystem<T extends IEntity> extends Entity {
	private final IParticleEmitter emitter;
	private final float rateMin, rateMax;
	private final int maxParticles;
	private final List<IParticleInitializer<T>> initializers = new CopyOnWriteArrayList<IParticleInitializer<T>>();
	private final List<IParticleModifier<T>> modifiers = new CopyOnWriteArrayList<IParticleModifier<T>>();
	private final List<Particle<T>> particles = new ArrayList<Particle<T>>();
	private volatile boolean spawnEnabled = true;
	private float pendingSpawns;

	public ParticleSystem(final IParticleEmitter pEmitter, final float pRateMin, final float pRateMax, final int pMaxParticles) {
		emitter = pEmitter;
		rateMin = pRateMin;
		rateMax = pRateMax;
		maxParticles = pMaxParticles;
	}

	/** Makes the entity of a new particle with its top-left corner at the given point. */
	protected abstract T onCreateParticleEntity(float pX, float pY);

	public IParticleEmitter getParticleEmitter() {
		return emitter;
	}

	public void setParticlesSpawnEnabled(final boolean pEnabled) {
		spawnEnabled = pEnabled;
	}

	public void addParticleInitializer(final IParticleInitializer<T> pInitializer) {
		initializers.add(pInitializer);
	}

	public boolean removeParticleInitializer(final IParticleInitializer<T> pInitializer) {
		return initializers.remove(pInitializer);
	}

	public void addParticleModifier(final IParticleModifier<T> pModifier) {
		modifiers.add(pModifier);
	}

	/** Rendering only. */
	public void setBlendingEnabled(final boolean pEnabled) {
	}

	/** Runs the entity's own modifiers and children, moves and ages the particles, drops the expired ones, then spawns. */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		synchronized (particles) {
			for (final Iterator<Particle<T>> it = particles.iterator(); it.hasNext();) {
				final Particle<T> particle = it.next();
				particle.onUpdate(pSecondsElapsed);
				if (particle.isExpired()) {
					it.remove();
					continue;
				}
				for (final IParticleModifier<T> modifier : modifiers) modifier.onUpdateParticle(particle);
			}
			if (spawnEnabled) {
				pendingSpawns += MathUtils.random(rateMin, rateMax) * pSecondsElapsed;
				final int count = (int) pendingSpawns;
				pendingSpawns -= count;
				for (int i = 0; i < count && particles.size() < maxParticles; i++) spawnParticle();
			}
		}
	}

	private void spawnParticle() {
		final float[] point = emitter.getSpawnPoint();
		final Particle<T> particle = new Particle<T>(onCreateParticleEntity(point[0], point[1]));
		for (final IParticleInitializer<T> initializer : initializers) initializer.onInitializeParticle(particle);
		for (final IParticleModifier<T> modifier : modifiers) modifier.onInitializeParticle(particle);
		particles.add(particle);
	}
}
