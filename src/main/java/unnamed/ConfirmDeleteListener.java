/*
 * Handles YES in the delete dialog: deletes the image file at the captured position, drops its
 * path from the adapter's list and refreshes the grid, then shows the screen's empty placeholder
 * once nothing is left.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import java.io.File;

import shiva.photoeditor.halifax.apps.HAActivites.PECreation;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
        final DeleteClickListener deleteListener;

        ConfirmDeleteListener(DeleteClickListener deleteListener) {
            this.deleteListener = deleteListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            File f = new File(this.deleteListener.adapter.imagePaths.get(this.deleteListener.position));
            if (f.exists()) {
                f.delete();
            }
            // The path is removed whether or not the file existed or was deleted, so the list
            // always shrinks by one.
            this.deleteListener.adapter.imagePaths.remove(this.deleteListener.position);
            this.deleteListener.adapter.notifyDataSetChanged();
            // Last item removed: show the screen's empty placeholder.
            if (this.deleteListener.adapter.imagePaths.size() == 0) {
                PECreation.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
