package com.gardetec.Utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.gardetec.R;

import java.io.File;

public class CommanClass {

    /**
     * The dialog shown while a page of videos loads; the caller shows and dismisses it.
     */
    public static ProgressDialog getLoading(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        return dialog;
    }

    public static void rateApplication(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /**
     * Where DownloadManager writes the videos: the app's external files, Music/<lblfoldername>.
     */
    public static File getRootDirPath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC + "/" + context.getString(R.string.lblfoldername));
    }

    /**
     * Sends the video to WhatsApp through a content URI that it is allowed to read.
     */
    public static void shareVideoWhatsApp(File file, Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(share);
    }
}
