/*
 * A pop-up keypad that forwards each tap to the matching control on the owning Activity and then
 * closes. The constructor takes a count, and only that many of the nine number buttons get click
 * listeners and become visible. onClick maps each dialog button id to an Activity button and calls
 * performClick on it. onCheckedChanged does the same for the two note checkboxes, always checking
 * the Activity's box. Every handled event ends with dismiss(), so one tap closes the dialog.
 */
package zaltabex.com.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

import zaltabex.com.R;

/**
 *
 * @description Keypad for entering full answers Alert Dialog
 */
public class CustomNumbersDialog extends Dialog implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Number of active number buttons, starting from btn1. It must be at most 9, the size of
     * numberList, or init throws IndexOutOfBoundsException.
     */
    private int mRowCount;
    private Activity mContext;

    private TableRow row0CND;
    private TableRow row1CND;
    private TableRow row2CND;
    private List<ImageButton> numberList;

    public CustomNumbersDialog(Context _context, int rowCount) {
        super(_context, R.style.dialog_without_title);
        // The context is cast to Activity because the handlers look up views on that Activity.
        // Passing any other Context throws ClassCastException.
        mContext = (Activity) _context;
        setContentView(R.layout.custom_numbers_dialog);

        setCancelable(true);

        mRowCount = rowCount;

        init();
    }

    private void init() {
        // Dialog buttons
        numberList = new ArrayList<ImageButton>();
        // Insertion order matters: index i holds the button for digit i+1, and both loops in this
        // method rely on that.
        numberList.add((ImageButton) findViewById(R.id.btn1));
        numberList.add((ImageButton) findViewById(R.id.btn2));
        numberList.add((ImageButton) findViewById(R.id.btn3));
        numberList.add((ImageButton) findViewById(R.id.btn4));
        numberList.add((ImageButton) findViewById(R.id.btn5));
        numberList.add((ImageButton) findViewById(R.id.btn6));
        numberList.add((ImageButton) findViewById(R.id.btn7));
        numberList.add((ImageButton) findViewById(R.id.btn8));
        numberList.add((ImageButton) findViewById(R.id.btn9));

        // Only the first mRowCount buttons get this dialog as their listener; the rest stay
        // without one.
        for (int i = 0; i < mRowCount; ++i) {
            numberList.get(i).setOnClickListener(this);
        }

        findViewById(R.id.delete).setOnClickListener(this);

        // Notes
        ((CheckBox) findViewById(R.id.green_note)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.red_note)).setOnCheckedChangeListener(this);

        row0CND = (TableRow) findViewById(R.id.row0CND);
        row1CND = (TableRow) findViewById(R.id.row1CND);
        row2CND = (TableRow) findViewById(R.id.row2CND);

        // row always equals i, so row / 3 < 2 holds for i from 0 to 5. With mRowCount 4, only
        // row1CND and btn1 to btn4 are made visible. With mRowCount 7, btn7 also makes row2CND
        // visible. row0CND is never touched here.
        for (int row = 0, i = 0; i < mRowCount; ++row, ++i) {
            if (row / 3 < 2) {
                row1CND.setVisibility(View.VISIBLE);
                numberList.get(i).setVisibility(View.VISIBLE);
            } else {
                row2CND.setVisibility(View.VISIBLE);
                numberList.get(i).setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Each dialog button triggers its counterpart on the Activity through performClick, so that
     * button's own listener does the real work. The delete button maps to the Activity's clear
     * button.
     */
    public void onClick(View v) {
        // KeyPad
        switch (v.getId()) {
            case R.id.btn1:
                mContext.findViewById(R.id.btn1RGS).performClick();
                break;

            case R.id.btn2:
                mContext.findViewById(R.id.btn2RGS).performClick();
                break;

            case R.id.btn3:
                mContext.findViewById(R.id.btn3RGS).performClick();
                break;

            case R.id.btn4:
                mContext.findViewById(R.id.btn4RGS).performClick();
                break;

            case R.id.btn5:
                mContext.findViewById(R.id.btn5RGS).performClick();
                break;

            case R.id.btn6:
                mContext.findViewById(R.id.btn6RGS).performClick();
                break;

            case R.id.btn7:
                mContext.findViewById(R.id.btn7RGS).performClick();
                break;

            case R.id.btn8:
                mContext.findViewById(R.id.btn8RGS).performClick();
                break;

            case R.id.btn9:
                mContext.findViewById(R.id.btn9RGS).performClick();
                break;

            case R.id.delete:
                mContext.findViewById(R.id.btnClearRGS).performClick();
                break;

            default:
                ;
                break;
        }
        // Runs for every click, including ids that match no case, so any tap closes the keypad.
        dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.green_note:
                ((CheckBox) mContext.findViewById(R.id.btnGreenNoteRGS))
                        .setChecked(true);
                break;

            case R.id.red_note:
                ((CheckBox) mContext.findViewById(R.id.btnRedNoteRGS))
                        .setChecked(true);
                break;

            default:
                ;
                break;
        }
        dismiss();
    }

}
