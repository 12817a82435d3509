/*
 * Unchecked wrapper carrying the exception a response callback threw.
 */
package com.brinevik.url.handler;

public class HandlerException extends RuntimeException {

	public HandlerException(Throwable cause) {
		super(cause);
	}
}
