/* Stand-in for AndEngine's PhysicsHandler (stubs/, not the real engine): velocity and acceleration that move one entity. */
package org.andengine.engine.handler.physics;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;

public class PhysicsHandler implements IUpdateHandler {
	private final IEntity entity;
	private float velocityX, velocityY, accelerationX, accelerationY;

	public PhysicsHandler(final IEntity pEntity) {
		entity = pEntity;
	}

	public void setVelocity(final float pVelocityX, final float pVelocityY) {
		velocityX = pVelocityX;
		velocityY = pVelocityY;
	}

	public void setAcceleration(final float pAccelerationX, final float pAccelerationY) {
		accelerationX = pAccelerationX;
		accelerationY = pAccelerationY;
	}

	/** The acceleration changes the velocity, then the velocity moves the entity. */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		velocityX += accelerationX * pSecondsElapsed;
		velocityY += accelerationY * pSecondsElapsed;
		if (velocityX != 0 || velocityY != 0) {
			entity.setPosition(entity.getX() + velocityX * pSecondsElapsed, entity.getY() + velocityY * pSecondsElapsed);
		}
	}

	@Override
	public void reset() {
		velocityX = velocityY = accelerationX = accelerationY = 0;
	}
}
