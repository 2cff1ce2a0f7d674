/*
 * Draws its text in a tight box. onMeasure sizes the view to the text's measured width and the
 * font height plus 10 pixels, and it also builds the Paint that onDraw uses, so a measure pass
 * must come before the first draw.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvador.ksx.utils.LogUtil;

public class NoPaddingTextView extends TextView {
	private String tag = this.getClass().getName();
	private Paint paint;
	public NoPaddingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public NoPaddingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public NoPaddingTextView(Context context) {
		super(context);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		LogUtil.d(tag, this.getText().toString());
		// The baseline sits 5 pixels above the bottom: with a font height of 30 the view is 40
		// tall and the text is drawn at y = 35.
		canvas.drawText((String)this.getText(), 0, this.getHeight() - 5, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
		
	    paint = new Paint();  
	    paint.setTextSize(this.getTextSize());
	    paint.setAntiAlias(true); 
	    paint.setColor(this.getTextColors().getDefaultColor());
	    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		super.setMeasuredDimension((int)paint.measureText((String)this.getText()), (int)(fontMetrics.descent - fontMetrics.ascent) + 10);  
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// postInvalidate may be called from any thread; it schedules a redraw that runs after the
		// new text is set.
		this.postInvalidate();
		super.setText(text, type);
	}
	
}
