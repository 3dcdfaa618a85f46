package cn.com.lanrator.vo;

/**
 * Outcome of one request: HTTP-level status (200 ok, 503 server unreachable, 400 bad reply,
 * -1 while nothing answered), the object the request's parser returned, and a message text.
 */
public class Response {
	public int status = -1;
	public Object result;
	public String info;

	public Integer resultToInteger() {
		return result instanceof Integer ? (Integer) result : Integer.valueOf(-1);
	}
}
