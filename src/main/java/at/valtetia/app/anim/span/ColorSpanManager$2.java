package at.valtetia.app.anim.span;

import android.view.animation.Animation;

/**
 * Ends the title's fade-out: once the animation is over the title is back in its normal colour.
 */
public final class ColorSpanManager$2 implements Animation.AnimationListener {

	final ColorSpanManager manager;

	public ColorSpanManager$2(ColorSpanManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!manager.glowing)
			manager.setProgress(0f);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
