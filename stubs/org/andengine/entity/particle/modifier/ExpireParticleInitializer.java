/* Stand-in for AndEngine's ExpireParticleInitializer (stubs/, not the real engine): gives each particle a fixed lifetime. */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.initializer.IParticleInitializer;

public class ExpireParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	private final float lifeTime;

	public ExpireParticleInitializer(final float pLifeTime) {
		lifeTime = pLifeTime;
	}

	@Override
	public void onInitializeParticle(final Particle<T> pParticle) {
		pParticle.setExpireTime(lifeTime);
	}
}
