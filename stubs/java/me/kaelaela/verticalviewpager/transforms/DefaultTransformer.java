// Stand-in for kaelaela's DefaultTransformer: makes ViewPager pages slide vertically.
package me.kaelaela.verticalviewpager.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Cancels the horizontal slide and shifts each page vertically.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
        page.setAlpha(position >= -1 && position <= 1 ? 1 : 0);
    }
}
