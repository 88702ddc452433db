/* Stand-in for AndEngine's SpriteParticleSystem (stubs/, not the real engine): particles are Sprites of one texture region. */
package org.andengine.entity.particle;

import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Particles are Sprites that are never drawn here, whereas AndEngine draws them on screen.
 */
public class SpriteParticleSystem extends ParticleSystem<Sprite> {
	private final ITextureRegion textureRegion;
	private final VertexBufferObjectManager vertexBufferObjectManager;

	public SpriteParticleSystem(final IParticleEmitter pEmitter, final float pRateMin, final float pRateMax,
			final int pMaxParticles, final ITextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pEmitter, pRateMin, pRateMax, pMaxParticles);
		textureRegion = pTextureRegion;
		vertexBufferObjectManager = pVertexBufferObjectManager;
	}

	@Override
	protected Sprite onCreateParticleEntity(final float pX, final float pY) {
		return new Sprite(pX, pY, textureRegion, vertexBufferObjectManager);
	}
}
