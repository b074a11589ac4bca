package zaltabex.com.PuzzleModel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the puzzle grid: a two-finger pinch zooms it in and out (and moves it with the fingers),
 * single-finger touches go on to the cells.
 */
public class ZoomView extends FrameLayout {

    /**
     * Never smaller than its own place, and at most three times as large.
     */
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 3.0f;

    private final ScaleGestureDetector scaleDetector;
    private float zoom = MIN_ZOOM;
    private float translationX;
    private float translationY;
    private float lastFocusX;
    private float lastFocusY;

    public ZoomView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // double taps belong to the cells (note modes), so only a real two-finger pinch zooms
        scaleDetector.setQuickScaleEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && getParent() != null) {
            // the pinch belongs to the grid, not to the page swiping around it
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Once intercepted, the cells get a cancel and the rest of the gesture comes here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // a second finger takes the gesture away from the cells
        return ev.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // stay in the gesture, so a pinch can start beside the grid too
        return true;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            // Without a child there is nothing to zoom, so the gesture is ignored.
            return getContent() != null;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            View content = getContent();
            if (content == null) {
                return false;
            }
            // The scale is clamped to 1..3, and factor is the step actually taken.
            float newZoom = Math.max(MIN_ZOOM, Math.min(zoom * detector.getScaleFactor(), MAX_ZOOM));
            float factor = newZoom / zoom;
            // keep the point under the fingers where it is and follow the fingers' move
            float focusX = detector.getFocusX() - content.getLeft();
            float focusY = detector.getFocusY() - content.getTop();
            // Zoom 1 to 2, focus 100, translation 0: 100 - 2*(100 - 0) = -100, and the point at
            // 100 is again at 2*100 - 100 = 100.
            translationX = focusX - factor * (focusX - translationX) + detector.getFocusX() - lastFocusX;
            translationY = focusY - factor * (focusY - translationY) + detector.getFocusY() - lastFocusY;
            // Kept for the next step, so only the fingers' move since then is added.
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            zoom = newZoom;

            // the zoomed grid always covers its own place
            translationX = Math.max(content.getWidth() * (1 - zoom), Math.min(translationX, 0));
            // Height 300 at zoom 2 keeps translationY in -300..0, and width does the same for X,
            // so no gap shows at an edge.
            translationY = Math.max(content.getHeight() * (1 - zoom), Math.min(translationY, 0));

            // Scaling about the top-left corner is what the translation math above assumes.
            content.setPivotX(0);
            content.setPivotY(0);
            content.setScaleX(zoom);
            content.setScaleY(zoom);
            content.setTranslationX(translationX);
            content.setTranslationY(translationY);
            return true;
        }
    }
}
