/*
 * A compound view that shows one date, month or year, with previous and next arrows and a tappable
 * centre that opens a PWSelDate picker; selType picks the step unit and the text format. The
 * arrows and the picker all change the date field, rewrite the centre text, then call doAction to
 * pass date to the listener. Forward steps and picker choices later than curDate, the end of the
 * day the view was built, are refused with a toast and leave date unchanged. SavedState carries
 * date across save and restore. The constructor formats text with selType 0, so after setSelType
 * call init to rebuild the labels.
 */
package com.ralbevex.cynevio.component;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.util.Calendar;
import java.util.Date;

public class SelDateView extends LinearLayout {
	/**
	 * Step units: a day shown with Strings.textDate's default format, a month shown as yyyy-MM, a
	 * year shown as yyyy.
	 */
	public static final int SEL_TYPE_DATE = 0;
	public static final int SEL_TYPE_MONTH = 1;
	public static final int SEL_TYPE_YEAR = 2;

	protected TextView currentDateText;
	protected TextView lastDateText;
	protected LinearLayout lastDateArrowImage;
	protected TextView nextDateText;
	protected LinearLayout nextDateArrowImage;
	protected int selType;
	/**
	 * The value currently shown; every change path writes it before calling doAction.
	 */
	protected Date date;
	/**
	 * Computed once in initControls, so it stays the end of the day the view was built.
	 */
	protected Date curDate;

	private OnEventListener<Date> onEventListener;
	
	public static class SavedState extends BaseSavedState {
		/**
		 * The only state saved on top of the superclass state.
		 */
		Date date;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel in) {
			super(in);
			readFromParcel(in);
		}

		private void readFromParcel(Parcel in) {
			date = new Date(in.readLong());
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// Stored as epoch milliseconds and read back by readFromParcel in the same order.
			out.writeLong(date.getTime());
		}

		/**
		 * Parcelable requires this static CREATOR to rebuild SavedState from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.date = date;
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// States not made by this class go straight to super.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// The field is restored here and the text on screen is rebuilt from it.
		date = ss.date;
		resetText();
	}

	public void setOnEventListener(OnEventListener<Date> onEventListener) {
		this.onEventListener = onEventListener;
	}

	protected OnClickListener lastDateListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (selType == SEL_TYPE_MONTH) {
				// Going back has no lower limit, so nothing is checked against curDate here.
				date = Tools.addMonth(date, -1);
				currentDateText.setText(Strings.textDate(date, "yyyy-MM"));
			} else if (selType == SEL_TYPE_DATE) {
				date = Tools.addDay(date, -1);
				currentDateText.setText(Strings.textDate(date));
			} else if (selType == SEL_TYPE_YEAR) {
				date = Tools.addYear(date, -1);
				currentDateText.setText(Strings.textDate(date, "yyyy"));
			}
			doAction();
		}
	};
	protected OnClickListener nextDateListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (selType == SEL_TYPE_MONTH) {
				date = Tools.addMonth(date, 1);
				// The step is applied and then undone if it passes curDate; the early return skips
				// doAction, so the listener hears nothing.
				if (date.getTime() > curDate.getTime()) {
					date = Tools.addMonth(date, -1);
					UIUtils.showToast(getContext(), "客官莫急，只能统计到本月了！");
					return;
				} else {
					currentDateText.setText(Strings.textDate(date, "yyyy-MM"));
				}
			} else if (selType == SEL_TYPE_DATE) {
				date = Tools.addDay(date, 1);
				if (date.getTime() > curDate.getTime()) {
					date = Tools.addDay(date, -1);
					UIUtils.showToast(getContext(), "客官莫急，只能统计到今天了！");
					return;
				} else {
					currentDateText.setText(Strings.textDate(date));
				}
			} else if (selType == SEL_TYPE_YEAR) {
				date = Tools.addYear(date, 1);
				if (date.getTime() > curDate.getTime()) {
					date = Tools.addYear(date, -1);
					UIUtils.showToast(getContext(), "客官莫急，只能统计到今年了！");
					return;
				} else {
					currentDateText.setText(Strings.textDate(date, "yyyy"));
				}
			}

			doAction();
		}
	};

	public SelDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControls();
	}

	public SelDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initControls();
	}

	private void initControls() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.n_unit_sel_date, this, true);

		lastDateText = (TextView) this.findViewById(R.id.tv_last_date);
		lastDateArrowImage = (LinearLayout) this.findViewById(R.id.iv_last_date_arrow);
		lastDateArrowImage.setOnClickListener(lastDateListener);
		currentDateText = (TextView) this.findViewById(R.id.tv_current_date);
		nextDateText = (TextView) this.findViewById(R.id.tv_next_date);
		nextDateArrowImage = (LinearLayout) this.findViewById(R.id.iv_next_date_arrow);
		nextDateArrowImage.setOnClickListener(nextDateListener);

		findViewById(R.id.lin_sel_date).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// picker mode: 0 = date, 1 = month, 2 = year
				int type = 0;
				// Any selType other than 0 or 1 maps to picker type 2.
				if(selType == SEL_TYPE_DATE)
				{
					type = 0;
				}
				else if(selType == SEL_TYPE_MONTH)
				{
					type = 1;
				}
				else
				{
					type = 2;
				}
				final PWSelDate pw = new PWSelDate(getContext(), date, type,false);
				pw.setOnEventListener(new OnEventListener<Object>() {

					@Override
					public void onEvent(View v, EventAction<Object> eventAction) {
						Date d = pw.getDate();
						// A refused choice returns before date changes and before doAction runs.
						if (d.getTime() > curDate.getTime()) {
							if (selType == SEL_TYPE_MONTH) {
								UIUtils.showToast(getContext(), "客官莫急，只能统计到本月了");
							} else if (selType == SEL_TYPE_DATE) {
								UIUtils.showToast(getContext(), "客官莫急，只能统计到今天了");
							} else if (selType == SEL_TYPE_YEAR) {
								UIUtils.showToast(getContext(), "客官莫急，只能统计到今年了");
							}
							return;
						}

						date = d;
						if (selType == SEL_TYPE_MONTH) {
							currentDateText.setText(Strings.textDate(date, "yyyy-MM"));
						} else if (selType == SEL_TYPE_DATE) {
							currentDateText.setText(Strings.textDate(date));
						} else if (selType == SEL_TYPE_YEAR) {
							currentDateText.setText(Strings.textDate(date, "yyyy"));
						}
						doAction();

					}
				}).show(view);
			}
		});
		
		// latest selectable moment: end of today
		Calendar calendar = Calendar.getInstance();
		// Keeps today's date at 23:59:59; at 10:00 any moment today passes, while tomorrow, next
		// month or next year is refused.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 23, 59, 59);
		curDate = calendar.getTime();
		
		// The date field is still null here, so init falls back to the current time.
		init(date);
	}

	protected void resetText() {
		if (selType == SEL_TYPE_DATE) {
			currentDateText.setText(Strings.textDate(date));
			lastDateText.setText("前一天");
			nextDateText.setText("后一天");
		} else if (selType == SEL_TYPE_MONTH) {
			currentDateText.setText(Strings.textDate(date, "yyyy-MM"));
			lastDateText.setText("前一月");
			nextDateText.setText("后一月");
		} else if (selType == SEL_TYPE_YEAR) {
			currentDateText.setText(Strings.textDate(date, "yyyy"));
			lastDateText.setText("前一年");
			nextDateText.setText("后一年");
		}
	}

	public void init() {
		init(null);
	}

	public void init(Date date) {
		// Null means the current time; resetText then rebuilds all three labels for selType.
		this.date = date == null ? new Date() : date;
		resetText();
	}

	public void setDate(Date date) {
		// Does not refresh the text; call init or resetText to show the new value.
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	public void setSelType(int selType) {
		this.selType = selType;
	}

	public int getSelType() {
		return selType;
	}

	/**
	 * Returns false when the listener sets isCancel, otherwise true; callers here discard the
	 * result.
	 */
	private boolean doAction() {
		if (onEventListener != null) {
			EventAction<Date> action = new EventAction<Date>();
			action.obj = date;

			// No view is passed; the listener gets only the date in action.obj.
			onEventListener.onEvent(null, action);

			return !action.isCancel;
		}

		return true;
	}
}
