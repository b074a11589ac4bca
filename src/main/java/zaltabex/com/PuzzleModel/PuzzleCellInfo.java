/*
 * Holds one cell's layout data: which sides have a thick group border, the operation label and the
 * group id. The side getters turn each boolean into a border thickness that PuzzleCell uses both
 * as a line threshold and as a pixel inset. The thickness divisor is static, so the float
 * constructor changes it for every instance.
 */
package zaltabex.com.PuzzleModel;

public class PuzzleCellInfo {
    private static float RETURN_SIZE = 3.0f;
    private static float proportion = 1.0f;
    private boolean mTop = false;
    private boolean mBottom = false;
    private boolean mRight = false;
    private boolean mLeft = false;
    private String mOperation = "";
    private int mGroupId = -1;

    /**
     * Leaves all sides unflagged, no operation and group -1.
     */
    public PuzzleCellInfo() {
    }

    public PuzzleCellInfo(float borderThickness) {
        mTop = true;
        mBottom = true;
        mRight = true;
        mLeft = true;
        mOperation = "";
        mGroupId = -1;
        // proportion is static, so this rescales the borders of every instance, not just this one.
        proportion = borderThickness;
    }

    public PuzzleCellInfo(boolean top, boolean bottom, boolean left, boolean right) {
        mTop = top;
        mBottom = bottom;
        mLeft = left;
        mRight = right;
        mGroupId = -1;
        mOperation = "";
    }

    public PuzzleCellInfo(boolean top, boolean bottom, boolean left, boolean right, String operation) {
        mTop = top;
        mBottom = bottom;
        mLeft = left;
        mRight = right;
        mOperation = operation;
        mGroupId = -1;
    }

    public PuzzleCellInfo(boolean top, boolean bottom, boolean left, boolean right, String operation, int groupId) {
        mTop = top;
        mBottom = bottom;
        mLeft = left;
        mRight = right;
        mOperation = operation;
        mGroupId = groupId;
    }

    public PuzzleCellInfo(boolean top, boolean bottom, boolean left, boolean right, int groupId) {
        mTop = top;
        mBottom = bottom;
        mLeft = left;
        mRight = right;
        mOperation = "";
        mGroupId = groupId;
    }

    public void setTop(String val) {
        // Any number other than 0 flags the side; non-numeric text makes parseInt throw.
        mTop = Integer.parseInt(val) != 0;
    }

    public void setBottom(String val) {
        mBottom = Integer.parseInt(val) != 0;
    }

    public void setLeft(String val) {
        mLeft = Integer.parseInt(val) != 0;
    }

    public void setRight(String val) {
        mRight = Integer.parseInt(val) != 0;
    }

    public void setGroupId(int id) {
        mGroupId = id;
    }

    public float getTop() {
        // Flagged gives 3 / proportion, else 1 / proportion: at proportion 2 that is 1.5 or 0.5.
        return (mTop) ? RETURN_SIZE / proportion : 1.0f / proportion;
    }

    public float getBottom() {
        return (mBottom) ? RETURN_SIZE / proportion : 1.0f / proportion;
    }

    public float getLeft() {
        return (mLeft) ? RETURN_SIZE / proportion : 1.0f / proportion;
    }

    public float getRight() {
        return (mRight) ? RETURN_SIZE / proportion : 1.0f / proportion;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setOperation(String val) {
        // Swaps a trailing * or / for the multiplication or division sign, so "12*" becomes "12×";
        // other endings are kept, and an empty string makes charAt throw.
        char sign = val.charAt(val.length() - 1);
        if (String.valueOf(sign).equals("*")) val = val.substring(0, val.length() - 1) + "\u00D7";
        else if (String.valueOf(sign).equals("/"))
            val = val.substring(0, val.length() - 1) + "\u00F7";
        mOperation = val;
    }

    public String getOperation() {
        return mOperation;
    }

    @Override
    public String toString() {
        return "Left = " + getLeft() + " Right = " + getRight() +
                " Top = " + getTop() + " Bottom = " + getBottom() +
                " GroupId = " + getGroupId() + " Operation = " + getOperation();
    }
}
