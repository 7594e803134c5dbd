package com.jalnotro.convenientmobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.jalnotro.convenientmobile.R;

/**
 * Vertical index bar with the letters A to Z and "#". Touching or sliding over it reports the
 * letter under the finger; lifting the finger reports an empty string.
 */
public class BoreLetterBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };

	private Paint paint;
	/** Index of the letter under the finger, -1 while the bar is not touched. */
	private int choose = -1;
	private OnLetterChangedListener onLetterChangedListener;

	public BoreLetterBar(Context context) {
		super(context);
		init();
	}

	public BoreLetterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BoreLetterBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				12, getResources().getDisplayMetrics()));
	}

	public void setOnLetterChangedListener(
			OnLetterChangedListener onLetterChangedListener) {
		this.onLetterChangedListener = onLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The height is split evenly between the letters, each drawn centred in its slot.
		float slot = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = slot / 2f - (fm.ascent + fm.descent) / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(getResources().getColor(
					i == choose ? R.color.primary_blue : R.color.txt_black_light));
			canvas.drawText(LETTERS[i], x, slot * i + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// A finger slid above or below the bar keeps the first or last letter.
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundColor(getResources().getColor(R.color.bg_gray_letter));
			choose = index;
			notifyLetter(LETTERS[index]);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a change of letter is reported while sliding.
			if (index != choose) {
				choose = index;
				notifyLetter(LETTERS[index]);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			notifyLetter("");
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	private void notifyLetter(String letter) {
		if (onLetterChangedListener != null) {
			onLetterChangedListener.onLetterSelected(letter);
		}
	}

	public interface OnLetterChangedListener {
		/**
		 * @param letter the letter under the finger, or "" once the finger is lifted
		 */
		void onLetterSelected(String letter);
	}
}
