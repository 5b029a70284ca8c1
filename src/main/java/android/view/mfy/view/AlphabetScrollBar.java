/*
 * Draws the index entries in equal-height cells and maps a touch's Y position to the cell under
 * it. onDraw and onTouchEvent both divide the view height by LETTERS.length, so a touch at a given
 * height always selects the entry drawn there. The touched field holds the current cell, so the
 * notice TextView and the listener are updated only when the finger enters a new cell. Lifting or
 * cancelling resets touched and hides the notice.
 */
package android.view.mfy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinevan.order.R;

/**
 * A vertical letter index: RE (hot cities) then A to Z. Touching or dragging reports the letter
 * under the finger and shows it in the notice TextView until the finger is lifted.
 */
public class AlphabetScrollBar extends View {
	/**
	 * Public and not final, so other classes can read or assign it; LETTERS copies its value when
	 * the class loads, so a later assignment does not change the first drawn entry.
	 */
	public static String RE = "热";

	private static final String[] LETTERS = { RE, "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchBarListener listener;
	private TextView textView;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Index of the letter under the finger, -1 when not touched. */
	private int touched = -1;

	public interface OnTouchBarListener {
		void onTouch(String letter);
	}

	public AlphabetScrollBar(Context context) {
		this(context, null);
	}

	public AlphabetScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.font_text_small));
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchBarListener(OnTouchBarListener listener) {
		this.listener = listener;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			// Centres each glyph in cell i: ascent is negative, so (cell - ascent - descent) / 2
			// places the baseline where the text's full height is split evenly above and below.
			float y = cell * i + (cell - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Example: with 27 entries on a 540 px bar each cell is 20 px, so a touch at y = 45
			// gives 45 / 540 * 27 = 2.25, which truncates to index 2, "B".
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// A drag above or below the bar yields an index out of range; the clamp holds it on
			// the first or the last entry.
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			if (index != touched) {
				touched = index;
				if (textView != null) {
					textView.setText(LETTERS[index]);
					textView.setVisibility(View.VISIBLE);
				}
				if (listener != null) {
					listener.onTouch(LETTERS[index]);
				}
			}
			// Returning true for DOWN keeps the gesture's MOVE and UP events coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touched = -1;
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
