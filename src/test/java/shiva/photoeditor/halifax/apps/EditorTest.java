package shiva.photoeditor.halifax.apps;

import static org.junit.Assert.assertNotNull;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shiva.photoeditor.halifax.apps.HAActivites.PEImageEditing;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void opens() throws Exception {
        PEImageEditing editor = Screens.openEditor(Screens.writeImage("photo.png", 80, 60, Color.BLUE));
        assertNotNull(editor);
    }
}
