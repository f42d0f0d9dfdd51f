/*
 * Builds horizontal slide animations for switching views. Each moves by one whole parent width
 * over 300 ms, speeding up as it goes.
 */
package com.norviRel;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for switching views, relative to the parent.
 */
public class MyAnimations
{
	private static final int DURATION = 300;

	public static Animation inFromRightAnimation()
	{
		// Values are fractions of the parent width: 1.0 starts one full width to the right and 0.0
		// ends in place.
		return Create(1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation()
	{
		return Create(0.0f, -1.0f);
	}

	public static Animation inFromLeftAnimation()
	{
		return Create(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation()
	{
		return Create(0.0f, 1.0f);
	}

	private static Animation Create(float fromX, float toX)
	{
		// The Y values are both 0, so the movement is only horizontal.
		Animation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		anim.setDuration(DURATION);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}
}
