/*
 * Holds one collected item as mutable fields set through setters, together with the paging values
 * num, page and pagenum. discount, num_iid, channel, end, remark and fav have setters only, so
 * their values can't be read back through this class.
 */
package bean;

/**
 * 收藏商品
 */
public class Buying {
	/**
	 * num and page are strings while pagenum is an int, so numeric use of the first two needs
	 * parsing; an unset pagenum reads 0, not null.
	 */
	private String num;
	private String page;
	private int pagenum;
	private String id;
	private String title;
	private int discount;
	/**
	 * Prices stay the strings they were set to, for example "19.90"; nothing here parses or checks
	 * them, and unset ones are null.
	 */
	private String promotion_price;
	private String price;
	private String site;
	private String num_iid;
	private String channel;
	private String pic;
	private String start;
	private String end;
	private String remark;
	private int fav;
	/**
	 * Reads 0 when never set, which a caller can't tell apart from a status explicitly set to 0.
	 */
	private int status;
	private String buttxt;
	private String click_url;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public int getPagenum() {
		return pagenum;
	}

	public void setPagenum(int pagenum) {
		this.pagenum = pagenum;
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getStart() {
		return start;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getButtxt() {
		return buttxt;
	}

	public void setButtxt(String buttxt) {
		this.buttxt = buttxt;
	}

	public String getClick_url() {
		return click_url;
	}

	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}
}
