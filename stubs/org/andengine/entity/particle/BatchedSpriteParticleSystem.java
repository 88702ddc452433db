/* Stand-in for AndEngine's BatchedSpriteParticleSystem (stubs/, not the real engine): particles are UncoloredSprites of one texture region. */
package org.andengine.entity.particle;

import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Nothing is drawn here, whereas AndEngine's BatchedSpriteParticleSystem renders all its particles
 * through one sprite batch.
 */
public class BatchedSpriteParticleSystem extends ParticleSystem<UncoloredSprite> {
	private final ITextureRegion textureRegion;
	private final VertexBufferObjectManager vertexBufferObjectManager;

	public BatchedSpriteParticleSystem(final IParticleEmitter pEmitter, final float pRateMin, final float pRateMax,
			final int pMaxParticles, final ITextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pEmitter, pRateMin, pRateMax, pMaxParticles);
		textureRegion = pTextureRegion;
		vertexBufferObjectManager = pVertexBufferObjectManager;
	}

	@Override
	protected UncoloredSprite onCreateParticleEntity(final float pX, final float pY) {
		return new UncoloredSprite(pX, pY, textureRegion, vertexBufferObjectManager);
	}
}
