/*
 * Holds one promoted app entry with image URL, title, link URL and intro, each readable and
 * writable and null until set.
 */
package bean;

/**
 * 更多应用
 */
public class MoreApp {
	private String img;
	private String title;
	private String url;
	private String intro;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
