/*
 * Binds a list of saved image paths to a RecyclerView grid of square cards. Each card loads its
 * image with Glide and wires four actions to its position: a zoom dialog, a share chooser, and
 * delete and wallpaper actions that first ask for confirmation through the listener classes. Those
 * listeners reach back into this adapter's context and path list, and the delete path changes that
 * list.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import shiva.photoeditor.halifax.apps.R;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {
    private static final DecimalFormat df = new DecimalFormat("#.##");
    Context context;
    /**
     * Kept by reference from the constructor, so each confirmed delete also shrinks the caller's
     * list.
     */
    ArrayList<String> imagePaths;
    ArrayList<String> selections = new ArrayList<>();

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView creationImage;
        ImageView deleteButton;
        ImageView shareButton;
        ImageView setButton;

        public CreationViewHolder(View itemView) {
            super(itemView);
            this.cardView = itemView.findViewById(R.id.cv_main);
            this.creationImage = itemView.findViewById(R.id.iv_creationimage);
            this.deleteButton = itemView.findViewById(R.id.ic_delete);
            this.shareButton = itemView.findViewById(R.id.ic_share);
            this.setButton = itemView.findViewById(R.id.ic_set);
        }
    }

    public CreationAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.imagePaths.size();
    }

    @Override
    public void onBindViewHolder(CreationViewHolder holder, final int position) {
        // Each card is a square half the screen width, e.g. 1080 px wide gives 540 by 540, so two
        // fit across; 17.0f is the layout weight.
        holder.cardView.setLayoutParams(new LinearLayout.LayoutParams(this.context.getResources().getDisplayMetrics().widthPixels / 2, this.context.getResources().getDisplayMetrics().widthPixels / 2, 17.0f));
        // Shows the launcher icon until Glide has loaded the path, then crops the image to fill
        // the square.
        Glide.with(this.context).load(this.imagePaths.get(position)).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).centerCrop()).into(holder.creationImage);
        holder.creationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new borderless dialog on each tap, showing the full image as a square
                // as wide as the screen.
                Dialog zoomDialog = new Dialog(CreationAdapter.this.context);
                zoomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                zoomDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                // Must come before setContentView.
                zoomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                zoomDialog.cancel();
                // Hides the status bar while the dialog shows.
                zoomDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                zoomDialog.setContentView(R.layout.work_image);
                ImageView imageView = zoomDialog.findViewById(R.id.iv_creationzoom);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(CreationAdapter.this.context.getResources().getDisplayMetrics().widthPixels, CreationAdapter.this.context.getResources().getDisplayMetrics().widthPixels, 17.0f));
                // The stored path is parsed as a URI here, while sharing builds a file URI from
                // the same path.
                imageView.setImageURI(Uri.parse(CreationAdapter.this.imagePaths.get(position)));
                zoomDialog.show();
            }
        });
        // Each listener keeps the position from bind time and reads imagePaths through this
        // adapter when clicked.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // Share text is the app name plus a store link built from the package name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, CreationAdapter.this.context.getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + CreationAdapter.this.context.getPackageName());
                // The image goes out as a file URI made from the stored path.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(CreationAdapter.this.imagePaths.get(position))));
                CreationAdapter.this.context.startActivity(Intent.createChooser(shareIntent, "Share Image using"));
            }
        });
        holder.setButton.setOnClickListener(new WallpaperClickListener(this, position));
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return new CreationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.creation_item, parent, false));
    }
}
