package in.qualerix.flashcards.support;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY), from one angle to another, in
 * degrees. At 90 or -90 the view is edge-on, which is where SwapViews changes the faces.
 */
public class FlipAnimation extends Animation {
	private final float FromDegrees;
	private final float ToDegrees;
	private final float CenterX;
	private final float CenterY;
	private Camera Cam;

	public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
		FromDegrees = fromDegrees;
		ToDegrees = toDegrees;
		CenterX = centerX;
		CenterY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		Cam = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float Degrees = FromDegrees + (ToDegrees - FromDegrees) * interpolatedTime;
		final Matrix M = t.getMatrix();
		Cam.save();
		Cam.rotateY(Degrees);
		Cam.getMatrix(M);
		Cam.restore();
		// The turn is about the given centre, not the view's top left corner.
		M.preTranslate(-CenterX, -CenterY);
		M.postTranslate(CenterX, CenterY);
	}
}
