package shiva.photoeditor.halifax.apps;

import android.app.Activity;
import android.widget.Toast;

public class AppActions {

    /**
     * Called once the editor has handed its export on to the effects screen.
     */
    public static void onExportDone(Activity activity) {
        Toast.makeText(activity, R.string.background_added, Toast.LENGTH_SHORT).show();
    }
}
