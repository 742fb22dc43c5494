/*
 * Stand-in for the REST client library the app was written against (not served by any registry
 * here): receives a call's answer on the main thread.
 */
package ly.apps.android.rest.client;

public interface Callback<T> {
    void onResponse(Response<T> response);
}
