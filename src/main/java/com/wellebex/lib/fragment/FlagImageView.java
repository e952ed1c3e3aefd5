/*
 * An ImageView that, once setFlag(true) is called, draws a red box with white "专家" text over its
 * top-right corner after the image itself.
 */
package com.wellebex.lib.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A doctor's picture; an expert's carries a red "专家" badge in its top right corner.
 */
public class FlagImageView extends ImageView {
	private boolean mFlag;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlagImageView(Context context) {
		super(context);
	}

	public FlagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlag(boolean flag) {
		mFlag = flag;
		// invalidate makes the badge appear or go at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFlag) {
			// For a 90-pixel-wide view, size is 30: the box spans x 42 to 90 and y 0 to 30, with
			// text 21 pixels high starting at x 45 on the baseline y 22.5.
			float size = getWidth() / 3f;
			mPaint.setColor(Color.RED);
			canvas.drawRect(getWidth() - size * 1.6f, 0, getWidth(), size, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(size * 0.7f);
			canvas.drawText("专家", getWidth() - size * 1.5f, size * 0.75f, mPaint);
		}
	}
}
