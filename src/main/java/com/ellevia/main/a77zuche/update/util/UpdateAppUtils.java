/*
 * Builder-style helper that shows an update dialog when the server's version code is above the
 * installed one and, on confirmation, fetches the APK. Each from() call makes a fresh instance.
 * The setters only store values and update() reads them, so every setting must be given before
 * update(). The positive button calls download(), which either hands the URL to an ACTION_VIEW
 * intent or enqueues it with the system DownloadManager.
 */
package com.ellevia.main.a77zuche.update.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.ellevia.main.a77zuche.R;

/**
 * 版本更新: 服务器版本号大于本机版本号时弹框询问(强制更新时不可取消), 按downloadBy下载apk.
 * 用法: UpdateAppUtils.from(activity).serverVersionCode(..).apkPath(..).updateInfo(..).isForce(..).downloadBy(..).update();
 */
public class UpdateAppUtils {

    //由应用下载(DownloadManager, 完成后通知栏可点击安装)
    public static final int DOWNLOAD_BY_APP = 1003;
    //由浏览器下载
    public static final int DOWNLOAD_BY_BROWSER = 1004;

    private Activity activity;
    private int serverVersionCode;
    private String apkPath;
    private String updateInfo;
    /**
     * When true, the dialog cannot be cancelled and has no later button.
     */
    private boolean isForce = false;
    /**
     * Defaults to the in-app DownloadManager path.
     */
    private int downloadBy = DOWNLOAD_BY_APP;

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils serverVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
        return this;
    }

    public UpdateAppUtils apkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public UpdateAppUtils updateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
        return this;
    }

    public UpdateAppUtils isForce(boolean isForce) {
        this.isForce = isForce;
        return this;
    }

    public UpdateAppUtils downloadBy(int downloadBy) {
        this.downloadBy = downloadBy;
        return this;
    }

    /**
     * 有新版本时弹框, 否则什么也不做
     */
    public void update() {
        // An equal or lower server code does nothing. For example, server 12 against local 11
        // shows the dialog, while 11 against 11 returns.
        if (serverVersionCode <= getLocalVersionCode()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(updateInfo)
                .setCancelable(!isForce)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        if (!isForce) {
            // A null listener just lets the button dismiss the dialog.
            builder.setNegativeButton(R.string.update_later, null);
        }
        builder.show();
    }

    private int getLocalVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be read, it counts as version 0, so any positive
            // server code then prompts an update.
            return 0;
        }
    }

    private void download() {
        // Only DOWNLOAD_BY_BROWSER opens the URL elsewhere; any other value, including unknown
        // ones, uses DownloadManager.
        if (downloadBy == DOWNLOAD_BY_BROWSER) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)));
        } else {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkPath));
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file is saved in the app-specific external Downloads directory as the package
            // name plus .apk. Its notification stays visible during the download and after it
            // completes.
            request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS,
                    activity.getPackageName() + ".apk");
            ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        }
    }
}
