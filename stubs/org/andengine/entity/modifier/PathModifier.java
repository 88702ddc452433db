/*
 * Stand-in for AndEngine's PathModifier (stubs/, not the real engine): moves the top-left corner
 * through the path's points, the duration split over the segments by their length.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Takes no ease function and accepts a path of fewer than two points, putting the entity on the
 * first point if there is one. AndEngine's PathModifier accepts an ease function and throws for a
 * path of fewer than two waypoints.
 */
public class PathModifier extends EntityModifier {
	private final Path path;
	private final IPathModifierListener pathListener;
	private final float[] segmentEnds;
	private int segment = -1;

	public PathModifier(final float pDuration, final Path pPath) {
		this(pDuration, pPath, null);
	}

	public PathModifier(final float pDuration, final Path pPath, final IPathModifierListener pPathListener) {
		super(pDuration, null, null);
		path = pPath;
		pathListener = pPathListener;
		final int segments = Math.max(0, pPath.getSize() - 1);
		segmentEnds = new float[segments];
		final float length = pPath.getLength();
		float sum = 0;
		for (int i = 0; i < segments; i++) {
			sum += length > 0 ? pPath.getSegmentLength(i) / length : 1f / segments;
			segmentEnds[i] = sum * pDuration;
		}
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		final boolean wasStarted = isStarted();
		final boolean wasFinished = isFinished();
		if (!wasStarted && pathListener != null) pathListener.onPathStarted(this, pItem);
		final float used = super.onUpdate(pSecondsElapsed, pItem);
		if (!wasFinished && isFinished() && pathListener != null) pathListener.onPathFinished(this, pItem);
		return used;
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentage) {
		final float time = pPercentage * duration;
		if (segmentEnds.length == 0) {
			if (path.getSize() > 0) pItem.setPosition(path.xs[0], path.ys[0]);
			return;
		}
		if (segment < 0) startSegment(0, pItem);
		while (segment < segmentEnds.length - 1 && time >= segmentEnds[segment]) {
			finishSegment(pItem);
			startSegment(segment + 1, pItem);
		}
		final float start = segment == 0 ? 0 : segmentEnds[segment - 1];
		final float span = segmentEnds[segment] - start;
		final float p = span <= 0 ? 1 : Math.min(1, (time - start) / span);
		pItem.setPosition(span(path.xs[segment], path.xs[segment + 1], p), span(path.ys[segment], path.ys[segment + 1], p));
		if (pPercentage >= 1) {
			finishSegment(pItem);
			segment = segmentEnds.length;
		}
	}

	private void startSegment(final int pSegment, final IEntity pItem) {
		segment = pSegment;
		if (pathListener != null) pathListener.onPathWaypointStarted(this, pItem, pSegment);
	}

	private void finishSegment(final IEntity pItem) {
		if (segment < segmentEnds.length && pathListener != null) pathListener.onPathWaypointFinished(this, pItem, segment);
	}

	@Override
	public void reset() {
		super.reset();
		segment = -1;
	}

	public interface IPathModifierListener {
		void onPathStarted(PathModifier pPathModifier, IEntity pEntity);

		void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);

		void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);

		void onPathFinished(PathModifier pPathModifier, IEntity pEntity);
	}

	public static class Path {
		private final float[] xs, ys;
		private int size;

		public Path(final int pCapacity) {
			xs = new float[pCapacity];
			ys = new float[pCapacity];
		}

		public Path to(final float pX, final float pY) {
			xs[size] = pX;
			ys[size] = pY;
			size++;
			return this;
		}

		public float[] getCoordinatesX() {
			return xs;
		}

		public float[] getCoordinatesY() {
			return ys;
		}

		public int getSize() {
			return size;
		}

		float getSegmentLength(final int pIndex) {
			return (float) Math.hypot(xs[pIndex + 1] - xs[pIndex], ys[pIndex + 1] - ys[pIndex]);
		}

		float getLength() {
			float length = 0;
			for (int i = 0; i < size - 1; i++) length += getSegmentLength(i);
			return length;
		}
	}
}
