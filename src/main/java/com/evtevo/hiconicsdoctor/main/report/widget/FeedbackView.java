/*
 * Draws a horizontal strip split into equal-width coloured segments, one per entry of colors, and
 * animates the segment whose colour string equals currentColor. setColors supplies the segments.
 * setCurrent picks one and starts animatorDown, which grows that segment's bottom edge 10 px per
 * step until it reaches the view's bottom while fading in currentData. dismiss and reset run
 * animatorUp to shrink the segment back to defaultHeight. Both runnables reschedule themselves
 * with postDelayed and share tagHeight, so each public method cancels the opposite runnable before
 * posting its own.
 */
package com.evtevo.hiconicsdoctor.main.report.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.util.DensityUtils;
import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.config.app.App;

/**
 * Description:汇报反馈条
 */
public class FeedbackView extends View {

    private Paint paint = new Paint();
    private String[] colors;
    private String currentColor = "#ffffff";
    private String currentData;
    private int defaultHeight = 0;
    private int tagHeight;
    private int lastFontHeight = 0;
    private int animTime = 0;

    public FeedbackView(Context context) {
        this(context, null);
    }

    public FeedbackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getTop() is read before layout, when it is normally 0, so the resting height comes out
        // at about 6 dp.
        defaultHeight = getTop() + DensityUtils.dp2px(App.getInstance(),6);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FeedbackView, defStyleAttr, 0);
        // The delay in ms between 10 px animation steps. It is 40 if unset.
        animTime = a.getInteger(R.styleable.FeedbackView_feedback_anim_time, 40);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        if (colors == null || colors.length <= 0) {
            return;
        }
        for (int i = 0; i < colors.length; i++) {
            int bottom = defaultHeight;
            if (currentColor.equals(colors[i])) {
                //当前选中条换底部高度
                bottom = tagHeight;
            }
            // Multiplying before dividing keeps the segments contiguous: a width of 100 with 3
            // colours gives 0–33, 33–66 and 66–100, and the last segment reaches the right edge.
            Rect rect = new Rect(getWidth() * i / colors.length, 0, (i + 1) * getWidth() / colors.length, bottom);
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
            // every entry must be a colour string such as #rrggbb.
            paint.setColor(Color.parseColor(colors[i]));
            canvas.drawRect(rect, paint);
            if (currentColor.equals(colors[i]) && !TextUtils.isEmpty(currentData)) {
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(DensityUtils.dp2px(App.getInstance(),16));
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                paint.setColor(Color.WHITE);
                lastFontHeight = getBottom() - defaultHeight;
                // Text opacity follows the growth. With defaultHeight 12, bottom 112 and tagHeight
                // 62, alpha is 50/100*255 = 127.5, which is cast to 127. The clamps are needed
                // because the 10 px steps can overshoot the bottom.
                float alpha = (float) (tagHeight - defaultHeight) / (float) lastFontHeight * (float) 255;
                if (alpha > 255) {
                    alpha = 255;
                }
                if (alpha < 0) {
                    alpha = 0;
                }
                paint.setAlpha((int) alpha);
                int baseline = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top - fontMetrics.bottom / 2;
                canvas.drawText(currentData, rect.centerX(), baseline, paint);
            }
        }
    }

    private Runnable animatorDown = new Runnable() {
        @Override
        public void run() {
            // Stops once tagHeight is at or past getBottom(); the last step can overshoot by up to
            // 9 px.
            if (tagHeight < getBottom()) {
                tagHeight += 10;
                postDelayed(this, animTime);
            }
            invalidate();
            L.i("animatorDown");
        }
    };

    private Runnable animatorUp = new Runnable() {
        @Override
        public void run() {
            if (tagHeight > defaultHeight) {
                tagHeight -= 10;
                postDelayed(this, animTime);
            }
            invalidate();
            L.i("animatorUp");
        }
    };

    public void setCurrent(String color, String data) {
        currentColor = color;
        this.currentData = data;
        // Restarts from the collapsed height each time, so selecting again replays the grow
        // animation.
        tagHeight = defaultHeight;
        invalidate();
        removeCallbacks(animatorUp);
        if (tagHeight < getBottom()) {
            // Removing before posting keeps a single chain running; two chains would each add 10
            // px per tick.
            removeCallbacks(animatorDown);
            post(animatorDown);
        }
    }

    public void dismiss() {
        invalidate();
        removeCallbacks(animatorDown);
        // Only the height shrinks. currentColor and currentData stay set, so the same segment
        // remains the selected one.
        if (tagHeight > defaultHeight) {
            removeCallbacks(animatorUp);
            post(animatorUp);
        }
    }

    public void reset() {
        invalidate();
        removeCallbacks(animatorDown);
        if (tagHeight > defaultHeight) {
            removeCallbacks(animatorUp);
            post(animatorUp);
        }
    }

    public void setColors(String[] colors) {
        this.colors = colors;
        tagHeight = defaultHeight;
        invalidate();
    }
}
