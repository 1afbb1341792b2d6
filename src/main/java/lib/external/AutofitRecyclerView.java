package lib.external;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dynamic approach to find out how many columns fit on the screen.
 */
public class AutofitRecyclerView extends RecyclerView {

    /**
     * Grid with a placeholder span count of 1, raised in onMeasure once the width is known.
     */
    private GridLayoutManager layoutManager;

    /**
     * Column width in pixels; -1 means no width was given, so the span count stays at 1.
     */
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context) {
        super(context);

        init(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null)
        {
            /**
             * Try to find out how wide the columns have to be...
             */

            int[] attrsArray = {
                    android.R.attr.columnWidth
            };

            // TypedArray is pooled and must be recycled after the read below.
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);

            // Index 0 is android:columnWidth, the only entry in attrsArray; -1 if it is absent.
            columnWidth = array.getDimensionPixelSize(0, -1);

            array.recycle();
        }

        layoutManager = new GridLayoutManager(getContext(), 1);

        /**
         * We attach a default LayoutManager, so in case we don't know the column width
         * we lazy do this once we can compute the real number of columns.
         */
        setLayoutManager(layoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The super call must come first so that getMeasuredWidth() holds this pass's width.
        super.onMeasure(widthSpec, heightSpec);

        if (columnWidth > 0)
        {
            // Clamped to at least one column, e.g. 1080 / 400 gives 2, and 300 / 400 gives 0,
            // which becomes 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);

            layoutManager.setSpanCount(spanCount);
        }
    }
}
