/*
 * Stand-in for the REST client library the app was written against (not served by any registry
 * here): the status code, the raw body and the body read as the Callback's type.
 * The status code is 0 when the server could not be reached.
 */
package ly.apps.android.rest.client;

public class Response<T> {
    private final int statusCode;
    private final String rawData;
    private final T result;

    public Response(int statusCode, String rawData, T result) {
        this.statusCode = statusCode;
        this.rawData = rawData;
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getRawData() {
        return rawData;
    }

    public T getResult() {
        return result;
    }
}
