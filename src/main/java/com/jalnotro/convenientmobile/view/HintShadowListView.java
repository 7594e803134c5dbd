/*
 * A ListView that paints extra decoration: a centered empty-result picture with text when the
 * adapter has no items, and top and bottom edge shadows while more content lies above or below. An
 * internal scroll listener keeps atFirst and atBottom current and forwards events to an optional
 * OnMyScrollListener. requestLayout refreshes isEmpty, and onDraw reads all three flags.
 */
package com.jalnotro.convenientmobile.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalnotro.convenientmobile.R;

public class HintShadowListView extends ListView{

    private Rect rect;
    private Paint paint;
    /**
     * The edge bitmaps are stretched to the view's width but drawn at their own height.
     */
    private Bitmap bitmapTopAdge;
    private Bitmap bitmapBottomAdge;
    
    private Bitmap bitmapHint;
    
    private static final String TEXT_HINT = "\u00fb\ufffd\ufffd\ufffd\u04b5\ufffd\ufffd\ufffd\u04aa\ufffd\u013d\ufffd\ufffd";
    private static final float TEXT_BITMAP_PADDING = 30;
    private static final float TOP = 100;
    
    private boolean isEmpty;

    private boolean atBottom = true; //默认为true，避免首次进来显示边缘
    private boolean atFirst = true; //默认为true，避免首次进来显示边缘

    /**
     * AbsListView holds a single scroll listener, so callers register here instead. A later
     * setOnScrollListener call would replace the listener the constructor installs to keep the
     * shadow flags updated.
     */
    public static interface OnMyScrollListener extends OnScrollListener{
        
    }
    
    public boolean isAtFirst() {
        return atFirst;
    }


    private OnMyScrollListener onMyScrollListener;
    
    public void setOnMyScrollListener(OnMyScrollListener onMyScrollListener) {
        this.onMyScrollListener = onMyScrollListener;
    }


    public HintShadowListView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HintShadowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        Resources res = context.getResources();
        
        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(res.getColor(R.color.txt_black));
        paint.setTextSize(res.getDimension(R.dimen.txtsize_title));
        
        bitmapHint  = BitmapFactory.decodeResource(res, R.drawable.icon_no_result);
        
        bitmapTopAdge = BitmapFactory.decodeResource(context.getResources(), R.drawable.adge_top);
        bitmapBottomAdge = BitmapFactory.decodeResource(context.getResources(), R.drawable.adge_bottom);
        rect = new Rect();
        
        setOnScrollListener(new OnScrollListener() {
            
            View firstVisibleChild;
            View lastVisibleChild;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onMyScrollListener != null) {
                    onMyScrollListener.onScrollStateChanged(view, scrollState);
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                
                // An empty list counts as both at the top and at the bottom, so no shadow is
                // drawn. Scroll events reach onMyScrollListener only while the list has items.
                if (getCount() == 0) {
                    atBottom = atFirst = true;
                }else {
                    
                    firstVisibleChild = getChildAt(0);
                    lastVisibleChild = getChildAt(visibleItemCount - 1);
                    
                    // The list is at the top only when position 0 is the first visible item and
                    // its view's top is not above the list's top edge.
                    atFirst = firstVisibleItem<=0 && firstVisibleChild != null && firstVisibleChild.getTop() >= 0;
                    // The list is at the bottom when the last item is visible and fully inside,
                    // meaning its top is at most the list height minus its own height. Example: in
                    // an 800px list with 100px rows, a top of 700 gives 700 <= 700, so true; a top
                    // of 720 leaves 20px cut off, so false.
                    atBottom = getLastVisiblePosition() == getCount() - 1 && lastVisibleChild != null && lastVisibleChild.getTop() <= (getHeight() - lastVisibleChild.getHeight());
                    if (onMyScrollListener != null) {
                        onMyScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            }
        });
    }

    public HintShadowListView(Context context) {
        this(context, null);
    }

    /**
     * 检查是否数据为空
     */
    public void check2ShowEmptyHint() {
        ListAdapter listAdapter = getAdapter();
        if (listAdapter != null) {
            // With no adapter set, isEmpty keeps its previous value.
            isEmpty = (getAdapter().getCount() == 0);
        }
    }
    
    @Override
    public void requestLayout() {
        // Every layout request, such as one after the adapter's data changes, recomputes isEmpty
        // before onDraw reads it.
        check2ShowEmptyHint();
        super.requestLayout();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //空提示
        if (isEmpty) {
            // The picture is centered horizontally at y = TOP. The text is centered on width/2
            // because the paint aligns to CENTER, and its baseline is the picture height + TOP +
            // TEXT_BITMAP_PADDING, e.g. 120 + 100 + 30 = 250.
            canvas.drawBitmap(bitmapHint, (getWidth() - bitmapHint.getWidth())/2, TOP, paint);
            canvas.drawText(TEXT_HINT, getWidth()/2, bitmapHint.getHeight() + TOP + TEXT_BITMAP_PADDING, paint);
        }
        //绘制顶端和底端的阴影
        if (!atFirst) {
            // rect is reused for both shadows, and all four sides are reset before each use.
            rect.left = 0;
            rect.right = getWidth();
            rect.top = 0;
            rect.bottom = bitmapTopAdge.getHeight();
            canvas.drawBitmap(bitmapTopAdge, null, rect, paint);
        }
        if (!atBottom) {
            rect.left = 0;
            rect.right = getWidth();
            // The bottom shadow fills the last bitmap-height pixels of the view.
            rect.top = getHeight() - bitmapBottomAdge.getHeight();
            rect.bottom = getHeight();
            canvas.drawBitmap(bitmapBottomAdge, null, rect, paint);
        }
    }
}
