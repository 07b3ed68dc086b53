/*
 * Builds new Android view Animation objects for screen transitions: alpha fades, scale shrink and
 * grow around the view's centre, and slides that move a view by one full parent width or height.
 * Every factory call returns a fresh instance. All of them take one shared duration from
 * getViewFlipSpeed. The six slide animations take their easing from getInterpolator, which
 * switches on a configured type code; the fades use linear easing and the scales use fixed curves.
 * inFromRight and outToLeft both move content leftward, and inFromLeft and outToRight both move it
 * rightward, so each pair can run together on an outgoing and an incoming view.
 */
package com.meldenor.a.v5.animations;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.meldenor.a.v5.utils.Constants;

public class MeldenorAnimations {
	

	/**
	 * Alpha runs from fully transparent to fully opaque at a constant rate, so halfway through the
	 * duration the view is at alpha 0.5.
	 */
	public static Animation fadeInAnimation(){
	    Animation fadeIn = new AlphaAnimation(0, 1);    
	    fadeIn.setDuration(getViewFlipSpeed());
	    fadeIn.setInterpolator(new LinearInterpolator());
	    
	    return fadeIn;
	}


	public static Animation fadeOutAnimation(){
	    Animation fadeOut = new AlphaAnimation(1, 0); 
	    fadeOut.setDuration(getViewFlipSpeed());
	    fadeOut.setInterpolator(new LinearInterpolator());

	    return fadeOut;
	}
	
	public static Animation shrinkToMiddleAnimation(){
		// Both axes scale from 1 to 0 around a pivot at half the view's own width and height, so
		// the view collapses to its centre point. Accelerate easing ends at full speed, which
		// matches growFromMiddle starting at full speed with decelerate easing when the two run
		// back to back.
		Animation shrinkToMiddle = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
	    shrinkToMiddle.setDuration(getViewFlipSpeed());
		shrinkToMiddle.setInterpolator(new AccelerateInterpolator());

		return shrinkToMiddle;
	}
	
	public static Animation growFromMiddleAnimation(){
		Animation growFromMiddle = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
	    growFromMiddle.setDuration(getViewFlipSpeed());
		growFromMiddle.setInterpolator(new DecelerateInterpolator());

		return growFromMiddle;
	}
	
    public static Animation inFromRightAnimation() {
    	// X starts at +1.0 of the parent's width and ends at 0, with Y fixed. In a parent 1080 px
    	// wide, the view starts offset 1080 px to the right, fully outside, and ends at its
    	// laid-out position.
    	Animation inFromRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,  +1.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f,
    	TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,   0.0f );
    	inFromRight.setDuration(getViewFlipSpeed());
    	inFromRight.setInterpolator(getInterpolator());
    	return inFromRight;
    }
    
    public static Animation outToLeftAnimation() {
    	// X moves from 0 to -1.0 parent widths, so the view ends one full parent width to the
    	// left, off the visible area.
    	Animation outtoLeft = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT,  0.0f ,TranslateAnimation.RELATIVE_TO_PARENT,  -1.0f,
    	TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
    	outtoLeft.setDuration(getViewFlipSpeed());
    	outtoLeft.setInterpolator(getInterpolator());
    	return outtoLeft;
    }



    public static Animation inFromLeftAnimation() {
    	// Mirror of inFromRight: X starts at -1.0 parent widths, on the left, and ends at 0.
    	Animation inFromLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,  -1.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f,
    	TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,   0.0f );

    	inFromLeft.setDuration(getViewFlipSpeed());
    	inFromLeft.setInterpolator(getInterpolator());
    	return inFromLeft;
    }

    public static Animation outToRightAnimation() {
    	// X moves from 0 to +1.0 parent widths, so the view leaves past the right edge.
    	Animation outtoRight = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT,  0.0f ,TranslateAnimation.RELATIVE_TO_PARENT,  +1.0f,
    	TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);

    	outtoRight.setDuration(getViewFlipSpeed());
    	outtoRight.setInterpolator(getInterpolator());
    	return outtoRight;
    }
    
    public static Animation inFromBottomAnimation() {
    	// Only Y changes: the view starts one parent height below its place and rises to 0.
    	Animation inFromBottom = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,  0f, TranslateAnimation.RELATIVE_TO_PARENT,  0f,
    	TranslateAnimation.RELATIVE_TO_PARENT,  1f, TranslateAnimation.RELATIVE_TO_PARENT,   0f );
    	inFromBottom.setDuration(getViewFlipSpeed());
    	inFromBottom.setInterpolator(getInterpolator());
    	return inFromBottom;
    }
    
    public static Animation outToTopAnimation() {
    	// Y moves from 0 to -1 parent heights, so the view ends fully above its place.
    	Animation outtoTop = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT,  0f ,TranslateAnimation.RELATIVE_TO_PARENT,  0f,
    	TranslateAnimation.RELATIVE_TO_PARENT,  0f, TranslateAnimation.RELATIVE_TO_PARENT, -1f);
    	outtoTop.setDuration(getViewFlipSpeed());
    	outtoTop.setInterpolator(getInterpolator());
    	return outtoTop;
    }

    /**
     * Every animation in this class reads the third entry of the array. Changing the index changes
     * all durations at once, and an array shorter than three entries throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int getViewFlipSpeed(){
		return Constants.viewFlipSpeedMS[2];
    }
    
    /**
     * Constants.interpolatorType is 2, so every slide animation gets an
     * AccelerateDecelerateInterpolator and the other cases are not reached until the value is
     * changed.
     */
    private static Interpolator getInterpolator(){
    	/* interpolator for the animation */
		Interpolator animInterpolator;
		
		// Codes 0 to 6 each map to one easing curve and a new interpolator object is built per
		// call, so animations never share one instance.
		switch(Constants.interpolatorType){
		case 2:
			animInterpolator = new AccelerateDecelerateInterpolator();
			break;
		case 0:
			animInterpolator = new AccelerateInterpolator();
			break;
		case 3:
			animInterpolator = new AnticipateInterpolator();
			break;
		case 5:
			animInterpolator = new AnticipateOvershootInterpolator();
			break;
		case 6:
			animInterpolator = new BounceInterpolator();
			break;
		case 1:
			animInterpolator = new DecelerateInterpolator();
			break;
		case 4:
			animInterpolator = new OvershootInterpolator();
			break;
		// Any code outside 0 to 6 falls back to the same accelerate curve as code 0.
		default:
			animInterpolator = new AccelerateInterpolator();
		}
		
		return animInterpolator;

    	
    }
}
