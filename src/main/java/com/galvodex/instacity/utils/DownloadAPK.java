/*
 * Streams the first URL passed to execute into the target file on a background thread. Back on the
 * main thread it either deletes the file and shows an error toast, or starts the platform
 * installer on the file. Cancelling the task also deletes the file.
 */
package com.galvodex.instacity.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK from the given URL into the target file, then opens the
 * installer on it. A failed download leaves no file behind.
 */
public class DownloadAPK extends AsyncTask<String, Integer, Boolean> {
    private final Context context;
    private final File target;

    public DownloadAPK(Context context, File target) {
        this.context = context;
        this.target = target;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Any reply other than 200 counts as failure before the file is opened, so nothing is
            // written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            // Both streams close before true is returned, so the file is fully written when
            // onPostExecute hands it to the installer.
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    // Cancellation is checked once per read of up to 8192 bytes; onCancelled
                    // removes the partly written file.
                    if (isCancelled())
                        return false;
                    output.write(buffer, 0, count);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (!done) {
            target.delete();
            Toast.makeText(context, "خطا در دریافت نسخه جدید", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent install;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            install.setData(FileProvider.getUriForFile(context, "com.galvodex.instacity.provider", target));
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Older versions open the file directly with the APK MIME type. The new-task flag lets
            // a context that isn't an activity start it.
            install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(target), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(install);
    }

    @Override
    protected void onCancelled(Boolean done) {
        target.delete();
    }
}
