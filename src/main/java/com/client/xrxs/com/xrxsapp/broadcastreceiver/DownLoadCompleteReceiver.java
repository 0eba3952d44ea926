package com.client.xrxs.com.xrxsapp.broadcastreceiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import com.client.xrxs.com.xrxsapp.util.FileOpener;

import java.io.File;

public class DownLoadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

            // This is -1 when the extra is missing, and the preference lookup below then uses the
            // key "-1".
            long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Shown before the file lookup, so it appears even if opening the file fails below.
            Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
            // Any failure to resolve or open the file is ignored without feedback.
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("downloadcomplete", 0);
                String fileName = sharedPreferences.getString(myDwonloadID + "", "");
                File  file=new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator,fileName);
                FileOpener.openFile(context, file);


            } catch (Exception e) {

            }

        } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            Toast.makeText(context, "下载中...", Toast.LENGTH_SHORT).show();
        }
    }
}
