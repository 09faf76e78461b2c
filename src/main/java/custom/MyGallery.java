/*
 * Auto-rotating image banner built on Gallery, with a row of indicator dots. start installs an
 * adapter over the URL array, builds one dot per URL and schedules the next runnable, which moves
 * the selection forward by one, wraps at the end and reposts itself every interval milliseconds.
 * The selection listener repaints the dots so the focused one follows the current item, and item
 * clicks go as positions to the listener set with setMyOnItemClickListener. Attaching to a window
 * restarts the rotation and detaching cancels it, all on a main-thread handler.
 */
package custom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自动轮播的广告 Gallery，下方圆点跟随
 */
public class MyGallery extends Gallery {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int interval;
	private MyOnItemClickListener myListener;
	/**
	 * With 3 items at position 2, (2+1)%3 gives 0 and wraps to the first image; when the count is
	 * 0 it stops reposting until start or a reattach posts it again.
	 */
	private final Runnable next = new Runnable() {
		public void run() {
			int count = getCount();
			if (count > 0) {
				setSelection((getSelectedItemPosition() + 1) % count);
				handler.postDelayed(this, interval);
			}
		}
	};

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(final Activity a, final String[] urls, final int[] defaultImages, int intervalMs,
			final LinearLayout dots, final int focusedDot, final int normalDot) {
		// Drops a rotation scheduled by an earlier start, so calling start twice doesn't run two
		// loops at once.
		handler.removeCallbacks(next);
		interval = intervalMs;
		// 每张默认图的显示选项只建一次，不在 getView 里反复创建
		final DisplayImageOptions[] options = new DisplayImageOptions[defaultImages == null || defaultImages.length == 0 ? 1 : defaultImages.length];
		for (int i = 0; i < options.length; i++) {
			DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
			if (defaultImages != null && defaultImages.length > 0) {
				b.showImageOnLoading(defaultImages[i]).showImageForEmptyUri(defaultImages[i]).showImageOnFail(defaultImages[i]);
			}
			options[i] = b.build();
		}
		setAdapter(new BaseAdapter() {
			public int getCount() {
				return urls.length;
			}

			public Object getItem(int position) {
				return urls[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view is reused only when it is an ImageView, which is the only kind
				// this adapter returns.
				ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(a);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				ImageLoader.getInstance().displayImage(urls[position], iv, options[position % options.length]);
				return iv;
			}
		});
		dots.removeAllViews();
		// 8 dp in pixels: at density 2.0 each dot is 16 px with 8 px margins on both sides.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < urls.length; i++) {
			ImageView dot = new ImageView(a);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			dot.setLayoutParams(lp);
			// The first dot starts focused, matching the initial selection at position 0.
			dot.setImageResource(i == 0 ? focusedDot : normalDot);
			dots.addView(dot);
		}
		setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each child is cast to ImageView, which holds as long as nothing else adds views
				// to dots after start.
				for (int i = 0; i < dots.getChildCount(); i++) {
					((ImageView) dots.getChildAt(i)).setImageResource(i == position ? focusedDot : normalDot);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (myListener != null) {
					myListener.onItemClick(position);
				}
			}
		});
		// With zero or one image there is nothing to rotate, so nothing is scheduled.
		if (urls.length > 1) {
			handler.postDelayed(next, interval);
		}
	}

	public void setMyOnItemClickListener(MyOnItemClickListener l) {
		myListener = l;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first means a runnable already posted by start isn't posted a second time on
		// attach.
		handler.removeCallbacks(next);
		if (getCount() > 1) {
			handler.postDelayed(next, interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the handler from moving the selection after the view leaves the window.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}
}
