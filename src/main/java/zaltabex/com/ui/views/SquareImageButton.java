/*
 * Measures like LabeledImageButton, then sets its height to its measured width, so it is square
 * whatever height the layout asked for.
 */
package zaltabex.com.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/** A LabeledImageButton as high as it is wide. */
public class SquareImageButton extends LabeledImageButton {

    public SquareImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
