/*
 * A general two-button dialog on the reset layout: the caller sets the title, message and button
 * texts by resource id, and may set a listener for each button. show() attaches each supplied
 * listener, or a default one that only dismisses the dialog. The constructor applies a bold Arial
 * typeface from FontsManager and registers a one-time layout listener that sizes the message to
 * match the button row.
 */
package zaltabex.com.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import zaltabex.com.FontsManager;
import zaltabex.com.R;

public class CustomResetDialog extends Dialog {

    /**
     * A null value at show() time means the button only dismisses the dialog.
     */
    private View.OnClickListener okBtnListener = null;
    private View.OnClickListener cancelBtnListener = null;

    private TextView tvMessage;
    private TextView tvTitle;

    private Button btnOk;
    private Button btnCancel;

    public CustomResetDialog(Context _context) {
        super(_context, R.style.dialog_without_title);
        setContentView(R.layout.custom_reset_dialog);
        tvMessage = (TextView) findViewById(R.id.alertDialogMessage);
        tvTitle = (TextView) findViewById(R.id.alertDialogTitle);
        btnOk = (Button) findViewById(R.id.alertBtnOk);
        btnCancel = (Button) findViewById(R.id.alertBtnCancel);

        tvTitle.setTypeface(FontsManager.getInstance(_context).getArialBold());
        btnOk.setTypeface(FontsManager.getInstance(_context).getArialBold());
        btnCancel.setTypeface(FontsManager.getInstance(_context).getArialBold());

        final LinearLayout bottomButtons = (LinearLayout) findViewById(R.id.llAlertButtons);
        // The button row's width is known only after layout, so the width is copied inside a
        // global layout callback instead of in the constructor.
        bottomButtons.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so it runs once.
                // removeOnGlobalLayoutListener exists only from Jelly Bean on; older versions use
                // the deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    bottomButtons.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    bottomButtons.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The cast requires the message view's parent to be a LinearLayout. The message
                // gets the same width in pixels as the button row; for example, a 600 px button
                // row gives a 600 px message.
                LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
                bottomLayoutParams.width = bottomButtons.getWidth();
            }
        });
    }

    /**
     * The setters below take string resource ids and change the views at once, so they may be
     * called before or after show().
     */
    public void setCustomTitle(int title) {
        this.tvTitle.setText(title);
    }

    public void setCustomText(int _textMessage) {
        this.tvMessage.setText(_textMessage);
    }

    public void setCustomOkText(int _textOk) {
        this.btnOk.setText(_textOk);
    }

    public void setCustomCancelText(int _textCancel) {
        this.btnCancel.setText(_textCancel);
    }

    public void setOkBtnListener(View.OnClickListener _listener) {
        this.okBtnListener = _listener;
    }

    public void setCancelBtnListener(View.OnClickListener _listener) {
        this.cancelBtnListener = _listener;
    }

    /**
     * Listeners are attached here and not in their setters, so a listener changed after show()
     * takes effect only at the next show().
     */
    @Override
    public void show() {

        if (okBtnListener == null) {
            this.btnOk.setOnClickListener(defaultListener);
        } else {
            this.btnOk.setOnClickListener(okBtnListener);
        }

        if (cancelBtnListener == null) {
            this.btnCancel.setOnClickListener(defaultListener);
        } else {
            this.btnCancel.setOnClickListener(cancelBtnListener);
        }

        super.show();
    }

    private android.view.View.OnClickListener defaultListener = new android.view.View.OnClickListener() {

        public void onClick(View v) {
            CustomResetDialog.this.dismiss();
        }
    };
}
