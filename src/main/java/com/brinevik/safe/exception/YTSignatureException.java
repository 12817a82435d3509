package com.brinevik.safe.exception;

/**
 *
 * 签名异常
 */
public class YTSignatureException extends YTSafeException {

	/**
	 * Checked exception for signature failures. Being a YTSafeException, it is also caught by
	 * handlers written for the base class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a YTSignatureException with null as its detail message.
	 */
	public YTSignatureException() {
		super();
	}


	/**
	 * Constructs a YTSignatureException with the specified detail message. A detail
	 * message is a String that describes this particular exception.
	 *
	 * @param message
	 *            the String that contains a detailed message
	 */
	public YTSignatureException(String message) {
		super(message);
	}


	/**
	 * Constructs a new YTSignatureException with the current stack trace, the
	 * specified detail message and the detail exception.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 * @param throwable
	 *            the detail exception for this exception.
	 */
	public YTSignatureException(String detailMessage, Throwable throwable) {
		// Keeps the cause, so its stack trace is reported along with the message.
		super(detailMessage, throwable);
	}


	/**
	 * Constructs a new YTSignatureException with the current stack trace and the
	 * detail exception.
	 * 
	 * @param throwable
	 *            the detail exception for this exception.
	 */
	public YTSignatureException(Throwable throwable) {
		// With only a cause, the detail message becomes the cause's toString(), or null when the
		// cause is null.
		super(throwable);
	}

}
