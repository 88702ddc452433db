/* Stand-in for AndEngine's Particle (stubs/, not the real engine): an entity with a physics handler, an age and an optional expire time. */
package org.andengine.entity.particle;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.IEntity;

public class Particle<T extends IEntity> {
	private final T entity;
	private final PhysicsHandler physicsHandler;
	private float lifeTime, previousLifeTime, expireTime;
	private boolean expireTimeSet, expired;

	public Particle(final T pEntity) {
		entity = pEntity;
		physicsHandler = new PhysicsHandler(pEntity);
	}

	public T getEntity() {
		return entity;
	}

	public PhysicsHandler getPhysicsHandler() {
		return physicsHandler;
	}

	/** Age in seconds. */
	public float getLifeTime() {
		return lifeTime;
	}

	/** Age before the last update. */
	public float getPreviousLifeTime() {
		return previousLifeTime;
	}

	/** The particle expires once its age reaches this many seconds. */
	public void setExpireTime(final float pExpireTime) {
		expireTime = pExpireTime;
		expireTimeSet = true;
	}

	public boolean isExpired() {
		return expired;
	}

	public void onUpdate(final float pSecondsElapsed) {
		physicsHandler.onUpdate(pSecondsElapsed);
		entity.onUpdate(pSecondsElapsed);
		previousLifeTime = lifeTime;
		lifeTime += pSecondsElapsed;
		if (expireTimeSet && lifeTime >= expireTime) expired = true;
	}
}
