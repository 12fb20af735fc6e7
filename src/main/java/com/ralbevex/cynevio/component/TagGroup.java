package com.ralbevex.cynevio.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A group of tags laid out in wrapping rows.
 * <p>
 * Plain mode (the suggestion list): tapping a tag toggles its checked state and reports the tag
 * and its new state to the {@link OnTagClickListener}.
 * <p>
 * Append mode (the editing list): the last child is an input tag the user types into; the
 * keyboard's done/enter key turns the typed text into a tag and reports it through
 * {@link OnTagChangeListener#onAppend}. Tapping a tag checks it, tapping a checked tag deletes
 * it, and so does the delete key in the empty input tag (first checking, then deleting the last
 * tag); deletions are reported through {@link OnTagChangeListener#onDelete}. A group switches to
 * append mode when it is given an OnTagChangeListener (or by setAppendMode(true)).
 */
public class TagGroup extends ViewGroup {

	/** Reports appends and deletes made by the user in append mode. */
	public interface OnTagChangeListener {
		void onAppend(TagGroup tagGroup, String tag);

		void onDelete(TagGroup tagGroup, String tag);
	}

	/** Reports a tap on a tag with the tag's checked state after the tap. */
	public interface OnTagClickListener {
		void onTagClick(String tag, boolean checkAble);
	}

	private static final int COLOR_BORDER = Color.parseColor("#FF6C8E");
	private static final int COLOR_TEXT = Color.parseColor("#FF6C8E");
	private static final int COLOR_CHECKED_BG = Color.parseColor("#FF6C8E");
	private static final int COLOR_CHECKED_TEXT = Color.WHITE;
	private static final int COLOR_INPUT_BORDER = Color.parseColor("#AAAAAA");
	private static final int COLOR_INPUT_HINT = Color.parseColor("#AAAAAA");
	private static final int COLOR_INPUT_TEXT = Color.parseColor("#333333");

	private boolean isAppendMode = false;
	private CharSequence inputHint = "添加标签";
	private int horizontalSpacing;
	private int verticalSpacing;
	private int horizontalPadding;
	private int verticalPadding;
	private float textSize;

	private OnTagChangeListener mOnTagChangeListener;
	private OnTagClickListener mOnTagClickListener;

	private final OnClickListener mInternalTagClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TagView tag = (TagView) v;
			if (isAppendMode) {
				if (tag.mState == TagView.STATE_INPUT) {
					// 点击输入框时取消其他标签的选中
					TagView checked = getCheckedTag();
					if (checked != null) {
						checked.setChecked(false);
					}
				} else if (tag.isChecked) {
					// 再次点击已选中的标签：删除
					deleteTag(tag);
				} else {
					TagView checked = getCheckedTag();
					if (checked != null) {
						checked.setChecked(false);
					}
					tag.setChecked(true);
				}
			} else {
				tag.setChecked(!tag.isChecked);
				if (mOnTagClickListener != null) {
					mOnTagClickListener.onTagClick(tag.getText().toString(), tag.isChecked);
				}
			}
		}
	};

	public TagGroup(Context context) {
		this(context, null);
	}

	public TagGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		horizontalSpacing = dp(8);
		verticalSpacing = dp(8);
		horizontalPadding = dp(12);
		verticalPadding = dp(4);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
	}

	protected int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	// ---- mode ----

	public boolean isAppendMode() {
		return isAppendMode;
	}

	/** Turns append mode on (adding the input tag) or off (removing it). */
	public void setAppendMode(boolean appendMode) {
		if (isAppendMode == appendMode) {
			return;
		}
		TagView input = getInputTag();
		isAppendMode = appendMode;
		if (appendMode && input == null) {
			appendInputTag();
		} else if (!appendMode && input != null) {
			removeView(input);
		}
	}

	public void setInputHint(CharSequence hint) {
		this.inputHint = hint;
		TagView input = getInputTag();
		if (input != null) {
			input.setHint(hint);
		}
	}

	// ---- layout ----

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - getPaddingLeft() - getPaddingRight()),
				widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		int width = 0;
		int height = 0;
		int row = 0;
		int rowWidth = 0;
		int rowMaxHeight = 0;
		final int count = getChildCount();
		final int avail = widthSize - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			final int childWidth = child.getMeasuredWidth();
			final int childHeight = child.getMeasuredHeight();
			if (widthMode != MeasureSpec.UNSPECIFIED && rowWidth > 0 && rowWidth + childWidth > avail) {
				// wrap to a new row
				height += rowMaxHeight + verticalSpacing;
				width = Math.max(width, rowWidth - horizontalSpacing);
				rowWidth = 0;
				rowMaxHeight = 0;
				row++;
			}
			rowWidth += childWidth + horizontalSpacing;
			rowMaxHeight = Math.max(rowMaxHeight, childHeight);
		}
		height += rowMaxHeight;
		width = Math.max(width, rowWidth - horizontalSpacing);
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(width, widthMode == MeasureSpec.AT_MOST ? widthSize : width),
				heightMode == MeasureSpec.EXACTLY ? heightSize : height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int parentLeft = getPaddingLeft();
		final int parentRight = r - l - getPaddingRight();
		final int parentTop = getPaddingTop();
		int childLeft = parentLeft;
		int childTop = parentTop;
		int rowMaxHeight = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			final int width = child.getMeasuredWidth();
			final int height = child.getMeasuredHeight();
			if (childLeft > parentLeft && childLeft + width > parentRight) {
				childLeft = parentLeft;
				childTop += rowMaxHeight + verticalSpacing;
				rowMaxHeight = 0;
			}
			child.layout(childLeft, childTop, childLeft + width, childTop + height);
			childLeft += width + horizontalSpacing;
			rowMaxHeight = Math.max(rowMaxHeight, height);
		}
	}

	// ---- tags ----

	/** The input tag in append mode (always the last child), or null. */
	protected TagView getInputTag() {
		if (isAppendMode && getChildCount() > 0) {
			View last = getChildAt(getChildCount() - 1);
			if (last instanceof TagView && ((TagView) last).mState == TagView.STATE_INPUT) {
				return (TagView) last;
			}
		}
		return null;
	}

	/** Text typed in the input tag, not yet a tag. */
	public String getInputTagText() {
		TagView input = getInputTag();
		return input == null ? null : input.getText().toString();
	}

	protected TagView getLastNormalTagView() {
		int index = isAppendMode ? getChildCount() - 2 : getChildCount() - 1;
		return index >= 0 ? (TagView) getChildAt(index) : null;
	}

	/** The tags shown (not counting text still being typed). */
	public String[] getTags() {
		List<String> tagList = new ArrayList<String>();
		for (int i = 0; i < getChildCount(); i++) {
			TagView tagView = (TagView) getChildAt(i);
			if (tagView.mState == TagView.STATE_NORMAL) {
				tagList.add(tagView.getText().toString());
			}
		}
		return tagList.toArray(new String[0]);
	}

	public void setTags(List<String> tagList) {
		setTags(tagList == null ? new String[0] : tagList.toArray(new String[0]));
	}

	/** Replaces all tags; in append mode a fresh input tag follows them. */
	public void setTags(String... tags) {
		removeAllViews();
		if (tags != null) {
			for (final String tag : tags) {
				appendTag(tag);
			}
		}
		if (isAppendMode) {
			appendInputTag();
		}
	}

	protected TagView getCheckedTag() {
		for (int i = 0; i < getChildCount(); i++) {
			TagView tag = (TagView) getChildAt(i);
			if (tag.isChecked) {
				return tag;
			}
		}
		return null;
	}

	protected void appendInputTag() {
		appendInputTag(null);
	}

	protected void appendInputTag(String tag) {
		TagView previousInput = getInputTag();
		if (previousInput != null) {
			throw new IllegalStateException("Already has a INPUT tag in group.");
		}
		final TagView newInputTag = new TagView(getContext(), TagView.STATE_INPUT, tag);
		newInputTag.setOnClickListener(mInternalTagClickListener);
		addView(newInputTag);
	}

	/** Adds a plain tag (before the input tag in append mode). */
	protected TagView appendTag(CharSequence tag) {
		final TagView newTag = new TagView(getContext(), TagView.STATE_NORMAL, tag);
		newTag.setOnClickListener(mInternalTagClickListener);
		TagView input = getInputTag();
		if (input != null) {
			addView(newTag, getChildCount() - 1);
		} else {
			addView(newTag);
		}
		return newTag;
	}

	/** Adds a tag chosen elsewhere (e.g. from the suggestions) without reporting it. */
	public void appendEditTag(String tag) {
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		appendTag(tag);
	}

	/** Removes the tags whose text equals value, without reporting them. */
	public void deleteTagByValue(String value) {
		if (value == null) {
			return;
		}
		for (int i = getChildCount() - 1; i >= 0; i--) {
			TagView tag = (TagView) getChildAt(i);
			if (tag.mState == TagView.STATE_NORMAL && value.equals(tag.getText().toString())) {
				removeViewAt(i);
			}
		}
	}

	/** Sets the checked state of the tags whose text equals value. */
	public void setTagCheckByValue(String value, boolean checked) {
		if (value == null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			TagView tag = (TagView) getChildAt(i);
			if (tag.mState == TagView.STATE_NORMAL && value.equals(tag.getText().toString())) {
				tag.setChecked(checked);
			}
		}
	}

	/** The texts of the checked tags. */
	public List<String> getCheckedTags() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < getChildCount(); i++) {
			TagView tag = (TagView) getChildAt(i);
			if (tag.mState == TagView.STATE_NORMAL && tag.isChecked) {
				list.add(tag.getText().toString());
			}
		}
		return list;
	}

	protected void deleteTag(TagView tagView) {
		removeView(tagView);
		if (mOnTagChangeListener != null) {
			mOnTagChangeListener.onDelete(TagGroup.this, tagView.getText().toString());
		}
	}

	/** Turns the input tag's text into a tag, reports it and opens a new input tag. */
	public void submitTag() {
		final TagView inputTag = getInputTag();
		if (inputTag != null && inputTag.isInputAvailable()) {
			String text = inputTag.getText().toString().trim();
			inputTag.endInput();
			if (mOnTagChangeListener != null) {
				mOnTagChangeListener.onAppend(TagGroup.this, text);
			}
			// the listener may have removed or kept it; open a new input in any case
			if (getInputTag() == null && isAppendMode) {
				appendInputTag();
			}
		}
	}

	public void setOnTagChangeListener(OnTagChangeListener l) {
		mOnTagChangeListener = l;
		if (l != null) {
			setAppendMode(true);
		}
	}

	public void setOnTagClickListener(OnTagClickListener l) {
		mOnTagClickListener = l;
	}

	/** One tag: a rounded box with its text; the input tag is editable and dashed. */
	public class TagView extends TextView {

		public static final int STATE_NORMAL = 1;
		public static final int STATE_INPUT = 2;

		private int mState;
		private boolean isChecked = false;
		private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF mRect = new RectF();

		public TagView(Context context, int state, CharSequence text) {
			super(context);
			setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
			setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			setGravity(Gravity.CENTER);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			setClickable(isAppendMode || state == STATE_NORMAL);
			setFocusable(state == STATE_INPUT);
			setFocusableInTouchMode(state == STATE_INPUT);
			setHint(state == STATE_INPUT ? inputHint : null);
			setMovementMethod(state == STATE_INPUT ? ArrowKeyMovementMethod.getInstance() : null);
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
			mBackgroundPaint.setStyle(Paint.Style.FILL);
			setWillNotDraw(false);

			mState = state;
			setText(text, BufferType.EDITABLE);

			if (state == STATE_INPUT) {
				requestFocus();
				setSingleLine(true);
				setInputType(InputType.TYPE_CLASS_TEXT);
				setImeOptions(EditorInfo.IME_ACTION_DONE);
				// 回车/完成：生成标签
				setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
							submitTag();
							return true;
						}
						return false;
					}
				});
				// 空输入时按删除键：先选中最后一个标签，再删除它
				setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
							if (TextUtils.isEmpty(getText().toString())) {
								TagView lastNormalTagView = getLastNormalTagView();
								if (lastNormalTagView != null) {
									if (lastNormalTagView.isChecked) {
										deleteTag(lastNormalTagView);
									} else {
										TagView checked = getCheckedTag();
										if (checked != null) {
											checked.setChecked(false);
										}
										lastNormalTagView.setChecked(true);
									}
									return true;
								}
							}
						}
						return false;
					}
				});
				addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// typing unchecks the checked tag
						TagView checked = getCheckedTag();
						if (checked != null) {
							checked.setChecked(false);
						}
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
			invalidateColors();
		}

		public int getState() {
			return mState;
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean checked) {
			isChecked = checked;
			invalidateColors();
		}

		public boolean isInputAvailable() {
			return getText() != null && getText().toString().trim().length() > 0;
		}

		/** Ends the input state: the typed text stays as a plain tag. */
		public void endInput() {
			setFocusable(false);
			setFocusableInTouchMode(false);
			setHint(null);
			setMovementMethod(null);
			setOnEditorActionListener(null);
			setOnKeyListener(null);
			setText(getText().toString().trim(), BufferType.EDITABLE);
			mState = STATE_NORMAL;
			setClickable(true);
			invalidateColors();
			requestLayout();
		}

		@Override
		protected boolean getDefaultEditable() {
			return mState == STATE_INPUT;
		}

		@Override
		protected MovementMethod getDefaultMovementMethod() {
			return mState == STATE_INPUT ? ArrowKeyMovementMethod.getInstance() : null;
		}

		private void invalidateColors() {
			if (mState == STATE_INPUT) {
				mBorderPaint.setColor(COLOR_INPUT_BORDER);
				mBorderPaint.setPathEffect(new DashPathEffect(new float[]{dp(4), dp(3)}, 0));
				setHintTextColor(COLOR_INPUT_HINT);
				setTextColor(COLOR_INPUT_TEXT);
				mBackgroundPaint.setColor(Color.TRANSPARENT);
			} else {
				mBorderPaint.setPathEffect(null);
				mBorderPaint.setColor(COLOR_BORDER);
				if (isChecked) {
					mBackgroundPaint.setColor(COLOR_CHECKED_BG);
					setTextColor(COLOR_CHECKED_TEXT);
				} else {
					mBackgroundPaint.setColor(Color.TRANSPARENT);
					setTextColor(COLOR_TEXT);
				}
			}
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float half = mBorderPaint.getStrokeWidth() / 2f;
			mRect.set(half, half, getWidth() - half, getHeight() - half);
			float radius = mRect.height() / 2f;
			canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);
			canvas.drawRoundRect(mRect, radius, radius, mBorderPaint);
			super.onDraw(canvas);
		}

		@Override
		public String toString() {
			return Arrays.toString(new Object[]{getText(), mState, isChecked});
		}
	}
}
