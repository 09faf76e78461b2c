/*
 * Turns JSON server responses into the app's bean objects, with one public method for each kind of
 * response, reading fields by fixed key names through org.json getters. The methods share no
 * state, so they can be called in any order. Each method catches JSONException itself, prints it
 * and returns what it had built so far: a list filled up to the entry that failed, or a single
 * object that may be null or only partly filled. Only fastLogin and goodsDetail first read a
 * boolean "err" and parse "data" when it is true.
 */
package android.net;

import android.util.Log;

import bean.Ad;
import bean.BottomData;
import bean.Buying;
import bean.Category;
import bean.FastLogin;
import bean.Goods;
import bean.MoreApp;
import bean.Register;
import bean.Sort;
import bean.UserTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson {

	/***
	 * json解析，左侧菜单内容
	 * */
	public List<Sort> leftMenu(JSONObject response){
		
		// The list is created before the try block, so a parse failure still returns a non-null
		// list, holding only the entries read before the bad one.
		List<Sort> mlist = new ArrayList<Sort>();
		JSONObject obj;
		JSONArray arr;
		try {
			//1、获取第一对象
			arr = response.getJSONArray("data");
			// 2、遍历data里面的值,j表示有多少行，每一行有多少个json键值对
			for (int j = 0; j < arr.length(); j++) {
				obj = arr.getJSONObject(j);
				Sort bean = new Sort();
				bean.setCname(obj.getString("cname"));
				bean.setImg(obj.getString("img"));
				// getInt throws when "sort" is missing or not numeric, and the catch sits outside
				// the loop, so one bad entry ends the whole parse rather than skipping that entry.
				bean.setSort(obj.getInt("sort"));
				JSONArray array = obj.getJSONArray("cid");
				// Only the first element of the "cid" array is kept; an empty array throws and
				// stops the parse.
				bean.setCid(array.getString(0));
				bean.setImghover(obj.getString("imghover"));
				mlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mlist;
	}
	
	/***
	 * json解析，快报内容
	 * */
	public List<BottomData> bottomData(JSONObject response){
		List<BottomData> mlist = new ArrayList<BottomData>();
		JSONObject obj,obj_data;
		try {
			//1、获取第1个数据
			obj_data = response.getJSONObject("data");
			// 2、遍历每一个obj里面的值, j表示有多少行，键从"1"开始编号
			for (int j = 0; j < obj_data.length(); j++) {
				// Here "data" is an object keyed "1", "2", and so on, not an array. The loop count
				// comes from obj_data.length() and the keys are built from j+1, so the keys must
				// run without gaps. With keys "1" and "3", length is 2, reading "2" throws, and
				// the list keeps only the first entry.
				obj = obj_data.getJSONObject(String.valueOf(j+1));
				BottomData bean = new BottomData();
				bean.setTitle(obj.getString("title"));
				bean.setNid(obj.getString("nid"));
				bean.setType(obj.getString("type"));
				bean.setImg(obj.getString("img"));
				bean.setSort(obj.getInt("sort"));
				bean.setHome(obj.getBoolean("home"));
				bean.setImghover(obj.getString("imghover"));
				mlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mlist;
	}
	

	/***
	 * json解析，分类列表内容
	 * */
	public List<Category> categoryList(JSONObject response){
		
		// The list stays null until the page check passes. The caller gets null for a page past
		// the last one or for a failure before the list is created. It gets an empty list when
		// "goods" is empty.
		List<Category> mlist = null;
		
		JSONObject objData,obj;
		JSONArray arr;
		String num;
		int page,pagenum;
		try {
			//1、获取第1个数据
			objData = response.getJSONObject("data");
			//分类总数
			num = objData.getString("num");
			//当前页数
			page = objData.getInt("page");
			//页数总量
			pagenum = objData.getInt("pagenum");
			// For example, page 3 with pagenum 2 returns null. A page equal to pagenum is still
			// parsed.
			if(page > pagenum)
				return null;
			else{
				mlist = new ArrayList<Category>();
				arr = objData.getJSONArray("goods");
				if(arr.length()!=0){
					// 2、遍历每一个obj里面的值, j表示有多少行
					for (int j = 0; j < arr.length(); j++) {
						obj = arr.getJSONObject(j);
						Category bean = new Category();
						// Every item repeats the page-level num, page and pagenum, so the caller
						// can read the paging state from any entry.
						bean.setNum(num);
						bean.setPage(page);
						bean.setPagenum(pagenum);
						bean.setId(obj.getString("id"));
						bean.setTitle(obj.getString("title"));
						bean.setDiscount(obj.getInt("discount"));
						bean.setPromotion_price(obj.getString("promotion_price"));
						bean.setPrice(obj.getString("price"));
						bean.setSite(obj.getString("site"));
						bean.setNum_iid(obj.getString("num_iid"));
						bean.setChannel(obj.getString("channel"));
						bean.setCat(obj.getString("cat"));
						bean.setVolume(obj.getString("volume"));
						bean.setNick(obj.getString("nick"));
						bean.setStart(obj.getString("start"));
						bean.setEnd(obj.getString("end"));
						bean.setRemark(obj.getString("remark"));
						bean.setFav(obj.getString("fav"));
						bean.setStatus(obj.getInt("status"));
						bean.setButtxt(obj.getString("buttxt"));
						bean.setClick_url(obj.getString("click_url"));
						bean.setPic(obj.getString("pic"));
						
						mlist.add(bean);
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mlist;
	}
	

	/***
	 * json解析，注册
	 * */
	public Register register(JSONObject response){
		
		Register reg = null;
		JSONObject obj;
		try {
			//1、获取第一对象
			obj = response.getJSONObject("data");
			// The Register is created as soon as "data" is found, so a failure on a later field
			// returns a partly filled object instead of null.
			reg = new Register();
			reg.setUid(obj.getInt("uid"));
			reg.setUser_name(obj.getString("user_name"));
			reg.setEmail(obj.getString("email"));
			reg.setAvatar(obj.getString("avatar"));
			reg.setIntegral(obj.getInt("integral"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reg;
	}

	/***
	 * json解析，快速登陆
	 * */
	public FastLogin fastLogin(JSONObject response,String type){
		
		FastLogin fl = null;
		JSONObject obj,objData;
		boolean err;
		try {
			// A true "err" is the case that parses "data". When it is false, "errorMsg" is logged
			// and null is returned. A missing "err" key throws, which also returns null.
			err = response.getBoolean("err");
			if(err){
				objData =response.getJSONObject("data");
				//1、获取第一对象
				obj = objData.getJSONObject(type);
				// As in register, a failure after this point returns a partly filled FastLogin.
				fl = new FastLogin();
				fl.setApp(obj.getString("app"));
				fl.setAppkey(obj.getString("appkey"));
				fl.setAppsecret(obj.getString("appsecret"));
				fl.setCallback(obj.getString("callback"));
				fl.setIco(obj.getString("ico"));
				
			}else {
				Log.i("err", response.getString("errorMsg"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fl;
	}
	
	
	/***
	 * 商品详情
	 * */
	public Goods goodsDetail(JSONObject response){
		
		Goods goods = null;
		JSONObject obj;
		boolean err;
		try {
			err = response.getBoolean("err");
			// The same "err" convention as fastLogin applies: data is parsed only when it is true,
			// and otherwise the result stays null.
			if(err){
				//1、获取
				obj = response.getJSONObject("data");
				goods = new Goods();
				goods.setIsfav(obj.getBoolean("isfav"));
				goods.setId(obj.getString("id"));
				goods.setTitle(obj.getString("title"));
				goods.setDiscount(obj.getInt("discount"));
				goods.setPromotion_price(obj.getString("promotion_price"));
				goods.setPrice(obj.getString("price"));
				goods.setSite(obj.getString("site"));
				goods.setNum_iid(obj.getString("num_iid"));
				goods.setChannel(obj.getString("channel"));
				goods.setCat(obj.getString("cat"));
				goods.setVolume(obj.getString("volume"));
				goods.setNick(obj.getString("nick"));
				goods.setPic(obj.getString("pic"));
				goods.setStart(obj.getString("start"));
				goods.setEnd(obj.getString("end"));
				goods.setRemark(obj.getString("remark"));
				// fav is read as an int here and in searchFavor, but as a string in categoryList.
				goods.setFav(obj.getInt("fav"));
				goods.setStatus(obj.getInt("status"));
				goods.setClick_url(obj.getString("click_url"));
				goods.setShare_url(obj.getString("share_url"));
				goods.setShare_title(obj.getString("share_title"));
				
			}else {
				Log.i("err", response.getString("errorMsg"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goods;
	}
	
	
	/***
	 * 更多应用
	 * */
	public List<MoreApp> moreApp(JSONObject response){
		List<MoreApp> mlist = new ArrayList<MoreApp>();
		JSONObject obj;
		JSONArray arr;
		try {
			//1、获取第一对象
			arr = response.getJSONArray("data");
			// 2、遍历data里面的值,j表示有多少行，每一行有多少个json键值对
			for (int j = 0; j < arr.length(); j++) {
				MoreApp app = new MoreApp();
				obj = arr.getJSONObject(j);
				app.setImg(obj.getString("img"));
				app.setTitle(obj.getString("title"));
				app.setUrl(obj.getString("url"));
				app.setIntro(obj.getString("intro"));
				mlist.add(app);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mlist;
	}

	/***
	 * json解析，品牌闪购
	 * */
	public List<Goods> brandData(JSONObject response){
		List<Goods> goodList = new ArrayList<Goods>();
		JSONObject obj;
		JSONArray data_arr,arr; 
		try {
			// Nested goods are flattened into one list, and each item copies its parent brand's
			// fields. For example, brands holding 3 and 4 goods give 7 Goods, the first 3 sharing
			// the first brand's num, logo and bid.
			data_arr = response.getJSONArray("data");
			// 遍历data里面的每一个json
			for (int k = 0; k < data_arr.length(); k++) {
				obj = data_arr.getJSONObject(k);
				//1、获取goods数组
				arr = obj.getJSONArray("goods");
				// 遍历每每一个goods里面的json,j表示有多少行，每一行有多少个json键值对
				for (int j = 0; j < arr.length(); j++) {
					JSONObject goods_obj = arr.getJSONObject(j);
					Goods goods = new Goods();
					goods.setNum(obj.getInt("num"));
					// The brand's "title" goes to shop_title and its "pic" to shop_pic, so they do
					// not clash with the item's own title and pic set below.
					goods.setShop_title(obj.getString("title"));
					goods.setPreferential(obj.getString("preferential"));
					goods.setLogo(obj.getString("logo"));
					goods.setShop_pic(obj.getString("pic"));
					goods.setBid(obj.getString("bid"));
					goods.setId(goods_obj.getString("id"));
					goods.setTitle(goods_obj.getString("title"));
					// Discount is read as a double here, while the other parsers read it as an
					// int.
					goods.setDiscount(goods_obj.getDouble("discount"));
					goods.setPromotion_price(goods_obj.getString("promotion_price"));
					goods.setPrice(goods_obj.getString("price"));
					goods.setSite(goods_obj.getString("site"));
					goods.setNum_iid(goods_obj.getString("num_iid"));
					goods.setChannel(goods_obj.getString("channel"));
					goods.setVolume(goods_obj.getString("volume"));
					goods.setNick(goods_obj.getString("nick"));
					goods.setStart(goods_obj.getString("start"));
					goods.setEnd(goods_obj.getString("end"));
					goods.setRemark(goods_obj.getString("remark"));
					goods.setFav(goods_obj.getInt("fav"));
					goods.setStatus(goods_obj.getInt("status"));
					goods.setClick_url(goods_obj.getString("click_url"));
					goods.setPic(goods_obj.getString("pic"));
					goodList.add(goods);
				} // 第二个for结束
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodList;
	}
	
	
	/***
	 * json解析，广告
	 * */
	public List<Ad> AdData(JSONObject response){
		List<Ad> mlist = new ArrayList<Ad>();
		JSONObject obj;
		JSONArray arr;
		try {
			//1、获取第一组数据
			arr = response.getJSONArray("data");
			// 2、遍历每一个obj里面的值，j表示有多少行
			for (int j = 0; j < arr.length(); j++) {
				obj = arr.getJSONObject(j);
				Ad ad = new Ad();
				ad.setImg(obj.getString("img"));
				ad.setIntro(obj.getString("intro"));
				ad.setTitle(obj.getString("title"));
				ad.setUrl(obj.getString("url"));
				mlist.add(ad);
			} // 第一个for结束
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mlist;
	}
	
	/***
	 * json解析，任务列表
	 * */
	public List<UserTask> userTaskData(JSONObject response){
		List<UserTask> taskList = new ArrayList<UserTask>();
		JSONObject obj;
		JSONArray arr;
		try {
			//1、获取第一组数据
			arr = response.getJSONArray("data");
			// 2、遍历每一个obj里面的值，j表示有多少行
			for (int j = 0; j < arr.length(); j++) {
				obj = arr.getJSONObject(j);
				UserTask task = new UserTask();
				task.setImg(obj.getString("img"));
				task.setTitle(obj.getString("title"));
				// integral is kept as a string here, while register reads the same key as an int.
				task.setIntegral(obj.getString("integral"));
				task.setDes(obj.getString("des"));
				task.setUrl(obj.getString("url"));
				// status is read as an int, so a non-numeric value throws and ends the parse,
				// keeping only the tasks already added.
				task.setStatus(obj.getInt("status"));
				taskList.add(task);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return taskList;
	}
	

	/***
	 * json解析，收藏列表内容
	 * */
	public List<Buying> searchFavor(JSONObject response){
		// The whole response is written to the verbose log before parsing.
		Log.v("this", ("收藏的JSON地址"+response));
		List<Buying> buyList = new ArrayList<Buying>();
		JSONObject obj,objData;
		JSONArray arr;
		try {
			//1、获取第1个数据
			objData = response.getJSONObject("data");
			// When num is "0", the list holds one Buying with only the paging fields set. Callers
			// must check num to tell "no favorites" apart from a real item, because this path
			// never returns an empty list.
			if(objData.getString("num").equals("0")){
				Buying bean = new Buying();
				bean.setNum(objData.getString("num"));
				bean.setPage(objData.getString("page"));
				bean.setPagenum(objData.getInt("pagenum"));
				buyList.add(bean);
			}else {
				// For a non-zero num each item copies num, page and pagenum from "data", as
				// categoryList does. An empty "goods" array here gives an empty list.
				arr = objData.getJSONArray("goods");
				// 2、遍历每一个obj里面的值, j表示有多少行
				for (int j = 0; j < arr.length(); j++) {
					obj = arr.getJSONObject(j);
					Buying bean = new Buying();
					bean.setNum(objData.getString("num"));
					bean.setPage(objData.getString("page"));
					bean.setPagenum(objData.getInt("pagenum"));				
					bean.setId(obj.getString("id"));
					bean.setTitle(obj.getString("title"));
					bean.setDiscount(obj.getInt("discount"));
					bean.setPromotion_price(obj.getString("promotion_price"));
					bean.setPrice(obj.getString("price"));
					bean.setSite(obj.getString("site"));
					bean.setNum_iid(obj.getString("num_iid"));
					bean.setChannel(obj.getString("channel"));
					bean.setPic(obj.getString("pic"));
					bean.setStart(obj.getString("start"));
					bean.setEnd(obj.getString("end"));
					bean.setRemark(obj.getString("remark"));
					bean.setFav(obj.getInt("fav"));
					bean.setStatus(obj.getInt("status"));
					bean.setButtxt(obj.getString("buttxt"));
					bean.setClick_url(obj.getString("click_url"));
					
					buyList.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Besides the stack trace, the error is logged at verbose level. The returned list
			// still holds the items parsed before the failure.
			Log.v("this", "收藏解析错误"+e);
		}
		return buyList;
	}
	
	
}
