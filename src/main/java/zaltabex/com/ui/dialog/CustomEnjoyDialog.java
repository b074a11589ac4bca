/*
 * A dialog on the shared reset-dialog layout that asks whether the player enjoys the game, with
 * fixed title, message and button texts set in the constructor. The caller provides the rate-now
 * action through setRateNowBtnListener, which is attached at show(). The cancel button closes the
 * dialog only after setCancelBtnListener() has been called.
 */
package zaltabex.com.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zaltabex.com.R;

public class CustomEnjoyDialog extends Dialog {

    private Button rateNow;
    private Button btnCancel;

    private View.OnClickListener rateNowBtnListener;


    public CustomEnjoyDialog(Context _context) {
        super(_context, R.style.dialog_without_title);
        setContentView(R.layout.custom_reset_dialog);

        TextView tvTitle = (TextView) findViewById(R.id.alertDialogTitle);
        TextView tvMessage = (TextView) findViewById(R.id.alertDialogMessage);
        rateNow = (Button) findViewById(R.id.alertBtnOk);
        btnCancel = (Button) findViewById(R.id.alertBtnCancel);

        tvTitle.setText(R.string.dialog_enjoy_title);

        tvMessage.setText(R.string.dialog_enjoy_text);

        rateNow.setText(R.string.dialog_enjoy_yes);

        btnCancel.setText(R.string.dialog_enjoy_no);
    }


    /**
     * Until this is called, this class attaches no click listener to the cancel button.
     */
    public void setCancelBtnListener(){
        btnCancel.setOnClickListener(cancelListener);
    }

    public void setRateNowBtnListener(View.OnClickListener rateNowBtnListener) {
        this.rateNowBtnListener = rateNowBtnListener;
    }


    /**
     * The rate listener is attached only if one was set; otherwise the rate button gets no
     * listener from this class.
     */
    @Override
    public void show() {
        if (rateNowBtnListener != null) {
            rateNow.setOnClickListener(rateNowBtnListener);
        }

        super.show();
    }

    private android.view.View.OnClickListener cancelListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
        }
    };

}
