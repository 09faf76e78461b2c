/*
 * Shows a list of MoreApp entries as rows with a remotely loaded image, a title, an intro and a
 * download button. getView reuses inflated rows through a ViewHolder kept in each row's tag. Each
 * download click builds an UpdateManager for that entry's URL and calls downApp. getCount, getView
 * and the click listener all read the caller's list directly rather than a copy.
 */
package adapter;

import android.content.Context;
import android.util.UpdateManager;
import android.util.Util;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.MoreApp;

import com.coulai.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreAppAdt extends BaseAdapter {

	private boolean noPic=false;
	private Context context;
	private LayoutInflater inflater;
	private List<MoreApp> mlist;
	private DisplayImageOptions options;

	public MoreAppAdt(Context applicationContext, List<MoreApp> list) {
		inflater = LayoutInflater.from(applicationContext);
		this.mlist = list;
		this.context=applicationContext;
		// Built once here and shared by every image request made in getView.
		options = Util.getInstance().setImageOptions();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With no row to recycle, the layout is inflated and its child views are looked up once
		// and cached in the tag; a recycled row reuses that holder and skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_more_app, null);
			holder.img_more_app = (ImageView) convertView
					.findViewById(R.id.img_more_app);
			holder.tv_app_name = (TextView) convertView
					.findViewById(R.id.tv_app_name);
			holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			holder.tv_app_down = (ImageView) convertView
					.findViewById(R.id.tv_app_down);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Image, title and intro are set on every call because a recycled row still shows the
		// previous entry's data.
		ImageLoader.getInstance().displayImage(mlist.get(position).getImg(),
				holder.img_more_app, options);
		holder.tv_app_name.setText(mlist.get(position).getTitle());
		holder.tv_intro.setText(mlist.get(position).getIntro());

		// A new listener is attached on each bind so a click uses the position this row shows now,
		// not the one it was first inflated for.
		holder.tv_app_down.setOnClickListener(new myOnClickListener(mlist,position));
		return convertView;
	}

	class myOnClickListener implements View.OnClickListener {
		List<MoreApp> mlist = null;
		int mPosition;

		public myOnClickListener(List<MoreApp> mlist, int position) {
			this.mlist = mlist;
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// The URL is read from the list at click time, so it comes from whatever entry holds
			// that index then.
			mUpdateManager = new UpdateManager(context, mlist.get(mPosition)
					.getUrl(), null, null);
			mUpdateManager.downApp();
		}
	}

	class ViewHolder {
		TextView tv_app_name,tv_intro;
		ImageView img_more_app, tv_app_down;
	}

	/**
	 * Holds only the manager from the latest click; each click replaces it.
	 */
	private UpdateManager mUpdateManager;

}
