/*
 * Reacts to system download broadcasts. When a download ends, it checks the DownloadManager
 * status, tells the user whether it worked and, on success, opens the downloaded file. The file
 * name comes from the downloadcomplete preferences, keyed by download id, so that entry must exist
 * when the broadcast arrives. A tap on the download notification only shows an in-progress toast.
 */
package com.client.xrxs.com.xrxsapp.broadcastreceiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.widget.Toast;

import com.client.xrxs.com.xrxsapp.util.FileOpener;

import java.io.File;

public class DownLoadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

            // This is -1 when the extra is missing; no download has that id, so it counts as failed.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // A failed download sends this broadcast too: only a successful one goes on.
            Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
                    .query(new DownloadManager.Query().setFilterById(downloadId));
            // Success needs both a matching row and a successful status; an empty cursor counts as
            // a failure.
            boolean success = cursor.moveToFirst() && cursor.getInt(
                    cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            cursor.close();
            if (!success) {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE);
                // The key is the id as text, so download id 42 reads the key "42".
                String fileName = sharedPreferences.getString(downloadId + "", "");
                // The name is resolved inside this app's external downloads folder, not the shared
                // public one.
                File  file=new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator,fileName);
                // Any exception while opening is swallowed, so the user sees only the success
                // toast.
                FileOpener.openFile(context, file);


            } catch (Exception e) {

            }

        } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            Toast.makeText(context, "下载中...", Toast.LENGTH_SHORT).show();
        }
    }
}
