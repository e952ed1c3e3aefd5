package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A switch drawn as a track with a knob: green with the knob right when on, grey with the knob
 * left when off. Its owner decides what a click does.
 */
public class ToggleButton extends View {
	private boolean mToggleOn;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public ToggleButton(Context context) {
		super(context);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param animate kept for callers; the switch changes at once
	 */
	public void setToggleOn(boolean animate) {
		mToggleOn = true;
		invalidate();
	}

	public void setToggleOff(boolean animate) {
		mToggleOn = false;
		invalidate();
	}

	public boolean isToggleOn() {
		return mToggleOn;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(mToggleOn ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mToggleOn ? w - r : r, r, r - 3, mPaint);
	}
}
