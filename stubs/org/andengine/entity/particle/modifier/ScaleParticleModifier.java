/* Stand-in for AndEngine's ScaleParticleModifier (stubs/, not the real engine). Subclasses may override how the values are applied. */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ScaleParticleModifier<T extends IEntity> extends TimeSpanParticleModifier<T> {
	private final float fromScale, toScale;

	/**
	 * Only one uniform scale range is offered here; AndEngine also has constructors that take
	 * separate X and Y scale ranges.
	 */
	public ScaleParticleModifier(final float pFromTime, final float pToTime, final float pFromScale, final float pToScale) {
		this(pFromTime, pToTime, pFromScale, pToScale, null);
	}

	public ScaleParticleModifier(final float pFromTime, final float pToTime, final float pFromScale, final float pToScale,
			final IEaseFunction pEaseFunction) {
		super(pFromTime, pToTime, pEaseFunction);
		fromScale = pFromScale;
		toScale = pToScale;
	}

	protected void onSetInitialValues(final Particle<T> pParticle, final float pScaleX, final float pScaleY) {
		pParticle.getEntity().setScale(pScaleX, pScaleY);
	}

	protected void onSetValues(final Particle<T> pParticle, final float pPercentageDone, final float pScaleX,
			final float pScaleY) {
		pParticle.getEntity().setScale(pScaleX, pScaleY);
	}

	@Override
	protected final void setStartValues(final Particle<T> pParticle) {
		onSetInitialValues(pParticle, fromScale, fromScale);
	}

	@Override
	protected final void setValues(final Particle<T> pParticle, final float pPercentageDone) {
		final float scale = interpolate(fromScale, toScale, pPercentageDone);
		onSetValues(pParticle, pPercentageDone, scale, scale);
	}
}
