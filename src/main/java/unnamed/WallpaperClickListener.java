/*
 * Asks the user to confirm setting one grid image as wallpaper; YES hands off to
 * SetWallpaperListener, and NO closes the dialog with nothing changed.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class WallpaperClickListener implements View.OnClickListener {
        final CreationAdapter adapter;
        /**
         * Index into adapter.imagePaths fixed at bind time.
         */
        final int position;

        WallpaperClickListener(CreationAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.adapter.context);
            alertDialog.setMessage("Set image as wallpaper?");
            // Passes itself so the confirm step can read both the adapter and the position.
            alertDialog.setPositiveButton("YES", new SetWallpaperListener(this));
            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            alertDialog.show();
        }
    }
