/*
 * Shows an app-update dialog and downloads and installs the new APK. newInstance stores the mode,
 * size, notes, version and URL as arguments, and onCreate reads them back. In mode "1" the
 * download starts at once; otherwise it starts from the OK button through UpdateOkClickListener.
 * DownloadThread writes the file to a fixed path and reports progress through updateHandler. When
 * it finishes, it posts installApk back through updateHandler. On failure it posts a retry UI.
 * installApk must read the exact path the thread wrote.
 */
package com.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.player.tv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateDialogFragment extends DialogFragment {
    private static final String ARG_UPDATE_MODE = "updateMode";
    private static final String ARG_APK_SIZE = "apkSize";
    private static final String ARG_UPDATE_CONTENT = "updateContent";
    private static final String ARG_VERSION_NAME = "versionName";
    private static final String ARG_DOWNLOAD_URL = "downloadUrl";
    private String updateMode;
    private String apkSize;
    private String updateContent;
    private String versionName;
    /**
     * Package-visible, because UpdateOkClickListener shows it when a download starts by hand. It
     * is assigned in onCreateView.
     */
    ProgressBar progressBar;
    /**
     * Baseline percentage for throttling progress messages. DownloadThread resets it to 0 at the
     * start of each run.
     */
    int downloadProgress = 0;
    /**
     * Created when the fragment is constructed. Progress messages (10012) and the finish and
     * failure runnables all pass through it.
     */
    private Handler updateHandler = new ProgressHandler(this);
    /**
     * Package-visible so UpdateOkClickListener can check it. It stays "" when no arguments are
     * supplied.
     */
    String downloadUrl = "";
    /**
     * The values go into the arguments Bundle, so they survive re-creation of the fragment.
     * onCreate reads them back under the same keys.
     */
    public static UpdateDialogFragment newInstance(String updateMode, String apkSize, String updateContent,
                                                   String versionName, String downloadUrl) {
        UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_UPDATE_MODE, updateMode);
        bundle.putString(ARG_APK_SIZE, apkSize);
        bundle.putString(ARG_UPDATE_CONTENT, updateContent);
        bundle.putString(ARG_VERSION_NAME, versionName);
        bundle.putString(ARG_DOWNLOAD_URL, downloadUrl);
        updateDialogFragment.setArguments(bundle);
        return updateDialogFragment;
    }
    /**
     * Starts the system package installer for the downloaded file.
     */
    private void installApk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Activity activity = getActivity();
            if (activity != null) {
                // From Android 8, if the app may not install packages, this opens the per-app
                // "unknown sources" settings page and returns. The user then has to start the
                // install again.
                if (!activity.getPackageManager().canRequestPackageInstalls()) {
                    //前往设置未知来源应用界面
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    getActivity().startActivity(intent);
                    Toast.makeText(getActivity(), "请允许安装未知来源应用后重试", Toast.LENGTH_LONG).show();
                    return;
                }

            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String authority = "com.luotuo.live.provider";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            File directFile = Environment.getExternalStoragePublicDirectory("Download");
            File apkFile = new File(directFile, "tmpTV.apk");
            Uri fileUri = Uri.fromFile(apkFile);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            File directFile = getActivity().getFilesDir();
            File apkFile = new File(directFile, "tmpTV.apk");
            // getUriForFile resolves only for an authority declared for a FileProvider, and only
            // for a file under a path that provider exposes.
            Uri fileUri = FileProvider.getUriForFile(getActivity(), authority, apkFile);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The current activity is finished once the installer has been launched.
        getActivity().startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
    /**
     * An inner class, so it can read downloadUrl and updateHandler and call isAdded and
     * installApk. UpdateOkClickListener creates it with dialog.new.
     */
    class DownloadThread extends Thread {
        @Override
        public void run() {
            HttpURLConnection urlConn = null;
            FileOutputStream fos = null;
            InputStream is = null;
            downloadProgress = 0;
            try {
                URL url = new URL(downloadUrl);
                urlConn = (HttpURLConnection) url.openConnection();
                //设置不需要重定向的情况下才能获取头信息
                urlConn.setInstanceFollowRedirects(false);
                // "identity" asks the server not to compress the body, so the length header
                // matches the bytes read, and the percentage can reach 100.
                urlConn.setRequestProperty("Accept-Encoding", "identity");
                //调用连接方法
                urlConn.connect();
                //得到HTTP的响应头结果
                int code= urlConn.getResponseCode();
                // Only one redirect hop is followed by hand, including across protocols. If the
                // target redirects again, the 200 check below throws, and the failure path runs.
                if (code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM
                        || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308) {
                    String location = urlConn.getHeaderField("Location");
                    urlConn.disconnect();
                    //使用重定向的URL继续发送请求
                    urlConn = (HttpURLConnection) new URL(url, location).openConnection();
                    urlConn.setInstanceFollowRedirects(false);
                    urlConn.setRequestProperty("Accept-Encoding", "identity");
                    urlConn.connect();
                }
                // Any status other than 200 is thrown, so it lands in the catch block with the
                // retry UI.
                if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + urlConn.getResponseCode());
                }
                File file = null;
                // Must match the directory and file name used in installApk, or the installer
                // would open a different or missing file.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    File directFile = Environment.getExternalStoragePublicDirectory("Download");
                    file = new File(directFile, "tmpTV.apk");
                } else {
                    File directFile = getActivity().getFilesDir();
                    file = new File(directFile, "tmpTV.apk");
                }
                is = urlConn.getInputStream();
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                int sum = 0;
                int totalLength = urlConn.getContentLength();
                int currentProgress;
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                    sum += length;
                    // The long cast stops sum * 100 from overflowing int for files over about 21
                    // MB. Example: 51,200 of 1,024,000 bytes gives 5,120,000 / 1,024,000 = 5.
                    currentProgress = (int) ((long) sum * 100 / totalLength);

                    // A message goes out only when the percentage is more than 2 above
                    // downloadProgress. From the reset value of 0, the first report comes at 3.
                    if (currentProgress > (downloadProgress + 2)) {
                        Message msg = Message.obtain();
                        msg.obj = currentProgress;
                        msg.what = 10012;
                        updateHandler.sendMessage(msg);
                    }
                }
                Log.i("update_dl", Integer.toString(sum));
                Log.i("update_dl2", Integer.toString(totalLength));
                // The file is closed before the installer is launched, so it is fully written. The
                // finally block closes the streams again.
                try {
                    fos.close();
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
                // Posted through updateHandler, so installApk and the dismissal run on that
                // handler's thread rather than on this download thread.
                updateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the fragment has been detached during the download, nothing is
                        // installed or dismissed.
                        if (isAdded()) {
                            installApk();
                            dismissAllowingStateLoss();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                updateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            // 下载失败：可重试，非强制更新时也可取消
                            progressBar.setVisibility(View.INVISIBLE);
                            View okButton = getView().findViewById(R.id.tv_update_ok);
                            okButton.setVisibility(View.VISIBLE);
                            okButton.requestFocus();
                            // In mode "1" the cancel button stays hidden after a failure, so a
                            // forced update can only be retried.
                            if (!"1".equals(updateMode)) {
                                getView().findViewById(R.id.tv_update_cancel).setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(getActivity(), "升级包下载失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
                // Disconnects whichever connection is current, which is the redirected one when a
                // redirect was followed.
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestWindowFeature has to come before the dialog's content is set, and
        // super.onActivityCreated sets that content for a DialogFragment.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            // Width comes from a dimension resource and height wraps the content. The transparent
            // drawable replaces the theme's window background.
            window.setLayout((int)getActivity().getResources().getDimension(R.dimen.px780), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_NoActionBar);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults. downloadUrl then stays "", so neither
        // the automatic start nor the OK button begins a download.
        if (bundle != null) {
            updateMode = bundle.getString(ARG_UPDATE_MODE);
            apkSize = bundle.getString(ARG_APK_SIZE);
            updateContent = bundle.getString(ARG_UPDATE_CONTENT);
            versionName = bundle.getString(ARG_VERSION_NAME);
            downloadUrl = bundle.getString(ARG_DOWNLOAD_URL);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.update_dialog_fragment, container, false);
        Button okButton = (Button)rootView.findViewById(R.id.tv_update_ok);
        progressBar = (ProgressBar)rootView.findViewById(R.id.pb_downloading);
        Button cancelButton = (Button)rootView.findViewById(R.id.tv_update_cancel);
        // The OK listener gets both buttons because it hides them before starting a manual
        // download.
        okButton.setOnClickListener(new UpdateOkClickListener(this, okButton, cancelButton));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        TextView apkInfo = (TextView)rootView.findViewById(R.id.tv_update_version);
        if (!TextUtils.isEmpty(versionName)) {
            apkInfo.setText(versionName);
        } else {
            apkInfo.setText("未知");
        }
        TextView apkSizeTV = (TextView)rootView.findViewById(R.id.tv_update_apk_size);
        if (!TextUtils.isEmpty(apkSize)) {
            apkSizeTV.setText(apkSize);
        } else {
            apkSizeTV.setText("未知");
        }
        TextView updateInfo = (TextView)rootView.findViewById(R.id.tv_update_content);
        if (!TextUtils.isEmpty(updateContent)) {
            updateInfo.setText(updateContent);
        } else {
            updateInfo.setText("没有更新内容。");
        }
        // Mode "1" with a URL starts the download immediately and hides both buttons. Every other
        // case waits for OK, with focus on it for remote navigation.
        if ("1".equals(updateMode) && !TextUtils.isEmpty(downloadUrl)) {
            okButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            new DownloadThread().start();
        } else {
            okButton.requestFocus();
            progressBar.setVisibility(View.INVISIBLE);
        }
        // The dialog can't be closed with back or an outside touch, only through its buttons or by
        // finishing the download.
        setCancelable(false);
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued progress messages and any pending install or failure runnable, so none of
        // them runs after the fragment is destroyed.
        updateHandler.removeCallbacksAndMessages(null);
    }
}
