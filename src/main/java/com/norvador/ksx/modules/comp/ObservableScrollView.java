/*
 * Forwards every scroll position change of a NestedScrollView to one optional listener, which
 * receives the view with its new and old offsets.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class ObservableScrollView extends NestedScrollView {
	
    public ObservableScrollView(Context context){
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
   
    @Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
    	// The base class runs first and the listener after it. Nothing is sent while no listener
    	// is set.
    	super.onScrollChanged(x, y, oldX, oldY);
        if(scrollViewListener != null) {
        	scrollViewListener.onScrollPositionChanged(this, x, y, oldX, oldY);
        }
	}

    private ScrollViewListener scrollViewListener = null;

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public static interface ScrollViewListener {
    	void onScrollPositionChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }

}
