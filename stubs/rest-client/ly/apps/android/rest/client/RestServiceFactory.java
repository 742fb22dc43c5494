/*
 * Stand-in for the REST client library the app was written against (not served by any registry
 * here). getService gives a proxy of a @RestService interface: each call sends its HTTP request
 * (base URL + path with {name} filled from @Path, @QueryParam values in the query, @Header
 * headers, @Body as JSON) on a background thread, then hands the Response to the call's Callback
 * on the main thread, with the body read as the Callback's type argument.
 */
package ly.apps.android.rest.client;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import ly.apps.android.rest.client.annotations.Body;
import ly.apps.android.rest.client.annotations.GET;
import ly.apps.android.rest.client.annotations.Header;
import ly.apps.android.rest.client.annotations.POST;
import ly.apps.android.rest.client.annotations.Path;
import ly.apps.android.rest.client.annotations.QueryParam;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public final class RestServiceFactory {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private RestServiceFactory() {
    }

    public static <T> T getService(Class<T> service, String baseUrl) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(),
                new Class<?>[] { service }, new Call(baseUrl)));
    }

    private static class Call implements InvocationHandler {
        private final String baseUrl;

        Call(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        @Override
        @SuppressWarnings({ "unchecked", "rawtypes" })
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            GET get = method.getAnnotation(GET.class);
            POST post = method.getAnnotation(POST.class);
            final String verb = get != null ? "GET" : "POST";
            String path = get != null ? get.value() : post.value();
            StringBuilder query = new StringBuilder();
            final Map<String, String> headers = new LinkedHashMap<String, String>();
            Object body = null;
            Callback callback = null;
            JavaType type = null;
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                Object arg = args[i];
                if (arg instanceof Callback) {
                    callback = (Callback) arg;
                    ParameterizedType callbackType = (ParameterizedType) method.getGenericParameterTypes()[i];
                    type = MAPPER.getTypeFactory().constructType(callbackType.getActualTypeArguments()[0]);
                }
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Path) {
                        path = path.replace("{" + ((Path) annotation).value() + "}", encode(arg));
                    } else if (annotation instanceof QueryParam && arg != null) {
                        query.append(query.length() == 0 ? "?" : "&")
                                .append(encode(((QueryParam) annotation).value())).append("=").append(encode(arg));
                    } else if (annotation instanceof Header && arg != null) {
                        headers.put(((Header) annotation).value(), arg.toString());
                    } else if (annotation instanceof Body) {
                        body = arg;
                    }
                }
            }
            final String url = baseUrl + path + query;
            final byte[] json = body == null ? null : MAPPER.writeValueAsBytes(body);
            final Callback target = callback;
            final JavaType resultType = type;
            final Handler main = new Handler(Looper.getMainLooper());
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    final Response response = execute(verb, url, headers, json, resultType);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            target.onResponse(response);
                        }
                    });
                }
            });
            worker.setDaemon(true);
            worker.start();
            return null;
        }
    }

    private static String encode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Response execute(String verb, String url, Map<String, String> headers, byte[] json, JavaType type) {
        int status;
        String raw;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(verb);
            connection.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(json);
                out.close();
            }
            status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            raw = read(in);
        } catch (IOException e) {
            return new Response(0, "", null);
        }
        Object result = null;
        if (status >= 200 && status < 300 && type != null && !raw.isEmpty()) {
            if (type.getRawClass() == String.class) {
                result = raw;
            } else {
                try {
                    result = MAPPER.readValue(raw, type);
                } catch (IOException e) {
                    result = null;
                }
            }
        }
        return new Response(status, raw, result);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
