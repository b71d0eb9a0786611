package it.zenviro.data;

import java.io.Serializable;
import java.util.stream.Stream;

/**
 * Something on the page that can be found by its unique key; it is also the payload of the
 * {@code @DataUpdate} and {@code @ViewUpdate} events.
 */
public interface IdentifiableComponent extends Serializable {

	/**
	 * Must be unique on the page, since the component is found by it.
	 */
	String getKey();

	/** This element followed by everything it contains, depth first; containers extend it. */
	default Stream<IdentifiableComponent> descendantsStream() {
		return Stream.of(this);
	}
}
