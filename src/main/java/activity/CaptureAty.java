/*
 * Scans QR codes from the camera preview and acts on the first one found. onResume opens the
 * camera and starts the preview only if the surface already exists, while surfaceCreated starts it
 * only if the camera is open, so whichever of the two comes last starts it. Each preview frame
 * goes to ZXing's QRCodeReader; after a decode the frame callback is removed, an http or https
 * result opens WebAty, and any other text is shown in tv_result. onPause releases the camera, and
 * page-view statistics are started in onResume and ended in onPause.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 *二维码扫描页面
 */
public class CaptureAty extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener{
	private static final String TAG = "二维码扫描界面";
	private ImageView img_top_back;
	private TextView tv_result;//扫描结果
	private SurfaceHolder holder;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; onResume reads it to decide whether
	 * startPreview can run now or must wait for the surface.
	 */
	private boolean hasSurface = false;
	private Camera camera;
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_capture);
		initView();
		stat = Frontia.getStatistics();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open throws RuntimeException when the camera is busy or can't be opened, and
		// returns null when there is no back-facing camera; both cases end in the null branch
		// below and its toast.
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(CaptureAty.this, "无法打开相机", Toast.LENGTH_SHORT).show();
		} else if (hasSurface) {
			startPreview();
		}
		stat.pageviewStart(CaptureAty.this, TAG);//百度 页面统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before stopping so no frame arrives for a released camera;
		// nulling the field makes the next onResume open a fresh one.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		stat.pageviewEnd(CaptureAty.this, TAG);//百度 页面统计
	}
	
	private void initView() {
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		tv_result = (TextView) findViewById(R.id.tv_result);
		SurfaceView sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
		holder = sv_preview.getHolder();
		holder.addCallback(this);
		img_top_back.setOnClickListener(this);
	}
	
	/**
	 * Needs a non-null camera and an existing surface; if setPreviewDisplay fails, the trace is
	 * printed and the preview and callback are still started.
	 */
	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		Result result;
		try {
			// The crop is the whole frame from (0,0), unmirrored, and PlanarYUVLuminanceSource
			// reads only the leading width*height luminance bytes of the frame.
			PlanarYUVLuminanceSource src = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src)));
		} catch (ReaderException e) {
			return;//未识别，继续扫描
		} catch (IllegalArgumentException e) {
			return;
		}
		// Only the first decoded result is handled; for plain text the preview keeps running but
		// nothing more is decoded until onResume registers the callback again.
		camera.setPreviewCallback(null);
		String text = result.getText();
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(CaptureAty.this, WebAty.class);
			intent.putExtra("who", 5);
			intent.putExtra("Click_url", text);
			intent.putExtra("alert", "扫描结果");
			startActivity(intent);
			finish();
		} else {
			tv_result.setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top_back:
			finish();
			break;
		default:
			break;
		}
	}
}
