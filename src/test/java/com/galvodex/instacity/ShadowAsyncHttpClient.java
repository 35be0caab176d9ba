package com.galvodex.instacity;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * loopj runs every request of a client with one shared HttpContext (android-async-http issue #918), so a
 * request running beside another may read the other's connection from it after that one was released and
 * fail with "Connection has been shut down". The screens start several requests at once; in the tests each
 * request gets its own context over the shared one, so no reply is lost to that race.
 */
@Implements(AsyncHttpClient.class)
public class ShadowAsyncHttpClient {
    @RealObject
    private AsyncHttpClient realClient;

    @Implementation
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                        String contentType, ResponseHandlerInterface responseHandler, Context context) {
        return reflector(ClientReflector.class, realClient).sendRequest(client, new BasicHttpContext(httpContext), uriRequest,
                contentType, responseHandler, context);
    }

    @ForType(AsyncHttpClient.class)
    interface ClientReflector {
        @Direct
        RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                  String contentType, ResponseHandlerInterface responseHandler, Context context);
    }
}
