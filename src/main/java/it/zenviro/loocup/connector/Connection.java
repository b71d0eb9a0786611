package it.zenviro.loocup.connector;

import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.Statement;
import com.telbetix.telbetix.connector.fun.FUN;

/**
 * A session with the back end: a FUN text is prepared and executed, and the back end answers with XML.
 */
public interface Connection extends AutoCloseable {

	PreparedStatement prepareStatement(String fun);

	default PreparedStatement prepareStatement(FUN fun) {
		// Sends the FUN's text form, so an implementation only has to handle strings.
		return prepareStatement(fun.toString());
	}

	/** A statement with no FUN yet: the FUN is given to {@link Statement#executeQuery(String)}. */
	Statement createStatement();

	/** A short XML description of the connection (back end, user). */
	String getMetaData();

	String getUsername();

	boolean isClosed();

	/**
	 * Narrowed from AutoCloseable, so closing in try-with-resources throws no checked exception.
	 */
	@Override
	void close();
}
