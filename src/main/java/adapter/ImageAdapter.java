/*
 * Shows goods tiles in a grid from a list of Category records, building each tile from a cached
 * ViewHolder and loading its picture through the shared ImageLoader with options from Util. Each
 * getView call fills in the prices, title, status text and status colour, and decides the tmall
 * and new badges. It then attaches a click listener to the grid it was built for. A click opens
 * GoodsDetailAty with the clicked record's id and click URL. addList appends later pages to the
 * same list and can switch picture mode.
 */
package adapter;

import activity.GoodsDetailAty;

import android.annotation.SuppressLint;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.Category;

import com.coulai.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImageAdapter extends BaseAdapter{
	private Activity activity;

	private DisplayImageOptions options;
	/**
	 * Only one of gv and pull_gv is set, by whichever constructor is used; the other stays null
	 * and getView skips it.
	 */
	private GridView gv;
	private PullToRefreshGridView pull_gv;
	/**
	 * Held by reference, so addList appends to the caller's own list object.
	 */
	private List<Category> mlist = null;
	/**
	 * When true, tiles hide both badges and load no goods picture; addList can change it for rows
	 * rendered later.
	 */
	private boolean noPic = false;
	private LayoutInflater inflater;
	public ImageAdapter(Activity activity, List<Category> list, GridView gridview,boolean noPic) {
		this.activity = activity;
		this.mlist = list;
		this.gv = gridview;
		options = Util.getInstance().setImageOptions();
		inflater = LayoutInflater.from(activity);
		this.noPic=noPic;
	}
	
	public ImageAdapter(Activity activity, List<Category> list, PullToRefreshGridView pullToRefreshGridView,boolean noPic) {
		this.activity = activity;
		this.mlist = list;
		this.pull_gv = pullToRefreshGridView;
		options = Util.getInstance().setImageOptions();
		inflater = LayoutInflater.from(activity);
		this.noPic=noPic;
	}
	@Override
	public int getCount() {
		// Row count is the live list size, including records appended by addList.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the Category record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views looked up once; recycled rows reuse the holder
		// stored as the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_one, parent, false);
			holder.img_goods_pic = (ImageView) convertView.findViewById(R.id.img_goods_pic);
			holder.img_tmall = (ImageView) convertView.findViewById(R.id.img_tmall);
			holder.tv_goods_price_one = (TextView) convertView.findViewById(R.id.tv_goods_price_one);
			holder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
			holder.tv_description_one = (TextView) convertView.findViewById(R.id.tv_description_one);
			holder.img_new = (ImageView) convertView.findViewById(R.id.img_new);
			// square picture sized to half the screen width minus the spacing
			int width = ScreenUtil.getScreenWidthPix(activity);
			// Three 6dp gaps scaled by density: a 1080 px wide screen at density 3 gives padding
			// 54, so the picture is (1080 - 54) / 2 = 513 px square.
			int padding = (int) ((6 * ScreenUtil.getDensity(activity)) * 3);
			RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams((width - padding) / 2, (width - padding) / 2); 
			holder.img_goods_pic.setLayoutParams(para);
			
			holder.tv_status_one = (TextView) convertView.findViewById(R.id.tv_status_one);
			holder.tv_currency_one = (TextView) convertView.findViewById(R.id.tv_currency_one);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.tv_original_price.setText("￥" + mlist.get(position).getPrice());
		// ORs the strike-through flag into the existing paint flags, so the original price is
		// crossed out and the other flags are kept.
		holder.tv_original_price.getPaint().setFlags(holder.tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_description_one.setText(mlist.get(position).getTitle());
		holder.tv_goods_price_one.setText(mlist.get(position).getPromotion_price());
		holder.tv_status_one.setText(mlist.get(position).getButtxt());
		// Statuses 1 to 4 each give the currency sign, promotion price and status text one shared
		// colour; any other status leaves the colours a recycled row last had.
		switch (mlist.get(position).getStatus()) {
		case 1:
			holder.tv_currency_one.setTextColor(activity.getResources().getColor(R.color.status_1));
			holder.tv_goods_price_one.setTextColor(activity.getResources().getColor(R.color.status_1));
			holder.tv_status_one.setTextColor(activity.getResources().getColor(R.color.status_1));
			break;
		case 2:
			holder.tv_currency_one.setTextColor(activity.getResources().getColor(R.color.status_2));
			holder.tv_goods_price_one.setTextColor(activity.getResources().getColor(R.color.status_2));
			holder.tv_status_one.setTextColor(activity.getResources().getColor(R.color.status_2));
			break;
		case 3:
			holder.tv_currency_one.setTextColor(activity.getResources().getColor(R.color.status_3));
			holder.tv_goods_price_one.setTextColor(activity.getResources().getColor(R.color.status_3));
			holder.tv_status_one.setTextColor(activity.getResources().getColor(R.color.status_3));
			break;
		case 4:
			holder.tv_currency_one.setTextColor(activity.getResources().getColor(R.color.status_4));
			holder.tv_goods_price_one.setTextColor(activity.getResources().getColor(R.color.status_4));
			holder.tv_status_one.setTextColor(activity.getResources().getColor(R.color.status_4));
			break;

		default:
			break;
		}
		
		// No-picture mode hides both badges and gives the loader a null URI instead of the goods
		// picture.
		if(noPic){
			holder.img_tmall.setVisibility(View.GONE);
			holder.img_new.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(null, holder.img_goods_pic,
					options);
		}else{
			// A null site throws NullPointerException; only the exact string tmall shows the
			// badge.
			if(mlist.get(position).getSite().equals("tmall")){
				holder.img_tmall.setVisibility(View.VISIBLE);
			}else{
				holder.img_tmall.setVisibility(View.GONE);
			}
			// mark goods whose start day (seconds since epoch) is today as new
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String now = sdf.format(System.currentTimeMillis()).trim();
			// start is a decimal string in seconds; multiplying by 1000 gives the milliseconds
			// Date expects, and a non-numeric value throws NumberFormatException. Both days are
			// formatted in the default time zone.
			long lTime = Long.valueOf(mlist.get(position).getStart())*1000;
			String start = sdf.format(new Date(lTime)).trim();
			if(start.equals(now)){
				holder.img_new.setVisibility(View.VISIBLE);
			}else{
				holder.img_new.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(mlist.get(position).getPic(), holder.img_goods_pic,
					options);
		}
		
		// The listener is replaced on every getView call; it reads mlist by the clicked index at
		// click time, so it sees the list as it is then.
		if(pull_gv!=null){
			pull_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					Intent i = new Intent(activity, GoodsDetailAty.class);
					i.putExtra("Who", "ImageAdt");
					i.putExtra("ID", mlist.get(index).getId());
					i.putExtra("Click_url", mlist.get(index).getClick_url());
					activity.startActivity(i);
				}
			});
		}
		if(gv!=null){
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					Intent i = new Intent(activity, GoodsDetailAty.class);
					i.putExtra("Who", "ImageAdt");
					i.putExtra("ID", mlist.get(index).getId());
					i.putExtra("Click_url", mlist.get(index).getClick_url());
					activity.startActivity(i);
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Appends at most the first 10 records of pageList: a page of 25 adds 10, a page of 4 adds all
	 * 4. The new noPic value applies to every row rendered afterwards, old rows included.
	 */
	public void addList(List<Category> pageList,boolean noPic) {
		this.noPic=noPic;
		for(int i=0;i<Math.min(10, pageList.size());i++){
			mlist.add(pageList.get(i));
		}
	}
	/**
	 * Caches a tile's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_goods_price_one, tv_original_price, tv_description_one,tv_status_one,tv_currency_one;
		ImageView img_goods_pic,img_new,img_tmall;
	}
}
