/*
 * Minimal view contract: an implementer only has to supply its Android Context.
 */
package com.cyvelio.android.rest.view;

import android.content.Context;

public interface MvpView {

    Context getContext();
}
