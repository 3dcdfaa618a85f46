/*
 * Callback that receives a SwipeMenu to fill with entries.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
