/*
 * Recolours a TextView's whole text by wrapping it in one foreground colour span, whose colour is
 * interpolated between a normal colour and a glow colour. setProgress is the only path that
 * changes the colour, and it also records whether the text glows. The constructor calls it with 0,
 * so the text starts in the normal colour. FadeOutListener, attached to an animation, resets the
 * text to the normal colour when the animation ends, but only if no progress above zero has
 * arrived meanwhile.
 */
package at.valtetia.app.anim.span;

import android.animation.ArgbEvaluator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Lets a title glow: its text colour moves from the normal to the glow colour as the progress
 * (the drawer's offset) goes from 0 to 1. The fade-out animation ends in {@link FadeOutListener}.
 */
public class ColorSpanManager {

	private final TextView textView;
	private final int color;
	private final int glowColor;
	private final ArgbEvaluator evaluator = new ArgbEvaluator();

	public boolean glowing;
	public Animation animation = new AlphaAnimation(1f, 0.6f);
	public long duration = 300;
	public View view;

	public ColorSpanManager(TextView textView, int color, int glowColor) {
		this.textView = textView;
		this.view = textView;
		this.color = color;
		this.glowColor = glowColor;
		setProgress(0f);
	}

	public void setProgress(float progress) {
		glowing = progress > 0f;
		// Progress is clamped to 0..1 before interpolating, so 1.5 yields the glow colour and -0.2
		// the normal one; glowing above still uses the unclamped value.
		int c = (Integer) evaluator.evaluate(Math.max(0f, Math.min(1f, progress)), color, glowColor);
		CharSequence text = textView.getText();
		// Only the plain string is kept, so the previous colour span is replaced rather than
		// stacked; null text becomes an empty span.
		SpannableString span = new SpannableString(text == null ? "" : text.toString());
		span.setSpan(new ForegroundColorSpan(c), 0, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(span);
	}

	/**
	 * Ends the title's fade-out: once the animation is over the title is back in its normal colour.
	 */
	public static final class FadeOutListener implements Animation.AnimationListener {

		final ColorSpanManager manager;

		public FadeOutListener(ColorSpanManager manager) {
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
}
