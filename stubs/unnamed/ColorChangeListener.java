// Stand-in for the colour picker library: told each time a swatch is tapped.
package unnamed;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
