/* Stand-in for AndEngine's AlphaParticleModifier (stubs/, not the real engine). */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class AlphaParticleModifier<T extends IEntity> extends TimeSpanParticleModifier<T> {
	private final float fromAlpha, toAlpha;

	public AlphaParticleModifier(final float pFromTime, final float pToTime, final float pFromAlpha, final float pToAlpha) {
		super(pFromTime, pToTime, null);
		fromAlpha = pFromAlpha;
		toAlpha = pToAlpha;
	}

	@Override
	protected void setStartValues(final Particle<T> pParticle) {
		pParticle.getEntity().setAlpha(fromAlpha);
	}

	@Override
	protected void setValues(final Particle<T> pParticle, final float pPercentageDone) {
		pParticle.getEntity().setAlpha(interpolate(fromAlpha, toAlpha, pPercentageDone));
	}
}
