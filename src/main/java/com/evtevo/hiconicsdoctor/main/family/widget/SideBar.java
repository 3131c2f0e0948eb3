/*
 * Draws the LETTERS strip in equal-height cells down the view and highlights the cell at index
 * choose. onTouchEvent turns the touch's y position into an index into the same array and reports
 * the letter to the listener whenever that index changes. Lifting or cancelling the touch clears
 * the highlight and the shaded background.
 */
package com.evtevo.hiconicsdoctor.main.family.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index beside the drug list. Touching or dragging over a letter reports that letter
 * once each time the touched letter changes.
 */
public class SideBar extends View {

	/**
	 * The order here sets both the drawing order and the touch mapping, so "#" takes the bottom
	 * cell. There are 27 cells.
	 */
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final int CHOSEN_COLOR = Color.parseColor("#4dc433");
	private static final int LETTER_COLOR = Color.parseColor("#666666");
	private static final int TOUCHED_BACKGROUND = Color.parseColor("#22000000");

	private OnTouchingLetterChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no letter is highlighted. It is reset only when a touch ends.
	 */
	private int choose = -1;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Every letter gets the same share of the height. For example, a 540 px tall view gives
		// 540 / 27 = 20 px per cell.
		float cell = height / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? CHOSEN_COLOR : LETTER_COLOR);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline sits at the cell's middle plus half the text size, which roughly
			// centres the glyph. With 20 px cells, letter 0 is drawn at y = 10 + textSize/2.
			float y = cell * i + cell / 2f + paint.getTextSize() / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, y = 105 on a 540 px view gives 105 / 540 * 27 = 5.25, which truncates to 5,
		// "F". The cast truncates toward zero, so a y slightly above the top still maps to 0.
		// Larger out-of-range values are filtered below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			invalidate();
			break;
		default:
			setBackgroundColor(TOUCHED_BACKGROUND);
			// Dragging within one cell reports nothing more. Only a change of index notifies the
			// listener and redraws.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		}
		// Returning true claims the gesture, so the move, up and cancel events keep coming to this
		// view.
		return true;
	}
}
