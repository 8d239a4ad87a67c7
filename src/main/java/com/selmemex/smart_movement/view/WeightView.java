/*
 * Draws two concentric arc segments centred on the bottom edge of the view, the small one a third
 * the size of the large one. onSizeChanged computes the centre, the radii and the bounding
 * rectangles on each size change, and onDraw only reads them. The colour setters update the paints
 * and request a redraw.
 */
package com.selmemex.smart_movement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selmemex.smart_movement.helper.ScreenHelper;

public class WeightView extends View {
	/**
	 * Stroke width applied to both paints in init.
	 */
	private float strokeWidth =1;// 正常状态下描边
	private float lineWidth;
	private int unSelecteColor = Color.WHITE; 
	private int selecteColor = Color.RED;
	private int arrowColor = Color.WHITE;
	
	// 以下是和尺寸相关的属性
	private float centerX;
	private float centerY;
	private float bigRadius;
	private float smallRadius;
	
	
	private Paint unSelectePaint;
	private Paint selectePaint;
	
	// 绘制相关的区域
	private RectF bigRectF;
	private RectF smallRectF;
	
	
	public void setUnSelecteColor(int unSelecteColor) {
		this.unSelecteColor = unSelecteColor;
		unSelectePaint.setColor(unSelecteColor);
		invalidate();
	}

	public void setSelecteColor(int selecteColor) {
		this.selecteColor = selecteColor;
		selectePaint.setColor(selecteColor);
		invalidate();
	}
	
	
	
	public WeightView(Context context) {
		this(context, null,0);
	}

	public WeightView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public WeightView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		unSelectePaint = new Paint();
		unSelectePaint.setStrokeWidth(strokeWidth);
		unSelectePaint.setColor(unSelecteColor);
		
		selectePaint = new Paint();
		selectePaint.setStrokeWidth(strokeWidth);
		selectePaint.setColor(selecteColor);
				
		bigRectF = new RectF();
		smallRectF = new RectF();
		
		// Default line width of 4 dp converted to pixels; setLineWidth replaces it.
		lineWidth = ScreenHelper.dip2px(this.getContext(), 4);
	}
	
	

	

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
		invalidate();
	}

	/**
	 * 当尺寸发生变化时，会调一次此方法，此方法中计算好所有尺寸相关的空间
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// 确定中心点
		centerX = w/2;
		// The centre sits on the bottom edge, so only the upper half of each circle lies inside
		// the view.
		centerY = h;

		// 确定半径
		bigRadius = Math.min(w / 2, h);
		smallRadius = bigRadius/3;

		bigRectF.top = centerY-bigRadius;
		bigRectF.bottom = centerY+bigRadius;
		bigRectF.left = centerX-bigRadius;
		bigRectF.right = centerX+bigRadius;
		
		smallRectF.top = centerY-smallRadius;
		smallRectF.bottom = centerY+smallRadius;
		smallRectF.left = centerX-smallRadius;
		smallRectF.right = centerX+smallRadius;

		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 绘制圆弧
		canvas.drawArc(bigRectF, 315.0f, 45.0f, false, unSelectePaint);
		canvas.drawArc(smallRectF, 315.0f, 45.0f, false, unSelectePaint);
		
		
	}

}
