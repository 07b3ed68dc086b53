package com.meldenor.a.v5.drag;

import android.view.View;
import android.widget.ListView;

/**
 * interface DragListener
 * @description Callback when drag event occurs
 * 
 */
public interface DragListener {
	
	/**
	 * @target  when drag is started
	 * @param View itemView
	 */
	void onStartDrag(View itemView);
	
	/**
	 * @target  when drag is stopped
	 * @param View itemView
	 */
	void onStopDrag(View itemView);
	
	/**
	 * @target  when draging
	 * @param int x
	 * @param int y
	 * @param ListView listView
	 */
    void onDrag(int x, int y, ListView listView);
}
