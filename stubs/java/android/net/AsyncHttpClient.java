// Adapter handing on to loopj android-async-http 1.4.11: the app calls get(String, handler) and
// post(String, handler), which the library's client already has. The app percent-encodes the values it
// puts in a URL, so the URL is sent as written: the library's own re-encoding would first decode %26 and %2B.
package android.net;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		setURLEncodingEnabled(false);
	}
}
