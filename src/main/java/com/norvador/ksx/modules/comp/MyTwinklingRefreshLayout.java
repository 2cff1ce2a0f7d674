package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.util.AttributeSet;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.IHeaderView;

public class MyTwinklingRefreshLayout extends TwinklingRefreshLayout {
	
	public MyTwinklingRefreshLayout(Context context) {
		super(context);
	}
	
	public MyTwinklingRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyTwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void setHeaderView(IHeaderView headView) {
		if(headView != null) {
			super.setHeaderView(headView);
			// getHeight() is 0 until the header view has been laid out, so the height copied to
			// mHeadLayout depends on when this is called. A null header is ignored completely.
			mHeadLayout.getLayoutParams().height = headView.getView().getHeight();
		}
	}
}
