/*
 * Shows one product's details and lets the user buy, favourite or share it. onCreate reads the
 * product id and a fallback purchase link from the launching Intent and binds the views. It then
 * requests the detail from the server, sending the saved uid only when AppData says the user is
 * logged in, and 0 otherwise. The asynchronous response fills the views and sets the goods and
 * isFav fields, which the buy, share and favourite clicks then read. doFav changes isFav only
 * after the server answers, and each change of isFav rewrites the button label.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ParserJson;
import android.os.Bundle;
import android.util.Util;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bean.Goods;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsDetailAty extends Activity implements View.OnClickListener {
	private static final String TAG = "商品详情";
	private ImageView img_top_back, img_goods_pic;
	private TextView tv_goods_title, tv_promotion_price, tv_original_price, tv_volume, tv_nick;
	private Button btn_buy, btn_fav, btn_share;
	/**
	 * Product id from the ID extra; both the detail request and the favourite request send it.
	 */
	private String id;
	/**
	 * Purchase link from the launching Intent; the buy button uses it only while the loaded goods
	 * has no link of its own.
	 */
	private String click_url;
	/**
	 * Null until the detail request succeeds and parses; each click handler that reads it checks
	 * for null first.
	 */
	private Goods goods = null;
	/**
	 * Chooses op=del or op=add in doFav, and picks the favourite button label.
	 */
	private boolean isFav = false;// 是否已收藏
	private SharedPreferences sp;
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Util.getInstance().initImageLoader(this);
		setContentView(R.layout.layout_goods_detail);
		// AppData holds the isLogin and uid keys that LoginAty writes after a successful login.
		sp = getSharedPreferences("AppData", MODE_PRIVATE);
		Intent intent = getIntent();
		id = intent.getStringExtra("ID");
		click_url = intent.getStringExtra("Click_url");
		initView();
		// Set here because onResume, which runs after onCreate, calls pageviewStart on it.
		stat = Frontia.getStatistics();
		// A guest or logged-out user requests with uid 0.
		goodsDetail(sp.getBoolean("isLogin", false) ? sp.getInt("uid", 0) : 0);
	}
	@Override
	protected void onResume() {
		super.onResume();
		stat.pageviewStart(GoodsDetailAty.this, TAG);//百度 页面统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(GoodsDetailAty.this, TAG);//百度 页面统计
	}
	
	private void initView() {
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		img_goods_pic = (ImageView) findViewById(R.id.img_goods_pic);
		tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
		tv_promotion_price = (TextView) findViewById(R.id.tv_promotion_price);
		tv_original_price = (TextView) findViewById(R.id.tv_original_price);
		tv_volume = (TextView) findViewById(R.id.tv_volume);
		tv_nick = (TextView) findViewById(R.id.tv_nick);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_fav = (Button) findViewById(R.id.btn_fav);
		btn_share = (Button) findViewById(R.id.btn_share);
		img_top_back.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		btn_fav.setOnClickListener(this);
		btn_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top_back:
			finish();
			break;
		case R.id.btn_buy:
			Intent intent = new Intent(GoodsDetailAty.this, WebAty.class);
			intent.putExtra("who", 5);
			// A non-empty link from the loaded goods wins. Before the detail arrives, or when it
			// carries no link, the Intent's link is passed on instead.
			if (goods != null && !Util.isEmpty(goods.getClick_url())) {
				intent.putExtra("Click_url", goods.getClick_url());
			} else {
				intent.putExtra("Click_url", click_url);
			}
			// While goods is null the alert extra is an empty string.
			intent.putExtra("alert", goods != null ? goods.getTitle() : "");
			startActivity(intent);
			break;
		case R.id.btn_fav:
			// Favouriting needs a login. A guest gets a toast and is sent to LoginAty, and no
			// request reaches the server.
			if (sp.getBoolean("isLogin", false)) {
				doFav(sp.getInt("uid", 0));
			} else {
				Toast.makeText(GoodsDetailAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(GoodsDetailAty.this, LoginAty.class));
			}
			break;
		case R.id.btn_share:
			// Until the detail has loaded, tapping share does nothing.
			if (goods != null) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, goods.getShare_title() + " " + goods.getShare_url());
				startActivity(Intent.createChooser(share, "分享到"));
			}
			break;
		default:
			break;
		}
	}
	
	private void goodsDetail(int uid) {
		AsyncHttpClient hc = new AsyncHttpClient();
		// The hash covers exactly this string, so the keys keep this order (alphabetical, as in
		// every request in these files). For example, id 102 with uid 0 signs
		// "id=102&os=android&uid=0&v=" followed by the version code.
		String params = "id=" + id + "&os=android&uid=" + uid + "&v=" + Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://api.shop.example/?mod=android&ac=goods&op=detail&" + params + hash;
		hc.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				// goods is overwritten even when parsing yields null. In that case the views keep
				// whatever they showed before.
				goods = new ParserJson().goodsDetail(response);
				if (goods != null) {
					ImageLoader.getInstance().displayImage(goods.getPic(), img_goods_pic, Util.getInstance().setImageOptions());
					tv_goods_title.setText(goods.getTitle());
					tv_promotion_price.setText("￥" + goods.getPromotion_price());
					tv_original_price.setText("￥" + goods.getPrice());
					// The strike-through flag is OR-ed into the existing paint flags, so the other
					// flags on the original price are kept.
					tv_original_price.getPaint().setFlags(tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					tv_volume.setText("销量：" + goods.getVolume());
					tv_nick.setText("店铺：" + goods.getNick());
					// The server's isfav value seeds the state that doFav later toggles.
					isFav = goods.isIsfav();
					btn_fav.setText(isFav ? "取消收藏" : "收藏");
				}
			}
		});
	}
	
	/**
	 * 收藏 / 取消收藏
	 */
	private void doFav(int uid) {
		AsyncHttpClient hc = new AsyncHttpClient();
		// op is read from isFav when the request is built. For example, if the detail reported
		// isfav true, the next tap sends op=del; otherwise it sends op=add.
		String params = "id=" + id + "&op=" + (isFav ? "del" : "add") + "&os=android&uid=" + uid + "&v=" + Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://api.shop.example/?mod=android&ac=user&op=dofav&" + params + hash;
		hc.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// A true err field is handled as success here, as in LoginAty.login. Only then
					// is isFav flipped, and the toast wording follows the new state.
					if (response.getBoolean("err")) {
						isFav = !isFav;
						btn_fav.setText(isFav ? "取消收藏" : "收藏");
						Toast.makeText(GoodsDetailAty.this, isFav ? "收藏成功！" : "已取消收藏！", Toast.LENGTH_SHORT).show();
					} else {
						// Otherwise the server's errorMsg is shown, and isFav and the label stay
						// unchanged.
						Toast.makeText(GoodsDetailAty.this, response.getString("errorMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// If the err or errorMsg field is missing, the stack trace is printed and the
					// user sees nothing.
					e.printStackTrace();
				}
			}
		});
	}
}
