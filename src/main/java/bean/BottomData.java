/*
 * Describes one bottom navigation entry: title, nid, type, a home flag and two image URLs, img and
 * imghover. bitImg and bitImghover hold decoded Bitmaps beside those URLs. sort is set but has no
 * getter here.
 */
package bean;

import android.graphics.Bitmap;

/**
 * 底部导航
 */
public class BottomData {
	private String title;
	private String nid;
	private String type;
	private String img;
	private int sort;
	private boolean home;
	private String imghover;
	/**
	 * Null until set; setting img or imghover neither loads nor clears these Bitmaps, so each must
	 * be set on its own.
	 */
	private Bitmap bitImg;
	private Bitmap bitImghover;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public boolean isHome() {
		return home;
	}

	public void setHome(boolean home) {
		this.home = home;
	}

	public String getImghover() {
		return imghover;
	}

	public void setImghover(String imghover) {
		this.imghover = imghover;
	}

	public Bitmap getBitImg() {
		return bitImg;
	}

	public void setBitImg(Bitmap bitImg) {
		this.bitImg = bitImg;
	}

	public Bitmap getBitImghover() {
		return bitImghover;
	}

	public void setBitImghover(Bitmap bitImghover) {
		this.bitImghover = bitImghover;
	}
}
