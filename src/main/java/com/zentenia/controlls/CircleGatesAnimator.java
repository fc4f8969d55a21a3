/*
 * An image view that can cover itself with a black mask whose circular hole shrinks to nothing
 * over 700 ms and then stays fully black. close() records a start time and enters the closing
 * state. While closing, each draw() works out the hole radius from the elapsed time, paints the
 * rectangle-minus-circle path and calls invalidate(), so frames keep coming until the time is up.
 * open() and hide() return to the transparent open state, and show() jumps straight to black.
 * isGatesClosed() is true only in the finished closed state, not while closing.
 */
package com.zentenia.controlls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.Date;

public class CircleGatesAnimator extends ImageView{
	private long startTime;
	private long curTime;
	private long interval;
	private Paint paint;
	public static final int STATE_OPEN = 1;
	public static final int STATE_CLOSED = 0;
	public static final int STATE_CLOSING = 2;
	private int state;
	/**
	 * Closing time in milliseconds, held as a float so the elapsed/duration ratio in draw() is not
	 * integer division.
	 */
	private float duration;
	
	public CircleGatesAnimator(Context context, AttributeSet attrs) {
		super(context, attrs);
		duration = 700;
		paint = new Paint();
		state = STATE_OPEN;
	}

	public CircleGatesAnimator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		duration = 700;
		paint = new Paint();
		state = STATE_OPEN;
	}

	public CircleGatesAnimator(Context context) {
		super(context);
		duration = 700;
		paint = new Paint();
		state = STATE_OPEN;
	}
	
	
	public void close(){
		state = STATE_CLOSING;
		startTime = (new Date()).getTime();
		Log.d("circle","set state closing");
		
		invalidate();
	}
	
	
	public void open(){
		state = STATE_OPEN;
		invalidate();
	}
	
	public void hide(){
		setVisibility(View.INVISIBLE);
		state = STATE_OPEN;
	}
	
	public void show(){
		setVisibility(View.VISIBLE);
		// Shows the view already fully black, with no closing animation.
		state = STATE_CLOSED;
	}
	
	public boolean isGatesClosed(){
		return state == STATE_CLOSED;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if(state == STATE_OPEN){
			canvas.drawColor(Color.TRANSPARENT);
			Log.d("circle", "state_open");
		}
		if(state == STATE_CLOSED){
			canvas.drawColor(Color.BLACK);
			Log.d("circle", "state_closed");
		}
		if(state == STATE_CLOSING){
			curTime = (new Date()).getTime();
			interval = curTime - startTime;
			float k = (float)interval/duration;
			// The radius starts at the full width when k = 0 and falls linearly to 0 at k = 1;
			// with width 400 and 350 ms elapsed, k = 0.5 gives r = 200.
			float r = (float)getWidth()-(float)getWidth()*k;
			Log.d("circle", "state_closing k = "+k+" r = "+r);			
			Path path = new Path();
			
			// full rectangle with a shrinking circular hole
			path.addRect(0, 0, getWidth(), getHeight(),Direction.CW);
			// Under the default non-zero winding fill, a counter-clockwise circle inside a
			// clockwise rectangle is left unfilled, which makes the hole.
			path.addCircle(getWidth()/2,getHeight()/2, r, Direction.CCW);
			
			canvas.drawPath(path, paint);
			// This is checked after drawing, so the last closing frame still shows a small hole
			// and the next frame paints solid black.
			if((float)interval/duration > 1){
				state = STATE_CLOSED;
			}
			// The closing animation advances only through this self-request for another frame.
			invalidate();
		}
	}
	
}
