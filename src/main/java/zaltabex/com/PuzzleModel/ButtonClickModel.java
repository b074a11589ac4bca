/*
 * Sends keypad actions to puzzle cells through java.util.Observable and also edits selected cells
 * directly. Each broadcast is a Map.Entry keyed by the current mode, whose value is a digit string
 * or a name/value pair. Each registered cell reads it in its update method. setAllNumberNote
 * either computes notes itself from row and column contents or broadcasts every digit, and
 * deleteContent clears selected cells without any broadcast.
 */
package zaltabex.com.PuzzleModel;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.http.message.BasicNameValuePair;

import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.R;

public class ButtonClickModel extends Observable {
    private Context mContext;

    public ButtonClickModel(Context context) {
        mContext = context;
    }

    /**
     * setChanged must come before notifyObservers, or Observable skips the broadcast; each cell
     * then decides from the mode and its own selection whether to act.
     */
    public void buttonClicked(int mode, String btnText) {
        Map.Entry<Integer, Object> value = new AbstractMap.SimpleEntry<Integer, Object>(mode, btnText);
        setChanged();
        notifyObservers(value);
    }

    public void setAllNumberNote(int mode, int sizePuzzle, PuzzleViewAdapter mPuzzleViewAdapter) {
        ArrayList<String> notesNumber = new ArrayList<>();
        ArrayList<String> currentNotesNumber = new ArrayList<>();
        if (InOutSetting.getInstance().getAutoNotes(mContext)) {
            ArrayList<PuzzleCell> selectedCells = mPuzzleViewAdapter.getAllSelected();
            for (PuzzleCell selectedCell : selectedCells) {
                notesNumber.clear();
                currentNotesNumber.clear();
                List<PuzzleCell> rowCol = mPuzzleViewAdapter.getRowColNumbers(selectedCell.getId());
                for (PuzzleCell item : rowCol) {
                    // Collects each distinct non-empty value already placed in the cell's row and
                    // column; values 1, 3, 1 give notesNumber [1, 3].
                    if (!item.getText().isEmpty() && (!notesNumber.contains(item.getText()))) {
                        notesNumber.add(item.getText());
                        currentNotesNumber.add(item.getText());
                    }
                }
                if (notesNumber.isEmpty()) {
                    for (int i = 1; i < sizePuzzle + 1; i++)
                        currentNotesNumber.add(String.valueOf(i));
                }
                int textColor = mContext.getResources().getColor(R.color.small_text_red);
                // Green notes are the complement: with sizePuzzle 4 and placed values 1 and 3,
                // green gives 2 and 4 while red keeps 1 and 3; an empty row and column gives 1 to
                // 4 in both modes.
                if (mode == PuzzleView.GREEN_NOTE_MODE) {
                    textColor = mContext.getResources().getColor(R.color.small_text_green);
                    currentNotesNumber.clear();
                    for (int i = 1; i < sizePuzzle + 1; i++)
                        if (!notesNumber.contains(String.valueOf(i)))
                            currentNotesNumber.add(String.valueOf(i));
                }

                // getNoteTextCoordinates returns the cell's own map, so this wipes its notes;
                // setNoteText toggles, so without the clear an existing note would be removed
                // instead of shown.
                selectedCell.getNoteTextCoordinates().clear();
                for (String number : currentNotesNumber) {
                    selectedCell.setNoteText(number, textColor);
                }
            }
            notifyObservers();
        } else {
            // notesNumber is never filled on this path, so every number from 1 to sizePuzzle is
            // broadcast, and each selected cell toggles that note.
            if (notesNumber.isEmpty()) {
                for (int i = 1; i < sizePuzzle + 1; i++)
                    currentNotesNumber.add(String.valueOf(i));
            }
            for (String number : currentNotesNumber) {
                setChanged();
                notifyObservers(new AbstractMap.SimpleEntry(mode, number));
            }
        }

    }

    /**
     * In game mode the cell whose view id equals btnIdx takes btnText, whether selected or not.
     */
    public void setRandomly(int mode, String btnText, int btnIdx) {
        Map.Entry<Integer, Object> value = new AbstractMap.SimpleEntry<Integer, Object>(mode, new BasicNameValuePair(btnText, String.valueOf(btnIdx)));
        setChanged();
        notifyObservers(value);
    }

    public void deleteContent(int mode, PuzzleViewAdapter mPuzzleViewAdapter) {
        ArrayList<PuzzleCell> selectedCells = mPuzzleViewAdapter.getAllSelected();
        // In game mode a filled cell loses only its value and keeps its notes, while an empty cell
        // loses its notes; other modes clear notes only, and clearing a map needs the explicit
        // invalidate to redraw.
        if (mode == PuzzleView.GAME_MODE)
            for (PuzzleCell selectedCell : selectedCells) {
                if (selectedCell.getText().isEmpty()) {
                    selectedCell.getNoteTextCoordinates().clear();
                    selectedCell.invalidate();
                } else selectedCell.setText("");
            }
        else {
            for (PuzzleCell selectedCell : selectedCells) {
                selectedCell.getNoteTextCoordinates().clear();
                selectedCell.invalidate();
            }
        }
    }
}
