package com.ralbevex.cynevio.component.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbevex.cynevio.model.Order;
import com.ralbevex.cynevio.model.UserSchedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Picks an appointment's start time on one day: the shop's opening hours as a grid of half-hour
 * cells (four a row). Cells taken by the technician's schedules are grey, the cells of the
 * current order (start time plus duration) are highlighted. Tapping a free cell reports its time
 * to the {@link OnTimeClickListener}, provided the order's duration fits there.
 */
public class TimeView extends TextView {

	public interface OnTimeClickListener {
		void onTimeClick(Calendar selectedTime);
	}

	private static final int SLOT_MINUTES = 30;
	private static final int COLUMNS = 4;

	private static final int COLOR_FREE_TEXT = Color.parseColor("#333333");
	private static final int COLOR_BORDER = Color.parseColor("#DDDDDD");
	private static final int COLOR_BUSY = Color.parseColor("#CCCCCC");
	private static final int COLOR_BUSY_TEXT = Color.WHITE;
	private static final int COLOR_SELECTED = Color.parseColor("#FF6C8E");
	private static final int COLOR_SELECTED_TEXT = Color.WHITE;

	/** opening hours in minutes since midnight */
	private int shopStart = 9 * 60;
	private int shopEnd = 22 * 60;

	private Calendar day = Calendar.getInstance();
	/** busy ranges [start, end) in minutes since midnight on day */
	private final List<int[]> busy = new ArrayList<int[]>();
	/** the schedules last given to setData */
	private List<UserSchedule> schedules;
	/** selected range [start, end) in minutes, or -1 */
	private int selectStart = -1;
	private int selectEnd = -1;
	/** duration of the order, used when a cell is tapped */
	private int duration = 0;

	private OnTimeClickListener onTimeClickListener;

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF cell = new RectF();
	private int cellHeight;
	private int cellGap;

	public TimeView(Context context) {
		super(context);
		init();
	}

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		cellHeight = (int) (36 * density);
		cellGap = (int) (6 * density);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(Math.max(1f, density));
		borderPaint.setColor(COLOR_BORDER);
		fillPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		setClickable(true);
	}

	// ---- data ----

	/** Opening hours, in minutes since midnight (see CalendarHelper.getTimeInOneDay). */
	public void setShopTime(int startTime, int endTime) {
		if (endTime <= startTime) {
			// closes after midnight or not given: keep the day to its end
			endTime = 24 * 60;
		}
		shopStart = startTime - startTime % SLOT_MINUTES;
		shopEnd = endTime;
		requestLayout();
		invalidate();
	}

	/** The day shown and the technician's schedules on it (other days are ignored). */
	public void setData(Calendar day, List<UserSchedule> schedules) {
		if (day != null) {
			this.day = (Calendar) day.clone();
		}
		this.schedules = schedules;
		busy.clear();
		if (schedules != null) {
			int dayInt = CalendarHelper.getIntDate(this.day);
			for (UserSchedule schedule : schedules) {
				Calendar s;
				Calendar e;
				try {
					s = schedule.getStartTime();
					e = schedule.getEndTime();
				} catch (NullPointerException ex) {
					continue;
				}
				if (s == null || e == null) {
					continue;
				}
				int sDay = CalendarHelper.getIntDate(s);
				int eDay = CalendarHelper.getIntDate(e);
				if (sDay > dayInt || eDay < dayInt) {
					continue;
				}
				int start = sDay < dayInt ? 0 : CalendarHelper.getTimeInOneDay(s);
				int end = eDay > dayInt ? 24 * 60 : CalendarHelper.getTimeInOneDay(e);
				if (end > start) {
					busy.add(new int[]{start, end});
				}
			}
		}
		invalidate();
	}

	public void setCurrentSelect(Order order) {
		setCurrentSelect(order, false);
	}

	/**
	 * Highlights the order's time (start plus duration); an order without a start time clears the
	 * highlight. With moveToOrderDay the shown day becomes the order's day. The order's checked
	 * start time becomes its start time if that fits the day's schedule, else null.
	 */
	public void setCurrentSelect(Order order, boolean moveToOrderDay) {
		if (order == null) {
			selectStart = selectEnd = -1;
			invalidate();
			return;
		}
		duration = order.getDuration();
		Date start = order.getStartTime();
		if (start == null) {
			selectStart = selectEnd = -1;
		} else {
			Calendar c = Calendar.getInstance();
			c.setTime(start);
			if (moveToOrderDay) {
				setData(c, schedules);
			}
			if (CalendarHelper.isSameDay(c, day)) {
				selectStart = CalendarHelper.getTimeInOneDay(c);
				selectEnd = selectStart + Math.max(duration, SLOT_MINUTES);
			} else {
				selectStart = selectEnd = -1;
			}
		}
		// the start counts as checked only when the order's time fits this day's schedule
		order.setCheckStartTime(selectStart >= 0 && fits(selectStart, selectStart + duration) ? start : null);
		invalidate();
	}

	/**
	 * Whether the order's duration fits at its chosen start: on the shown day, inside opening
	 * hours and clear of the schedules. An order without a start time passes. Sets the order's checked start time to
	 * its start time if it fits, else null.
	 */
	public boolean checkDuration(Order order) {
		if (order == null || order.getStartTime() == null) {
			return true;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(order.getStartTime());
		int start = CalendarHelper.getTimeInOneDay(c);
		int end = start + order.getDuration();
		boolean ok = CalendarHelper.isSameDay(c, day) && fits(start, end);
		order.setCheckStartTime(ok ? order.getStartTime() : null);
		if (!ok) {
			Toast.makeText(getContext(), "该时长与其他预约冲突或超出营业时间", Toast.LENGTH_SHORT).show();
		}
		return ok;
	}

	private boolean fits(int start, int end) {
		if (start < shopStart || end > shopEnd) {
			return false;
		}
		for (int[] b : busy) {
			if (b[0] < end && b[1] > start) {
				return false;
			}
		}
		return true;
	}

	private boolean isBusy(int slotStart) {
		int slotEnd = slotStart + SLOT_MINUTES;
		for (int[] b : busy) {
			if (b[0] < slotEnd && b[1] > slotStart) {
				return true;
			}
		}
		return false;
	}

	public void setOnTimeClickListener(OnTimeClickListener onTimeClickListener) {
		this.onTimeClickListener = onTimeClickListener;
	}

	// ---- layout & drawing ----

	private int slotCount() {
		return Math.max(0, (shopEnd - shopStart + SLOT_MINUTES - 1) / SLOT_MINUTES);
	}

	private int rowCount() {
		return (slotCount() + COLUMNS - 1) / COLUMNS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int rows = rowCount();
		int height = getPaddingTop() + getPaddingBottom() + rows * cellHeight + Math.max(0, rows + 1) * cellGap;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	private void cellRect(int index, RectF out) {
		int row = index / COLUMNS;
		int col = index % COLUMNS;
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float cellWidth = (contentWidth - (COLUMNS + 1) * cellGap) / COLUMNS;
		float left = getPaddingLeft() + cellGap + col * (cellWidth + cellGap);
		float top = getPaddingTop() + cellGap + row * (cellHeight + cellGap);
		out.set(left, top, left + cellWidth, top + cellHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = slotCount();
		float radius = cellHeight / 6f;
		for (int i = 0; i < count; i++) {
			int slot = shopStart + i * SLOT_MINUTES;
			cellRect(i, cell);
			boolean selected = selectStart >= 0 && slot >= selectStart - selectStart % SLOT_MINUTES && slot < selectEnd;
			int textColor;
			if (selected) {
				fillPaint.setColor(COLOR_SELECTED);
				canvas.drawRoundRect(cell, radius, radius, fillPaint);
				textColor = COLOR_SELECTED_TEXT;
			} else if (isBusy(slot)) {
				fillPaint.setColor(COLOR_BUSY);
				canvas.drawRoundRect(cell, radius, radius, fillPaint);
				textColor = COLOR_BUSY_TEXT;
			} else {
				canvas.drawRoundRect(cell, radius, radius, borderPaint);
				textColor = COLOR_FREE_TEXT;
			}
			textPaint.setColor(textColor);
			float y = cell.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
			canvas.drawText(CalendarHelper.getTimeText(slot), cell.centerX(), y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int index = slotIndexAt(event.getX(), event.getY());
			if (index >= 0) {
				selectSlot(index);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private int slotIndexAt(float x, float y) {
		int count = slotCount();
		for (int i = 0; i < count; i++) {
			cellRect(i, cell);
			if (cell.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Taps the index-th half-hour cell (0 is the opening time): a cell where the order's
	 * duration fits is reported to the listener; otherwise a toast explains why not.
	 */
	public void selectSlot(int index) {
		if (index < 0 || index >= slotCount()) {
			return;
		}
		int slot = shopStart + index * SLOT_MINUTES;
		if (isBusy(slot)) {
			Toast.makeText(getContext(), "该时间已有安排", Toast.LENGTH_SHORT).show();
			return;
		}
		int end = slot + Math.max(duration, SLOT_MINUTES);
		if (!fits(slot, end)) {
			Toast.makeText(getContext(), "该时间段不够本次项目时长", Toast.LENGTH_SHORT).show();
			return;
		}
		Calendar selected = (Calendar) day.clone();
		selected.set(Calendar.HOUR_OF_DAY, slot / 60);
		selected.set(Calendar.MINUTE, slot % 60);
		selected.set(Calendar.SECOND, 0);
		selected.set(Calendar.MILLISECOND, 0);
		if (onTimeClickListener != null) {
			onTimeClickListener.onTimeClick(selected);
		}
	}
}
