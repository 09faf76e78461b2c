// Adapter handing on to loopj android-async-http 1.4.11: turns the library's callbacks into the
// older onSuccess(JSONObject) / onFailure(Throwable) the app overrides (onStart/onFinish come from the library).
// The answer is parsed here, on the looper, so that onSuccess comes before onFinish as the app's handlers expect
// (loopj's own JsonHttpResponseHandler parses on another thread and calls onSuccess after onFinish).
package android.net;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class JsonHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler {

	public void onSuccess(JSONObject response) {
	}

	public void onFailure(Throwable error) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		JSONObject json;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			onFailure(e);
			return;
		}
		onSuccess(json);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		onFailure(error);
	}
}
