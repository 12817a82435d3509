package com.brinevik.safe.exception;

/**
 * 加解密错误
 *
 */
public class YTCipherException extends YTSafeException {

	/**
	 * Checked exception for encryption and decryption failures. It extends YTSafeException, so a
	 * handler for the base class also catches it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a YTCipherException with null as its detail message.
	 */
	public YTCipherException() {
		super();
	}


	/**
	 * Constructs a YTCipherException with the specified detail message. A detail
	 * message is a String that describes this particular exception.
	 *
	 * @param message
	 *            the String that contains a detailed message
	 */
	public YTCipherException(String message) {
		super(message);
	}


	/**
	 * Constructs a new YTCipherException with the current stack trace, the
	 * specified detail message and the detail exception.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 * @param throwable
	 *            the detail exception for this exception.
	 */
	public YTCipherException(String detailMessage, Throwable throwable) {
		// Keeps the cause, so its stack trace is reported along with the message.
		super(detailMessage, throwable);
	}


	/**
	 * Constructs a new YTCipherException with the current stack trace and the
	 * detail exception.
	 * 
	 * @param throwable
	 *            the detail exception for this exception.
	 */
	public YTCipherException(Throwable throwable) {
		// With only a cause, the detail message becomes the cause's toString(), or null when the
		// cause is null.
		super(throwable);
	}

}
