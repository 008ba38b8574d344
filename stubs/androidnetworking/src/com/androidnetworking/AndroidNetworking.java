// Stand-in for the outside library Fast Android Networking (package com.androidnetworking), written
// for this project from the app's calls: post(url).addJSONObjectBody(json).setTag(tag).build()
// .getAsJSONObject(listener). It sends the request with Volley and answers on the main thread.
package com.androidnetworking;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class AndroidNetworking {
    private static RequestQueue queue;

    public static PostRequestBuilder post(String url) {
        return new PostRequestBuilder(url);
    }

    /**
     * The queue is made on the first request, so no setup call is needed here, unlike the library,
     * where AndroidNetworking.initialize must run before any request.
     */
    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    public static class PostRequestBuilder {
        private final String url;
        private JSONObject body;
        private Object tag;

        PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject body) {
            this.body = body;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequest build() {
            return new PostRequest(url, body, tag);
        }
    }

    public static class PostRequest {
        private final String url;
        private final JSONObject body;
        private final Object tag;

        PostRequest(String url, JSONObject body, Object tag) {
            this.url = url;
            this.body = body;
            this.tag = tag;
        }

        public void getAsJSONObject(final JSONObjectRequestListener listener) {
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            listener.onResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.onError(toANError(error));
                        }
                    });
            // The tag only reaches Volley: this stub has no way to cancel by tag, unlike the
            // library's AndroidNetworking.cancel(tag).
            request.setTag(tag);
            queue().add(request);
        }
    }

    /**
     * An answer from the server keeps its HTTP status and body; otherwise the code is 0 and the
     * detail says whether the answer could not be read as JSON or no answer came.
     */
    private static ANError toANError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            String body = response.data == null ? "" : new String(response.data, StandardCharsets.UTF_8);
            // The library names this failure responseFromServerError, but this stub answers
            // serverError.
            return new ANError(response.statusCode, body, "serverError", error);
        }
        if (error instanceof ParseError) {
            return new ANError(0, null, "parseError", error);
        }
        return new ANError(0, null, "connectionError", error);
    }
}
