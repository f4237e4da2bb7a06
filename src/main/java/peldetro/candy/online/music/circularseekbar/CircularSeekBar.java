/*
 * Draws a faint full ring, a progress arc and a white dot at the arc's end. All changes to
 * progress pass through setProgressInternal, which clamps the value, redraws and notifies only
 * when the value really changes. A touch near the ring is handled in onTouchEvent, then
 * updateFromTouch, then setProgressInternal with fromUser true. The start and stop tracking
 * callbacks bracket that drag.
 */
package peldetro.candy.online.music.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// A ring-shaped seek bar. Progress runs from 0 to 100 clockwise from the top of the ring. A drag on
// the ring reports fromUser = true; setProgress reports fromUser = false.
public class CircularSeekBar extends View {

	public interface OnCircularSeekBarChangeListener {
		void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

		void onStopTrackingTouch(CircularSeekBar seekBar);

		void onStartTrackingTouch(CircularSeekBar seekBar);
	}

	private static final int MAX = 100;

	private int mProgress;
	private boolean mIsTracking;
	private OnCircularSeekBarChangeListener mListener;
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private float mStrokeWidth;

	public CircularSeekBar(Context context) {
		super(context);
		init();
	}

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// A 6 dp stroke in pixels; it also sets the dot's radius, the inset of the ring and the
		// width of the touch band.
		mStrokeWidth = 6 * getResources().getDisplayMetrics().density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(mStrokeWidth);
		mCirclePaint.setColor(Color.parseColor("#55FFFFFF"));
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(mStrokeWidth);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		mProgressPaint.setColor(Color.parseColor("#FFB300"));
		mPointerPaint.setStyle(Paint.Style.FILL);
		mPointerPaint.setColor(Color.WHITE);
	}

	public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
		mListener = listener;
	}

	public void setProgress(int progress) {
		setProgressInternal(progress, false);
	}

	public int getProgress() {
		return mProgress;
	}

	private void setProgressInternal(int progress, boolean fromUser) {
		// Values are clamped, so -5 becomes 0 and 130 becomes 100. An equal value returns early
		// with no redraw and no callback, so a caller echoing the dragged value back through
		// setProgress triggers no second onProgressChanged.
		progress = Math.max(0, Math.min(MAX, progress));
		if (progress == mProgress) {
			return;
		}
		mProgress = progress;
		invalidate();
		if (mListener != null) {
			mListener.onProgressChanged(this, mProgress, fromUser);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// Keeps the view square at the smaller of the two measured sides.
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	private float getRadius() {
		// The inset keeps the dot inside the view: at density 2 the stroke is 12 px, so a 200 px
		// view has r = 88 and the dot reaches 88 + 12 = 100 px, the edge.
		return Math.min(getWidth(), getHeight()) / 2f - mStrokeWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = getRadius();
		mRect.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawCircle(cx, cy, r, mCirclePaint);
		// Progress 25 gives a 90° sweep from the top (-90°) to the right; the dot angle is then 0
		// rad, so the dot sits at (cx + r, cy).
		float sweep = 360f * mProgress / MAX;
		canvas.drawArc(mRect, -90, sweep, false, mProgressPaint);
		double angle = Math.toRadians(sweep - 90);
		canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)),
				mStrokeWidth, mPointerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The distance from the centre decides whether the drag starts: with r = 88 and a 12
			// px stroke, the accepted band is 52.8 to 124 px.
			float distance = (float) Math.sqrt(dx * dx + dy * dy);
			float r = getRadius();
			// Only a touch near the ring starts a drag; the middle stays free for the artwork.
			if (distance < r * 0.6f || distance > r + 3 * mStrokeWidth) {
				return false;
			}
			mIsTracking = true;
			// Keeps parent views from taking over the gesture while the ring is being dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			// The press itself moves the progress to the touched angle, before any move event.
			updateFromTouch(dx, dy);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mIsTracking) {
				updateFromTouch(dx, dy);
			}
			return mIsTracking;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsTracking) {
				mIsTracking = false;
				if (mListener != null) {
					mListener.onStopTrackingTouch(this);
				}
				return true;
			}
			return false;
		}
		// Other action types get the default View handling.
		return super.onTouchEvent(event);
	}

	// Angle clockwise from the top of the ring, as a share of MAX.
	private void updateFromTouch(float dx, float dy) {
		// Screen y grows downward, so atan2(dx, -dy) measures clockwise from straight up: a touch
		// right of centre gives 90° (progress 25), straight below gives 180° (50), and left gives
		// -90°, shifted to 270° (75).
		double degrees = Math.toDegrees(Math.atan2(dx, -dy));
		if (degrees < 0) {
			degrees += 360;
		}
		// Rounding sends 358° to 99 and 359° to 100, so a touch just left of the top reads as 100,
		// not 0.
		setProgressInternal((int) Math.round(degrees * MAX / 360.0), true);
	}
}
