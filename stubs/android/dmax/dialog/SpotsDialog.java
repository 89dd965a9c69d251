// Stand-in for the SpotsDialog library (not served here): a loading dialog with a spinner under its message.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The message is the AlertDialog's own, so set it before show(), as the app does.
 */
public class SpotsDialog extends AlertDialog {

    private SpotsDialog(Context context) {
        super(context);
        ProgressBar spinner = new ProgressBar(context);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        spinner.setPadding(padding, padding, padding, padding);
        setView(spinner);
    }

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public SpotsDialog build() {
            return new SpotsDialog(context);
        }
    }
}
