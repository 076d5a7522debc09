/*
 * Runs real HTTP round trips against a JDK HttpServer that starts on a free local port before each
 * test and stops after it. Three paths serve fixed answers: /echo returns the method and value as
 * JSON, /broken returns cut-off JSON and counts its hits, and /image returns a 40×20 PNG. Most
 * tests enqueue requests through HttpManager with handlers that fill a three-slot array, wait for
 * the finish slot, then check the parsed object, the error or the decoded bitmap. The last test
 * goes through RetrofitHelper instead.
 */
package com.calravo.core.networks.okhttp;

import static com.priletor.helpdesk.TestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONException;
import com.calravo.core.networks.okhttp.call.HttpRequest;
import com.calravo.core.networks.okhttp.response.BitmapResponseHandler;
import com.calravo.core.networks.okhttp.response.JsonResponseHandler;
import com.calravo.core.networks.okhttp.response.ResponseHandler;
import com.calravo.core.networks.retrofit.RetrofitHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import okhttp3.Call;
import okhttp3.MediaType;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpManagerTest {

    /**
     * Its public fields are named like the JSON keys that /echo writes, so the parsers can fill
     * them.
     */
    public static class Echo {
        public String method;
        public String value;
    }

    /**
     * post targets /broken, so its response cannot be parsed; call targets /echo with a plain
     * retrofit2.Call.
     */
    public interface Api {
        @FormUrlEncoded
        @POST("broken")
        Observable<Echo> post(@Field("value") String value);

        @GET("echo")
        retrofit2.Call<Echo> call(@Query("value") String value);
    }

    private HttpServer server;
    private String base;
    /**
     * JUnit makes a new instance for each test, so this count starts at zero in each one.
     */
    private final AtomicInteger brokenHits = new AtomicInteger();

    @Before
    public void startServer() throws IOException {
        // Port 0 asks for any free port; the real port is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The \A delimiter makes next() return the whole body; for a GET, the query
                // value=a1 becomes a1.
                String value = "POST".equals(exchange.getRequestMethod())
                        ? new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next()
                        : exchange.getRequestURI().getQuery().replace("value=", "");
                // A GET with value=a1, for example, gets {"method":"GET","value":"a1"}.
                reply(exchange, 200, ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"value\":\"" + value + "\"}").getBytes("UTF-8"));
            }
        });
        server.createContext("/broken", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                brokenHits.incrementAndGet();
                // Status 200 with truncated JSON, so any failure can only come from parsing.
                reply(exchange, 200, "{\"method\":".getBytes("UTF-8"));
            }
        });
        server.createContext("/image", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // An all-black 40×20 RGB image, twice as wide as it is high.
                ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
                reply(exchange, 200, png.toByteArray());
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        InputStream ignored = exchange.getRequestBody();
        // A positive length sets a fixed Content-Length, which the body written next must match.
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Parses the response as type: {result, error}. */
    private static <T> Object[] json(HttpRequest request, Class<T> type) throws Exception {
        // Slot 0 holds the parsed object, slot 1 the exception, and slot 2 is set once onFinish
        // has run.
        final Object[] result = new Object[3];
        enqueueAndWait(request, new JsonResponseHandler<T>(type) {
            @Override
            public void onSuccess(T object, int requestId) {
                result[0] = object;
            }

            @Override
            public void onError(Call call, Exception e, int requestId) {
                result[1] = e;
            }

            @Override
            public void onFinish(int requestId) {
                result[2] = true;
            }
        }, result);
        return result;
    }

    /** The callbacks are posted to the main looper: run it until onFinish has run. */
    private static void enqueueAndWait(HttpRequest request, ResponseHandler handler, Object[] result) throws Exception {
        HttpManager.getInstance().enqueue(request, handler);
        // Callers read slots 0 and 1 after this returns, so they rely on onSuccess or onError
        // running before onFinish.
        await(() -> result[2] != null);
    }

    @Test
    public void getAndPostParseJson() throws Exception {
        // The params map becomes the query value=a1, which /echo hands back.
        Echo get = (Echo) json(HttpManager.newGetBuilder().url(base + "echo")
                .params(Collections.singletonMap("value", "a1")).build(), Echo.class)[0];
        assertEquals("GET", get.method);
        assertEquals("a1", get.value);

        // The raw content b2 is the whole request body, and /echo returns it as value.
        Echo post = (Echo) json(HttpManager.newPostBuilder().url(base + "echo").setContent("b2")
                .setMediaType(MediaType.parse("text/plain")).build(), Echo.class)[0];
        assertEquals("POST", post.method);
        assertEquals("b2", post.value);
    }

    @Test
    public void failuresReachOnError() throws Exception {
        // No context matches /nothing, so the server answers 404, and the error message must
        // contain that code.
        Object[] missing = json(HttpManager.newGetBuilder().url(base + "nothing").build(), Echo.class);
        assertNull(missing[0]);
        assertTrue(((Exception) missing[1]).getMessage().contains("404"));

        // A 200 with unparsable JSON must still reach onError as fastjson's JSONException.
        Object[] broken = json(HttpManager.newGetBuilder().url(base + "broken").build(), Echo.class);
        assertTrue(broken[1] instanceof JSONException);
    }

    @Test
    public void bitmapHandlerDecodesAndScales() throws Exception {
        final Object[] result = new Object[3];
        // Asks for 10×10 with FIT_XY from the 40×20 source; the test expects exactly 10×10, so the
        // aspect ratio is not kept.
        enqueueAndWait(HttpManager.newGetBuilder().url(base + "image").build(),
                new BitmapResponseHandler(10, 10, Bitmap.Config.ARGB_8888, ImageView.ScaleType.FIT_XY) {
                    @Override
                    public void onSuccess(Object object, int requestId) {
                        result[0] = object;
                    }

                    @Override
                    public void onError(Call call, Exception e, int requestId) {
                        result[1] = e;
                    }

                    @Override
                    public void onFinish(int requestId) {
                        result[2] = true;
                    }
                }, result);
        Bitmap bitmap = (Bitmap) result[0];
        assertEquals(10, bitmap.getWidth());
        assertEquals(10, bitmap.getHeight());
    }

    /** Service methods through the app's Retrofit: a plain Call is left to Retrofit, a POST that fails parsing is not sent again. */
    @Test
    public void retrofitServicesCallPlainCallsAndPostOnce() throws Exception {
        Api api = RetrofitHelper.create().createService(base, Api.class);
        // A plain Call runs synchronously here, and /echo returns c3.
        assertEquals("c3", api.call("c3").execute().body().value);

        Throwable error = null;
        try {
            // toBlocking().first() rethrows the stream's error; fastjson's JSONException is a
            // RuntimeException, so it is caught as it is.
            api.post("d4").toBlocking().first();
        } catch (RuntimeException e) {
            error = e;
        }
        assertTrue(error instanceof JSONException);
        // Waits for any thread with that name to end, so whatever it does is counted before the
        // hit check.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("upload_parse_exception".equals(thread.getName())) thread.join();
        }
        // Exactly one hit means the POST that failed parsing was not sent again.
        assertEquals(1, brokenHits.get());
    }
}
