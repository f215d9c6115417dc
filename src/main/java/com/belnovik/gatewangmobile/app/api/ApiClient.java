/*
 * Sends GET and POST requests with JSON headers to the server and downloads bitmaps, retrying on
 * network failures. http_get, the StringEntity http_post and getNetBitmap each create their own
 * DefaultHttpClient and shut down its connection manager in a finally block. Two static values are
 * shared across calls: a session header value, which only the StringEntity http_post updates from
 * the ck response header and stores in the AppContext, and a user-agent string built once. The
 * JSONObject and JSONArray overloads serialize their data and delegate to the StringEntity
 * overload.
 */
package com.belnovik.gatewangmobile.app.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.AppException;
import com.belnovik.gatewangmobile.app.bean.HttpResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ApiClient {

	/**
	 * Header name that carries the session value on requests and that POST responses are scanned
	 * for.
	 */
	private static final String HEADER_KEY = "ck";
	private static final String HEADER_AGENT_KEY = "ua";
	/**
	 * Sent on every GET and POST, and read back from responses into HttpResult.setETag.
	 */
	private static final String HEADER_ETAG_KEY = "E-Tag";
	/**
	 * Used for both the connect timeout and the socket read timeout, in milliseconds, so each can
	 * take up to 30 seconds.
	 */
	private static final int TIMEOUT_CONNECTION = 30000;// 连接和读超时
	/**
	 * Total attempts including the first: 3 attempts, with a 1-second pause after each of the
	 * first two failures.
	 */
	private static final int RETRY_TIME = 3;
	
	/**
	 * 上一个请求的响应头中cookie值
	 */
	private static String appHeaderValue;
	/**
	 * Built lazily by getUserAgent and reused for every later request.
	 */
	private static String appUserAgent;	
	
	/**
	 * Sets the field to the empty literal, which getHeaderValue treats as unset; the stored
	 * appHeaderValue property is not touched, so the next request reloads whatever that property
	 * holds.
	 */
	public static void cleanHeaderValue()
	{
		appHeaderValue = "";
	}
	
	/**
	 * Reads the stored property only when the in-memory value is null or the empty literal;
	 * otherwise the cached value is returned.
	 */
	private static String getHeaderValue(AppContext appContext)
	{
		if(appHeaderValue == null || appHeaderValue == "")
		{
			appHeaderValue = appContext.getProperty("appHeaderValue");
		}
		return appHeaderValue;
	}
	
	private static String getUserAgent(AppContext appContext)
	{
		if(appUserAgent == null || appUserAgent == "")
		{
			// Fields are joined with '|': app name, versionName_versionCode, the word Android, OS
			// release, device model and the app id.
			StringBuilder ua = new StringBuilder("EShopMobile");
			ua.append('|'+appContext.getPackageInfo().versionName+'_'+appContext.getPackageInfo().versionCode);//App版本
			ua.append("|Android");
			ua.append("|"+Build.VERSION.RELEASE);//	手机系统版本
			ua.append("|"+Build.MODEL); //手机型号
			ua.append("|"+appContext.getAppId());//客户端唯一标识
			appUserAgent = ua.toString();
		}
		
		return appUserAgent;
	}

	/**
	 * A fresh client per call means no connections are shared between separate requests.
	 */
	private static DefaultHttpClient getHttpClient() 
	{
		return new DefaultHttpClient();
	}
	/**
	 * Sets the JSON Accept and Content-type headers plus ck, ua and E-Tag, and puts the timeouts
	 * on this request's own params.
	 */
	private static HttpGet getHttpGet(String url ,String cookie,String userAgent,String eTag) 
	{
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("Accept", "application/json");
		httpGet.setHeader("Content-type", "application/json");
		httpGet.setHeader(HEADER_KEY, cookie);
		httpGet.setHeader(HEADER_AGENT_KEY, userAgent);
		httpGet.setHeader(HEADER_ETAG_KEY, eTag);
		HttpConnectionParams.setConnectionTimeout(httpGet.getParams(), TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpGet.getParams(), TIMEOUT_CONNECTION);
		return httpGet;
	}

	private static HttpPost getHttpPost(String url ,String cookie,String userAgent ,String eTag) 
	{
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-type", "application/json");
		httpPost.setHeader(HEADER_KEY, cookie);	
		// charset is sent both as an extra header and as a request parameter; the body's encoding
		// comes from the StringEntity the caller builds.
		httpPost.addHeader("charset", "UTF-8");
		httpPost.setHeader(HEADER_AGENT_KEY, userAgent);
		httpPost.setHeader(HEADER_ETAG_KEY, eTag);
		httpPost.getParams().setParameter("charset", "UTF-8");
		HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpPost.getParams(), TIMEOUT_CONNECTION);
		return httpPost;
	}	
	
	/**
	 * Null params return the url unchanged. Otherwise a '?' is added if missing, each pair gets a
	 * leading '&' and a URI-encoded value, then "?&" is collapsed to "?". Example: .../GetById
	 * with {catId: 7} gives .../GetById?catId=7, and a url already holding ?a=1 gets &catId=7
	 * appended. An empty map leaves a trailing '?'.
	 */
	public static String makeGetUrl(String url,Map<String, Object> params)
	{
		String new_url = url;

		if (params != null)
		{
			StringBuilder sb = new StringBuilder(url);
			if (sb.indexOf("?") < 0) {
				sb.append('?');
			}
			for (String name : params.keySet()) {
				sb.append('&');  
				sb.append(name); 
				sb.append('='); 
				sb.append(Uri.encode(String.valueOf(params.get(name))));
			}
			new_url = sb.toString();
			new_url = new_url.replace("?&", "?");
		}
		return new_url;
	}
	
	/**
	 * get请求URL
	 * @throws AppException 
	 * @throws HttpException 
	 */
	public static HttpResult http_get(AppContext appContext, String url, Map<String, Object> params,String eTag) throws AppException, HttpException 
	{
		// The session value and user agent are read once, so every retry sends the same headers.
		String cookie = getHeaderValue(appContext);
		String userAgent = getUserAgent(appContext);
		HttpResult res = new HttpResult();
		// One client serves every attempt of this request and is shut down at the end.
		DefaultHttpClient httpClient = getHttpClient();
		try {
			int time = 0;
			do
			{
				try
                {
					String new_url = makeGetUrl(url,params);
					HttpGet httpGet = getHttpGet(new_url, cookie, userAgent, eTag);
					HttpResponse response = httpClient.execute(httpGet);
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode != HttpStatus.SC_OK) 
					{
						// Any status other than 200 raises AppException.http carrying that status
						// code.
						throw AppException.http(statusCode);
					}
					HttpEntity resEntity = response.getEntity();
					String json = EntityUtils.toString(resEntity);
					res.setJson(json);
					
					//保存Response Header
					Header h[] = response.getHeaders(HEADER_ETAG_KEY);
					if (h != null && h.length > 0) 
					{
						res.setETag(h[0].getValue());
					}						
					break;						
                }
                catch (IOException e)
                {
                	// Example: failures on attempts 1 and 2 each sleep 1 second and retry; a
                	// failure on attempt 3 makes time equal RETRY_TIME, so it is rethrown as
                	// AppException.network.
                	++time;
                	if (time < RETRY_TIME)
                    {
                		try
                        {
                            Thread.sleep(1000L);
                        }
                        catch (InterruptedException ex) { Thread.currentThread().interrupt(); }
                        continue;
                    }
                	e.printStackTrace();
                	throw AppException.network(e);
                }
            } 
            while (time < RETRY_TIME);   
			
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return res;
	}
	
	public static HttpResult http_post(AppContext appContext, String url, StringEntity postData,String eTag) throws AppException 
	{
		String cookie = getHeaderValue(appContext);
		String userAgent = getUserAgent(appContext);
		HttpResult res = new HttpResult();
		DefaultHttpClient httpClient = getHttpClient();
		try
		{
			int time = 0;
			do
			{
				try
                {
					HttpPost httpPost = getHttpPost(url, cookie, userAgent, eTag);
					
					// The same entity is attached on every attempt.
					httpPost.setEntity(postData);
					HttpResponse response = httpClient.execute(httpPost);
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode != HttpStatus.SC_OK) 
					{
						throw AppException.http(statusCode);
					}	
					
					HttpEntity resEntity = response.getEntity();
					String json = EntityUtils.toString(resEntity);
					res.setJson(json);
					
					//保存Response Header
					Header h[] = response.getHeaders(HEADER_KEY);
					if (h != null && h.length > 0) 
					{
						// Only POST responses refresh the session value, and it is written both to
						// the static field and to the AppContext property so getHeaderValue can
						// reload it after the field is cleared.
						appHeaderValue = h[0].getValue();
						appContext.setProperty("appHeaderValue", appHeaderValue);
					}
					h = response.getHeaders(HEADER_ETAG_KEY);
					if (h != null && h.length > 0) 
					{
						res.setETag(h[0].getValue());
					}					
					break;						
                }
                catch (IOException e)
                {
                	++time;
                	if (time < RETRY_TIME)
                    {
                		try
                        {
                            Thread.sleep(1000L);
                        }
                        catch (InterruptedException ex) { Thread.currentThread().interrupt(); }
                        continue;
                    }
                	e.printStackTrace();
                	throw AppException.network(e);
                }
            } 
            while (time < RETRY_TIME); 
			
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return res;
	}	
	
	/**
	 * 单个对象参数时使用post方法
	 * @throws AppException 
	 */
	public static HttpResult http_post(AppContext appContext, String url, JSONObject postData, String eTag) throws AppException 
	{
		// A null JSONObject is sent as an empty object; if UTF-8 is refused, se stays null and is
		// still passed on.
		StringEntity se = null;
		try {
			if (null == postData) {
				postData = new JSONObject();
			}	
			se = new StringEntity(postData.toString(), "UTF-8");			
		} catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		}
		
		return http_post(appContext, url, se, eTag);
	}
	
	/**
	 * 对象数组参数时使用post方法
	 * @throws AppException 
	 */
	public static HttpResult http_post(AppContext appContext, String url, JSONArray postArrayData, String eTag) throws AppException 
	{
		// A null array is sent as an empty JSON array; otherwise this works like the JSONObject
		// overload.
		StringEntity se = null;
		try {
			if (null == postArrayData) {
				postArrayData = new JSONArray();			
			}
			se = new StringEntity(postArrayData.toString(), "UTF-8");		
		} catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		}
		return http_post(appContext, url, se, eTag);
	}	
	
	/**
	 * 从网络上获取Bitmap对象
	 * 
	 * @param url
	 * @throws AppException 
	 */
	public static Bitmap getNetBitmap(String url) throws AppException {
		// Unlike http_get, no JSON, session, user-agent or E-Tag headers and no timeouts are set;
		// the result is whatever BitmapFactory.decodeStream returns.
		Bitmap bm = null;
		DefaultHttpClient httpClient = getHttpClient();
		try {
			int time = 0;
			do
			{
				try
                {
					HttpGet httpGet = new HttpGet(url);
					HttpResponse response = httpClient.execute(httpGet);
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode != HttpStatus.SC_OK) 
					{
						throw AppException.http(statusCode);
					}
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					bm = BitmapFactory.decodeStream(is);
					is.close();
					break;
                }
                catch (IOException e)
                {
                	++time;
                	if (time < RETRY_TIME)
                    {
                		try
                        {
                            Thread.sleep(1000L);
                        }
                        catch (InterruptedException ex) { Thread.currentThread().interrupt(); }
                        continue;
                    }
                	e.printStackTrace();
                	// When retries run out, this method throws AppException.http rather than
                	// AppException.network.
                	throw AppException.http(e);
                }
            } 
            while (time < RETRY_TIME); 	
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return bm;
	}	
}
