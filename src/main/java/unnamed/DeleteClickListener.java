/*
 * Asks the user to confirm deleting one grid item; YES hands off to ConfirmDeleteListener, which
 * does the removal, and NO just closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
        final CreationAdapter adapter;
        /**
         * Index into adapter.imagePaths fixed at bind time; ConfirmDeleteListener reads it from
         * here.
         */
        final int position;

        DeleteClickListener(CreationAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.adapter.context);
            alertDialog.setMessage("Are you sure you want delete this?");
            // Passes itself so the confirm step can reach both the adapter and the position.
            alertDialog.setPositiveButton("YES", new ConfirmDeleteListener(this));
            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
    }
