/*
 * Paints the text through a radial gradient that runs from a dim color to the current text color
 * and slides it sideways to make a shimmer. Each non-empty setText measures the text, builds the
 * gradient and a timer sized to its width, and installs the shader when startAnimating is set.
 * onDraw uses the timer's advance() as the shader's x translation, resets the timer when it
 * completes, and invalidates to draw the next frame.
 */
package com.amazon.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.amazon.tv.UnhandledExceptionHandler;
import com.amazon.tv.animation.AnimationTimer;
import com.amazon.tv.animation.LinearTimer;
import com.amazon.tv.resources.AppResources;

public class ShimmerTextView extends TextView {
	private static final String logTag = ShimmerTextView.class.getSimpleName();
	/**
	 * Shared by all instances and filled from the display metrics by the first constructor that
	 * finds it zero.
	 */
	private static float screenWidth = 0f;

	private final Matrix shaderMatrix = new Matrix();
	private AnimationTimer shimmerAnimator;
	private Shader gradientShader;

	private boolean startAnimating = true;
	private int dimColor;

	public ShimmerTextView(Context context) {
		this(context, null);
	}

	public ShimmerTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShimmerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray array = context.obtainStyledAttributes(attrs, AppResources.Styleable.ShimmerTextView);
		if (array != null) {
			dimColor = array.getColor(AppResources.Styleable.ShimmerTextView_shimmerColor, context.getResources().getColor(AppResources.Color.text_shimmer_dim_color));
		} else {
			dimColor = context.getResources().getColor(AppResources.Color.text_shimmer_dim_color);
		}

		startAnimating = array == null || array.getBoolean(AppResources.Styleable.ShimmerTextView_startAnimating, true);
		// The super constructor already set any XML text, but dimColor and startAnimating had not
		// been read yet, so the shimmer is built again here.
		setText(getText());

		if (screenWidth == 0) {
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		}
		array.recycle();
	}

	private void stopShimmer() {
		if (shimmerAnimator != null) {
			AnimationTimer.init();
			shimmerAnimator = null;
		}
		getPaint().setShader(null);
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		stopShimmer();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The timer alone is not enough, because with startAnimating false a timer exists but no
		// shader is set.
		if (shimmerAnimator != null && getPaint().getShader() != null) {
			getPaint().getShader().getLocalMatrix(shaderMatrix);
			shaderMatrix.setTranslate(shimmerAnimator.advance(), 0);
			getPaint().getShader().setLocalMatrix(shaderMatrix);
			if (shimmerAnimator.isComplete()) {
				shimmerAnimator.reset();
			}
			invalidate();
		}
		super.onDraw(canvas);
	}

	// the dim color can be specified in xml or via code
	public void setDimColor(int dimColor) {
		this.dimColor = dimColor;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		if (text != null && text.length() > 0) {
			try {
				CharSequence textSequence = getText();
				int sentenceLen = textSequence.length();

				Rect bounds = new Rect();
				TextPaint textPaint = getPaint();
				textPaint.getTextBounds(textSequence.toString(), 0, sentenceLen, bounds);

				float textHeight = bounds.height();
				float textWidth = bounds.width();

				// Text with no visible glyphs can measure zero width, and then no shader is built.
				if (textWidth <= 0) {
					Log.e(logTag, String.format("Bounds of non-empty text was %s. Skipping shimmer.", textWidth));
				} else {
					int[] gradientColors = new int[] {
							dimColor,
							getCurrentTextColor()
					};
					// The gradient is dim at its centre and reaches the text color at a radius of
					// 40% of the width, and CLAMP keeps the text color beyond that.
					gradientShader = new RadialGradient(0, textHeight, textWidth * .4f, gradientColors, null, Shader.TileMode.CLAMP);

					float offScreen = textWidth * .4f * -1;

					float duration = 3f;

					// if the screen width is known, lengthen the shimmer
					// by 8 seconds per screen width of travel distance
					if (screenWidth > 0f) {
						// For text 100 px wide, offScreen is -40 and the travel is 180 px, so on a
						// 1800 px screen the duration is 3 + 8 * 0.1 = 3.8 s.
						duration = 3f + 8f * ((textWidth - offScreen * 2) / screenWidth);
					}
					float deltaPerSecond = (textWidth - offScreen * 2) / duration;
					// The old timer and shader are cleared before the new timer replaces them.
					stopShimmer();
					shimmerAnimator = LinearTimer.createLinear(duration, deltaPerSecond, offScreen);

					if (startAnimating) {
						if (gradientShader != null) {
							getPaint().setShader(gradientShader);
						}
						if (shimmerAnimator != null) {
							shimmerAnimator.reset();
						}
						invalidate(); // start animating now
					}
				}
			} catch (Throwable t) {
				UnhandledExceptionHandler.handle(logTag, t);
			}
		}
	}
}
