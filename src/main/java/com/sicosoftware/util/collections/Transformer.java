package com.sicosoftware.util.collections;

/**
 * Turns an input into an output.
 */
public interface Transformer<I, O> {

	/**
	 * Implementations decide what a null input gives.
	 */
	O transform(I in);
}
