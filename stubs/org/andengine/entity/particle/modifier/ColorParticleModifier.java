/* Stand-in for AndEngine's ColorParticleModifier (stubs/, not the real engine). */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class ColorParticleModifier<T extends IEntity> extends TimeSpanParticleModifier<T> {
	private final float fromRed, toRed, fromGreen, toGreen, fromBlue, toBlue;

	public ColorParticleModifier(final float pFromTime, final float pToTime, final float pFromRed, final float pToRed,
			final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue) {
		super(pFromTime, pToTime, null);
		fromRed = pFromRed;
		toRed = pToRed;
		fromGreen = pFromGreen;
		toGreen = pToGreen;
		fromBlue = pFromBlue;
		toBlue = pToBlue;
	}

	@Override
	protected void setStartValues(final Particle<T> pParticle) {
		pParticle.getEntity().setColor(fromRed, fromGreen, fromBlue);
	}

	@Override
	protected void setValues(final Particle<T> pParticle, final float pPercentageDone) {
		pParticle.getEntity().setColor(interpolate(fromRed, toRed, pPercentageDone),
				interpolate(fromGreen, toGreen, pPercentageDone), interpolate(fromBlue, toBlue, pPercentageDone));
	}
}
