/*
 * Base activity that dismisses its shared dialog field when stopped, so a showing dialog does not
 * stay open after the screen leaves view.
 */
package create.sparkle.photo.effects;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public AlertDialog dialog;

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
