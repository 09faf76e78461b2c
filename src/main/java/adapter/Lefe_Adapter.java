/*
 * Lists drawable icons with captions. Row i shows titles.get(i) next to the image resource
 * list.get(i). The row count comes from list, so titles must hold at least as many entries.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coulai.android.R;

import java.util.List;

public class Lefe_Adapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * A single holder field is shared across calls and reassigned on every getView before it is
	 * used.
	 */
	private viewholder holder = null;
	List<Integer> list ;
	List<String> titles ;
	public Lefe_Adapter(Activity acti ,List<Integer> list ,List<String> titles) {
		inflater = LayoutInflater.from(acti);
		this.list = list;
		this.titles = titles;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int  position) {
		// Exposes no item object; every position returns null.
		return null;
	}
	@Override
	public long getItemId(int  position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new viewholder();
			// Inflated with no parent, so the layout's root layout_* attributes are not applied
			// through a parent.
			convertView = inflater.inflate(R.layout.shoushuo, null);
			holder.teView =  (TextView) convertView.findViewById(R.id.te_shoushou);
			holder.imageView = (ImageView) convertView.findViewById(R.id.im_shoushuo);
			convertView.setTag(holder);

		} else {
			holder = (viewholder) convertView.getTag();
		}
		
		holder.teView.setText(titles.get(position));
		holder.imageView.setImageResource(list.get(position));
		
		return convertView;
	}
	
	class viewholder {
		TextView teView;
		ImageView imageView;
	}
	
	

}
