package com.meldenor.a.v5.drag;

/**
 * interface Removelistener
 * @description Callback when a list item is removed
 * 
 */
public interface RemoveListener {
	
	/**
	 * @target      when remove
	 * @param int which
	 */
    void onRemove(int which);
}
