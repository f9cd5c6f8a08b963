/*
 * Lists download records read through DownloadDao into a shared entries list that DownloadAdapter
 * renders, one row per record with its name, state text and a delete button. onResume refills the
 * list, so changes made while another screen was in front show up on return. openFile builds a
 * view intent with a URI from FileUriUtils. deleteEntry removes the record by URL, deletes the
 * file and reloads the list. All of this runs on the main thread.
 */
package com.cy.browser;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.browser.utils.FileUriUtils;
import com.tc.lib.entity.DownloadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.data.db.dao.DownloadDao;
import download.data.db.dao.DownloadDbHelper;

import com.cy.browser.R;

/**
 * The entries of the download DB, newest first, with their state. A tap opens a finished file in
 * an app that can show it; delete removes the entry and its file. Opened from the more menu and by
 * the browser's "godownload" intent extra. The list is read again on every return to the screen.
 */
public class DownloadManagerActivity extends RootActivity implements View.OnClickListener {

    private DownloadDao downloadDao;
    /**
     * Shared between the activity and the adapter; being final, it is only ever cleared and
     * refilled, so the adapter always reads the current contents.
     */
    private final List<DownloadEntity> entries = new ArrayList<>();
    private DownloadAdapter adapter;
    private TextView emptyText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.download_manager_back).setOnClickListener(this);
        emptyText = findViewById(R.id.download_manager_empty);
        // Without a database the list stays empty.
        SQLiteDatabase db = DownloadDbHelper.getInstance(this).getDatabase();
        if (db != null) {
            // downloadDao stays null without a database, and loadEntries checks for that.
            downloadDao = new DownloadDao(db, this);
        }
        ListView listView = findViewById(R.id.download_manager_list);
        adapter = new DownloadAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the file of the entry at the tapped row; entries is in the same order as
                // the adapter's rows.
                openFile(entries.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume also covers the first showing, since onResume follows onCreate.
        loadEntries();
    }

    private void loadEntries() {
        entries.clear();
        if (downloadDao != null) {
            entries.addAll(downloadDao.getAll());
        }
        adapter.notifyDataSetChanged();
        // The empty text shows whenever the list is empty, whether there are no records or no
        // database at all.
        emptyText.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openFile(DownloadEntity entity) {
        // Three cases give the same toast: a state other than STATE_DONE, no path, or a path whose
        // file no longer exists.
        if (entity.state != DownloadEntity.STATE_DONE || TextUtils.isEmpty(entity.filePath)
                || !new File(entity.filePath).exists()) {
            Toast.makeText(this, "文件未下载完成或已被删除", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(entity.filePath);
        // The extension is taken from the file URI string, so "Report.PDF" yields "PDF", which is
        // lower-cased to "pdf" and maps to application/pdf; a file with no extension gives no
        // type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriUtils.getUriForFile(this, file), mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // startActivity throws when no app handles the intent; the exception is caught and shown
        // as a toast instead.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteEntry(DownloadEntity entity) {
        // The record is removed by its URL before the file is deleted, and the list is then
        // reloaded from the database rather than edited in place.
        downloadDao.deleteByUrl(entity.Url);
        if (!TextUtils.isEmpty(entity.filePath)) {
            new File(entity.filePath).delete();
        }
        loadEntries();
    }

    private String stateText(DownloadEntity entity) {
        if (entity.state == DownloadEntity.STATE_DONE) {
            return "已完成";
        }
        if (entity.state == DownloadEntity.STATE_FAILED) {
            return "下载失败";
        }
        // Order matters: a finished or failed record shows that state even if ifPause is set, and
        // a paused record shows as paused even while running is true.
        if (entity.ifPause != 0) {
            return "已暂停";
        }
        if (entity.running && entity.totalSize > 0) {
            // The percentage uses integer division after multiplying by 100, so 512 of 2048 bytes
            // shows "下载中 25%"; a zero total skips this branch and avoids a division by zero.
            return "下载中 " + (entity.currentSize * 100 / entity.totalSize) + "%";
        }
        return entity.running ? "下载中" : "等待下载";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_manager_back) {
            finish();
        }
    }

    private class DownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, since the rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; a reused view gets its texts and delete listener replaced, so it
            // never acts on the entry it showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(DownloadManagerActivity.this)
                        .inflate(R.layout.activity_download_manager_item, parent, false);
            }
            final DownloadEntity entity = entries.get(position);
            TextView nameText = convertView.findViewById(R.id.download_item_name);
            TextView stateView = convertView.findViewById(R.id.download_item_state);
            // The URL is shown when there is no file name.
            nameText.setText(TextUtils.isEmpty(entity.FileName) ? entity.Url : entity.FileName);
            stateView.setText(stateText(entity));
            convertView.findViewById(R.id.download_item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteEntry(entity);
                }
            });
            return convertView;
        }
    }
}
