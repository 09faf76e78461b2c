/*
 * Holds one user task: image, title, description, url and integral, with integral as a string,
 * plus an int status that reads 0 until set. des has a setter but no getter.
 */
package bean;

/**
 * 用户任务
 */
public class UserTask {
	private String img;
	private String title;
	private String integral;
	private String des;
	private String url;
	private int status;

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

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
