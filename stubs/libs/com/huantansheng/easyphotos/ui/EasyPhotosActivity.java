// Stand-in for EasyPhotos (not served by any registry): the picker screen. It lists the image files
// found in the device's Pictures and DCIM folders and the app's external files, newest first; a tap
// selects or unselects one (up to the asked count, a single pick returns at once), and 完成 hands the
// selected ones back as an ArrayList<Photo> under EasyPhotos.RESULT_PHOTOS.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_CAMERA = "camera";
    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    private final List<Photo> photos = new ArrayList<>();
    private final ArrayList<Photo> selected = new ArrayList<>();
    private int count;
    private Button done;
    private ArrayAdapter<Photo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        count = getIntent().getIntExtra(EXTRA_COUNT, 1);
        // Photos come from a recursive scan of these folders rather than from the MediaStore query
        // the library's picker uses, so images kept anywhere else are never listed.
        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        findPhotos(getExternalFilesDir(null));
        photos.sort((a, b) -> Long.compare(b.time, a.time));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setPadding(24, 24, 24, 24);
        // The camera extra changes only the title here, while the library's camera mode opens the
        // camera instead of showing a list.
        title.setText(photos.isEmpty() ? "没有找到图片" : (getIntent().getBooleanExtra(EXTRA_CAMERA, false) ? "拍照" : "相册"));
        root.addView(title);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<Photo>(this, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(getItem(position), (LinearLayout) convertView);
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> toggle(photos.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        done = new Button(this);
        done.setOnClickListener(v -> finishWith(selected));
        root.addView(done);
        setContentView(root);
        updateDone();
    }

    private void findPhotos(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                findPhotos(file);
                continue;
            }
            String name = file.getName().toLowerCase();
            for (String type : IMAGE_TYPES) {
                if (name.endsWith(type) && file.length() > 0) {
                    photos.add(new Photo(file));
                    break;
                }
            }
        }
    }

    private View row(Photo photo, LinearLayout row) {
        if (row == null) {
            row = new LinearLayout(this);
            row.setPadding(16, 8, 16, 8);
            row.addView(new ImageView(this), new LinearLayout.LayoutParams(120, 120));
            row.addView(new CheckedTextView(this), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (EasyPhotos.imageEngine != null) {
            EasyPhotos.imageEngine.loadPhoto(this, photo.path, (ImageView) row.getChildAt(0));
        }
        CheckedTextView text = (CheckedTextView) row.getChildAt(1);
        text.setText(photo.name);
        text.setChecked(selected.contains(photo));
        text.setCheckMarkDrawable(selected.contains(photo) ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        return row;
    }

    private void toggle(Photo photo) {
        if (!selected.remove(photo)) {
            if (count == 1) {
                ArrayList<Photo> one = new ArrayList<>();
                one.add(photo);
                finishWith(one);
                return;
            }
            if (selected.size() >= count) return;
            selected.add(photo);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + count + ")");
        done.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<Photo> result) {
        // The original-image flag is always false here because this stub offers no original
        // toggle, whereas the library reports the user's choice.
        setResult(RESULT_OK, new Intent()
                .putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, result)
                .putExtra(EasyPhotos.RESULT_SELECTED_ORIGINAL, false));
        finish();
    }
}
