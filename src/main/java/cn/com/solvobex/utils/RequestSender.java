package cn.com.solvobex.utils;

import cn.com.lanrator.utils.HttpHelper;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;

/**
 * Sends a request to the meeting API through HttpHelper and hands the parsed result to the
 * callback before returning (callers run it off the main thread).
 */
public class RequestSender {

	public interface ResultCallback<T> {
		void onResult(T result, int status, String info);
	}

	public RequestSender() {
	}

	@SuppressWarnings("unchecked")
	public <T> void send(Request request, ResultCallback<T> callback) {
		Response response = new Response();
		HttpHelper.postWithCallback(request, response, "utf-8");
		if (callback != null) {
			callback.onResult((T) response.result, response.status, response.info);
		}
	}

	public <T> void sendRequest(Request request, ResultCallback<T> callback) {
		send(request, callback);
	}
}
