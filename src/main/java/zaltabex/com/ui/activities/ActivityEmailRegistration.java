/*
 * Asks the user to register by email. The register button opens a mail chooser filled in with a
 * fixed recipient, a subject and a body that contains this device's UID from UIDManager. The
 * chooser's return, the back arrow, the decline button and system back all end in onBackPressed,
 * which sets RESULT_CANCELED and closes the screen. The purchase note stays visible only when the
 * starting intent carries after_purchase as true.
 */
package zaltabex.com.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import zaltabex.com.LifecycleHandlerActivity;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.UIDManager;
import zaltabex.com.ui.ThemeHelper;

public class ActivityEmailRegistration extends LifecycleHandlerActivity implements OnClickListener {
    /**
     * Name of the boolean extra checked in onCreate; a missing extra counts as false.
     */
    private final String AFTER_PURCHASE = "after_purchase";
    /**
     * Request code that lets onActivityResult recognise the return from the mail chooser.
     */
    private final int REQUEST_EMAIL_SEND = 3251;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Sets the theme before setContentView() */
        ThemeHelper.onActivityCreateSetTheme(this);

        setContentView(R.layout.activity_email_registration);

        // Insert our custom action bar at the top of the content
        ViewGroup content = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // getChildAt(0) above is the root of the inflated layout, so adding at index 0 puts the
        // bar before all of its other children.
        View actionBarDescriptionBack = getLayoutInflater().inflate(R.layout.action_bar_with_title, null);
        content.addView(actionBarDescriptionBack, 0);

        TextView tvTitleAB = (TextView) findViewById(R.id.tvTitleABWT);
        String titleAB = getResources().getString(R.string.title_email_registration);
        tvTitleAB.setText(titleAB);

        if(!getIntent().getBooleanExtra(AFTER_PURCHASE, false)){
            findViewById(R.id.tvPurchase_aer).setVisibility(View.GONE);
        }

        findViewById(R.id.btnBackABWT).setOnClickListener(this);
        findViewById(R.id.btnRegister_aer).setOnClickListener(this);
        findViewById(R.id.btnNotRegister_aer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnRegister_aer){
            Intent i = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle mail.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"puzzle-registration@mail.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_reg_subject));
            // The body is built as HTML paragraphs (the request text, the UID, the explanation and
            // then the thanks) and converted with Html.fromHtml.
            i.putExtra(Intent.EXTRA_TEXT , Html.fromHtml(getString(R.string.email_reg_please) + "<p>" + getUID() + "</p><p>" + getString(R.string.email_reg_understand) + "</p><p>" + getString(R.string.email_reg_thank)));
            try {
                startActivityForResult(Intent.createChooser(i, "Mail..."), REQUEST_EMAIL_SEND);
            } catch (android.content.ActivityNotFoundException ex) {
                // Shown when no activity can take the chooser intent; the click sound below still
                // plays.
                Toast.makeText(ActivityEmailRegistration.this, getString(R.string.about_no_mail_client), Toast.LENGTH_SHORT).show();
            }
            Sound.soundClick();
        }else{
            // Any id other than btnRegister_aer lands here, which covers the back arrow and the
            // decline button.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The same result code is set on every exit, including after the mail chooser.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        Sound.soundClick();
    }

    private String getUID(){
        return UIDManager.getInstance(this).getMyUID();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_EMAIL_SEND){
            // Whatever resultCode the chooser returns, the screen closes through onBackPressed.
            onBackPressed();
        }
    }
}
