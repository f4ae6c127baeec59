/*
 * Turns strings into styled TextView children and lays them out itself. onMeasure measures every
 * child, works out each one's left and top in mPositions and counts in mShown how many fit.
 * onLayout then places those children and gives the rest zero size. setOneLine only asks for a new
 * layout, while setItemClick changes the existing children at once and is remembered for tags set
 * later.
 */
package com.cyvelio.android._view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows tags as rounded labels, flowing left to right and wrapping onto new lines. In one-line
 * mode only the tags that fit on the first line are shown; the others get no space.
 */
public class TagGroup extends ViewGroup {

    private final float mDp;
    private boolean mItemClick;
    private boolean mOneLine;
    /** Per child: left, top; the tags from index mShown on are not shown. */
    private int[] mPositions = new int[0];
    private int mShown;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDp = context.getResources().getDisplayMetrics().density;
    }

    /** Replaces all tags. */
    public void setTags(String... tags) {
        removeAllViews();
        int padH = (int) (12 * mDp), padV = (int) (4 * mDp);
        for (String tag : tags) {
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setTextSize(13);
            tv.setTextColor(0xFF555555);
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setPadding(padH, padV, padH, padV);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(100 * mDp);
            bg.setStroke(Math.max(1, (int) mDp), 0xFFBDBDBD);
            tv.setBackground(bg);
            tv.setClickable(mItemClick);
            tv.setFocusable(mItemClick);
            addView(tv);
        }
    }

    public String[] getTags() {
        String[] tags = new String[getChildCount()];
        for (int i = 0; i < tags.length; i++) {
            // The cast holds as long as children come only from setTags.
            tags[i] = ((TextView) getChildAt(i)).getText().toString();
        }
        return tags;
    }

    /** Whether the tags are clickable and focusable. */
    public void setItemClick(boolean itemClick) {
        mItemClick = itemClick;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(itemClick);
            getChildAt(i).setFocusable(itemClick);
        }
    }

    /** true: a single line, tags that do not fit are hidden; false: as many lines as needed. */
    public void setOneLine(boolean oneLine) {
        mOneLine = oneLine;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        // With an unspecified width there is no limit, so no tag ever wraps or is hidden.
        int avail = bounded ? MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                : Integer.MAX_VALUE;
        // AT_MOST caps each tag at the inner width, so a longer tag is cut off with an ellipsis
        // instead of overflowing.
        int childSpec = bounded ? MeasureSpec.makeMeasureSpec(Math.max(avail, 0), MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int gap = (int) (6 * mDp);
        int count = getChildCount();
        mPositions = new int[count * 2];
        int x = 0, y = 0, lineHeight = 0, widest = 0;
        mShown = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // Example at density 1 (gap 6) with an inner width of 300 and tags 100, 120 and 90
            // wide: the first goes at x 0 and the second at 106, ending at 226. The third would
            // end at 322, so it starts a new line at y = line height + 6, or in one-line mode ends
            // the loop with mShown at 2. The x > 0 test keeps a first tag on its line even if it
            // is wider than the room.
            if (x > 0 && x + w > avail) {
                if (mOneLine) break;
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            mPositions[2 * i] = x;
            mPositions[2 * i + 1] = y;
            // widest becomes the content width before padding, 226 in the example above.
            widest = Math.max(widest, x + w);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            x += w + gap;
            mShown++;
        }
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Tags past mShown are laid out at zero size so they take no space; the length test
            // covers children added since the last measure.
            if (i >= mShown || 2 * i >= mPositions.length) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + mPositions[2 * i];
            int top = getPaddingTop() + mPositions[2 * i + 1];
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
