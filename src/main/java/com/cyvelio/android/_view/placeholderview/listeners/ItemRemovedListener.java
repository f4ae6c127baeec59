/*
 * Callback that receives an int count when an item is removed.
 */
package com.cyvelio.android._view.placeholderview.listeners;

public interface ItemRemovedListener {
    void onItemRemoved(int count);
}
