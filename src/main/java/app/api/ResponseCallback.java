/*
 * Callback receiving a single untyped response object.
 */
package app.api;

public interface ResponseCallback {
     void onResponse(Object object);
}
