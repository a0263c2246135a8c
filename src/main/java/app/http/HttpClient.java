/*
 * Sends one request to the fixed baseUrl, either on the caller's thread through
 * synchronousExecution or on a thread pool through asynchronousExecution. startRequest rejects an
 * empty URL. sendRequest then opens an HTTPS or plain HTTP connection based on the URL prefix,
 * applies the timeouts and headers, and writes the map as the body. The body is either gzipped and
 * AES-encrypted or just encoded. The handle*Connection methods read the status: a 2xx body is
 * decoded as UTF-8 and goes to onSuccess, any other status goes to onFailure. Every exception is
 * reported as code 1007. A null listener silently drops results.
 */
package app.http;

import com.obvavo.sdk.android.base.net.NetConfig;
import com.obvavo.sdk.android.base.net.NetListener;
import com.obvavo.sdk.android.base.tools.LogTool;
import com.obvavo.sdk.android.base.utils.DataProcessUtils;
import com.obvavo.sdk.android.base.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {

    /**
     * 参数：基础URL
     */
    public String baseUrl;

    /**
     * 线程池参数
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Leaves one core free but stays between 2 and 4 threads: 8 CPUs gives min(7,4)=4 and
     * max(2,4)=4, while 2 CPUs gives min(1,4)=1 and max(2,1)=2.
     */
    public static final int THREAD_COUNT = Math.max(2, Math.min(CPU_COUNT - 1, 4));


    public ThreadPoolExecutor executor;

    public HttpClient(String url) {
        this.baseUrl = url;
        if (executor != null && !executor.isShutdown()) {
            return;
        }
        // With an unbounded LinkedBlockingDeque, ThreadPoolExecutor queues tasks instead of adding
        // threads beyond the core size. In practice the pool runs at most THREAD_COUNT threads,
        // and the 120-second idle timeout applies only to threads above the core.
        executor = new ThreadPoolExecutor(
                THREAD_COUNT,
                Integer.MAX_VALUE,
                120,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>()
        );
    }

    /**
     * The status code is accepted but not passed on; the listener receives only the decoded body.
     */
    public void onSuccess(int code, String result, NetListener listener) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    public void onFailure(int code, String error, NetListener listener) {
        if (listener != null) {
            listener.onFailure(code, error);
        }
    }

    public void synchronousExecution(String method, Map<String, Object> map, Map<String, Object> headers, NetConfig config, NetListener listener) {
        startRequest(method, map, headers, config, listener);
    }

    public void asynchronousExecution(String method, Map<String, Object> map, Map<String, Object> headers, NetConfig config, NetListener listener) {
        // The request runs later on a pool thread, so the listener's callbacks also run on that
        // thread rather than on the caller's.
        executor.execute(() -> executeRequest(method, map, headers, config, listener));
    }


    public final void executeRequest(String method, Map map, Map headers, NetConfig config, NetListener listener) {
        startRequest(method, map, headers, config, listener);
    }

    public void startRequest(String method, Map<String, Object> map, Map<String, Object> headers, NetConfig config, NetListener listener) {
        try {
            // Code 1007 serves both an empty URL and any exception, so callers cannot tell these
            // cases apart by code.
            if (StringUtils.isEmpty(baseUrl)) {
                onFailure(1007, "request url is empty", listener);
                return;
            }
            sendRequest(method, map, headers, config, listener);

        } catch (Exception e) {
            onFailure(1007, e.toString(), listener);
        }
    }

    public final void sendRequest(String method, Map<String, Object> map, Map<String, Object> headers, NetConfig config, NetListener listener) {
        HttpURLConnection conn = null;
        HttpsURLConnection httpsURLConnection = null;
        OutputStream outStream = null;
        try {
            URL myURL = new URL(baseUrl);
            LogTool.v("PROCESS_LOGTAG<--->", "url", this.baseUrl);
            // The prefix check is case-sensitive and decides which connection type and response
            // handler are used.
            if (baseUrl.startsWith("https")) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) myURL.openConnection();
                httpsURLConnection = httpsConn;
                if (config != null) {
                    httpsConn.setConnectTimeout(config.getConnectTimeout());
                    httpsConn.setReadTimeout(config.getReadTimeout());
                }
                if (headers != null) {
                    setHttpsHeaders(httpsConn, headers);
                }
                httpsConn.setRequestMethod(method);
                // The parameters always go in the body; the JDK's connection requires this flag.
                httpsConn.setDoOutput(true);
                // 发送请求参数
                if (config != null && config.isHandleGzip()) {
                    // The gzip path requires a non-null config, because it reads the uuid from it.
                    byte[] bytes = DataProcessUtils.gzipPostParams(map);
                    String uuid = config.getUuid();
                    // The uuid supplies two AES arguments: the first 16 characters and the rest. A
                    // 32-character uuid splits into two 16-character halves. A uuid shorter than
                    // 16 characters, or a null one, throws; the catch below turns that into
                    // onFailure with code 1007.
                    bytes = DataProcessUtils.aesEncrypt(bytes, uuid.substring(0, 16), uuid.substring(16));
                    outStream = httpsConn.getOutputStream();
                    outStream.write(bytes);
                } else {
                    byte[] bytes;
                    // When isPostParamsJson is true the map goes through encodePostParams.
                    // Otherwise, including when config is null, it goes through
                    // encodePostParamsJson.
                    if (config != null && config.isPostParamsJson()) {
                        bytes = DataProcessUtils.encodePostParams(map);
                    } else {
                        bytes = DataProcessUtils.encodePostParamsJson(map);
                    }
                    outStream = httpsConn.getOutputStream();
                    outStream.write(bytes);
                }
                // The body must be written before this call, because reading the response code
                // completes the request.
                handleHttpsConnection(httpsConn, listener);

            } else {
                HttpURLConnection conn1 = (HttpURLConnection) myURL.openConnection();
                conn = conn1;
                if (config != null) {
                    conn1.setConnectTimeout(config.getConnectTimeout());
                    conn1.setReadTimeout(config.getReadTimeout());
                }
                if (headers != null) {
                    setHttpHeaders(conn1, headers);
                }
                conn1.setRequestMethod(method);
                conn1.setDoOutput(true);
                // 发送请求参数
                if (config != null && config.isHandleGzip()) {
                    byte[] bytes = DataProcessUtils.gzipPostParams(map);
                    String uuid = config.getUuid();
                    // Same key split as the HTTPS branch: the first 16 uuid characters, then the
                    // remainder.
                    bytes = DataProcessUtils.aesEncrypt(bytes, uuid.substring(0, 16), uuid.substring(16));
                    outStream = conn1.getOutputStream();
                    outStream.write(bytes);
                } else {
                    byte[] bytes;
                    if (config != null && config.isPostParamsJson()) {
                        bytes = DataProcessUtils.encodePostParams(map);
                    } else {
                        bytes = DataProcessUtils.encodePostParamsJson(map);
                    }
                    outStream = conn1.getOutputStream();
                    outStream.write(bytes);
                }
                // Like the HTTPS branch, the response is read only after the body has been
                // written.
                handleHttpConnection(conn1, listener);

            }
        } catch (Exception e) {
            onFailure(1007, e.toString(), listener);
        } finally {
            // Only the branch that ran assigned its connection variable, so only one of these two
            // disconnects takes effect.
            if (conn != null) {
                conn.disconnect();
            }
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
            // Closing errors are printed and swallowed so they cannot replace a callback that was
            // already delivered.
            if (outStream != null) {
                try {
                    outStream.flush();
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void setHttpHeaders(HttpURLConnection conn, Map<String, Object> headers) {
        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            // Each value is stringified with String.valueOf, so a null value is sent as the text
            // "null".
            conn.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public final void setHttpsHeaders(HttpsURLConnection conn, Map<String, Object> headers) {
        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /***
     * http连接处理
     * **/
    public void handleHttpConnection(HttpURLConnection conn, NetListener listener) {
        BufferedInputStream bufferStream = null;
        try {
            //获取响应状态码
            int responseCode = conn.getResponseCode();
            // Accepts only statuses 200 through 299; redirects and errors fall to the else branch.
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                // 读取返回数据
                bufferStream = new BufferedInputStream(conn.getInputStream());
                byte[] bytes = readStream(bufferStream);
                String result = new String(bytes, "utf-8");
                onSuccess(responseCode, result, listener);
            } else {
                // Reports the real HTTP status with the server's reason phrase, which may be null.
                onFailure(responseCode, conn.getResponseMessage(), listener);
            }
        } catch (Exception e) {
            onFailure(1007, e.toString(), listener);
        } finally {
            if (bufferStream != null) {
                try {
                    bufferStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /***
     * https连接处理
     * **/
    public void handleHttpsConnection(HttpsURLConnection conn, NetListener listener) {
        BufferedInputStream bufferStream = null;
        try {
            //获取响应状态码
            int responseCode = conn.getResponseCode();
            // Same 2xx check as the plain HTTP handler.
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                // 读取返回数据
                bufferStream = new BufferedInputStream(conn.getInputStream());
                byte[] bytes = readStream(bufferStream);
                String result = new String(bytes, "utf-8");
                onSuccess(responseCode, result, listener);
            } else {
                // Non-2xx statuses are passed through with their own code rather than 1007.
                onFailure(responseCode, conn.getResponseMessage(), listener);
            }
        } catch (Exception e) {
            // Failures while reading the body, including the RuntimeException from readStream,
            // arrive here as code 1007.
            onFailure(1007, e.toString(), listener);
        } finally {
            if (bufferStream != null) {
                try {
                    bufferStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /*
     * 从输入流中读取数据
     */
    public final byte[] readStream(InputStream inStream) {
        ByteArrayOutputStream outstream = null;
        try {
            outstream = new ByteArrayOutputStream();
            // Reads in 2048-byte chunks until read returns -1, so the whole body is buffered in
            // memory before it is decoded.
            byte[] buffer = new byte[2048];
            int len = -1;
            while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
                outstream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // Wrapping in an unchecked exception lets callers' generic catch blocks handle it
            // without declaring IOException.
            throw new RuntimeException(e);
        } finally {
            if (outstream != null) {
                try {
                    outstream.flush();
                    outstream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This still works after close, because closing a ByteArrayOutputStream has no effect on
        // its contents.
        return outstream.toByteArray();
    }
}
