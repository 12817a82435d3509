package com.brinevik.safe.exception;

/**
 * 安全域异常基类
 *
 */
public class YTSafeException extends Exception {

	/**
	 * Checked base class of the security exceptions; YTCipherException and YTSignatureException
	 * extend it, so one catch block handles both.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a YTSafeException with null as its detail message.
	 */
	public YTSafeException() {
	    super();
	}


	/**
	 * Constructs a YTSafeException with the specified detail message. A detail
	 * message is a String that describes this particular exception.
	 *
	 * @param message
	 *            the String that contains a detailed message
	 */
	public YTSafeException(String message) {
	    super(message);
	}


	/**
	 * Constructs a new YTSafeException with the current stack trace, the
	 * specified detail message and the detail exception.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 * @param throwable
	 *            the detail exception for this exception.
	 */
	public YTSafeException(String detailMessage, Throwable throwable) {
	    // Keeps the cause, so its stack trace is reported along with the message.
	    super(detailMessage, throwable);
	}


	/**
	 * Constructs a new YTSafeException with the current stack trace and the
	 * detail exception.
	 * 
	 * @param throwable
	 *            the detail exception for this exception.
	 */
	public YTSafeException(Throwable throwable) {
	    // With only a cause, the detail message becomes the cause's toString(), or null when the
	    // cause is null.
	    super(throwable);
	}

}
