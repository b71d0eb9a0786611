package it.zenviro.transformer;

/**
 * Raised when a back-end answer cannot be turned into the requested structure. Unchecked, so
 * transformers may be called from lambdas.
 */
public class ConversionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConversionException(String msg) {
		super(msg);
	}

	public ConversionException(String msg, Throwable cause) {
		// Keeps the underlying parse failure as the cause.
		super(msg, cause);
	}
}
