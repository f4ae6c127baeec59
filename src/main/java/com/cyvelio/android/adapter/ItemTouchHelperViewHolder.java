/*
 * Holder callbacks for a row becoming selected and being cleared.
 */
package com.cyvelio.android.adapter;

import android.content.Context;

public interface ItemTouchHelperViewHolder {

    void onItemSelected(Context context);

    void onItemClear(Context context);
}
