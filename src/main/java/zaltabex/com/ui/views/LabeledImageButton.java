/*
 * Draws the content description as centred, wrapped 12sp text over the button's image, black when
 * enabled and grey when disabled. The constructor sets a minimum width from the widest
 * space-separated word plus the padding, so each word fits on one line at that width.
 */
package zaltabex.com.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/** An ImageButton that shows its content description as its word over its image, at least as wide as that word's longest part. */
public class LabeledImageButton extends ImageButton {

    private final TextPaint labelPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    public LabeledImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        float widest = 0;
        // Needs a content description set in the layout, because toString is called on it without
        // a check.
        for (String part : getContentDescription().toString().split(" "))
            widest = Math.max(widest, labelPaint.measureText(part));
        setMinimumWidth((int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        labelPaint.setColor(isEnabled() ? Color.BLACK : Color.GRAY);
        // Laid out again on every draw at the current width, so a change in size or text is picked
        // up without caching.
        StaticLayout label = new StaticLayout(getContentDescription(), labelPaint, getWidth(),
                Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        canvas.save();
        // Shifts the text block down to centre it vertically, e.g. height 100 and text height 40
        // start it at 30.
        canvas.translate(0, (getHeight() - label.getHeight()) / 2f);
        label.draw(canvas);
        canvas.restore();
    }
}
