/*
 * Runs the transfer in doInBackground off the main thread, while onPreExecute, onProgressUpdate
 * and onPostExecute run on the main thread and only forward to the callback. mErrMsg carries the
 * reason from the worker to onCompleted.
 */
package com.belnovik.gatewangmobile.app.update;

import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载文件：参数为{下载地址, 保存路径}，通过DownloadCallback通知准备、进度(0..100)和结果，
 * 每读一块都询问onCancel()，返回true时停止下载。
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {
	private DownloadCallback mCallback = null;
	/**
	 * Stays null after success; set to the cancel or failure message otherwise.
	 */
	private String mErrMsg = null;

	public DownloadAsyncTask(DownloadCallback callback) {
		mCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		mCallback.onDownloadPrepare();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// This is -1 when the server sends no length; no progress is published then.
			int total = conn.getContentLength();
			is = conn.getInputStream();
			os = new FileOutputStream(params[1]);

			byte[] buffer = new byte[4096];
			int count = 0;
			int progress = 0;
			int len;
			while ((len = is.read(buffer)) != -1) {
				// Checked before each write, so the chunk read at the moment of cancellation is
				// never written.
				if (mCallback.onCancel()) {
					mErrMsg = "已取消下载。";
					return false;
				}
				os.write(buffer, 0, len);
				count += len;
				// Long arithmetic keeps count*100 from overflowing above about 21 MB, and progress
				// is published only when the whole percent changes. Example: with a total of 8192,
				// the first 4096-byte read moves progress from 0 to 50.
				if (total > 0 && count * 100L / total != progress) {
					progress = (int) (count * 100L / total);
					publishProgress(progress);
				}
			}
			return true;
		} catch (IOException e) {
			mErrMsg = "下载安装包失败，请稍后重试。";
			return false;
		} finally {
			// Errors while closing are swallowed so they cannot replace the download result.
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mCallback.onChangeProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mCallback.onCompleted(result, mErrMsg);
	}
}
