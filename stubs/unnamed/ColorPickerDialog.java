// Stand-in for the colour picker library: an AlertDialog showing a grid of colour swatches
// built from a computed palette; the positive button reports the selected swatch.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class ColorPickerDialog {
    private static final int HUE_COUNT = 30;
    private static final int GREY_COUNT = 6;
    private static final int SWATCH_HEIGHT_DP = 32;

    private final Context context;
    private final int themeRes;
    private final int[] palette;
    private int selectedIndex;
    private String title;
    private Integer titleColor;
    private ColorPickerTheme.PickerStyle pickerStyle;
    private int columns = 6;
    private ColorChangeListener changeListener;
    private String positiveText;
    private ColorConfirmListener confirmListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialog(Context context, int themeRes) {
        this.context = context;
        this.themeRes = themeRes;
        this.palette = buildPalette();
    }

    public static ColorPickerDialog create(Context context, int themeRes) {
        return new ColorPickerDialog(context, themeRes);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public void setPickerStyle(ColorPickerTheme.PickerStyle style) {
        this.pickerStyle = style;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setColorChangeListener(ColorChangeListener listener) {
        this.changeListener = listener;
    }

    public void setPositiveButton(String text, ColorConfirmListener listener) {
        this.positiveText = text;
        this.confirmListener = listener;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
    }

    public AlertDialog build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, themeRes);
        if (title != null) {
            if (titleColor != null) {
                SpannableString styled = new SpannableString(title);
                styled.setSpan(new ForegroundColorSpan(titleColor), 0, title.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setTitle(styled);
            } else {
                builder.setTitle(title);
            }
        }

        final int cellHeight = Math.round(SWATCH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return palette.length;
            }

            @Override
            public Object getItem(int position) {
                return palette[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = convertView != null ? convertView : new View(context);
                cell.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
                cell.setBackgroundColor(palette[position]);
                // The selected swatch is drawn opaque; the others are faded.
                cell.setAlpha(position == selectedIndex ? 1f : 0.5f);
                return cell;
            }
        };
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                if (changeListener != null) {
                    changeListener.onColorChanged(palette[position]);
                }
            }
        });
        builder.setView(grid);

        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (confirmListener != null) {
                        Integer[] allColors = new Integer[palette.length];
                        for (int i = 0; i < palette.length; i++) {
                            allColors[i] = palette[i];
                        }
                        confirmListener.onColorConfirmed(dialog, palette[selectedIndex], allColors);
                    }
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    // Fully saturated colours at evenly spaced hues, then greys from black to white.
    private static int[] buildPalette() {
        int[] colors = new int[HUE_COUNT + GREY_COUNT];
        for (int i = 0; i < HUE_COUNT; i++) {
            colors[i] = Color.HSVToColor(new float[] {360f * i / HUE_COUNT, 1f, 1f});
        }
        for (int i = 0; i < GREY_COUNT; i++) {
            int level = 255 * i / (GREY_COUNT - 1);
            colors[HUE_COUNT + i] = Color.rgb(level, level, level);
        }
        return colors;
    }
}
