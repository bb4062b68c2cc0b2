// Stand-in for the AndBase library's AbStringHttpResponseListener (com.ab.http).
package com.ab.http;

/**
 * Callbacks of AbHttpUtil.post, all on the main thread: onStart, then onSuccess or onFailure,
 * then onFinish.
 */
public abstract class AbStringHttpResponseListener {

    public abstract void onStart();

    /** HTTP 200; content is the body text ("" when empty, never null). */
    public abstract void onSuccess(int statusCode, String content);

    /** Any other status or an I/O error; content is the body or "", error is never null. */
    public abstract void onFailure(int statusCode, String content, Throwable error);

    public abstract void onFinish();
}
