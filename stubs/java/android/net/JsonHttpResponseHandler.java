// Adapter handing on to loopj android-async-http 1.4.11: turns the library's callbacks into the
// older onSuccess(JSONObject) / onFailure(Throwable) the app overrides (onStart/onFinish come from the library).
package android.net;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	public void onSuccess(JSONObject response) {
	}

	public void onFailure(Throwable error) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		onSuccess(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
		onFailure(error);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		onFailure(error);
	}
}
