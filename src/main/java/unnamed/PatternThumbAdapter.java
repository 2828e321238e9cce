package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Pattern grid: one thumbnail per drawable id, in the given order.
 */
public class PatternThumbAdapter extends BaseAdapter {
    private final Context context;
    private final int[] thumbIds;

    public PatternThumbAdapter(Context context, int[] thumbIds) {
        this.context = context;
        this.thumbIds = thumbIds;
    }

    public int getCount() {
        return thumbIds.length;
    }

    public Object getItem(int position) {
        return thumbIds[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = ImageUtils.dpToPx(context, 40);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        cell.setImageResource(thumbIds[position]);
        return cell;
    }
}
