/*
 * Holds one ad's image URL, intro, title and link URL as mutable strings that are null until set.
 */
package bean;

/**
 * 广告
 */
public class Ad {
	private String img;
	private String intro;
	private String title;
	private String url;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
