// Stand-in for the colour picker library: told when the positive button confirms a colour.
package unnamed;

import android.content.DialogInterface;

public interface ColorConfirmListener {
    void onColorConfirmed(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
