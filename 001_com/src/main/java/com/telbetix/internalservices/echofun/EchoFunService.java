/*
 * Answers FUN requests without a database by treating the XML in the FUN's INPUT as the query
 * result. FakeConnection hands out FakeStatement objects that parse the FUN text with FUNParser
 * and return its INPUT, either as a TelbetixEventReader or as a plain string. Most functions
 * create a new FakeConnection, give it to a FUN-to-structure transformer, and call transform or
 * complete. They close the connection in a finally block, so it is closed even when the
 * transformer throws. loadRawData skips the transformers and copies the INPUT text directly.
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

@Service("JB_00_05")
@ServiceDescription("Echo di xml")
/**
 * Service that Echoes the xml used to create the input.
 * 
 * 
 */
public class EchoFunService implements Serializable{
	private static final long serialVersionUID = 1L;

	/*
	 * Serve per emulare il flusso di connessione con un DB. In realta' tutte le
	 * transform, non influenzate dal connection, fungono da parser dell'xml
	 */
	class FakeConnection implements Connection {
		/**
		 * Written only by close and read only by isClosed. The statements never check it, so
		 * closing does not stop a statement from executing.
		 */
		boolean closed;

		/**
		 * Statement whose query result is the INPUT section of a FUN. Each execution parses the
		 * stored FUN text again rather than relying on the cached input.
		 */
		class FakeStatement implements com.telbetix.telbetix.connector.PreparedStatement {
			/**
			 * INPUT last extracted from fun. Both constructors, executeQuery(String) and
			 * getDebugInfo refresh it.
			 */
			String input;
			/**
			 * FUN text this statement answers for; executeQuery(String) replaces it.
			 */
			String fun;

			/**
			 * Parses the text when the statement is created, so input is ready before any
			 * execution. createStatement passes an empty string here.
			 */
			FakeStatement(String fun) {
				this.input = extractInput(fun);
				this.fun = fun;
			}

			/**
			 * Stores the FUN's toString form, so later executions parse that string, not the FUN
			 * object.
			 */
			FakeStatement(FUN fun) {
				this.input = extractInput(fun.toString());
				this.fun = fun.toString();
			}

			/**
			 * Delegates to the String overload with the stored text, which also extracts input
			 * again.
			 */
			public XMLEventReader executeQuery() throws XMLStreamException {
				return executeQuery(fun);
			}

			/**
			 * Overwrites both fun and input before reading, so a later executeToXMLString or
			 * getDebugInfo uses this text. The returned reader streams the INPUT XML that the
			 * transformers consume.
			 */
			public XMLEventReader executeQuery(String f) throws XMLStreamException, FactoryConfigurationError {
				this.fun = f;
				this.input = extractInput(f);
				return new TelbetixEventReader(new StringReader(input));
			}

			@Override
			public String executeToXMLString() {
				// Parses the stored fun again and returns the INPUT as a string, leaving the input
				// field unchanged.
				return extractInput(fun);
			}

			/**
			 * Always throws the unchecked UnsupportedOperationException, never the declared
			 * TelbeTixException.
			 */
			public void executeUpdate() throws TelbeTixException {
				throw new UnsupportedOperationException("Cannot execute updates on this object");
			}

			/**
			 * Creates a new FUNParser on each call and keeps only the INPUT part of the parsed
			 * FUN.
			 */
			private String extractInput(String f) {
				FUNParser p = new FUNParser();
				return p.parse(f).getInput();
			}

			/**
			 * Extracts input again as a side effect, so the debug text is the raw INPUT XML of the
			 * current fun.
			 */
			public String getDebugInfo() {
				input = extractInput(fun);
				return input;
			}

		}

		@Override
		public void close() {
			closed = true;
		}

		/**
		 * Statement built from an empty FUN text. Callers must supply real text through
		 * executeQuery(String) to get meaningful input.
		 */
		public Statement createStatement() {
			return new FakeStatement("");
		}

		@Override
		public String getMetaData() {
			return "fake";
		}

		public String getUsername() {
			return "fake";
		}

		public boolean isClosed() {
			return closed;
		}

		/**
		 * Both prepareStatement overloads return a FakeStatement bound to the given FUN, which is
		 * parsed immediately.
		 */
		public PreparedStatement prepareStatement(String string) {
			return new FakeStatement(string);
		}

		@Override
		public PreparedStatement prepareStatement(FUN string) {
			return new FakeStatement(string);
		}

	}
	
	@Function
	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	public TelbetixTable getTelbetixTable(FUN fun) {
		Connection connection = null;
		TelbetixTable telbetixTable = null;
		try {
			connection = new FakeConnection();
			FUNToTelbetixTable funToTelbetixTable = new FUNToTelbetixTable();
			funToTelbetixTable.setConnection(connection);
			telbetixTable = funToTelbetixTable.transform(fun);
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		return telbetixTable;
	}
	
	@Function
	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	public TelbetixTreeNode getTelbetixTreeNode(FUN fun) {
		Connection connection = null;
		TelbetixTreeNode telbetixTreeNode = null;
		try {
			connection = new FakeConnection();
			FUNToTelbetixTreeNode funToTelbetixTreeNode = new FUNToTelbetixTreeNode();
			funToTelbetixTreeNode.setConnection(connection);
			telbetixTreeNode = funToTelbetixTreeNode.transform(fun);
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		return telbetixTreeNode;
	}
	
	@Function
	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	public void complete(TelbetixTreeNode telbetixTreeNode) {
		Connection connection = null;
		try {
			connection = new FakeConnection();
			FUNToTelbetixTreeNode funToTelbetixTreeNode = new FUNToTelbetixTreeNode();
			funToTelbetixTreeNode.setConnection(connection);
			funToTelbetixTreeNode.complete(telbetixTreeNode);
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
	}
	
	@Function
	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	public TelbetixHtm getTelbetixHtm(FUN fun){
		Connection connection = null;
		TelbetixHtm telbetixHtm = null;
		try {
			connection = new FakeConnection();
			FUNToHtmContent funToHtmContent = new FUNToHtmContent();
			funToHtmContent.setConnection(connection);
			telbetixHtm = funToHtmContent.transform(fun);
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		return telbetixHtm;
	}
	
	@Function
	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	public TelbetixEDT getTelbetixXED(FUN fun){
		Connection connection = null;
		TelbetixEDT telbetixXED = null;
		try {
			connection = new FakeConnection();
			FUNToEDT funToXEDContent = new FUNToEDT();
			funToXEDContent.setConnection(connection);
			telbetixXED = funToXEDContent.transform(fun);
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		return telbetixXED;
	}
	
	@Function
	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	public FBKData loadFBKData(FUN fun){
		Connection conn = null;
		FBKData fbkData = null;
		try{
			conn = new FakeConnection();
			FUNToFBK funToFBK = new FUNToFBK();
			funToFBK.setConnection(conn);
			fbkData = funToFBK.transform(fun);
		}finally{
			if(null != conn){
				conn.close();
			}
		}
		return fbkData;
	}
	
	@Function
	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	public TelbetixEXC loadTelbetixEXC(FUN fun){
		Connection conn = null;
		TelbetixEXC exc = null;
		try{
			conn = new FakeConnection();
			FUNToEXCContent funToEXCContent = new FUNToEXCContent();
			funToEXCContent.setConnection(conn);
			exc = funToEXCContent.transform(fun);
		}finally{
			if(null != conn){
				conn.close();
			}
		}
		return exc;
	}
	
	@Function
	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	public TelbetixG53 loadTelbetixG53(FUN fun){
		Connection conn = null;
		TelbetixG53 telbetixG53 = null;
		try{
			conn = new FakeConnection();
			FUNToG53Content funToG53Content = new FUNToG53Content();
			funToG53Content.setConnection(conn);
			telbetixG53 = funToG53Content.transform(fun);
		}finally{
			if(null != conn){
				conn.close();
			}
		}
		return telbetixG53;
	}
	
	@Function
	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	public TelbetixREP loadTelbetixREP(FUN fun){
		Connection conn = null;
		TelbetixREP telbetixREP = null;
		try{
			conn = new FakeConnection();
			FUNToREPContent funToREPContent = new FUNToREPContent();
			funToREPContent.setConnection(conn);
			telbetixREP = funToREPContent.transform(fun);
		}finally{
			if(null != conn){
				conn.close();
			}
		}
		return telbetixREP;
	}
	
	@Function
	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	public TelbetixSVF loadTelbetixSVF(FUN fun){
		Connection conn = null;
		TelbetixSVF telbetixSVF = null;
		try{
			conn = new FakeConnection();
			FUNToSVFContent funToContent = new FUNToSVFContent();
			funToContent.setConnection(conn);
			telbetixSVF = funToContent.transform(fun);
		}finally{
			if(null != conn){
				conn.close();
			}
		}
		return telbetixSVF;
	}
	
	@Function
	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	public RawData loadRawData(FUN fun){
		Connection conn = null;
		RawData rawData = null;
		try{
			conn = new FakeConnection();
			// prepareStatement(FUN) parses the FUN's string form once here, and executeToXMLString
			// parses it again.
			PreparedStatement ps = conn.prepareStatement(fun);
			rawData  = new RawData();
			rawData.setData(ps.executeToXMLString());
		}finally{
			if(null != conn){
				conn.close();
			}
		}
		return rawData;
	}
	
	@Function
	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	public TelbetixElementData loadTelbetixElement(FUN fun){
		Connection conn = null;
		TelbetixElementData element = null;
		try{
			conn = new FakeConnection();
			FUNToTelbetixElementDataContent funToTelbetixElementDataContent = new FUNToTelbetixElementDataContent();
			funToTelbetixElementDataContent.setConnection(conn);
			element = funToTelbetixElementDataContent.transform(fun);
		}finally{
			if(null != conn){
				conn.close();
			}
		}
		return element;
	}
	
	@Function
	@FunctionDescription("Restituisce la struttura dati che deriva dal parsing dell'xml inserito nell'INPUT nella fun")
	public TelbetixIMD getTelbetixIMD(FUN fun){
		Connection connection = null;
		TelbetixIMD telbetixIMD = null;
		try {
			connection = new FakeConnection();
			FUNToIMDContent funToIMDContent = new FUNToIMDContent();
			funToIMDContent.setConnection(connection);
			telbetixIMD = funToIMDContent.transform(fun);
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		return telbetixIMD;
	}	
}
