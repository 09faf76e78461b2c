/*
 * Adapts a list of Goods records to a list whose rows are grouped under sticky shop headers.
 * getHeaderId turns each row's bid into the group key. getView fills the goods row, and
 * getHeaderView fills the shop header with logo, title and preferential text. Pictures go through
 * the shared ImageLoader unless noPic is set. Binding a header also attaches the list's item click
 * listener, which opens GoodsDetailAty for the clicked Goods.
 */
package adapter;

import activity.GoodsDetailAty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Util;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.Goods;

import com.coulai.android.R;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StickyListAdt extends BaseAdapter implements StickyListHeadersAdapter {
	private Activity activity;
	private LayoutInflater mInflater;
	private List<Goods> mlist = null;
	private DisplayImageOptions options;
	/**
	 * When true, rows and headers skip their real pictures.
	 */
	private boolean noPic=true;
	/**
	 * Receives the row click listener each time a header is bound.
	 */
	private StickyListHeadersListView headersLv;
	public StickyListAdt(Activity activity, List<Goods> list, StickyListHeadersListView headerlistview,boolean noPic) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		this.mlist = list;
		this.headersLv=headerlistview;
		options = Util.getInstance().setImageOptions();
		this.noPic=noPic;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Goods record itself, unlike the position-only getItem of ImageAdapter.
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_two, parent, false);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.img_two_mylvs = (ImageView) convertView.findViewById(R.id.img_two_mylvs);
			holder.img_tmall = (ImageView) convertView.findViewById(R.id.img_tmall);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// No-picture mode passes a null URI to the loader and leaves the tmall badge's visibility
		// as it was.
		if(noPic){
			ImageLoader.getInstance().displayImage(null, holder.img_two_mylvs, options);
		}else{
			if(mlist.get(position).getSite().equals("tmall")){
				holder.img_tmall.setVisibility(View.VISIBLE);
			}else{
				holder.img_tmall.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(mlist.get(position).getPic(), holder.img_two_mylvs, options);
		}
		
		holder.tv_title.setText(mlist.get(position).getTitle());
		holder.tv_goods_price.setText(mlist.get(position).getPromotion_price());
		holder.tv_price.setText("￥" + mlist.get(position).getPrice());
		// ORs in the strike-through flag so the original price is crossed out without dropping the
		// other paint flags.
		holder.tv_price.getPaint().setFlags(holder.tv_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}

	/**
	 * Fills the header for the group containing position, using that row's logo, shop title and
	 * preferential text.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.item_two_header, parent, false);
			holder.tv_header = (TextView) convertView.findViewById(R.id.tv_header);
			holder.img_heard_logo = (ImageView) convertView.findViewById(R.id.img_heard_logo);
			holder.tv_heard_preferential = (TextView) convertView.findViewById(R.id.tv_heard_preferential);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		if(noPic){
			ImageLoader.getInstance().displayImage("", holder.img_heard_logo, options);
		}else{
			ImageLoader.getInstance().displayImage(mlist.get(position).getLogo(), holder.img_heard_logo, options);
		}
		holder.tv_header.setText(mlist.get(position).getShop_title());
		holder.tv_heard_preferential.setText(mlist.get(position).getPreferential());
		// Reattached on every header bind. It looks up the clicked Goods in mlist by index and
		// sends StickyAdt as the Who extra, so the detail screen can tell this source from
		// ImageAdapter.
		headersLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Intent i = new Intent(activity, GoodsDetailAty.class);
				i.putExtra("Who", "StickyAdt");
				i.putExtra("ID", mlist.get(index).getId());
				i.putExtra("Click_url", mlist.get(index).getClick_url());
				activity.startActivity(i);
			}
		});
		return convertView;
	}

	/**
	 * Integer.valueOf parses bid, and the result widens to long; a non-numeric bid throws
	 * NumberFormatException. Bids 7, 7, 9 give ids 7, 7, 9, so the first two adjacent rows share
	 * one header.
	 */
	@Override
	public long getHeaderId(int position) {
		// items are grouped under a header per shop id
		return Integer.valueOf(mlist.get(position).getBid());
	}

	/**
	 * Caches a header's child views across recycling.
	 */
	class HeaderViewHolder {
		TextView tv_header,tv_heard_preferential;
		ImageView img_heard_logo;
	}

	/**
	 * Caches a goods row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_title, tv_goods_price, tv_price;
		ImageView img_two_mylvs, img_tmall;
	}

}
