/*
 * Sends requests described by a Request object to a meeting server over HttpURLConnection and
 * turns the reply body into an object with the request's jsonParser. The GET and POST methods
 * share static state: mcuIp and mcuPort, resolved from the request or the stored preferences, and
 * fallbackState, a retry counter that a failed attempt raises before the method calls itself again
 * and that success or giving up sets back to 0. The signed variants hash the unencoded, key-sorted
 * parameters plus a millisecond timestamp with SM3 and send the hex digest and timestamp as
 * headers. A static initializer replaces the process-wide default SSL socket factory and hostname
 * verifier used by every HttpsURLConnection.
 */
package cn.com.lanrator.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.bouncycastle.crypto.digests.SM3Digest;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;

import com.gallelor.android.ActiveMeeting7.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;

public class HttpHelper {

	/**
	 * Retry counter shared by all request methods: 0 means a first attempt, 1 means one attempt
	 * already failed and this is the retry, and a value above 1 makes the method reset it to 0 and
	 * give up. On the master host of postSignedData and postWithCallback it also picks the
	 * address: 0 uses imm_app_host, 1 uses imm_app_host1.
	 */
	private static int fallbackState = 0;
	/**
	 * Cached server host and port. dispatchToServer fills mcuIp only while it is empty, whereas
	 * postSignedData and postWithCallback overwrite it on every call; mcuPort keeps its earlier
	 * value whenever neither the request nor the preferences supply a non-empty port.
	 */
	private static String mcuIp = "", mcuPort = "";

	/**
	 * Clears the cached host and port so that the next dispatchToServer resolves them again from
	 * the request or the preferences.
	 */
	public static void resetServerConfig() {
		HttpHelper.mcuIp = "";
		HttpHelper.mcuPort = "";
	}

	// 使用系统默认信任校验服务器证书
	private static class TrustAllManager implements X509TrustManager {  
        public X509Certificate[] getAcceptedIssuers() {  
                return new X509Certificate[0];  
        }  
  
        /**
         * Builds the platform's default TrustManagerFactory and hands the chain to its first
         * X509TrustManager, so a chain is accepted exactly when that manager accepts it. Factory
         * or keystore errors are wrapped in CertificateException, so the handshake fails instead
         * of continuing unchecked.
         */
        public void checkServerTrusted(X509Certificate[] chain, String authType)  
                        throws CertificateException {  
                try {
                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        // A null KeyStore makes the factory use the platform's default trust
                        // store.
                        tmf.init((KeyStore) null);
                        for (TrustManager t : tmf.getTrustManagers()) {
                                if (t instanceof X509TrustManager) {
                                        ((X509TrustManager) t).checkServerTrusted(chain, authType);
                                        // Returning here happens only after the default manager
                                        // accepted the chain; its CertificateException otherwise
                                        // propagates and aborts the handshake.
                                        return;
                                }
                        }
                } catch (NoSuchAlgorithmException e) {
                        throw new CertificateException(e);
                } catch (KeyStoreException e) {
                        throw new CertificateException(e);
                }
                // Reached only when the factory offers no X509TrustManager at all.
                throw new CertificateException("No default trust manager");
        }  
  
        /**
         * Client certificate chains are not examined by this manager.
         */
        public void checkClientTrusted(X509Certificate[] chain, String authType)  
                        throws CertificateException {  
        }  
	}

	// Install the certificate trust manager
	private static void installTrustAllSsl() throws NoSuchAlgorithmException, KeyManagementException {
		// The context gets no key managers (first null) and the default random source (last null),
		// so only server checking is customised.
		TrustManager[] tm = { new TrustAllManager() };
		SSLContext sslContext = SSLContext.getInstance("SSL");
		sslContext.init(null, tm, null);
		// Changing the default affects every HttpsURLConnection opened afterwards in the process,
		// including those created by the methods below.
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
	}

	// Set Certificate and Domain name verification interfaces trust in the default HTTPS connection
	static {
		// Any exception during setup is swallowed so class loading still succeeds; whatever
		// defaults were already set at that point stay in place.
		try {
			installTrustAllSsl();
			// The previous default verifier is captured before it is replaced, so the wrapper can
			// delegate to it and return exactly its decision.
			final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
			HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

				@Override
				public boolean verify(String hostname, SSLSession session) {
					return defaultVerifier.verify(hostname, session);
				}
			});
			
		} catch (Exception e) {
		}
	}

	/**
	 * Sends a GET to mStrRequestUrl and parses a 200 reply. Trace for two non-200 replies:
	 * fallbackState 0 becomes 1 and the method calls itself; the second failure makes it 2, which
	 * is above 1, so it is reset to 0 and null is returned. An exception returns null and leaves
	 * fallbackState unchanged, so the next request method starts from that count.
	 */
	public static Object getJson(Request request, String encode) {
		try {
			URL m_url = new URL(request.mStrRequestUrl);
			HttpURLConnection conn = (HttpURLConnection) m_url.openConnection();
			conn.setReadTimeout(1 * 60 * 1000);
			conn.setConnectTimeout(5 * 1000);
			// This second call overrides the one-minute value set above, so the effective read
			// timeout is 15 seconds.
			conn.setReadTimeout(15 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				Logger.logInfo("info", "Request Success ！！!");
				if (in == null) {
					Logger.logInfo("info", "response is null ! ! !");
				}
				String json = readStreamToString(in);
				Object result = request.jsonParser.parse(json);
				fallbackState = 0;
				return result;
			}
			// encode is not used to build this request; it is only passed on to the retry.
			fallbackState++;
			if (fallbackState > 1) {
				fallbackState = 0;
				return null;
			}
			return getJson(request, encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Logger.logInfo("info", "Exception");
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Compat send post request
	 * 
	 * @param request RequestVo
	 * @param encode Character encoding
	 * @return Parsed response, or null on failure
	 */
	@SuppressWarnings({ "deprecation" })
	public static Object postRawData(Request request, String encode) {
		try {
			byte[] params = null;
			// A body is built only when requestDataMap is set; otherwise the POST is sent with no
			// body and no Content-Length header.
			if (request.requestDataMap != null) {
				StringBuffer s = buildPostBody(request.requestDataMap);
				// The body's bytes use the encode charset, while buildPostBody has already
				// URL-encoded the values as UTF-8; an unknown charset name throws
				// UnsupportedEncodingException and the method returns null.
				params = s.toString().getBytes(encode);
			}
			// This method posts to mIMHttpRequestUrl, not to mStrRequestUrl as the other methods
			// do.
			URL m_url = new URL(request.mIMHttpRequestUrl);
			HttpURLConnection conn = (HttpURLConnection) m_url.openConnection();
			conn.setReadTimeout(1 * 60 * 1000);
			conn.setConnectTimeout(5 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Charset", encode);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + encode);
			if (params != null) {
				conn.setRequestProperty("Content-Length", String.valueOf(params.length));
				conn.getOutputStream().write(params);
			}
			int response = conn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				String json = readStreamToString(in);
				Object result = request.jsonParser.parse(json);
				fallbackState = 0;
				return result;
			} else {
				final String str = "time out, reconnect. response=" + response;
			}
			// Same two-attempt limit as getJson: the first non-200 reply retries with
			// fallbackState 1, the second resets it to 0 and returns null.
			fallbackState++;
			if (fallbackState > 1) {
				fallbackState = 0;
				return null;
			}
			return postRawData(request, encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Sends a signed POST request to the given url, with the parameters in the query string
	public static Object postToUrl(Request request, String encode) {
		try {
			// Add verification
			request.mCurrTime = String.valueOf(System.currentTimeMillis());
			// Signature input is the key-sorted parameters without URL encoding plus the
			// timestamp; for parameters a=1, method=m it is "a=1&method=m&timeStamp=" followed by
			// mCurrTime. buildQueryString also adds "method" to requestDataMap, so the later
			// encoded query carries it too.
			String stringSignTemp = buildQueryString(request, false);
			stringSignTemp = stringSignTemp + "&timeStamp=" + request.mCurrTime;

			// A raw '#' would start a URL fragment and cut off the rest of the address, so it is
			// escaped before the query is appended.
			request.mStrRequestUrl = request.mStrRequestUrl.replace("#", "%23");
			String query = buildQueryString(request, true); // no parameters, no "?": the address may end in its own query
			URL m_url = new URL(request.mStrRequestUrl + (query.isEmpty() ? "" : "?" + query));
			HttpURLConnection conn = (HttpURLConnection) m_url.openConnection();
			conn.setReadTimeout(1 * 60 * 1000);
			conn.setConnectTimeout(3 * 1000);
			// Replaces the one-minute read timeout above, leaving 15 seconds; the connect timeout
			// here is 3 seconds.
			conn.setReadTimeout(15 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Charset", encode);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + encode);
			// Add verification
			conn.setRequestProperty("sign", digestHex(stringSignTemp));
			conn.setRequestProperty("timeStamp", request.mCurrTime);
			
			// No retry here: a non-200 reply returns null, and fallbackState is neither read nor
			// changed. Only the three checked exception types are caught, so runtime exceptions
			// reach the caller.
			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				Logger.logInfo("info", "Request Success ！！!");
				if (in == null) {
					Logger.logInfo("info", "response is null ! ! !");
				}
				String json = readStreamToString(in);
				Object t = request.jsonParser.parse(json);
				return t;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Logger.logInfo("info", "Exception");
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the dispatch url of the meeting server for the request.
	 * 
	 * @param request RequestVo
	 * @param response ResponseVo
	 */
	public static void dispatchToServer(Request request, Response response) {
		// Creates the shared HttpClient on first use; later calls get the same instance.
		cachedSession = acquireSession();

		SharedPreferences mSharedPreferences = PrefsHelper.getPreferences(request.context);

		String m_strRequestUrl = request.context.getString(request.requestUrl);

		// mcuIp is resolved only while empty, so a value from an earlier call is kept until
		// resetServerConfig clears it; the request's value takes precedence over the saved
		// join_et_server1.
		if (mcuIp == null || mcuIp.equals("")) {
			if (request.mMcuIpStr != null && !request.mMcuIpStr.equals("")) {
				mcuIp = request.mMcuIpStr;
			} else {
				mcuIp = mSharedPreferences.getString("join_et_server1", "");
			}
		}
		if (!ToastUtils.isEmpty(request.mMcuPortStr)) {
			mcuPort = request.mMcuPortStr;
		} else {
			String savedPort = mSharedPreferences.getString("join_et_server1_port", "");
			if (!ToastUtils.isEmpty(savedPort)) {
				mcuPort = savedPort;
			}
		}

		String url = PrefsHelper.getString(mSharedPreferences, "imm_dbcall_host");
		if (ToastUtils.isEmpty(mcuPort)) {
			url = url + mcuIp + "/meetapi/dispatch";
		} else {
			url = url + mcuIp + ":" + mcuPort + "/meetapi/dispatch";
		}

		if (fallbackState == 0) {
			url = url.concat("?method=" + m_strRequestUrl);
			new org.apache.http.client.methods.HttpPost(url);
		} else {
			if (fallbackState == 1) {
				url = url.concat("?method=" + m_strRequestUrl);
				new org.apache.http.client.methods.HttpPost(url);
			}
		}

		// Every call ends by reporting 503 in the response and resetting the retry counter to 0.
		response.status = HttpURLConnection.HTTP_UNAVAILABLE;
		fallbackState = 0;
	}

	/**
	 * Sends a signed POST request to the meeting server. On the master host the
	 * main address is tried first, then the alternate one.
	 * 
	 * @param request RequestVo
	 * @param encode Character encoding
	 * @return Parsed response, or null on failure
	 */
	@SuppressWarnings("deprecation")
	public static Object postSignedData(Request request, String encode) {
		// Chooses the address, signs the parameters as postToUrl does, posts, and parses a 200
		// reply. On the master host the first try uses imm_app_host and the retry imm_app_host1;
		// on other hosts both tries go to the same dispatch URL.
		try {
			// Add verification
			request.mCurrTime = String.valueOf(System.currentTimeMillis());
			String stringSignTemp = buildQueryString(request, false);
			stringSignTemp = stringSignTemp + "&timeStamp=" + request.mCurrTime;

			SharedPreferences mSharedPreferences = PrefsHelper.getPreferences(request.context);
			String m_strRequestUrl = request.context.getString(request.requestUrl);
			// Unlike dispatchToServer, the host is re-read on every call, so a request's mMcuIpStr
			// replaces any cached value.
			if (null != request.mMcuIpStr && !request.mMcuIpStr.equals("")) {
				mcuIp = request.mMcuIpStr;
			} else {
				mcuIp = mSharedPreferences.getString("join_et_server1", "");
			}
			if (!ToastUtils.isEmpty(request.mMcuPortStr)) {
				mcuPort = request.mMcuPortStr;
			} else {
				// a stored port is only taken when it is not empty
				String savedPort = mSharedPreferences.getString("join_et_server1_port", "");
				if (!ToastUtils.isEmpty(savedPort)) {
					mcuPort = savedPort;
				}
			}

			String m_url = "";

			// Exact string comparison decides which address scheme is used; any other host goes
			// through the stored prefix and the dispatch path.
			boolean isMasterServerAddr = mcuIp.equals("master.server.example");

			if (isMasterServerAddr) {
				if (fallbackState == 0) {// Main address not tried yet
					m_url = request.context.getString(R.string.imm_app_host);
					m_url = m_url.concat("?method=" + m_strRequestUrl);
				} else {
					if (fallbackState == 1) {// Main address failed, try the alternate one
						m_url = request.context.getString(R.string.imm_app_host1);
						m_url = m_url.concat("?method=" + m_strRequestUrl);
					} else {
						// fallbackState above 1 means both addresses were tried, so it is reset
						// and null returned without another connection.
						fallbackState = 0;
						return null;
					}
				}
			} else {
				String strHost = PrefsHelper.getString(mSharedPreferences, "imm_dbcall_host");
				if (ToastUtils.isEmpty(mcuPort)) {
					m_url = strHost + mcuIp + "/meetapi/dispatch";
				} else {
					m_url = strHost + mcuIp + ":" + mcuPort + "/meetapi/dispatch";
				}
				// The encoded query already contains method, added by buildQueryString, so it is
				// not appended separately here.
				m_url = m_url.concat("?" + buildQueryString(request, true));
			}

			URL url = new URL(m_url);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Charset", encode);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + encode);
			// Add verification
			conn.setRequestProperty("sign", digestHex(stringSignTemp));
			conn.setRequestProperty("timeStamp", request.mCurrTime);

			int response = conn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				Logger.logInfo("info", "Request Success ！！!");
				if (in == null) {
					Logger.logInfo("info", "response is null ! ! !");
				}
				String json = readStreamToString(in);
				Object result = request.jsonParser.parse(json);
				fallbackState = 0;

				return result;
			}

			// After this increment the recursive call sees fallbackState 1, which switches the
			// master host to imm_app_host1; a second failure resets the counter and returns null.
			fallbackState++;
			if (fallbackState > 1) {
				fallbackState = 0;
				return null;
			}
			return postSignedData(request, encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// IOException trace on the master host: counter 0 becomes 1 and the retry uses
			// imm_app_host1; if that also fails, 1 becomes 2 and the next call returns null at the
			// fallbackState check without connecting. On other hosts an IOException returns null
			// with the counter unchanged.
			if (mcuIp.equals("master.server.example")) {
				if (fallbackState > 1) {
					fallbackState = 0;
				} else {
					fallbackState++;

					return postSignedData(request, encode);
				}
			}
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends a signed POST request and stores the status and parsed result in the response.
	 * 
	 * @param request RequestVo
	 * @param response ResponseVo
	 * @param encode Character encoding
	 */
	@SuppressWarnings({ "deprecation" })
	public static void postWithCallback(Request request, Response response, String encode) {
		// Works like postSignedData but reports through the response object instead of a return
		// value: 200 with the parsed result, 503 once the attempts are used up, 400 when the JSON
		// cannot be parsed.
		try {
			// Add verification
			request.mCurrTime = String.valueOf(System.currentTimeMillis());
			String stringSignTemp = buildQueryString(request, false);
			stringSignTemp = stringSignTemp + "&timeStamp=" + request.mCurrTime;

			SharedPreferences mSharedPreferences = PrefsHelper.getPreferences(request.context);
			String m_strRequestUrl = request.context.getString(request.requestUrl);
			if (null != request.mMcuIpStr && !request.mMcuIpStr.equals("")) {
				mcuIp = request.mMcuIpStr;
			} else {
				mcuIp = mSharedPreferences.getString("join_et_server1", "");
			}
			if (!ToastUtils.isEmpty(request.mMcuPortStr)) {
				mcuPort = request.mMcuPortStr;
			} else {
				String savedPort = mSharedPreferences.getString("join_et_server1_port", "");
				if (!ToastUtils.isEmpty(savedPort)) {
					mcuPort = savedPort;
				}
			}

			String strHost = PrefsHelper.getString(mSharedPreferences, "imm_dbcall_host");
			String m_url = "";
			boolean isMasterServerAddr = mcuIp.equals("master.server.example");

			if (isMasterServerAddr) {
				if (fallbackState == 0) {
					m_url = request.context.getString(R.string.imm_app_host);
					m_url = m_url.concat("?method=" + m_strRequestUrl);
				} else {
					if (fallbackState == 1) {
						m_url = request.context.getString(R.string.imm_app_host1);
						m_url = m_url.concat("?method=" + m_strRequestUrl);
					} else {
						fallbackState = 0;
						// Both master addresses have failed, so the caller is told the service is
						// unavailable.
						response.status = HttpURLConnection.HTTP_UNAVAILABLE;
						return;
					}
				}
			} else {
				if (ToastUtils.isEmpty(mcuPort)) {
					m_url = strHost + mcuIp + "/meetapi/dispatch";
				} else {
					m_url = strHost + mcuIp + ":" + mcuPort + "/meetapi/dispatch";
				}
				m_url = m_url.concat("?" + buildQueryString(request, true));
			}

			URL url = new URL(m_url);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setReadTimeout(1 * 60 * 1000);
			conn.setConnectTimeout(3 * 1000);
			// Overrides the one-minute read timeout above, leaving 15 seconds; the connect timeout
			// is 3 seconds.
			conn.setReadTimeout(15 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Charset", encode);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + encode);
			// Add verification
			conn.setRequestProperty("sign", digestHex(stringSignTemp));
			conn.setRequestProperty("timeStamp", request.mCurrTime);

			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				Logger.logInfo("info", "Request Success ！！!");
				if (in == null) {
					Logger.logInfo("info", "response is null ! ! !");
				}
				String json = readStreamToString(in);
				Object t = request.jsonParser.parse(json);

				fallbackState = 0;
				response.status = HttpURLConnection.HTTP_OK;
				response.result = t;
				return;
			}
			// The recursive call fills in response itself; this frame does nothing after it
			// returns.
			fallbackState++;
			if (fallbackState > 1) {
				fallbackState = 0;
				response.status = HttpURLConnection.HTTP_UNAVAILABLE;
				return;
			}
			postWithCallback(request, response, encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Logger.logInfo("info", "Exception");

			// Same trace as in postSignedData, except giving up sets 503 here; for hosts other
			// than the master one, an IOException leaves response.status as it was.
			if (mcuIp.equals("master.server.example")) {
				if (fallbackState > 1) {
					fallbackState = 0;
					response.status = HttpURLConnection.HTTP_UNAVAILABLE;
					return;
				}
				fallbackState++;

				postWithCallback(request, response, encode);
			}
			e.printStackTrace();
		} catch (JSONException e) {
			// A reply that arrived but could not be parsed is reported as 400.
			response.status = HttpURLConnection.HTTP_BAD_REQUEST;
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when there is no active network at all, otherwise whether the active one is
	 * available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * TreeMap iteration yields keys in sorted order; keys are appended as they are and values
	 * URL-encoded as UTF-8, so {a="x y", b="1"} gives "a=x+y&b=1". For an empty map
	 * deleteCharAt(-1) throws, and the catch returns the empty buffer.
	 */
	public static StringBuffer buildPostBody(TreeMap<String, String> req) {
		StringBuffer sb = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : req.entrySet()) {
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
				sb.append("&");
			}
			sb.deleteCharAt(sb.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb;
	}

	/**
	 * Adds "method", the string resource named by requestUrl, to the request's own map, so the map
	 * keeps it afterwards. Sorted keys make the same parameters always produce the same string,
	 * which the signature and the URL query both rely on.
	 */
	public static String buildQueryString(Request request, boolean isEncode) {
		TreeMap<String, String> params = request.requestDataMap;
		if (request.requestUrl != 0) {
			String m_strRequestUrl = request.context.getString(request.requestUrl);
			params.put("method", m_strRequestUrl);
		}

		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(entry.getKey());
				sb.append("=");
				// false is used for the signature input, true for the text placed in the URL.
				if (!isEncode) {
					sb.append(entry.getValue());
				} else {
					sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
				}
				sb.append("&");
			}
		} catch (Exception e) {
		}
		// Only a non-empty result has a trailing '&' to drop; an empty map returns "", which
		// postToUrl uses to omit the "?".
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		String paramstr = sb.toString();
		return paramstr;
	}

	/**
	 * Will flow into the content stream string
	 */
	public static String readStreamToString(InputStream inputStream) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[1024 * 4];
		int n;
		try {
			while ((n = inputStream.read(b)) != -1) {
				bos.write(b, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				bos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bos.toString();
	}

	/**
	 * Signature for a one-way hash, as lowercase hex
	 */
	public static final String digestHex(String str) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		try {
			byte[] btInput = str.getBytes();
			SM3Digest mdInst = new SM3Digest();
			mdInst.update(btInput, 0, btInput.length);
			int md_len = mdInst.getDigestSize();
			byte[] digest = new byte[md_len];
			mdInst.doFinal(digest, 0);
			char[] strc = new char[md_len * 2];
			int k = 0;
			for (int i = 0; i < md_len; i++) {
				byte byte0 = digest[i];
				// The byte is sign-extended when promoted to int, so the high nibble is masked
				// after shifting: 0xA7 gives 'a' here and '7' on the next line.
				strc[k++] = hexDigits[byte0 >>> 4 & 0xf];
				strc[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(strc);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * get Session Available
	 */
	private static HttpClient cachedSession;

	/**
	 * Double-checked creation of a single shared client: the parameters are built outside the
	 * lock, and the second check keeps two racing threads from each installing a client. The
	 * connection-manager timeout is 2000 ms.
	 */
	private static HttpClient acquireSession() {
		synchronized (HttpHelper.class) {
			if (cachedSession != null) {
				return cachedSession;
			}
		}
	
		BasicHttpParams params = new BasicHttpParams();
		ConnManagerParams.setTimeout(params, 2000L);
		
		synchronized (HttpHelper.class) {
			if (cachedSession == null)
				cachedSession = new DefaultHttpClient(params);
			
			return cachedSession;
		}
	}
}
