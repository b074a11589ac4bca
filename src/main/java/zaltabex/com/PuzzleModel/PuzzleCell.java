/*
 * Draws one square of the puzzle grid: a group border, an operation label in the corner, a large
 * placed value and up to nine small coloured note digits. Cells observe ButtonClickModel, and
 * update picks an action from the broadcast mode: setting text, toggling a note, or clearing. Note
 * positions are computed in setNoteText from the view size at call time and stored in a map keyed
 * by digit; onDraw recomputes all other text positions from the current size on every pass.
 * Selection state and fill colour are also driven from outside through handleGroupSelection and
 * setIsSelected.
 */
package zaltabex.com.PuzzleModel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.message.BasicNameValuePair;

import zaltabex.com.Events.IOnGroupSelected;
import zaltabex.com.R;
import zaltabex.com.ui.ThemeHelper;

public class PuzzleCell extends View implements Observer, IOnGroupSelected, Cloneable {

    /**
     * Position and colour of one note digit; mX and mY of -1 mean not placed, and onDraw skips
     * such entries.
     */
    public class NoteTextCoordinates implements Cloneable {
        public Integer mX;
        public Integer mY;
        public Integer mColor;

        public NoteTextCoordinates() {
            mX = -1;
            mY = -1;
            mColor = mGreenNoteTextColor;
        }

        public NoteTextCoordinates(NoteTextCoordinates instance) {
            mX = instance.mX;
            mY = instance.mY;
            mColor = instance.mColor;
        }

        /**
         * The class is Cloneable, so super.clone does not throw and the fallback is not reached;
         * the copy shares the three Integer values.
         */
        public NoteTextCoordinates clone() {
            NoteTextCoordinates coordinates;
            try {
                coordinates = (NoteTextCoordinates) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                coordinates = new NoteTextCoordinates();
            }
            return coordinates;
        }
    }

    // Constants
    private final static int MAX_ROW_ITEM = 5;
    /**
     * Pixel inset on each side of the note area, subtracted twice from the width in setNoteText.
     */
    private final static int MARGIN_LEFT_RIGHT = 15;
    private final int mUnSelectedColor = Color.WHITE;
    private final int mRedNoteColor;
    private final int mGreenNoteColor;
    private final int mRedNoteTextColor;
    private final int mGreenNoteTextColor;

    // Colors, stroke paints
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint grayLine;
    private Paint blackLine;
    private Paint textPaint;
    private Context mContext;

    // Cell status
    private boolean selected = false;

    // Cell attributes
    private int mOperCoordX = 0;
    private int mOperCoordY = 0;
    private int mOperCoordTextSize = 0;
    private int mContentNumberX = 0;
    private int mContentNumberY = 0;
    private int mContentNumberTextSize = 0;
    private int mNoteNumberSize = 0;
    private int mRowCount;
    private String mContainerText = "";
    private Map<Integer, NoteTextCoordinates> mNoteTextCoordinates;
    /**
     * Note keys index this list as key - 1, so keys must stay within 1 to 9 or onDraw throws.
     */
    private List<String> mSmallNumberList = Arrays.asList
            (
                    "1", "2", "3",
                    "4", "5", "6",
                    "7", "8", "9"
            );

    //Animation
    private ValueAnimator animator;

    private int mCellColor = Color.WHITE;
    private int mSelectedItemColor;
    private int mSelectedGroupColor;
    private int mContentTextColor = Color.BLACK;
    private int mViewWidth;
    private int mViewHeight;
    private int mCellSize;
    private PuzzleCellInfo mCellInfo;

    public PuzzleCell(Context context, PuzzleCellInfo recSide, int size) {
        super(context);
        mContext = context;
        mSelectedItemColor = ThemeHelper.getThemeCellItemColor(mContext);
        mSelectedGroupColor = ThemeHelper.getThemeCellGroupColor(mContext);

        mRedNoteColor = mContext.getResources().getColor(R.color.red_note_color);
        mGreenNoteColor = mContext.getResources().getColor(R.color.green_note_color);
        mRedNoteTextColor = mContext.getResources().getColor(R.color.small_text_red);
        mGreenNoteTextColor = mContext.getResources().getColor(R.color.small_text_green);

        // Without this a plain View may skip onDraw entirely.
        setWillNotDraw(false);
        mCellInfo = recSide;
        mCellSize = size;
        // init runs before layout, so mViewWidth and mViewHeight stay 0 until onSizeChanged.
        init();
    }

    public void setRowCount(int rows) {
        mRowCount = rows;
    }

    public void setModel(ButtonClickModel model) {
        model.addObserver(this);
    }

    /**
     * Each entry is cloned so the cell does not share NoteTextCoordinates objects with the map it
     * was given.
     */
    public void setNoteTextCoordinates(Map<Integer, NoteTextCoordinates> coordinates) {
        mNoteTextCoordinates = new HashMap<>();
        for (Map.Entry<Integer, NoteTextCoordinates> item : coordinates.entrySet()) {
            mNoteTextCoordinates.put(item.getKey(), item.getValue().clone());
        }
    }

    public Map<Integer, NoteTextCoordinates> getNoteTextCoordinates() {
        Map<Integer, NoteTextCoordinates> tempCoord = new HashMap<>();
        for (Map.Entry<Integer, NoteTextCoordinates> item : mNoteTextCoordinates.entrySet()) {
            tempCoord.put(item.getKey(), item.getValue().clone());
        }
        return mNoteTextCoordinates;
    }

    private void init() {
        mNoteTextCoordinates = new HashMap<Integer, NoteTextCoordinates>();
        strokePaint = new Paint();
        fillPaint = new Paint();
        mCellColor = Color.WHITE;
        setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
        grayLine = new Paint();
        grayLine.setColor(Color.LTGRAY);
        grayLine.setStrokeWidth(1.8f);
        blackLine = new Paint();
        blackLine.setColor(Color.BLACK);
        blackLine.setStrokeWidth(3.2f);
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * With a 120 by 120 view: label at (3, 30) in size 30, value at (40, 95) in size 60, notes in
     * size 28.
     */
    public void calcCoordinates() {
        mOperCoordX = 3;
        mOperCoordY = mViewHeight / 4;
        mOperCoordTextSize = mOperCoordY;
        mContentNumberX = mViewWidth / 2 - (mViewWidth / 6);
        mContentNumberY = (mViewHeight / 2) + (mViewHeight / 6) + (mViewHeight / 8);
        mContentNumberTextSize = mViewHeight / 2;
        mNoteNumberSize = (mViewHeight / 4) - 2;

    }

    /**
     * Sets content
     *
     * @param text to set
     */
    public void setText(String text) {
        mContainerText = text;
        if (!text.isEmpty()) {
            // Placing a digit drops the note with the same number. Text must be numeric, since
            // parseInt throws otherwise; an empty string clears the value but keeps the notes.
            if (mNoteTextCoordinates.containsKey(Integer.parseInt(text))) {
                mNoteTextCoordinates.remove(Integer.parseInt(text));
            }

        }
        invalidate();
    }

    public void setText(Integer text) {
        setText(String.valueOf(text));
    }

    public String getText() {
        return mContainerText;
    }

    /**
     * Removes content
     */
    private void clearContent() {
        // Only a selected cell is cleared, but the cell is redrawn either way.
        if (getIsSelected()) {
            mContainerText = "";
        }
        invalidate();
    }

    /**
     * Removes notes
     */
    private void clearNotes() {
        if (getIsSelected()) {
            mNoteTextCoordinates.clear();
            invalidate();
        }
    }

    public boolean getIsSelected() {
        return selected;
    }

    public void setIsSelected(boolean state, int color) {
        selected = state;
        if (selected)
            setCellColor(color);
        else
            setCellColor(Color.WHITE);

    }

    /**
     * Sets only the flag; the fill colour and display stay as they were.
     */
    public void setIsSelected(boolean state) {
        selected = state;

    }

    public int getGroupId() {
        return mCellInfo.getGroupId();
    }

    /**
     * Return selection status
     *
     * @return if cell is selected or not
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    public boolean isFilled() {
        return !mContainerText.isEmpty();
    }

    /**
     * Setter of cell
     *
     * @param color to fill cell
     */
    public void setCellColor(int color) {
        mCellColor = color;
        invalidate();
    }

    /**
     * Getter of cell color
     *
     * @return
     */
    public int getCellColor() {
        return mCellColor;
    }

    public IOnGroupSelected getListener() {
        return this;
    }

    public void setNoteText(String text, int color) {
        int idx = Integer.parseInt(text);
        NoteTextCoordinates coord;
        // Digits above the row count are ignored.
        if (idx <= mRowCount) {
            coord = new NoteTextCoordinates();
            int width = mViewWidth - (MARGIN_LEFT_RIGHT * 2);
            if (idx <= MAX_ROW_ITEM) {
                // Digits 1 to 5 share the bottom line, divided by the row count capped at 5: width
                // 120, six rows gives width 90, step 18, so digit 3 lands at x 51, y 115.
                coord.mX = (width / ((mRowCount < MAX_ROW_ITEM) ? mRowCount : MAX_ROW_ITEM)) * (idx - 1) + (MARGIN_LEFT_RIGHT);
                coord.mY = mViewHeight - 5;
            } else { // Second row holds the numbers above MAX_ROW_ITEM
                // Digits 6 and up use a line a quarter higher with steps of width / 4: with the
                // same sizes digit 6 lands at x 20, y 85.
                coord.mX = ((width / (MAX_ROW_ITEM - 1)) * (idx - (MAX_ROW_ITEM + 1))) + (MARGIN_LEFT_RIGHT) + 5;
                coord.mY = mViewHeight * 3 / 4 - 5;
            }
            coord.mColor = color;
            // Toggles: an existing note for this digit is removed, otherwise the new one is
            // stored.
            if (mNoteTextCoordinates.containsKey(idx)) {
                mNoteTextCoordinates.remove(idx);
            } else
                mNoteTextCoordinates.put(idx, coord);
            // Redraws only when no value covers the notes and the colour is one of the two note
            // colours.
            if (mContainerText.isEmpty() && (color == mGreenNoteTextColor || color == mRedNoteTextColor))
                invalidate();
        }
    }

    /**
     * Draws cell
     */
    @Override
    final protected void onDraw(Canvas canvas) {
        canvas.save();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.FILL);
        calcCoordinates();
        textPaint.setTextSize(mOperCoordTextSize);
        textPaint.setColor(Color.BLACK);

        // Colorize cell
        fillPaint.setColor(mCellColor);
        fillPaint.setStyle(Paint.Style.FILL);

        // Both border routines draw within the canvas clip rectangle.
        Rect rContent = canvas.getClipBounds();

        // On ICE_CREAM_SANDWICH and lower the border is a black fill with an inset rectangle on
        // top, otherwise explicit lines.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            drawCellsByRect(canvas, rContent);
        else
            drawCellsByLines(canvas, rContent);

        //Draw mathematics operations
        canvas.drawText(mCellInfo.getOperation(), mOperCoordX, mOperCoordY, textPaint);

        //Draw number content
        textPaint.setTextSize(mContentNumberTextSize);
        canvas.drawText(mContainerText, mContentNumberX, mContentNumberY, textPaint);
        textPaint.setTextSize(mNoteNumberSize);

        //Adding numbers to the cell
        if (mContainerText.isEmpty()) {
            for (Map.Entry<Integer, NoteTextCoordinates> item : mNoteTextCoordinates.entrySet()) {
                if (item.getValue().mY != -1 && item.getValue().mX != -1) {
                    textPaint.setColor(item.getValue().mColor);
                    canvas.drawText(mSmallNumberList.get(item.getKey() - 1), item.getValue().mX, item.getValue().mY, textPaint);
                }
            }
        }
        canvas.restore();

    }

    private void drawCellsByLines(Canvas canvas, Rect rContent) {
        canvas.drawRect(rContent, fillPaint);
        //Thin gray lines on all borders, thick black lines on the group borders
        canvas.drawLine(rContent.top, rContent.left, rContent.bottom, rContent.left, grayLine);
        canvas.drawLine(rContent.top, rContent.left, rContent.top, rContent.right, grayLine);
        canvas.drawLine(rContent.top, rContent.right, rContent.bottom, rContent.right, grayLine);
        canvas.drawLine(rContent.bottom, rContent.left, rContent.bottom, rContent.right, grayLine);
        // With proportion 1, a flagged side reports 3.0 and an unflagged side 1.0, so only flagged
        // sides get the thick black line over the thin gray one.
        if (mCellInfo.getTop() > 1.0)
            canvas.drawLine(rContent.top, rContent.left, rContent.bottom, rContent.left, blackLine);
        if (mCellInfo.getLeft() > 1.0)
            canvas.drawLine(rContent.top, rContent.left, rContent.top, rContent.right, blackLine);
        if (mCellInfo.getBottom() > 1.0)
            canvas.drawLine(rContent.top, rContent.right, rContent.bottom, rContent.right, blackLine);
        if (mCellInfo.getRight() > 1.0)
            canvas.drawLine(rContent.bottom, rContent.left, rContent.bottom, rContent.right, blackLine);
    }

    private void drawCellsByRect(Canvas canvas, Rect rContent) {
        canvas.drawRect(rContent, strokePaint);
        // Insets the fill by each side's thickness so the black fill shows through as the border:
        // a flagged top at proportion 1 leaves a 3-pixel band, an unflagged side 1 pixel.
        RectF rBorder = new RectF(mCellInfo.getLeft(), mCellInfo.getTop(), rContent.right - mCellInfo.getRight(), rContent.bottom - mCellInfo.getBottom());
        canvas.drawRect(rBorder, fillPaint);
    }

    /**
     * Stores the new cell size
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // Remeasures only when the width changes after the first layout, not on the initial size
        // from zero.
        if (w != oldw && oldw != 0) {
            measure(0, 0);
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        Map.Entry<Integer, Object> result = (Map.Entry<Integer, Object>) data;
        // The key is unboxed for the comparison with each mode constant.
        if (result.getKey() == PuzzleView.GAME_MODE) {
            if (selected) {
                mContentTextColor = Color.BLACK;
                if (result.getValue() instanceof String) {
                    setText(result.getValue().toString());
                }

            }

            // A name/value pair targets one cell by id, so this path works without selection.
            if (result.getValue() instanceof BasicNameValuePair && getId() == Integer.parseInt(((BasicNameValuePair) result.getValue()).getValue())) {
                setText(((BasicNameValuePair) result.getValue()).getName());
            }
        } else if (result.getKey() == PuzzleView.RED_NOTE_MODE) {
            // Both note modes toggle the digit through setNoteText, differing only in colour.
            if (selected)
                setNoteText(result.getValue().toString(), mRedNoteTextColor);
        } else if (result.getKey() == PuzzleView.GREEN_NOTE_MODE) {
            if (selected)
                setNoteText(result.getValue().toString(), mGreenNoteTextColor);
        } else if (result.getKey() == PuzzleView.CLEAR_MODE) {
            // Each call acts only if this cell is selected.
            clearContent();
            clearNotes();
        }
    }

    @Override
    public void handleGroupSelection(int groupId, int mode, boolean noteEditMode) {
        // In game mode every cell is deselected, painted white by setIsSelected, then recoloured
        // if it belongs to the chosen group.
        if (mode == PuzzleView.GAME_MODE) {
            setIsSelected(false, -1);
            if (mCellInfo.getGroupId() == groupId)
                setCellColor(mSelectedGroupColor);
            else setCellColor(Color.WHITE);
        } else {
            // In note editing the cell is deselected and turned white; outside it the state is
            // left alone.
            if (noteEditMode) {
                setIsSelected(false, -1);
            }
        }

    }

    public NoteTextCoordinates getInstanceOfNoteTextCoordinates() {
        return new NoteTextCoordinates();
    }

    public PuzzleCell clone() throws CloneNotSupportedException {

        // Shallow copy: the clone shares the note map, paints and cell info with this cell.
        return (PuzzleCell) super.clone();
    }

    @Override
    public boolean equals(Object v) {
        boolean retVal = false;

        if (v instanceof PuzzleCell) {
            PuzzleCell ptr = (PuzzleCell) v;
            // Notes are compared by count only, not by their digits, positions or colours.
            if (mContainerText.equals(ptr.mContainerText) &&
                    (getId() == ptr.getId()) &&
                    getIsSelected() == ptr.getIsSelected() &&
                    mNoteTextCoordinates.size() == ptr.mNoteTextCoordinates.size() &&
                    mCellColor == ptr.mCellColor)
                retVal = true;
            else retVal = false;
        }

        return retVal;
    }

    public int getInstance() {
        return this.getId();
    }

    @Override
    public int hashCode() {
        // For example, id 5 in group 2 hashes to 5 + 8 + 8 = 21.
        return getId() + 8 + getGroupId() * 4;
    }

    /**
     * Flashes green when the cell's value matches the given one, red otherwise.
     */
    public void animateCellColor(String value) {
        if (mContainerText.equals(value))
            startAnimation(mCellColor, mGreenNoteColor);
        else
            startAnimation(mCellColor, mRedNoteColor);
    }

    public void animateCellColor() {
        startAnimation(mCellColor, mRedNoteColor);
    }


    private void startAnimation(int fromColor, int toColor) {
        // A new animation starts only when none exists or the last one is no longer started, so
        // repeated calls during a flash are ignored.
        if (this.animator == null || (this.animator != null && !this.animator.isStarted())) {
            this.animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame overwrites mCellColor, so the fill colour follows the animation.
                    mCellColor = (int) animation.getAnimatedValue();
                    invalidate();
                }

            });
            this.animator.setDuration(500);
            // One reverse repeat runs 500 ms out and 500 ms back, ending on the starting colour.
            this.animator.setRepeatCount(1);
            this.animator.setRepeatMode(ValueAnimator.REVERSE);
            this.animator.start();
        }
    }


}
