/*
 * Offers an application update. initParams reads the download url, the description text and an int
 * type from the intent, and initView shows the description. The update button calls update, which
 * downloads the APK into the project directory through the shared xUtils DownloadManager, driving
 * a progress bar and a byte counter. On success, the archive's package name is compared with this
 * app's: a match launches the system installer, sets result 2000 and closes the activity, and a
 * mismatch deletes the file. Any failure restores the button row.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.download.DownloadManager;
import com.lidroid.xutils.download.DownloadService;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class VersionUpdateActivity extends BaseActivity{
	int isMustUpdate;
	@ViewInject(R.id.versionupdate_content_tv)
	TextView versionupdate_content_tv;
	@ViewInject(R.id.versionupdate_process_ll)
	LinearLayout versionupdate_process_ll;
	@ViewInject(R.id.versionupdate_process_tv)
	TextView versionupdate_process_tv;
	@ViewInject(R.id.versionupdate_processbar)
	ProgressBar versionupdate_processbar;
	@ViewInject(R.id.versionupdate_btn_ll)
	LinearLayout  versionupdate_btn_ll;
	
	String url;
	String content;
	
	DownloadManager downloadManager;
	/**
	 * Passed as the download's name to addNewDownload.
	 */
	final String APKFILE = "欢迎光临";

	@OnClick({ R.id.versionupdate_update_btn, R.id.versionupdate_cancel_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.versionupdate_update_btn:
			update();
			break;
		case R.id.versionupdate_cancel_btn:
			exitFunction();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_versionupdate);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
	}

	@Override
	protected void initParams() {
		if (getIntent() != null) {
			url = getIntent().getStringExtra("filepath");
			content = getIntent().getStringExtra("describtion");
			isMustUpdate = getIntent().getIntExtra("KEY_VALUE_TYPE", 0);
		}
	}

	@Override
	protected void initView() {
		if (content != null) {
			versionupdate_content_tv.setText(content);
		}
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void exitFunction() {
		super.exitFunction();
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
	}

	private void update() {
		// Hides the buttons while a download runs so it can't be started twice from the same
		// screen.
		versionupdate_btn_ll.setVisibility(View.GONE);
		versionupdate_process_ll.setVisibility(View.VISIBLE);
		versionupdate_processbar.setProgress(0);
		String target = CommonUtil.getCurProjectDir(this) + "欢迎光临" + ".apk";
		final String apkfile = target;
		File file = new File(apkfile);
		// Deletes any earlier file first, so the resume flag below never continues a stale partial
		// download.
		if (file != null && file.exists()) {
			file.delete();
		}
		// Fetched once on the first tap and reused for later attempts.
		if (downloadManager == null) {
			downloadManager = DownloadService
					.getDownloadManager(getApplicationContext());
		}
		try {
			downloadManager.addNewDownload(url, APKFILE, target, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
					false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							versionupdate_processbar.setProgress(100);
							
							// A file whose package name differs from this app's, or that can't be
							// parsed, is deleted and the buttons come back.
							if (!isPackageOfThisApp(apkfile)) {
								new File(apkfile).delete();
								ToastUtil.showToast(VersionUpdateActivity.this, "下载失败", false);
								versionupdate_btn_ll.setVisibility(View.VISIBLE);
								versionupdate_process_ll.setVisibility(View.GONE);
								return;
							}
							
							Intent intent = new Intent(Intent.ACTION_VIEW);
	                    	// NEW_TASK is added to the installer intent.
	                    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    	intent.setDataAndType(Uri.fromFile(new File(apkfile)), "application/vnd.android.package-archive");
	                    	startActivity(intent); 
	                    	
	                    	// Result 2000 is set before exitFunction so the caller can tell that
	                    	// the installer was launched.
	                    	VersionUpdateActivity.this.setResult(2000);
	                    	exitFunction();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.showToast(VersionUpdateActivity.this, "下载失败", false);
							versionupdate_btn_ll.setVisibility(View.VISIBLE);
							versionupdate_process_ll.setVisibility(View.GONE);
						}
						
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							versionupdate_process_tv.setText(current + "/"
									+ total);
							// Percentage from bytes, e.g. current 512 of total 2048 gives 25.
							versionupdate_processbar.setProgress((int) (100 * current / total));
						}

					});
		} catch (DbException e) {
			e.printStackTrace();
			ToastUtil.showToast(VersionUpdateActivity.this, "下载失败", false);
			versionupdate_btn_ll.setVisibility(View.VISIBLE);
			versionupdate_process_ll.setVisibility(View.GONE);
		}
	}

	private boolean isPackageOfThisApp(String apkPath) {
		// getPackageArchiveInfo returns null for an archive it can't parse, which counts as not
		// this app.
		PackageInfo archive = getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return archive != null && getPackageName().equals(archive.packageName);
	}

}
