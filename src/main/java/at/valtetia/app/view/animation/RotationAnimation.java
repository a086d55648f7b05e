/*
 * Builds each frame's matrix from a Camera turn about the X axis, centred on the view's middle as
 * measured in initialize.
 */
package at.valtetia.app.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips a view once around its horizontal axis, as a departure row does when its countdown
 * changes.
 */
public class RotationAnimation extends Animation {

	private final Camera camera = new Camera();
	private float centerX;
	private float centerY;

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width / 2f;
		centerY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		// save and restore keep each frame's rotation from adding onto the one before.
		camera.save();
		// A full turn ends where it began; at interpolatedTime 0.5 the view stands at 180 degrees,
		// upside down.
		camera.rotateX(360f * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		// Shifting the centre to the origin and back makes the turn pivot on the middle instead of
		// the top edge.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
