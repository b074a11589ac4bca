/*
 * Value holder for one cell's text, id, fill colour, selection flag and note map. equals compares
 * the notes by digit set only, and hashCode uses the id alone, which equals always compares, so
 * equal objects hash alike.
 */
package zaltabex.com.PuzzleModel;

import java.util.Map;

public class PuzzleCellStepEntity {

    String mText;
    int mId;
    int mCellColor;
    boolean mIsCellSelected;
    Map<Integer, PuzzleCell.NoteTextCoordinates> mNotes;

    public String getText() {
        return mText;
    }

    public void setText(String _text) {
        mText = _text;
    }

    public int getId() {
        return mId;
    }

    public void setId(int _id) {
        mId = _id;
    }

    public int getCellColor() {
        return mCellColor;
    }

    public void setCellColor(int _cellColor) {
        mCellColor = _cellColor;
    }

    public boolean isCellSelected() {
        return mIsCellSelected;
    }

    public void setIsCellSelected(boolean _isCellSelected) {
        mIsCellSelected = _isCellSelected;
    }

    public Map<Integer, PuzzleCell.NoteTextCoordinates> getNotes() {
        return mNotes;
    }

    public void setNotes(Map<Integer, PuzzleCell.NoteTextCoordinates> _notes) {
        // Stores the given map itself, not a copy.
        mNotes = _notes;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PuzzleCellStepEntity))
            return false;
        PuzzleCellStepEntity other = (PuzzleCellStepEntity) o;
        // mText and mNotes must be non-null on this object, or the comparison throws; note
        // positions and colours are not compared.
        return mId == other.mId && mCellColor == other.mCellColor && mIsCellSelected == other.mIsCellSelected
                && mText.equals(other.mText) && mNotes.keySet().equals(other.mNotes.keySet());
    }

    @Override
    public int hashCode() {
        return mId;
    }
}
