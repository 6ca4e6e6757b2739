/*
 * Lets ImageView draw as usual into an offscreen layer, then erases everything outside the circle
 * inscribed in the view, so the image shows round with transparent corners.
 */
package com.obsanix.voicefix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：按ImageView原本的方式画出图片，再去掉内切圆以外的部分
 */
@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public RoundImageView(Context context) {
		super(context);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// DST_OUT clears the layer wherever the path is painted, leaving the image only where
		// nothing is drawn.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// 反向填充：画的是圆外面的部分
		mPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a drawable, both the layer and the mask are skipped.
		if (getDrawable() == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// The layer keeps the erase local, so DST_OUT removes only the image's pixels and not what
		// lies behind the view; restoreToCount composites it back.
		int save = canvas.saveLayer(0, 0, width, height, null);
		super.onDraw(canvas);
		mPath.reset();
		// The radius is half the shorter side; for a 200 by 120 view, the circle has radius 60 and
		// is centred at (100, 60).
		mPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		canvas.drawPath(mPath, mPaint);
		canvas.restoreToCount(save);
	}
}
