package com.meldenor.a.v5.drag;

/**
 * interface Droplistener
 * @description Callback when drop event occurs
 * 
 */
public interface DropListener {
	
	/**
	 * @target    when dropped
	 * @param int from
	 * @param int to
	 */
    void onDrop(int from, int to);
}
