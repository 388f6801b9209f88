/*
 * A LinearLayout that shifts its children sideways by a parabolic offset of the view's own Y
 * position. getCurveOffset computes the offset from the display metrics, and dispatchDraw applies
 * it as a canvas translation around the normal child drawing.
 */
package com.pelrovo.ishq_e_shayari;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class MatrixView extends LinearLayout{

	private float curveHeight = 30;
	private float curveScale = 1f;
	private int parentHeight = 0;
	public MatrixView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	
	}

	/**
	 * Parabola with vertex (yCurve, xCurve) and zero offset at y=0 and at y=2*yCurve. For example,
	 * on 1080x1920 at density 3, xCurve=168.75 and yCurve=640, giving an offset of 0 at y=0,
	 * 126.56 at y=320 and 168.75 at y=640.
	 */
	public float getCurveOffset(float y)
	{
		 DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		 System.out.println(metrics.densityDpi);
		 float xCurve = (float) metrics.widthPixels/metrics.heightPixels*300;
		 float yCurve = metrics.heightPixels/metrics.density;
		 float delta = 0 - xCurve;
		 System.out.println("Y_VERTEX "+yCurve);

		return (float) (xCurve + (delta/Math.pow(0-yCurve, 2))*Math.pow(y-yCurve, 2));
	}
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		// The save/restore pair limits the translation to child drawing, so the layout's own
		// background is drawn unshifted.
		canvas.save();
		canvas.translate(getCurveOffset(getY()) , 0);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
	}
	
	public void setParentHeight(int height){
		parentHeight = height;
		
	}
}
