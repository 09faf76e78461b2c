/*
 * Holds one product with its shop and sharing data as mutable fields. Favourite state lives in two
 * fields, the boolean isfav and the int fav, and each setter changes only its own field. Prices,
 * volume and IDs are strings as set, while discount is a double that either setDiscount overload
 * can write.
 */
package bean;

/**
 * 商品
 */
public class Goods {
	private boolean isfav;
	private String id;
	private String title;
	/**
	 * A double so fractional discounts fit; Buying keeps discount as an int instead.
	 */
	private double discount;
	private String promotion_price;
	private String price;
	private String site;
	private String num_iid;
	private String channel;
	private String cat;
	private String volume;
	private String nick;
	private String pic;
	private String start;
	private String end;
	private String remark;
	private int fav;
	private int status;
	private String click_url;
	private String share_url;
	private String share_title;
	/**
	 * An int here, while Buying keeps num as a String.
	 */
	private int num;
	private String shop_title;
	private String preferential;
	private String logo;
	private String shop_pic;
	private String bid;

	/**
	 * The is-prefix getter form applied to a field already named isfav gives isIsfav; it returns
	 * false until set.
	 */
	public boolean isIsfav() {
		return isfav;
	}

	public void setIsfav(boolean isfav) {
		this.isfav = isfav;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	/**
	 * An int argument widens to double, so setDiscount(8) stores 8.0; an int literal selects this
	 * overload, while 8.5 selects the double one.
	 */
	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public String getPromotion_price() {
		return promotion_price;
	}

	public void setPromotion_price(String promotion_price) {
		this.promotion_price = promotion_price;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setFav(int fav) {
		this.fav = fav;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getClick_url() {
		return click_url;
	}

	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getShop_title() {
		return shop_title;
	}

	public void setShop_title(String shop_title) {
		this.shop_title = shop_title;
	}

	public String getPreferential() {
		return preferential;
	}

	public void setPreferential(String preferential) {
		this.preferential = preferential;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setShop_pic(String shop_pic) {
		this.shop_pic = shop_pic;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}
}
