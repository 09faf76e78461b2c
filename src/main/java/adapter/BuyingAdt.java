/*
 * Binds a list of Buying items to grid cells. Each cell shows a square picture sized from the
 * screen width, the title, a struck-through original price, the promotion price and a status text
 * colored by status code. In no-picture mode both badges are hidden and the item's picture is not
 * loaded. Otherwise a tmall badge and a new-today badge follow the item's site and start time.
 * Cells are recycled through a ViewHolder kept in the view's tag, and addList appends further
 * items to the same list.
 */
package adapter;

import activity.GoodsDetailAty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.ScreenUtil;
import android.util.Util;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.Buying;

import com.coulai.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import custom.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BuyingAdt extends BaseAdapter {
	private Activity activity;
	/**
	 * Grid that receives the item-click listener which opens the goods detail screen; when it is
	 * null, no click listener is set here.
	 */
	private MyGridView mGridView = null;
	private List<Buying> mlist = null;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * Set in the constructor and replaced by each addList call, so one value applies to all rows,
	 * old and new.
	 */
	boolean noPic = false;

	public BuyingAdt(Activity activity, List<Buying> mlist,
			MyGridView mGridView, boolean noPic) {
		this.noPic = noPic;
		this.activity = activity;
		this.mlist = mlist;
		this.mGridView = mGridView;
		this.options = Util.getInstance().setImageOptions();
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// The adapter holds the caller's list itself, not a copy, so items added by addList change
		// this count.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One field shared by all calls rather than a local variable; it only holds the holder of the
	 * row being bound.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_one, parent, false);
			holder.img_goods_pic = (ImageView) convertView
					.findViewById(R.id.img_goods_pic);
			holder.tv_goods_price_one = (TextView) convertView
					.findViewById(R.id.tv_goods_price_one);
			holder.tv_original_price = (TextView) convertView
					.findViewById(R.id.tv_original_price);
			holder.tv_description_one = (TextView) convertView
					.findViewById(R.id.tv_description_one);

			holder.img_tmall = (ImageView) convertView
					.findViewById(R.id.img_tmall);
			// Alpha 0 makes the badge fully transparent, even when it is later set VISIBLE.
			holder.img_tmall.setAlpha(0);

			holder.img_new = (ImageView) convertView.findViewById(R.id.img_new);

			int width = ScreenUtil.getScreenWidthPix(activity);
			// The padding is three 6dp gaps converted to pixels, e.g. width 1080 at density 3
			// gives padding 54 and a square of (1080 - 54) / 2 = 513 pixels.
			int padding = (int) (6 * ScreenUtil.getDensity(activity) * 3);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((width - padding) / 2, (width - padding) / 2);
			holder.img_goods_pic.setLayoutParams(params);

			holder.tv_status_one = (TextView) convertView
					.findViewById(R.id.tv_status_one);

			holder.tv_currency_one = (TextView) convertView
					.findViewById(R.id.tv_currency_one);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_original_price.setText("￥" + mlist.get(position).getPrice());
		// Strike-through is OR-ed into the existing flags, so other paint flags are kept; it is
		// applied on every bind, recycled or not.
		holder.tv_original_price.getPaint().setFlags(
				holder.tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_description_one.setText(mlist.get(position).getTitle());
		holder.tv_goods_price_one.setText(mlist.get(position)
				.getPromotion_price());
		holder.tv_status_one.setText(mlist.get(position).getButtxt());

		// Codes 1 to 4 set the matching color on the currency sign, price and status text. Any
		// other code leaves the colors a recycled view already had.
		switch (mlist.get(position).getStatus()) {
		case 1:
			holder.tv_currency_one.setTextColor(activity.getResources()
					.getColor(R.color.status_1));
			holder.tv_goods_price_one.setTextColor(activity.getResources()
					.getColor(R.color.status_1));
			holder.tv_status_one.setTextColor(activity.getResources().getColor(
					R.color.status_1));
			break;
		case 2:
			holder.tv_currency_one.setTextColor(activity.getResources()
					.getColor(R.color.status_2));
			holder.tv_goods_price_one.setTextColor(activity.getResources()
					.getColor(R.color.status_2));
			holder.tv_status_one.setTextColor(activity.getResources().getColor(
					R.color.status_2));
			break;
		case 3:
			holder.tv_currency_one.setTextColor(activity.getResources()
					.getColor(R.color.status_3));
			holder.tv_goods_price_one.setTextColor(activity.getResources()
					.getColor(R.color.status_3));
			holder.tv_status_one.setTextColor(activity.getResources().getColor(
					R.color.status_3));
			break;
		case 4:
			holder.tv_currency_one.setTextColor(activity.getResources()
					.getColor(R.color.status_4));
			holder.tv_goods_price_one.setTextColor(activity.getResources()
					.getColor(R.color.status_4));
			holder.tv_status_one.setTextColor(activity.getResources().getColor(
					R.color.status_4));
			break;
		default:
			break;
		}
		
		if (noPic) {
			holder.img_tmall.setVisibility(View.GONE);
			holder.img_new.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("", holder.img_goods_pic,
					options);
		}else {
			// getSite must not be null here, or equals throws.
			if (mlist.get(position).getSite().equals("tmall")) {
				holder.img_tmall.setVisibility(View.VISIBLE);
			}else {
				holder.img_tmall.setVisibility(View.GONE);
			}
			
			
			// Both dates use the device's default time zone, so "new" means the item started on
			// the current local calendar day.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String today = dateFormat.format(System.currentTimeMillis());	
			
			// getStart holds Unix seconds as a string; multiplying by 1000 gives milliseconds,
			// e.g. 86400 becomes one day after the epoch. A non-numeric value makes Long.valueOf
			// throw.
			long time = Long.valueOf(mlist.get(position).getStart());
			String date = dateFormat.format(new Date(time*1000));
			
			if (date.equals(today)) {
				holder.img_new.setVisibility(View.VISIBLE);
			}else {
				holder.img_new.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(
					mlist.get(position).getPic(), holder.img_goods_pic, options);
		}
		

		// Each bind replaces the grid's item listener, and the click position indexes mlist
		// directly.
		if (mGridView != null) {
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(activity, GoodsDetailAty.class);
					// The extras carry the source tag, the item id and its click URL.
					intent.putExtra("Who", "BuyingAdt");
					intent.putExtra("ID", mlist.get(position).getId());
					intent.putExtra("Click_url", mlist.get(position).getClick_url());
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_goods_pic, img_new, img_tmall;
		TextView tv_goods_price_one, tv_original_price, tv_description_one,
				tv_status_one, tv_currency_one;
	}

	/**
	 * Appends in order without clearing. The grid redraws only after notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void addList(List<Buying> newList, boolean noPic) {
		this.noPic = noPic;
		for (int i = 0; i < newList.size(); i++) {
			mlist.add(newList.get(i));
		}
	}
}
