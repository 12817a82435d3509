/*
 * Stand-in for NoNonsense-FilePicker's FilePickerActivity (not on Maven Central): it lists the
 * files and folders under the start path (extra "nononsense.intent.START_PATH"), opens a folder on
 * a tap, and returns a tapped file as that library does: RESULT_OK with the file as the data Uri,
 * whose path is the file's path under "/root".
 */
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerActivity extends Activity {
    private final List<File> files = new ArrayList<File>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        // Only the start path is read; the library also reads extras for the picking mode,
        // multiple choice and folder creation, which are ignored here.
        String startPath = getIntent().getStringExtra("nononsense.intent.START_PATH");
        show(new File(startPath != null ? startPath : Environment.getExternalStorageDirectory().getPath()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else {
                    setResult(RESULT_OK, new Intent().setData(Uri.parse("content://" + getPackageName() + ".provider/root" + file.getAbsolutePath())));
                    finish();
                }
            }
        });
    }

    /**
     * Entries stay in listFiles order, with no entry for the parent folder, unlike the library's
     * sorted list, which offers a way up.
     */
    private void show(File dir) {
        files.clear();
        File[] children = dir.listFiles();
        if (children != null) {
            files.addAll(Arrays.asList(children));
        }
        List<String> names = new ArrayList<String>();
        for (File file : files) {
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }
}
