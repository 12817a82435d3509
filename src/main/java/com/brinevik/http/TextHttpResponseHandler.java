package com.brinevik.http;

import java.io.UnsupportedEncodingException;

import okhttp3.Headers;

/**
 * Used to intercept and handle the responses from requests made using
 * AsyncHttpClient. It's overloaded abstract versions of onSuccess and
 * onFailure are used to pass decoded string representations of responses.
 */
public abstract class TextHttpResponseHandler extends BinaryHttpResponseHandler {
    /**
     * Defaults to UTF-8 when no encoding is given.
     */
    public TextHttpResponseHandler() {
        this("UTF-8");
    }

    public TextHttpResponseHandler(String encoding) {
        setCharset(encoding);
    }

    /**
     * Attempts to decode response bytes as string of set encoding,
     * dropping a leading byte order mark
     *
     * @param charset   charset to be used when decoding bytes
     * @param stringBytes response bytes
     * @return String of set encoding or null
     */
    public static String decodeString(byte[] stringBytes, String charset) {
        try {            
            String decoded = stringBytes == null ? null : new String(stringBytes, charset);
            
            // The mark is stripped after decoding, so it is removed whatever the encoding. For
            // example, UTF-8 bytes EF BB BF 41 become "A".
            if (decoded != null && decoded.startsWith("\uFEFF")) {
                decoded = decoded.substring(1);
            }
            
            return decoded;
        } catch (UnsupportedEncodingException e) {
            Logger.error("TextHttpRH", "Encoding response into string failed", e);
            return null;
        }
    }

    /**
     * Called when a request fails and provides decoded response in the event that
     * the server returned readable information in the response body.
     *
     * @param statusCode HTTP status code of the response
     * @param headers    HTTP response headers
     * @param responseBody the response body decoded into string (if any)
     * @param error      the underlying cause of the failure
     */
    public abstract void onFailure(int statusCode, Headers headers,
            String responseBody, Throwable error);

    /**
     * Called when a request succeeds and provides a decoded response.
     *
     * @param statusCode HTTP status code of the response
     * @param headers    HTTP response headers
     * @param responseBody the response body decoded into string (if any)
     */
    public abstract void onSuccess(int statusCode, Headers headers,
            String responseBody);

    /**
     * The byte-array callbacks decode with getCharset() at the moment they are called and forward
     * to the string versions.
     */
    @Override
    public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
        onSuccess(statusCode, headers, decodeString(responseBody, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Headers headers,
            byte[] responseBody, Throwable error) {
        // ResponseCallback passes a null body on failure, so responseBody is null in that case.
        onFailure(statusCode, headers, decodeString(responseBody, getCharset()),
                error);
    }
}
