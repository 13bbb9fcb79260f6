/*
 * An ImageView that keeps its measured width and sets its height to 0.5625 of it, giving a 16:9
 * landscape box.
 */
package com.testing.unittesting.g.search.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class NineBySixteenImageView extends AppCompatImageView {
  public NineBySixteenImageView(Context context) {
    super(context);
  }

  public NineBySixteenImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NineBySixteenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int initialWidth = getMeasuredWidth();
    // The cast truncates, so a 1080-pixel width gives a height of 607 pixels (1080 × 0.5625 =
    // 607.5).
    int height = (int) (initialWidth * 0.5625f);
    setMeasuredDimension(initialWidth, height);
  }
}
