/*
 * Draws its text itself instead of calling TextView's drawing, stretching every wrapped line
 * except the last to the full view width. onDraw walks the TextView's Layout for the line breaks
 * and uses shouldJustify to choose, per line, between drawJustifiedLine and plain left-aligned
 * drawing. It moves the shared baseLineY field down after each line, and drawJustifiedLine reads
 * that field to place its characters.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
	

	private int baseLineY;
	private int viewWidth;
	
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint textPaint = getPaint();
		textPaint.setColor(getCurrentTextColor());
		textPaint.drawableState = getDrawableState();
		viewWidth = getMeasuredWidth();
		
		String text = getText().toString();
		baseLineY = 0;
		// The first baseline sits one text size below the view's top edge.
		baseLineY += (int)getTextSize();

		int lineNum = 0;
		Layout layout = getLayout();

		// Before a Layout exists nothing is drawn.
		if(null != layout) {
			Paint.FontMetrics fm = textPaint.getFontMetrics();
            int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
  
            // The line advance scales the font height by the layout's spacing multiplier and adds
            // its extra spacing: a height of 40 with multiplier 1.2 and add 4 gives 52 pixels.
            textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());//行间距
			
			for(lineNum = 0; lineNum < layout.getLineCount(); lineNum++) {
				// 本行在文本中的起始、结束字符位置和占用宽度
				int lineStart = layout.getLineStart(lineNum);
				int lineEnd = layout.getLineEnd(lineNum);
				// Natural width of the line, later subtracted from the view width to find the room
				// to spread out.
				float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
				String line = text.substring(lineStart, lineEnd);

				if(lineNum < layout.getLineCount() - 1) {
					if(shouldJustify(line)) {
						// 需要对两端绘制的行
						drawJustifiedLine(canvas, lineStart, line, width);
					} else {
						// 左顶对齐绘制的行
						canvas.drawText(line, 0, baseLineY, textPaint);
					}
				} else {
					// 最末尾行
					canvas.drawText(line, 0, baseLineY, textPaint);
				}

				baseLineY += textHeight;
			}
		}

	}
	
	/*
	 * 是否需要两端对齐：不以换行符结尾的行需要两端对齐处理
	 */
	private boolean shouldJustify(String line){
		if(null == line || 0 == line.length() ) {
			return false;
		}
		// A line that ends a paragraph keeps its natural spacing.
		if('\n' == line.charAt(line.length() - 1)) {
			return false;
		}
		return true;
	}
	
	// 首行缩进中，需要填充两个空格
	private boolean hasLeadingSpaces(int lineStart, String line){
		// Only lines longer than three characters are checked for the two-space indent.
		if(line.length() > 3)
		if(line.charAt(0) == ' ' && line.charAt(1) == ' ' ) {
			return true;
		}
		return false;
	}
	
	private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float wordPlusSpaceWidth){
		// 横向起点位置
		float preWords = 0;
		// 首行缩进中，需要填充两个空格
		if(hasLeadingSpaces(lineStart, line)){
			String preSpaceStr = "  ";
			canvas.drawText(preSpaceStr, 0, baseLineY, getPaint());
			preWords = 0 + StaticLayout.getDesiredWidth(preSpaceStr, getPaint());
			line = line.substring(2);
		}
		
		int spaceNum = line.length() - 1;
		int pre = 0;
		
		// 针对行头是中文两个空格的字符不进行两边对齐操作
		if(line.length() > 2){
			// Two leading full-width spaces are drawn as one piece and skipped by the stretching
			// loop, but they still count in spaceNum.
			if(line.charAt(0) == '　' && line.charAt(1) == '　' ) {
				String preStr = line.substring(0, 2);
				float spaceWidth = StaticLayout.getDesiredWidth(preStr, getPaint());
				canvas.drawText(preStr, preWords, baseLineY, getPaint());
				preWords += spaceWidth;
				pre = 2;
			}
		}
		
		// 一屏幕总间距像素
		float spaceTotalWeith = viewWidth - wordPlusSpaceWidth;
		// 相邻单词间隔像素
		float spaceEveryWeith = 0;
			// Leftover width is shared across the gaps between characters: with a view 300 wide, a
			// line measuring 280 and 11 characters, each of the 10 gaps gets 2 extra pixels.
			spaceEveryWeith = spaceTotalWeith / spaceNum;
		for(int j = pre; j < line.length(); j++) {
			String s = String.valueOf(line.charAt(j));
			float wordWidth = StaticLayout.getDesiredWidth(s, getPaint());
			canvas.drawText(s, preWords, baseLineY, getPaint());
			// Each character is drawn on its own, and the cursor advances by its width plus the
			// shared gap.
			preWords += wordWidth + spaceEveryWeith;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	

}
