// Replacement for the folder picker library: a folder chooser screen built in code.
package lib.folderpicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens at the folder in the "location" extra (or the external storage root when that is missing
 * or not a folder) and lists ".." and the subfolders, sorted. A tap enters a folder or goes up;
 * "Select" returns RESULT_OK with the current folder's absolute path in the "data" extra.
 */
public class FolderPicker extends Activity {

    private static final String UP = "..";

    private File current;
    private TextView pathView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String location = getIntent().getStringExtra("location");
        current = location == null ? null : new File(location);
        if (current == null || !current.isDirectory()) {
            current = Environment.getExternalStorageDirectory();
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        Button select = new Button(this);
        select.setText("Select");
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        layout.addView(pathView);
        layout.addView(select);
        layout.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra("data", current.getAbsolutePath());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = adapter.getItem(position);
                File next = UP.equals(name) ? current.getParentFile() : new File(current, name);
                if (next != null && next.isDirectory()) {
                    current = next;
                    showFolder();
                }
            }
        });
        showFolder();
    }

    private void showFolder() {
        pathView.setText(current.getAbsolutePath());
        List<String> names = new ArrayList<>();
        File[] files = current.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names);
        if (current.getParentFile() != null) {
            names.add(0, UP);
        }
        adapter.clear();
        adapter.addAll(names);
    }
}
