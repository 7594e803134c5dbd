package com.jalnotro.convenientmobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalnotro.convenientmobile.utils.DisplayUtils;

/**
 * ListView whose section header rows stay pinned at the top while the list scrolls. The next
 * header pushes the pinned one up as it arrives. The adapter marks header rows by view type
 * through PinnedSectionListAdapter; with any other adapter this is a plain ListView.
 */
public class PinnedSectionListView extends ListView {

	/**
	 * Adapter whose rows of a pinned view type are section headers.
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private OnScrollListener delegateOnScrollListener;

	/** Copy of the current section's header, drawn over the list; null when none is pinned. */
	private View pinnedView;
	private int pinnedPosition = -1;
	/** Negative while the next header pushes the pinned one up. */
	private int translateY;

	private GradientDrawable shadowDrawable;
	private int shadowHeight;

	private int touchSlop;
	private float touchDownY;
	/** True while a touch that started on the pinned header has not yet turned into a scroll. */
	private boolean touchOnPinned;

	private final OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (delegateOnScrollListener != null) {
				delegateOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (delegateOnScrollListener != null) {
				delegateOnScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
			updatePinned(firstVisibleItem, visibleItemCount);
		}
	};

	public PinnedSectionListView(Context context) {
		super(context);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnScrollListener(onScrollListener);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setShadowVisible(true);
	}

	/**
	 * Shows or hides the soft shadow under the pinned header. It is shown by default.
	 */
	public void setShadowVisible(boolean visible) {
		if (visible) {
			shadowDrawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
							0xffa0a0a0, 0x50a0a0a0, 0x00a0a0a0 });
			shadowHeight = DisplayUtils.dp2px(getContext(), 8);
		} else {
			shadowDrawable = null;
			shadowHeight = 0;
		}
		invalidate();
	}

	/**
	 * The list keeps its own scroll listener, so a listener set here is called from it.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		delegateOnScrollListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		pinnedView = null;
		pinnedPosition = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && pinnedPosition != -1) {
			// A new width needs a newly built and measured header.
			pinnedView = null;
			pinnedPosition = -1;
			updatePinned(getFirstVisiblePosition(), getChildCount());
		}
	}

	private boolean isPinned(ListAdapter adapter, int position) {
		return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter
				.getItemViewType(position));
	}

	/**
	 * Pins the header of the section holding the first visible row and works out how far the
	 * next visible header pushes it up.
	 */
	private void updatePinned(int firstVisibleItem, int visibleItemCount) {
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof PinnedSectionListAdapter)
				|| adapter.getCount() == 0 || visibleItemCount == 0) {
			pinnedView = null;
			pinnedPosition = -1;
			return;
		}
		int section = -1;
		for (int i = firstVisibleItem; i >= 0; i--) {
			if (isPinned(adapter, i)) {
				section = i;
				break;
			}
		}
		if (section == -1) {
			pinnedView = null;
			pinnedPosition = -1;
			return;
		}
		if (section != pinnedPosition) {
			createPinnedView(adapter, section);
		}

		translateY = 0;
		int pinnedBottom = getListPaddingTop() + pinnedView.getHeight();
		for (int i = firstVisibleItem + 1; i < firstVisibleItem
				+ visibleItemCount; i++) {
			if (i < adapter.getCount() && isPinned(adapter, i)) {
				View next = getChildAt(i - firstVisibleItem);
				if (next != null && next.getTop() < pinnedBottom) {
					translateY = next.getTop() - pinnedBottom;
				}
				break;
			}
		}
		invalidate();
	}

	private void createPinnedView(ListAdapter adapter, int position) {
		// The adapter recycles the old header when the view types match.
		View recycled = pinnedView;
		if (recycled != null
				&& adapter.getItemViewType(pinnedPosition) != adapter
						.getItemViewType(position)) {
			recycled = null;
		}
		View view = adapter.getView(position, recycled, this);

		int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
		int heightSpec;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null && lp.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height,
					MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		pinnedView = view;
		pinnedPosition = position;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedView != null) {
			int left = getListPaddingLeft();
			int top = getListPaddingTop();
			int width = pinnedView.getWidth();
			int height = pinnedView.getHeight();

			canvas.save();
			canvas.clipRect(left, top, left + width, top + height + shadowHeight);
			canvas.translate(left, top + translateY);
			drawChild(canvas, pinnedView, getDrawingTime());
			if (shadowDrawable != null) {
				shadowDrawable.setBounds(0, height, width, height + shadowHeight);
				shadowDrawable.draw(canvas);
			}
			canvas.restore();
		}
	}

	/**
	 * A tap on the pinned header must not click the row drawn beneath it, so such a tap reaches
	 * the list as a cancel. A touch there that moves past the touch slop scrolls the list as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchOnPinned = pinnedView != null
					&& ev.getY() >= getListPaddingTop()
					&& ev.getY() < getListPaddingTop() + translateY
							+ pinnedView.getHeight();
			touchDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchOnPinned && Math.abs(ev.getY() - touchDownY) > touchSlop) {
				touchOnPinned = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchOnPinned) {
				touchOnPinned = false;
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touchOnPinned = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
