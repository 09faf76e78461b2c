/*
 * Shows each Sort as a row with its cname as text and its img URL loaded into an image. The list
 * is kept by reference, not copied, so the caller's later changes show after notifyDataSetChanged.
 * Rows reuse a holder stored in the view tag, and images go through ImageLoader, which must have
 * been initialised, for example by Util.initImageLoader.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.Sort;

import com.coulai.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 左侧菜单 分类列表
 */
public class LeftFragmentAdt extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<Sort> mlist;
	public LeftFragmentAdt(Activity acti, List<Sort> list) {
		inflater = LayoutInflater.from(acti);
		this.mlist = list;
	}
	@Override
	public int getCount() {
		return mlist.size();
	}
	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position is the ID, so IDs are not stable when the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewholder holder = null;
		// A recycled row reuses the holder from its tag, skipping findViewById; displayImage then
		// replaces the image left from the row's earlier item.
		if (convertView == null) {
			holder = new viewholder();
			convertView = inflater.inflate(R.layout.shoushuo, null);
			holder.teView = (TextView) convertView.findViewById(R.id.te_shoushou);
			holder.imageView = (ImageView) convertView.findViewById(R.id.im_shoushuo);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		holder.teView.setText(mlist.get(position).getCname());
		ImageLoader.getInstance().displayImage(mlist.get(position).getImg(), holder.imageView);
		return convertView;
	}
	
	class viewholder {
		TextView teView;
		ImageView imageView;
	}
}
