/*
 * Gives each new particle a shorter lifetime the longer ago the modifier was created, on a linear
 * scale of wall-clock time. A particle initialized at creation gets the full startLifeTime, the
 * value falls to zero once expirePeriod has passed, and updates leave particles unchanged.
 */
package ru.quaratec.front_line_core;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.util.modifier.ease.EaseLinear;

public class ExpireParticleModifier<T extends IEntity> implements IParticleModifier<T> {
    // ===========================================================
    // Fields
    // ===========================================================
    private long creationTime = System.currentTimeMillis();
    private EaseLinear easeFunction;
    /**
     * Lifetime in seconds given to a particle initialized right when the modifier is created.
     */
    private float startLifeTime;
    /**
     * Seconds after creation at which new particles start getting zero lifetime.
     */
    private float expirePeriod;
    
    // ===========================================================
    // Constructors
    // ===========================================================

    public ExpireParticleModifier(final float pStartLifeTime, final float pExpirePeriod) {
        startLifeTime = pStartLifeTime;
        expirePeriod = pExpirePeriod;
        easeFunction = EaseLinear.getInstance();
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onInitializeParticle(final Particle<T> pParticle) {
        final long timeNow = System.currentTimeMillis();
        // Elapsed time in seconds, fraction included. EaseLinear gives elapsed / expirePeriod,
        // e.g. 5 s of a 10 s period gives 0.5.
        final float modifierPercentage = this.easeFunction.getPercentage((timeNow - this.creationTime) / 1000f, expirePeriod);
        // With startLifeTime 4 and 5 s of a 10 s period gone, this gives 4 × (1 - 0.5) = 2.
        float newExpireTime = this.startLifeTime * (1 - modifierPercentage);
        // EaseLinear does not cap the fraction, so 15 s of a 10 s period gives 4 × -0.5 = -2,
        // which is raised to 0 here.
        if (newExpireTime < 0) newExpireTime = 0;
        pParticle.setExpireTime(newExpireTime);
    }

    /**
     * Empty because the lifetime is set once at initialization.
     */
    @Override
    public void onUpdateParticle(final Particle<T> pParticle) {

    }
}
