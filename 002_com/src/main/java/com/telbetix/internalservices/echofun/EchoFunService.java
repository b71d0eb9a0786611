/*
 * Exposes several transformers as service functions that read their XML from the INPUT carried
 * inside the FUN, not from a live backend, so each result echoes what the caller supplied. Most
 * functions create a new FakeConnection, give it to a transformer with setConnection, call
 * transform or complete, and close the connection in a finally block. FakeConnection hands out
 * FakeStatement objects, which parse the FUN text with FUNParser and return its INPUT as an XML
 * event reader or as a string. Connections and statements are never shared between calls.
 * loadRawData skips the transformer and returns the INPUT text unparsed.
 */
package com.telbetix.internalservices.echofun;

import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import it.zenviro.loocup.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import it.zenviro.loocup.connector.TelbeTixException;
import com.telbetix.telbetix.connector.Statement;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import it.zenviro.loocup.connector.reader.TelbetixEventReader;

import it.zenviro.transformer.RawData;
import it.zenviro.transformer.edt.FUNToEDT;
import it.zenviro.transformer.edt.TelbetixEDT;
import it.zenviro.transformer.exc.FUNToEXCContent;
import it.zenviro.transformer.exc.TelbetixEXC;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.fbk.FUNToFBK;
import it.zenviro.transformer.g53.FUNToG53Content;
import it.zenviro.transformer.g53.TelbetixG53;
import it.zenviro.transformer.htm.FUNToHtmContent;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.imd.FUNToIMDContent;
import it.zenviro.transformer.imd.TelbetixIMD;
import it.zenviro.transformer.rep.FUNToREPContent;
import it.zenviro.transformer.rep.TelbetixREP;
import it.zenviro.transformer.smeupele.FUNToTelbetixElementDataContent;
import it.zenviro.transformer.smeupele.TelbetixElementData;
import it.zenviro.transformer.svf.FUNToSVFContent;
import it.zenviro.transformer.svf.TelbetixSVF;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.io.StringReader;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * L'obiettivo del servizio è quello di fornire un echo, cioè dovrà ritornare la stringa ricevuta in ingresso.
 *
 */
@Service("JB_00_05")
@ServiceDescription("Echo di xml")
public class EchoFunService implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Connection with no backend: every statement it creates answers with the INPUT taken from its
	 * own FUN text, and the closed flag only records that close() was called.
	 */
	class FakeConnection implements Connection
	{
		/**
		 * Starts false; only close() sets it, and isClosed() reports it.
		 */
		boolean closed;

		/**
		 * Keeps the FUN text plus the INPUT last extracted from it; each execute method parses the
		 * stored text again with FUNParser.
		 */
		class FakeStatement implements PreparedStatement
		{
			/**
			 * Cached INPUT, replaced whenever executeQuery(String) or getDebugInfo runs.
			 */
			String input;
			String fun;

			/**
			 * Parses the text straight away, so whatever FUNParser does with bad text happens when
			 * the statement is prepared, not when it is executed.
			 */
			FakeStatement(final String fun)
			{
				this.input = extractInput(fun);
				this.fun = fun;
			}

			/**
			 * Both the stored text and the INPUT come from fun.toString(), so this path relies on
			 * that text being parseable by FUNParser.
			 */
			FakeStatement(final FUN fun)
			{
				this.input = extractInput(fun.toString());
				this.fun = fun.toString();
			}

			/**
			 * Runs again on the stored FUN text, which extracts the INPUT a second time.
			 */
			public XMLEventReader executeQuery() throws XMLStreamException
			{
				return executeQuery(fun);
			}

			/**
			 * Replaces both the stored text and the cached INPUT, so later calls to
			 * executeToXMLString or getDebugInfo use this newer text; the XML events are read from
			 * the INPUT string itself.
			 */
			public XMLEventReader executeQuery(final String f) throws XMLStreamException, FactoryConfigurationError
			{
				fun = f;
				this.input = extractInput(f);
				return new TelbetixEventReader(new StringReader(input));
			}

			/**
			 * Returns the INPUT freshly extracted from the stored FUN text rather than the cached
			 * field.
			 */
			@Override
			public String executeToXMLString()
			{
				return extractInput(fun);
			}

			/**
			 * Always throws the unchecked UnsupportedOperationException, never the declared
			 * TelbeTixException.
			 */
			public void executeUpdate() throws TelbeTixException
			{
				throw new UnsupportedOperationException("Cannot execute updates on this object");

			}

			/**
			 * Uses a new FUNParser on each call and keeps only the INPUT part of the parsed
			 * result.
			 */
			private String extractInput(final String f)
			{
				FUNParser p = new FUNParser();
				return p.parse(f).getInput();
			}

			/**
			 * Refreshes the cached input as a side effect before returning it.
			 */
			public String getDebugInfo()
			{
				input = extractInput(fun);
				return input;
			}

		}

		@Override
		public void close()
		{
			closed = true;
		}

		/**
		 * Created with empty text; a caller provides the real FUN through executeQuery(String).
		 */
		public Statement createStatement()
		{
			return new FakeStatement("");
		}

		/**
		 * Returns a constant, like getUsername.
		 */
		@Override
		public String getMetaData()
		{
			return "fake";
		}

		public String getUsername()
		{
			return "fake";
		}

		public boolean isClosed()
		{
			return closed;
		}

		/**
		 * Each call returns a new statement, so statements share no state.
		 */
		@Override
		public PreparedStatement prepareStatement(final String string)
		{
			return new FakeStatement(string);
		}

		@Override
		public PreparedStatement prepareStatement(final FUN string)
		{
			return new FakeStatement(string);
		}

	}

	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	@Function
	public TelbetixTable getTelbetixTable(final FUN fun)
	{
		// Starts at null so the finally block skips close() if new FakeConnection() throws; in
		// every other case the connection is closed, even when transform throws.
		Connection connection = null;
		TelbetixTable telbetixTable = null;
		try
		{
			connection = new FakeConnection();
			FUNToTelbetixTable funToTelbetixTable = new FUNToTelbetixTable();
			// The connection is given to the transformer before transform runs, and it is used for
			// this one call only.
			funToTelbetixTable.setConnection(connection);
			telbetixTable = funToTelbetixTable.transform(fun);
		}
		finally
		{
			if (null != connection)
			{
				connection.close();
			}
		}
		return telbetixTable;
	}

	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	@Function
	public TelbetixTreeNode getTelbetixTreeNode(final FUN fun)
	{
		Connection connection = null;
		TelbetixTreeNode telbetixTreeNode = null;
		try
		{
			connection = new FakeConnection();
			FUNToTelbetixTreeNode funToTelbetixTreeNode = new FUNToTelbetixTreeNode();
			funToTelbetixTreeNode.setConnection(connection);
			telbetixTreeNode = funToTelbetixTreeNode.transform(fun);
		}
		finally
		{
			if (null != connection)
			{
				connection.close();
			}
		}
		return telbetixTreeNode;
	}

	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	@Function
	public void complete(final TelbetixTreeNode telbetixTreeNode)
	{
		Connection connection = null;
		try
		{
			connection = new FakeConnection();
			FUNToTelbetixTreeNode funToTelbetixTreeNode = new FUNToTelbetixTreeNode();
			funToTelbetixTreeNode.setConnection(connection);
			// Follows the same fresh-connection and close-in-finally pattern as the transform
			// functions.
			funToTelbetixTreeNode.complete(telbetixTreeNode);
		}
		finally
		{
			if (null != connection)
			{
				connection.close();
			}
		}
	}

	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	@Function
	public TelbetixHtm getTelbetixHtm(final FUN fun)
	{
		Connection connection = null;
		TelbetixHtm telbetixHtm = null;
		try
		{
			connection = new FakeConnection();
			FUNToHtmContent funToHtmContent = new FUNToHtmContent();
			funToHtmContent.setConnection(connection);
			telbetixHtm = funToHtmContent.transform(fun);
		}
		finally
		{
			if (null != connection)
			{
				connection.close();
			}
		}
		return telbetixHtm;
	}

	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	@Function
	public TelbetixEDT getTelbetixXED(final FUN fun)
	{
		Connection connection = null;
		TelbetixEDT telbetixXED = null;
		try
		{
			connection = new FakeConnection();
			FUNToEDT funToXEDContent = new FUNToEDT();
			funToXEDContent.setConnection(connection);
			telbetixXED = funToXEDContent.transform(fun);
		}
		finally
		{
			if (null != connection)
			{
				connection.close();
			}
		}
		return telbetixXED;
	}

	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	@Function
	public FBKData loadFBKData(final FUN fun)
	{
		Connection conn = null;
		FBKData fbkData = null;
		try
		{
			conn = new FakeConnection();
			FUNToFBK funToFBK = new FUNToFBK();
			funToFBK.setConnection(conn);
			fbkData = funToFBK.transform(fun);
		}
		finally
		{
			if (null != conn)
			{
				conn.close();
			}
		}
		return fbkData;
	}

	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	@Function
	public TelbetixEXC loadTelbetixEXC(final FUN fun)
	{
		Connection conn = null;
		TelbetixEXC exc = null;
		try
		{
			conn = new FakeConnection();
			FUNToEXCContent funToEXCContent = new FUNToEXCContent();
			funToEXCContent.setConnection(conn);
			exc = funToEXCContent.transform(fun);
		}
		finally
		{
			if (null != conn)
			{
				conn.close();
			}
		}
		return exc;
	}

	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	@Function
	public TelbetixG53 loadTelbetixG53(final FUN fun)
	{
		Connection conn = null;
		TelbetixG53 telbetixG53 = null;
		try
		{
			conn = new FakeConnection();
			FUNToG53Content funToG53Content = new FUNToG53Content();
			funToG53Content.setConnection(conn);
			telbetixG53 = funToG53Content.transform(fun);
		}
		finally
		{
			if (null != conn)
			{
				conn.close();
			}
		}
		return telbetixG53;
	}

	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	@Function
	public TelbetixREP loadTelbetixREP(final FUN fun)
	{
		Connection conn = null;
		TelbetixREP telbetixREP = null;
		try
		{
			conn = new FakeConnection();
			FUNToREPContent funToREPContent = new FUNToREPContent();
			funToREPContent.setConnection(conn);
			telbetixREP = funToREPContent.transform(fun);
		}
		finally
		{
			if (null != conn)
			{
				conn.close();
			}
		}
		return telbetixREP;
	}

	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	@Function
	public TelbetixSVF loadTelbetixSVF(final FUN fun)
	{
		Connection conn = null;
		TelbetixSVF telbetixSVF = null;
		try
		{
			conn = new FakeConnection();
			FUNToSVFContent funToContent = new FUNToSVFContent();
			funToContent.setConnection(conn);
			telbetixSVF = funToContent.transform(fun);
		}
		finally
		{
			if (null != conn)
			{
				conn.close();
			}
		}
		return telbetixSVF;
	}

	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	@Function
	public RawData loadRawData(final FUN fun)
	{
		Connection conn = null;
		RawData rawData = null;
		try
		{
			conn = new FakeConnection();
			PreparedStatement ps = conn.prepareStatement(fun);
			// The RawData object is created only after prepareStatement returns, so a parse
			// failure there propagates and no RawData is built.
			rawData = new RawData();
			rawData.setData(ps.executeToXMLString());
		}
		finally
		{
			if (null != conn)
			{
				conn.close();
			}
		}
		return rawData;
	}

	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	@Function
	public TelbetixElementData loadTelbetixElement(final FUN fun)
	{
		Connection conn = null;
		TelbetixElementData element = null;
		try
		{
			conn = new FakeConnection();
			FUNToTelbetixElementDataContent funToTelbetixElementDataContent = new FUNToTelbetixElementDataContent();
			funToTelbetixElementDataContent.setConnection(conn);
			element = funToTelbetixElementDataContent.transform(fun);
		}
		finally
		{
			if (null != conn)
			{
				conn.close();
			}
		}
		return element;
	}

	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	@Function
	public TelbetixIMD getTelbetixIMD(final FUN fun)
	{
		Connection connection = null;
		TelbetixIMD telbetixIMD = null;
		try
		{
			connection = new FakeConnection();
			FUNToIMDContent funToIMDContent = new FUNToIMDContent();
			funToIMDContent.setConnection(connection);
			telbetixIMD = funToIMDContent.transform(fun);
		}
		finally
		{
			if (null != connection)
			{
				connection.close();
			}
		}
		return telbetixIMD;
	}

}
