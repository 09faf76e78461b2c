// Adapter handing on to loopj android-async-http 1.4.11: the app calls get(String, handler) and
// post(String, handler), which the library's client already has.
package android.net;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
