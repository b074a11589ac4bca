/*
 * A two-button confirmation dialog built on the shared reset-dialog layout, with fixed buy and
 * cancel button labels. Callers set the title and message, and may set a listener for each button.
 * show() then wires each button either to the listener it was given or to a default listener that
 * only dismisses the dialog.
 */
package zaltabex.com.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zaltabex.com.R;

public class CustomBuyNewDialog extends Dialog {

    /**
     * Null means the button falls back to defaultListener when show() runs.
     */
    private View.OnClickListener buyBtnListener = null;
    private View.OnClickListener cancelBtnListener = null;
    private TextView tvMessage;
    private TextView tvTitle;
    private Button btnBuy;
    private Button btnCancel;

    public CustomBuyNewDialog(final Context context) {
        super(context, R.style.dialog_without_title);
        setContentView(R.layout.custom_reset_dialog);
        tvMessage = (TextView) findViewById(R.id.alertDialogMessage);
        tvTitle = (TextView) findViewById(R.id.alertDialogTitle);
        btnBuy = (Button) findViewById(R.id.alertBtnOk);
        btnCancel = (Button) findViewById(R.id.alertBtnCancel);
    }

    /**
     * Only stored here; it is attached to the button in show(), so it must be set before show() to
     * take effect.
     */
    public void setOkBtnListener(View.OnClickListener _listener) {
        buyBtnListener = _listener;
    }

    public void setCancelBtnListener(View.OnClickListener _listener) {
        cancelBtnListener = _listener;
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setTitleMessage(int titleMsg) {
        tvTitle.setText(titleMsg);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * Listeners are attached at show time, so the latest listener set before each show() is the
     * one used. The button labels are rewritten each time, replacing the layout's own text.
     */
    @Override
    public void show() {

        if (buyBtnListener == null) {
            btnBuy.setOnClickListener(defaultListener);
        } else {
            btnBuy.setOnClickListener(buyBtnListener);
        }

        if (cancelBtnListener == null) {
            btnCancel.setOnClickListener(defaultListener);
        } else {
            btnCancel.setOnClickListener(cancelBtnListener);
        }

        btnBuy.setText(getContext().getResources().getString(R.string.dialog_buy_new_puzzles_msg_ok));
        btnCancel.setText(getContext().getResources().getString(R.string.dialog_buy_new_puzzles_msg_cancel));

        super.show();
    }

    /**
     * Used for any button that has no caller listener: a click only dismisses the dialog.
     */
    private android.view.View.OnClickListener defaultListener = new android.view.View.OnClickListener() {

        public void onClick(View v) {
            CustomBuyNewDialog.this.dismiss();
        }
    };
}
