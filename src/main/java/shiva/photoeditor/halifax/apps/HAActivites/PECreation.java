package shiva.photoeditor.halifax.apps.HAActivites;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import shiva.photoeditor.halifax.apps.HAOther.AppConfig;
import shiva.photoeditor.halifax.apps.R;
import unnamed.CreationAdapter;
import unnamed.EditorState;

/**
 * The saved creations, newest first, two to a row; emptyView shows when there are none.
 */
public class PECreation extends AppCompatActivity {
    public static View emptyView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pe_creation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        EditorState.bindToolbar(this, toolbar);
        setSupportActionBar(toolbar);
        emptyView = findViewById(R.id.tv_empty);
        AppConfig.savedImagePaths.clear();
        File[] files = new File(AppConfig.saveDirectory).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File a, File b) {
                    int byDate = Long.compare(b.lastModified(), a.lastModified());
                    return byDate != 0 ? byDate : b.getName().compareTo(a.getName());
                }
            });
            for (File file : files) {
                AppConfig.savedImagePaths.add(file.getPath());
            }
        }
        RecyclerView creations = findViewById(R.id.rv_creations);
        creations.setLayoutManager(new GridLayoutManager(this, 2));
        creations.setAdapter(new CreationAdapter(this, AppConfig.savedImagePaths));
        emptyView.setVisibility(AppConfig.savedImagePaths.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
