package synodex.com.audioeditor.view.activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base screen with one progress dialog. Once shown, dialog stays set for the life of the screen;
 * hiding only dismisses it.
 */
public class BaseActivity extends AppCompatActivity {

    protected ProgressDialog dialog;

    public void showProgressDialog() {
        // The dialog is created once and reused, so later calls only show it again.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
        }
        // A call while the dialog is showing does nothing, and nothing is shown once the screen is
        // finishing.
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A null message keeps the current text.
     */
    public void setDialogMessage(String message) {
        if (dialog != null && message != null) {
            dialog.setMessage(message);
        }
    }
}
