/*
 * Spinner animation that draws one bitmap and its horizontal mirror on top of each other, rotating
 * them about the bitmap centre in opposite directions at different speeds. The constructors load
 * the image, taken from the view's first styleable attribute or a default drawable, and build the
 * mirror and a draw filter. onMeasure sizes the view to the bitmap. onDraw advances both angles
 * and invalidates itself, so new frames keep coming while the view is drawn.
 */
package com.evtevo.cdmanager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.evtevo.cdmanager.R;

// 加载动画
public class LoadView extends View {

	private Bitmap bg1;
	private Bitmap bg2;
	private float width = 0;
	private float height = 0;
	private PaintFlagsDrawFilter pfd;

	/**
	 * Degrees added per frame; the first bitmap turns by twice this amount, in the opposite
	 * direction to the second.
	 */
	private final float SWEEP_INC = 2;
	private float degree1 = 0;
	private float degree2 = 0;

	public LoadView(Context context) {
		super(context);
		init();
	}

	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LoadView);
		// Reads index 0 of the LoadView styleable array and falls back to the spinner drawable
		// when that attribute is absent.
		int val = a.getResourceId(0, R.drawable.spinner);
		a.recycle();
		bg1 = BitmapFactory.decodeResource(getResources(), val); // 得到图片资源

		width = bg1.getWidth(); // 得到图片的宽，高
		height = bg1.getHeight();

		// 镜像图片
		Matrix matrix = new Matrix();
		matrix.setScale(-1, 1);
		bg2 = Bitmap.createBitmap(bg1, 0, 0, (int) width, (int) height, matrix,
				true);

		// 设置抗锯齿
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
	}

	private void init() {
		bg1 = BitmapFactory
				.decodeResource(getResources(), R.drawable.spinner); // 得到图片资源

		width = bg1.getWidth(); // 得到图片的宽，高
		height = bg1.getHeight();

		// 镜像图片
		Matrix matrix = new Matrix();
		matrix.setScale(-1, 1);
		bg2 = Bitmap.createBitmap(bg1, 0, 0, (int) width, (int) height, matrix,
				true);

		// 设置抗锯齿
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces whatever the superclass measured with the bitmap's pixel size, so layout
		// constraints do not change the view's size.
		setMeasuredDimension((int) width, (int) height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A fresh Paint with alpha 200 each frame lets the lower bitmap show through the upper
		// one.
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		Matrix matrix = new Matrix();
		Matrix matrix2 = new Matrix();

		paint.setAlpha(200); // 透明度

		// 更新两个图片的角度
		if (degree1 < -360)
			degree1 = 0;
		degree1 -= SWEEP_INC * 2;
		if (degree2 > 360)
			degree2 = 0;
		degree2 += SWEEP_INC;
		matrix.setRotate(degree1, width / 2, height / 2); // 绕图片中心旋转
		matrix2.setRotate(degree2, width / 2, height / 2);
		canvas.setDrawFilter(pfd); // 设置抗锯齿
		canvas.drawBitmap(bg1, matrix, paint); // 画第一个图
		canvas.drawBitmap(bg2, matrix2, paint); // 画第二个图
		invalidate(); // 重画，这样不停的重画，图片不停的变化，就像个圆圈在慢慢旋转一样。。。
	}
}
