/*
 * Adapter callbacks for moving an item between positions and dismissing one.
 */
package com.cyvelio.android.adapter;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
