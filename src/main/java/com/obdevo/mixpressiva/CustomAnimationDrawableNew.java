package com.obdevo.mixpressiva;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

/**
 * An AnimationDrawable built from the frames of another one that reports, through
 * onAnimationFinish, when a one-shot run has shown its last frame.
 */
public abstract class CustomAnimationDrawableNew extends AnimationDrawable {

	public CustomAnimationDrawableNew(AnimationDrawable aniDrawable) {
		for (int i = 0; i < aniDrawable.getNumberOfFrames(); i++) {
			this.addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i));
		}
	}

	@Override
	public void start() {
		super.start();
		if (isOneShot()) {
			int duracion = 0;
			for (int i = 0; i < getNumberOfFrames(); i++) {
				duracion += getDuration(i);
			}
			new Handler().postDelayed(new Runnable() {
				public void run() {
					onAnimationFinish();
				}
			}, duracion);
		}
	}

	abstract void onAnimationFinish();
}
