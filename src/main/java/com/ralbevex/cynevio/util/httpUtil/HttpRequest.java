/*
 * Sends HTTP requests with HttpURLConnection. post builds a multipart/form-data body, one part per
 * file, with app, device and logged-in user values sent as request headers, and returns the body
 * of a 200 response as a string. ImageUploadAsyncTask calls post on a background thread. sendGet
 * appends a query string to the URL, does a GET, and returns the response lines joined together.
 */
package com.ralbevex.cynevio.util.httpUtil;

import android.util.Log;

import com.androidquery.callback.BitmapAjaxCallback;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Tools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpRequest {

	public static final double MAX_LEANTH = 1024 * 100;

	/**
	 * ImageUploadAsyncTask calls httpSuccess with the returned body, or httpError when post threw.
	 */
	public interface HttpRequestListener {
		public void httpSuccess(String result);
		public void httpError();
	}

	/**
	 * fileName becomes the form field name of every part; each file's own name goes only into the
	 * filename attribute. Any connection or stream failure is thrown to the caller.
	 */
	public static String post(String url, Map<String, String> params,
                              Map<String, File> files, String fileName) throws Exception {
		// 分界符.
		String boundary = UUID.randomUUID().toString();
		// 请求前缀"--" 与换行"\r\n"
		String PREFIX = "--";
		String LINEND = "\r\n";
		String MULTIPART_FROM_DATA = "multipart/form-data";
		String CHARSETS = "UTF-8";
		// May be null; the shopCode, companyCode and operator headers then fall back to empty
		// strings.
		UserDetail userDetail = Local.getUser();
		URL uri = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
		// Read timeout of 30000 ms, so a stalled response fails after 30 seconds.
		conn.setReadTimeout(30000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		// 请求方式
		conn.setRequestMethod("POST");
		// 配置服务器端保持存活状态
		conn.setRequestProperty("connection", "keep-alive");
		// 设置字符集
		conn.setRequestProperty("Charsert", "UTF-8");
		// 设置请求编码为流,多表单模式
		// 请求类型
		conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
				+ ";boundary=" + boundary);

		//设置请求头参数
		conn.setRequestProperty("source",	"SAAS_SHANGHU");//渠道
		conn.setRequestProperty("shopCode",	userDetail != null && userDetail.getShopCode() != null ? userDetail.getShopCode() : "");
		conn.setRequestProperty("companyCode", 	userDetail != null && userDetail.getCompanyCode() != null ? userDetail.getCompanyCode() : "");
		conn.setRequestProperty("operator", userDetail != null && userDetail.getCode() != null ? userDetail.getCode() : "");
		conn.setRequestProperty("os",	"ANDROID");
		conn.setRequestProperty("version",	android.os.Build.VERSION.RELEASE +  "_" + android.os.Build.VERSION.SDK_INT);
		conn.setRequestProperty("model",	android.os.Build.MODEL);
		conn.setRequestProperty("deviceCode",	Tools.getPhoneID());
		conn.setRequestProperty("appVersion",	Tools.getVersion().versionName);
		conn.setRequestProperty("apiVersion",	"2.5.1");
		conn.setRequestProperty("appType",	"ANDROID_B_PHONE_NEW");
		conn.setRequestProperty("token",	Local.getToken());

		// getOutputStream opens the connection, so every request header has to be set before this
		// line.
		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		if (files != null) {
			StringBuilder partHeader;
			// Each part is "--boundary\r\n", the two header lines, a blank line, the image bytes,
			// then "\r\n".
			for (Map.Entry<String, File> file : files.entrySet()) {
				partHeader = new StringBuilder();
				// name是post中传参的键，filename是文件的名称
				String head = "Content-Disposition: form-data; name=\"" + fileName + "\"; filename=\""
						+ file.getValue().getName() + "\"\r\n";
				String content_type = "Content-Type: application/octet-stream; charset=" + CHARSETS + "\r\n";

				partHeader.append(PREFIX).append(boundary).append(LINEND);
				partHeader.append(head);
				partHeader.append(content_type);
				partHeader.append(LINEND);
				dos.write(partHeader.toString().getBytes());

				Log.i("file_length", file.getValue().length() + "");

				// The bytes sent are not the raw file. The image is decoded and resized by
				// getResizedImage with 1000 as the size argument, then re-encoded by
				// ImageUtil.Bitmap2InputStream with argument 30.
				InputStream is = ImageUtil.Bitmap2InputStream(BitmapAjaxCallback
						.getResizedImage(file.getValue().getPath(), null, 1000,
								true, 0, true), 30);

				// Copies the stream in 1024-byte chunks; l is how many bytes each read actually
				// filled.
				byte[] buffer = new byte[1024];
				int l;
				while ((l = is.read(buffer)) != -1) {
					dos.write(buffer, 0, l);
				}

				is.close();
				
				dos.write(LINEND.getBytes());
			}
		}
		// 请求结束标志
		dos.write((PREFIX + boundary + PREFIX + LINEND).getBytes());
		dos.flush();
		// 获取结果.
		StringBuilder response = new StringBuilder();
		InputStream input = null;
		try {
			// Sends the request and blocks until the status line arrives.
			int res = conn.getResponseCode();
			Log.i("==res==", res + "");
			// HttpURLConnection throws here for error statuses, and the exception leaves post
			// after the cleanup below. Other non-200 codes return an empty string.
			input = conn.getInputStream();

			if (res == 200) { // 请求成功
				int ss;
				while ((ss = input.read()) != -1) {
					// Each byte is stored as one char in the range 0 to 255. The return below turns
					// these back into bytes as ISO-8859-1 and decodes them as UTF-8, which rebuilds
					// multi-byte characters.
					response.append((char) ss);
				}
			}
		} finally {
			// The nested finally still disconnects when closing a stream throws.
			try {
				if (input != null) {
					input.close();
				}
				dos.close();
			} finally {
				conn.disconnect();
			}
		}
		conn.getContentEncoding();
		// Example: "é" arrives as bytes C3 A9 and is stored as chars U+00C3 U+00A9. ISO-8859-1
		// turns them back into C3 A9, and UTF-8 decodes that to "é".
		return new String(response.toString().getBytes("iso8859-1"), "utf-8");
	}

	
	 /**
	  * Any exception is printed and not thrown; the caller gets whatever lines were read before
	  * the failure, or "" when none were.
	  */
	 public static String sendGet(String url, String param) {
	        String result = "";
	        BufferedReader in = null;
	        try {
	            URL realUrl = new URL(url + "?" + param);
	            // 打开和URL之间的连接
	            URLConnection connection = realUrl.openConnection();
	            // 设置通用的请求属性
	            connection.setRequestProperty("accept", "*/*");
	            connection.setRequestProperty("connection", "Keep-Alive");
	            connection.setRequestProperty("user-agent",
	                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
	            // 建立实际的连接
	            connection.connect();
	            // 获取所有响应头字段
	            Map<String, List<String>> map = connection.getHeaderFields();
	            // 遍历所有的响应头字段
	            for (String key : map.keySet()) {
	            }
	            // 定义 BufferedReader输入流来读取URL的响应
	            in = new BufferedReader(new InputStreamReader(
	                    connection.getInputStream()));
	            String line;
	            while ((line = in.readLine()) != null) {
	                // Line breaks are dropped, so a body "a\nb" comes back as "ab".
	                result += line;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        // 使用finally块来关闭输入流
	        finally {
	            try {
	                if (in != null) {
	                    in.close();
	                }
	            } catch (Exception e2) {
	                e2.printStackTrace();
	            }
	        }
	        return result;
	    }
}
