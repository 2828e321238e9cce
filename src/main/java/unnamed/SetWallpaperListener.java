/*
 * Handles YES in the wallpaper dialog: decodes the image at the captured position as a full-colour
 * bitmap, sets it as the system wallpaper, asks for a desired size of half the screen and shows a
 * toast. If setting the wallpaper throws an IOException, the stack trace is printed and a failure
 * toast is shown.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.IOException;

class SetWallpaperListener implements DialogInterface.OnClickListener {
        final WallpaperClickListener wallpaperListener;

        SetWallpaperListener(WallpaperClickListener wallpaperListener) {
            this.wallpaperListener = wallpaperListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.wallpaperListener.adapter.context);
            // Screen size is read from the adapter's context, which also supplies the wallpaper
            // manager.
            int height = this.wallpaperListener.adapter.context.getResources().getDisplayMetrics().heightPixels;
            int width = this.wallpaperListener.adapter.context.getResources().getDisplayMetrics().widthPixels;
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // ARGB_8888 keeps four bytes per pixel, with alpha.
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                wallpaperManager.setBitmap(BitmapFactory.decodeFile(this.wallpaperListener.adapter.imagePaths.get(this.wallpaperListener.position), opt));
                // Half the screen in each direction, e.g. 1080 by 1920 asks for 540 by 960; this
                // runs only after setBitmap has returned.
                wallpaperManager.suggestDesiredDimensions(width / 2, height / 2);
                Toast.makeText(this.wallpaperListener.adapter.context, "Wallpaper Set", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this.wallpaperListener.adapter.context, "Wallpaper not Set", Toast.LENGTH_LONG).show();
            }
        }
    }
