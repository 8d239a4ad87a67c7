/*
 * Draws a marker for one point of a chart: a red vertical line at x and a red box holding three
 * centred texts (max, average and min) stacked from top to bottom. setDrawData stores the values
 * and invalidates, and onDraw draws nothing while x is 0. The box width comes from one of 24 chart
 * intervals, taken from the view width minus the ChartHelper margins, plus fixed dp margins. When
 * the box would pass the right edge, onDraw moves x left.
 */
package com.selmemex.smart_movement.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.selmemex.smart_movement.helper.ChartHelper;
import com.selmemex.smart_movement.helper.ScreenHelper;

public class LineValue extends View{
	private float x = 0;
	private String max = "0";
	private String average = "0";
	private String min = "0";
	private Paint paint_line,paint_rect,paint_text_max,paint_text_average,paint_text_min;
	/**
	 * Read only in init, so a change affects views constructed afterwards, not existing ones.
	 */
	public static int TEXT_SIZE = 12;
	
	private int size = 0;
	
	private Context context;
	private Typeface typeface;
	public LineValue(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init(){
		paint_line = new Paint();
		paint_line.setAntiAlias(true);
		paint_line.setStyle(Paint.Style.FILL_AND_STROKE);  
		paint_line.setColor(Color.RED);  
		
		paint_rect = new Paint();
		paint_rect.setAntiAlias(true);
		paint_rect.setStyle(Paint.Style.FILL_AND_STROKE);  
		paint_rect.setColor(Color.RED);  
		
		paint_text_max = new Paint();
        paint_text_max.setColor(Color.WHITE);  
        paint_text_max.setTextSize(ScreenHelper.dip2px(context, TEXT_SIZE));  
        paint_text_max.setTextAlign(Align.CENTER);
        
        paint_text_average = new Paint();
        paint_text_average.setColor(Color.WHITE);  
        paint_text_average.setTextSize(ScreenHelper.dip2px(context, TEXT_SIZE));  
        paint_text_average.setTextAlign(Align.CENTER);
        
        paint_text_min = new Paint();
        paint_text_min.setColor(Color.WHITE);  
        paint_text_min.setTextSize(ScreenHelper.dip2px(context, TEXT_SIZE));  
        paint_text_min.setTextAlign(Align.CENTER);
	}
	
	/**
	 * x is in this view's pixels, and passing 0 hides the marker. A null typeface makes
	 * setTypeface clear the text paints' typeface.
	 */
	public void setDrawData(float x,int size,String max,String average,String min,Typeface typeface){
		this.x = x;
		this.max = max;
		this.average = average; 
		this.min = min; 
		this.size = size;
		
		this.typeface = typeface;
		
		invalidate();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();
		
		// Integer division: 970 px of chart width gives an interval of 40.
		int interval = (width - ChartHelper.LEFT - ChartHelper.RIGHT) / 24;
		
		if(x != 0){
			// The line is drawn before the clamp, so it stays at the requested x even when the box
			// and texts are shifted left.
			canvas.drawLine(x,height - height / 5, x, 0, paint_line);
			
			// keep the value box inside the right edge of the view
			if(x + interval + ScreenHelper.dip2px(context, 26) > width){
				// Shift x so the box's right edge meets the view edge. The
				// shift is stored in the field and lasts until the next setDrawData call.
				x = x - (x + interval + ScreenHelper.dip2px(context, 26) - width);
			}
			// The box spans from x - interval - 23 dp to x + interval + 26 dp and is 50 dp tall;
			// only its right side is clamped.
			canvas.drawRect(x - interval - ScreenHelper.dip2px(context, 23), 0, x + interval + ScreenHelper.dip2px(context, 26), ScreenHelper.dip2px(context, 50), paint_rect);
			
			
			paint_text_max.setTypeface(typeface);
			// The baselines at 15, 30 and 45 dp keep all three texts inside the 50 dp box, each
			// centred horizontally on x.
			canvas.drawText(max, x, ScreenHelper.dip2px(context, 15), paint_text_max);
			
			paint_text_average.setTypeface(typeface);
			canvas.drawText(average, x  , ScreenHelper.dip2px(context, 30), paint_text_average);
			
			paint_text_min.setTypeface(typeface);
			canvas.drawText(min, x, ScreenHelper.dip2px(context, 45), paint_text_min);
		}
	}
}
