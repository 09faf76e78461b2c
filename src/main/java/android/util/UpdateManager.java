/*
 * Queues a download of the URL given to the constructor with the system DownloadManager, titled
 * and with a notification shown during the download and after it completes. downApp returns right
 * after enqueueing and a toast; the transfer itself runs in the system service.
 */
package android.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

/**
 * 应用下载（交给系统下载管理器）
 */
public class UpdateManager {
	private Context context;
	private String url;

	public UpdateManager(Context c, String url, String a, String b) {
		this.context = c;
		this.url = url;
	}

	public void downApp() {
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle("凑来应用下载");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		dm.enqueue(request);
		Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
	}
}
