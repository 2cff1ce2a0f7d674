/*
 * Makes a ListView report the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself. onMeasure first lets ListView measure with an unbounded height. When
 * an adapter is set, it then adds up every row's height and replaces the measured height with that
 * total.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norvador.ksx.utils.LogUtil;

public class NoScrollListView extends ListView{

	public NoScrollListView(Context context) {
		super(context);
		
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unspecified height spec keeps ListView from clipping its measured height to the
		// parent's size.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));  
     ListAdapter adapter = this.getAdapter();  
     if(adapter != null){
        int footCount = this.getFooterViewsCount();  
        int headCount = this.getHeaderViewsCount();     
        
        int listAdapterCount = adapter.getCount();  
        
        int childCount = this.getChildCount();  
        LogUtil.error("~~~~", "getChildCount():"+this.getChildCount()+",getAdapterCount():"+listAdapterCount);
        LogUtil.error("~~~~", "footCount:"+footCount+",headCount:"+headCount);
        View tempView = null;
        for(int i=0;i<childCount;i++){
           tempView = this.getChildAt(i);  
           LogUtil.error("all child ", "child :"+i+",height:"+tempView.getHeight());
        }  
        int totalHeight = 0;  
        int hp = 0;
        for (int i = 0; i < listAdapterCount; i++) {  
                View listItem = null;  
                // With children attached, the child index is chosen from the footer and header
                // counts. An index with no child returns null and falls through to measuring a new
                // view.
                if(childCount > 0) {
                   if(footCount > 0 && i >= listAdapterCount - footCount) {
                     listItem = this.getChildAt(i - listAdapterCount +childCount);  
                   } else if(i >= childCount - footCount) {
                     listItem = this.getChildAt(i+headCount+footCount);  
                   } else {
                     listItem = this.getChildAt(i);
                   }
                }
                if (listItem == null) {   
                	
                  View item = adapter.getView(i, null, this);  
                  // measure(0, 0) passes an unspecified spec of size 0 both ways, so the row takes
                  // its wrapped size. Any failure counts the row as 0 pixels.
                  try{  
                     //计算子项View 的宽高  
                      item.measure(0, 0);   
                      hp =  item.getMeasuredHeight();  
                  }catch(Throwable e){
                	  e.printStackTrace();
                	  hp = 0;
                  }
                } else{  
                   // An attached child reports its last laid-out height.
                   hp = listItem.getHeight();  
                }  
                LogUtil.d("TAG", "listAdapter row "+i+"height:"+ hp);  
                totalHeight += hp;  
        }   
        
        // One divider is added between each pair of rows, plus the vertical padding: 3 rows of 50
        // with a 2-pixel divider and 8 pixels of padding top and bottom give 150 + 4 + 16 = 170.
        totalHeight = totalHeight+(this.getDividerHeight() * Math.max(0, adapter.getCount() - 1)) + this.getPaddingBottom() + this.getPaddingTop();
        this.setMeasuredDimension(this.getMeasuredWidth(), totalHeight);
     }
	}
	
}
