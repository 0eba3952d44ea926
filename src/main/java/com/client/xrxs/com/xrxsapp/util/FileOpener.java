/*
 * Hands a local file to another app through an ACTION_VIEW intent.
 */
package com.client.xrxs.com.xrxsapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileOpener {

    /**
     * Opens the file with an app for its type (from the extension; any type when unknown).
     * Throws ActivityNotFoundException when no app takes it.
     */
    public static void openFile(Context context, File file) {
        String name = file.getName();
        // Takes the text after the last dot and lowercases it, so 'report.PDF' gives 'pdf'. A name
        // without a dot gives the whole name, which then usually maps to no type.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a Context that is not an activity, such as the application, start the
        // viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
        context.startActivity(intent);
    }
}
