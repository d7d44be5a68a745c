/*
 * Each frame maps the interpolated time to a distance along the path and moves the view to that
 * point; the run lasts 300 ms unless changed.
 */
package com.zenriza.pwrd.sdk.util;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view along a path of offsets from its place, from the path's start to its end.
 */
public class PathAnimation extends Animation {
	private PathMeasure measure;
	private float[] pos = new float[2];

	public PathAnimation(Path path) {
		measure = new PathMeasure(path, false);
		setDuration(300);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example: at time 0.5 on a 200-pixel path, the point 100 pixels along is used; the
		// tangent is not needed, so null is passed.
		measure.getPosTan(measure.getLength() * interpolatedTime, pos, null);
		t.getMatrix().setTranslate(pos[0], pos[1]);
	}
}
