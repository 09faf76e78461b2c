/*
 * Holds a registering or logged-in user: uid and integral are ints that read 0 until set, while
 * user_name, email and avatar are strings that read null until set.
 */
package bean;

/**
 * 注册/登陆用户
 */
public class Register {
	private int uid;
	private String user_name;
	private String email;
	private String avatar;
	private int integral;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}
}
