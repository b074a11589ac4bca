/*
 * A dialog for previewing and editing a social post before sending it. The text goes in and out
 * through setText and getText on an editable field, and a bold Arial typeface comes from
 * FontsManager. The caller supplies the post action, which is attached at show(). The cancel
 * button dismisses only after setCancelBtnListener() is called. As in the reset dialog, a one-time
 * layout callback gives the edit field the width of the button row.
 */
package zaltabex.com.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import zaltabex.com.FontsManager;
import zaltabex.com.R;

    /**
     * @description social preview dialog
     */
    public class CustomSocialDialog extends Dialog {

        private Button btnPost;
        private Button btnCancel;
        private EditText editField;

        /**
         * Attached in show(), so it must be set before show() to take effect.
         */
        private View.OnClickListener btnPostListener;


        public CustomSocialDialog(Context _context) {
            super(_context, R.style.dialog_without_title);
            setContentView(R.layout.custom_social_dialog);

            btnPost = (Button) findViewById(R.id.btnPost);
            btnCancel = (Button) findViewById(R.id.btnCancel);


            TextView tvTitle = (TextView) findViewById(R.id.alertDialogTitle);
            tvTitle.setTypeface(FontsManager.getInstance(_context).getArialBold());
            btnPost.setTypeface(FontsManager.getInstance(_context).getArialBold());
            btnCancel.setTypeface(FontsManager.getInstance(_context).getArialBold());


            editField = (EditText) findViewById(R.id.postEditField);
            // The field is enabled so the user can edit the prepared text before posting.
            editField.setEnabled(true);

            final LinearLayout bottomButtons = (LinearLayout) findViewById(R.id.llAlertButtons);
            // Runs once, after the first layout, when the button row's width is known. The version
            // check picks the method for removing the listener that exists on the running API
            // level.
            bottomButtons.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        bottomButtons.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        bottomButtons.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // The cast requires the edit field's parent to be a LinearLayout; the field's
                    // width is set to the button row's width in pixels.
                    LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) editField.getLayoutParams();
                    bottomLayoutParams.width = bottomButtons.getWidth();
                }
            });
        }


        /**
         * Until this is called, this class attaches no click listener to the cancel button.
         */
        public void setCancelBtnListener() {
            btnCancel.setOnClickListener(cancelListener);
        }

        public void setPostListener(View.OnClickListener btnPostListener) {
            this.btnPostListener = btnPostListener;
        }

        public void setText(String textMessage) {
            this.editField.setText(textMessage);
        }

        /**
         * Returns what is in the field now, including any edits the user made after setText.
         */
        public String getText() {
            return this.editField.getText().toString();
        }

        @Override
        public void show() {
            // The post listener is attached only if one was set; otherwise the post button gets no
            // listener from this class.
            if (btnPostListener != null) {
                btnPost.setOnClickListener(btnPostListener);
            }

            super.show();
        }

        private android.view.View.OnClickListener cancelListener = new android.view.View.OnClickListener() {
            public void onClick(View v) {
                CustomSocialDialog.this.dismiss();
            }
        };
    }
