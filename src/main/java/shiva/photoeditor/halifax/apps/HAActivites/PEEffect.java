package shiva.photoeditor.halifax.apps.HAActivites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import shiva.photoeditor.halifax.apps.HAOther.AppConfig;
import shiva.photoeditor.halifax.apps.HAOther.ColorFilters;
import shiva.photoeditor.halifax.apps.R;
import unnamed.EditorState;

/**
 * Shows the exported bitmap with a list of colour effects; Done saves it, with the chosen effect
 * drawn in, and opens the creations.
 */
public class PEEffect extends AppCompatActivity {
    private static final String[] EFFECTS = {
            "None", "Grayscale", "Tint", "Inverted Tint", "Brighten", "Blackout", "Warm", "Soft Warm",
            "Golden", "Vivid", "Fade", "Cool", "Sepia", "Mild Warm", "Muted Blue", "Deep Blue",
            "Dark Contrast", "High Key", "Strong Contrast", "Bold Light", "Bold Light Tinted",
            "Negative Tint", "Dark Red"};
    private ImageView imageView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pe_effect);
        Toolbar toolbar = findViewById(R.id.toolbar);
        EditorState.bindToolbar(this, toolbar);
        setSupportActionBar(toolbar);
        imageView = findViewById(R.id.iv_effect);
        imageView.setImageBitmap(EditorState.editedBitmap);
        ListView effects = findViewById(R.id.lv_effects);
        effects.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, EFFECTS));
        effects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applyEffect(position);
            }
        });
    }

    /**
     * Position in EFFECTS order.
     */
    private void applyEffect(int position) {
        switch (position) {
            case 0: ColorFilters.applyIdentity(imageView); break;
            case 1: ColorFilters.applyGrayscale(imageView); break;
            case 2: ColorFilters.applyTint(imageView); break;
            case 3: ColorFilters.applyInvertedTint(imageView); break;
            case 4: ColorFilters.applyBrighten(imageView); break;
            case 5: ColorFilters.applyBlackout(imageView); break;
            case 6: ColorFilters.applyWarm(imageView); break;
            case 7: ColorFilters.applySoftWarm(imageView); break;
            case 8: ColorFilters.applyGolden(imageView); break;
            case 9: ColorFilters.applyVivid(imageView); break;
            case 10: ColorFilters.applyFade(imageView); break;
            case 11: ColorFilters.applyCool(imageView); break;
            case 12: ColorFilters.applySepia(imageView); break;
            case 13: ColorFilters.applyMildWarm(imageView); break;
            case 14: ColorFilters.applyMutedBlue(imageView); break;
            case 15: ColorFilters.applyDeepBlue(imageView); break;
            case 16: ColorFilters.applyDarkContrast(imageView); break;
            case 17: ColorFilters.applyHighKey(imageView); break;
            case 18: ColorFilters.applyStrongContrast(imageView); break;
            case 19: ColorFilters.applyBoldLight(imageView); break;
            case 20: ColorFilters.applyBoldLightTinted(imageView); break;
            case 21: ColorFilters.applyNegativeTint(imageView); break;
            case 22: ColorFilters.applyDarkRed(imageView); break;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pe_add_background_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            Bitmap source = EditorState.editedBitmap;
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(imageView.getColorFilter());
            new Canvas(result).drawBitmap(source, 0, 0, paint);
            new File(AppConfig.saveDirectory).mkdirs();
            try (FileOutputStream out = new FileOutputStream(AppConfig.saveDirectory + System.currentTimeMillis() + ".png")) {
                result.compress(Bitmap.CompressFormat.PNG, 100, out);
                startActivity(new Intent(this, PECreation.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
