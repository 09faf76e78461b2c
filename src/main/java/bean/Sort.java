/*
 * One category of the left menu; LeftFragmentAdt shows cname and img per row. sort, cid and
 * imghover are also stored, and of those only cid has a getter.
 */
package bean;

/**
 * 左侧菜单分类
 */
public class Sort {
	private String cname;
	private String img;
	private int sort;
	private String cid;
	private String imghover;

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setImghover(String imghover) {
		this.imghover = imghover;
	}
}
