/*
 * Gallery that cuts fling velocity before the base class handles it, so a swipe carries the strip
 * a shorter distance.
 */
package com.games.caps.bedam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class AutoAdGallery extends Gallery {
	
	public AutoAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoAdGallery(Context context) {
		super(context);
	}

	public AutoAdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only horizontal speed is divided, e.g. 3000 px/s becomes 500 px/s.
		velocityX /= 6.0F;
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	
}
