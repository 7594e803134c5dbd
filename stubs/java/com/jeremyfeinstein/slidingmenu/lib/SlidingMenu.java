/*
 * Stand-in for the SlidingMenu library (the fork with setAboveCanvasTransformer and
 * OnOpenListener.onOpening), which no registry serves. Written from IndexActivity's calls: a view
 * that holds the activity's content ("above") with a menu behind it on the left. Opening and
 * closing are immediate: open, the menu is visible and the content is shifted right by the menu
 * width (view width minus the behind offset); closed, the menu is hidden. The canvas transformers
 * run in each layer's dispatchDraw with percentOpen 1 or 0.
 * Touch: with TOUCHMODE_FULLSCREEN a left-to-right drag on the content opens the menu (not when it
 * starts on an ignored view); while open, a tap or drag on the content closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;

	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** attachToActivity: wrap the activity's content view (the title bar stays put). */
	public static final int SLIDING_WINDOW = 0;
	/** attachToActivity: wrap the content below android.R.id.content. */
	public static final int SLIDING_CONTENT = 1;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenListener {
		void onOpen();

		/** Called as the menu starts to move: true when it is opening, false when closing. */
		void onOpening(boolean isOpen);
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final Layer behind;
	private final Layer above;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final int touchSlop;

	private boolean menuShowing;
	private int behindOffset;
	private int behindWidth = -1;
	private float behindScrollScale;
	private boolean fadeEnabled;
	private float fadeDegree;
	private int mode = LEFT;
	/** Until TOUCHMODE_FULLSCREEN is set, dragging does not open the menu. */
	private int touchModeAbove = -1;
	private OnOpenListener openListener;
	private OnClosedListener closedListener;

	private float downX, downY;
	private boolean downIgnored;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new Layer(context);
		above = new Layer(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(INVISIBLE);
	}

	/** Moves the activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			throw new IllegalStateException("SlidingMenu is already attached");
		}
		ViewGroup host;
		if (slideStyle == SLIDING_WINDOW) {
			host = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			host = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		List<View> children = new ArrayList<View>();
		for (int i = 0; i < host.getChildCount(); i++) {
			children.add(host.getChildAt(i));
		}
		host.removeAllViews();
		for (View child : children) {
			above.addView(child);
		}
		host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behind, false));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	/** Width of content left visible when the menu is open, in pixels. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		behindWidth = -1;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	/** Menu width in pixels, instead of one derived from the behind offset. */
	public void setBehindWidth(int width) {
		behindWidth = width;
		requestLayout();
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		behind.transformer = transformer;
		behind.invalidate();
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		above.transformer = transformer;
		above.invalidate();
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	/** Touches starting on this view never open the menu by dragging. */
	public void addIgnoredView(View view) {
		if (view != null && !ignoredViews.contains(view)) {
			ignoredViews.add(view);
		}
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (menuShowing) {
			return;
		}
		if (openListener != null) {
			openListener.onOpening(true);
		}
		setShowing(true);
		if (openListener != null) {
			openListener.onOpen();
		}
	}

	public void showContent() {
		if (!menuShowing) {
			return;
		}
		if (openListener != null) {
			openListener.onOpening(false);
		}
		setShowing(false);
		if (closedListener != null) {
			closedListener.onClosed();
		}
	}

	private void setShowing(boolean showing) {
		menuShowing = showing;
		behind.setVisibility(showing ? VISIBLE : INVISIBLE);
		requestLayout();
		invalidate();
		behind.invalidate();
		above.invalidate();
	}

	private float percentOpen() {
		return menuShowing ? 1f : 0f;
	}

	/** Menu width for a view of the given width. */
	private int menuWidth(int width) {
		int w = behindWidth >= 0 ? behindWidth : width - behindOffset;
		return Math.max(0, Math.min(w, width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int innerW = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int innerH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
		int exactH = MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY);
		behind.measure(MeasureSpec.makeMeasureSpec(menuWidth(innerW), MeasureSpec.EXACTLY), exactH);
		above.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY), exactH);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int innerW = Math.max(0, r - l - getPaddingLeft() - getPaddingRight());
		int innerH = Math.max(0, b - t - getPaddingTop() - getPaddingBottom());
		int menuW = menuWidth(innerW);
		behind.layout(left, top, left + menuW, top + innerH);
		int shift = menuShowing ? menuW : 0;
		above.layout(left + shift, top, left + shift + innerW, top + innerH);
	}

	private boolean onContent(MotionEvent ev) {
		return ev.getX() >= above.getLeft() && ev.getX() < above.getRight();
	}

	private boolean onIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		for (View v : ignoredViews) {
			if (v.isShown() && v.getGlobalVisibleRect(rect)
					&& rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downIgnored = onIgnoredView(ev);
			dragging = false;
			// While open, the content only serves to close the menu.
			return menuShowing && onContent(ev);
		case MotionEvent.ACTION_MOVE:
			if (!menuShowing && touchModeAbove == TOUCHMODE_FULLSCREEN && !downIgnored) {
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				if (dx > touchSlop && dx > Math.abs(dy)) {
					dragging = true;
					return true;
				}
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return menuShowing && onContent(ev);
		case MotionEvent.ACTION_MOVE:
			if (dragging && !menuShowing) {
				showMenu();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (!menuShowing) {
					showMenu();
				}
			} else if (menuShowing) {
				showContent();
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	/** One layer (menu or content); applies its canvas transformer while drawing its children. */
	private final class Layer extends FrameLayout {
		CanvasTransformer transformer;

		Layer(Context context) {
			super(context);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			if (transformer == null) {
				super.dispatchDraw(canvas);
				return;
			}
			int save = canvas.save();
			transformer.transformCanvas(canvas, percentOpen());
			super.dispatchDraw(canvas);
			canvas.restoreToCount(save);
		}
	}
}
