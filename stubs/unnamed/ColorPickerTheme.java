// Stand-in for the colour picker library: theme options for ColorPickerDialog.
package unnamed;

public class ColorPickerTheme {
    public enum PickerStyle {
        FLOWER
    }
}
