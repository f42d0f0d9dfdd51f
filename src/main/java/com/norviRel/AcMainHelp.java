/*
 * Shows four help pages in a ViewFlipper that the user swipes through horizontally, with an
 * indicator image marking the current page. Touches on the flipper go through OnTouch into a
 * GestureDetector, whose fling callback moves the flipper and updates current, the page index that
 * SetIndicator turns into one of four drawables. The Back button only finishes the activity.
 */
package com.norviRel;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class AcMainHelp extends Activity {
	/**
	 * current stays in step with the shown page only while this equals the flipper's page count
	 * and the cases handled in SetIndicator.
	 */
	private final int MAX_HELP = 4;
	private int current = 0;
	private ViewFlipper flipper;
	private ImageView imgIndicator;
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_help);
		InitView();
	}

	public void InitView() {
		gd = new GestureDetector(new OnGesture());
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		// Being long-clickable makes the flipper consume the down event, so the rest of the
		// gesture keeps reaching OnTouch even though the detector returns false for it.
		flipper.setLongClickable(true);
		flipper.setOnTouchListener(new OnTouch());
		imgIndicator = (ImageView) findViewById(R.id.imgIndicator);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
	}

	public class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AcMainHelp.this.finish();
		}
	}

	public class OnGesture implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A fling counts only when the finger moved more than 100 px horizontally at over 200
			// px/s horizontal speed; vertical movement is ignored, and a leftward fling shows the
			// next page.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				flipper.setInAnimation(MyAnimations.inFromRightAnimation());
				flipper.setOutAnimation(MyAnimations.outToLeftAnimation());
				flipper.showNext();
				// Wraps forward, e.g. 3 becomes (3 + 1 + 4) % 4 = 0.
				current = (current + 1 + MAX_HELP) % MAX_HELP;
				SetIndicator(current);
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				flipper.setInAnimation(MyAnimations.inFromLeftAnimation());
				flipper.setOutAnimation(MyAnimations.outToRightAnimation());
				flipper.showPrevious();
				// Adding MAX_HELP keeps the result non-negative, e.g. 0 becomes (0 - 1 + 4) % 4 =
				// 3.
				current = (current - 1 + MAX_HELP) % MAX_HELP;
				SetIndicator(current);
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	private GestureDetector gd;

	public class OnTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return AcMainHelp.this.gd.onTouchEvent(event);
		}
	}

	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;

	/**
	 * An index outside 0 to 3 leaves the indicator image unchanged.
	 */
	public void SetIndicator(int index) {
		switch (index) {
		case 0:
			imgIndicator.setImageResource(R.drawable.circle_1);
			break;
		case 1:
			imgIndicator.setImageResource(R.drawable.circle_2);
			break;
		case 2:
			imgIndicator.setImageResource(R.drawable.circle_3);
			break;
		case 3:
			imgIndicator.setImageResource(R.drawable.circle_4);
			break;
		}
	}
}
