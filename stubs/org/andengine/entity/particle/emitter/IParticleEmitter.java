/* Stand-in for AndEngine's IParticleEmitter (stubs/, not the real engine). */
package org.andengine.entity.particle.emitter;

public interface IParticleEmitter {
	/** A new point {x, y}, in the coordinates the emitter was given (scene coordinates in this game). */
	float[] getSpawnPoint();
}
