/*
 * Turns a FUN string into a table or a tree by passing it to a transformer that is wired to an
 * in-memory connection in place of a real one. The class carries the @Service annotation with the
 * name WE_00_00. Statements from that connection parse a FUN string and return the input part it
 * carries as the query result. Each public method builds a fresh connection and transformer on
 * every call and closes the connection in a finally block, so calls share no state.
 */
package com.telbetix.comp.api;

import com.telbetix.service.Function;
import com.telbetix.service.Service;
import it.zenviro.loocup.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import it.zenviro.loocup.connector.TelbeTixException;
import com.telbetix.telbetix.connector.Statement;
import com.telbetix.telbetix.connector.fun.FUNParser;
import it.zenviro.loocup.connector.reader.TelbetixEventReader;

import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.io.StringReader;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

@Service("WE_00_00")
public class WE_00_00_Service implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Connection whose only state is the closed flag. It reports "fake" for both metadata and
   * username, and every statement it creates is a FakeStatement.
   */
  class FakeConnection implements Connection {

    boolean closed;

    /**
     * Keeps a FUN string together with the input parsed from it. Both fields are rewritten
     * whenever a query runs or debug info is read, so they stay in step after executeQuery(String)
     * replaces the FUN.
     */
    class FakeStatement implements PreparedStatement {

      String input;

      String fun;

      FakeStatement(String fun) {
        this.input = extractInput(fun);
        this.fun = fun;
      }

      @Override
      public XMLEventReader executeQuery() throws XMLStreamException {
        // Parses the stored FUN again through the one-argument overload instead of reusing the
        // cached input.
        return this.executeQuery(this.fun);
      }

      public XMLEventReader executeQuery(String f) throws XMLStreamException, FactoryConfigurationError {
        this.fun = f;
        this.input = extractInput(f);
        // The parsed input text is wrapped in a reader, so it is consumed as the XML result of the
        // query.
        return new TelbetixEventReader(new StringReader(this.input));
      }

      @Override
      public String executeToXMLString() {
        // Returns freshly parsed input without updating the cached input field.
        return extractInput(this.fun);
      }

      /**
       * Updates are refused with an unchecked exception rather than TelbeTixException, so callers
       * catching only TelbeTixException will not catch it.
       */
      public void executeUpdate() throws TelbeTixException {
        throw new UnsupportedOperationException("Cannot execute updates on this object");
      }

      private String extractInput(String f) {
        FUNParser p = new FUNParser();
        return p.parse(f).getInput();
      }

      public String getDebugInfo() {
        this.input = extractInput(this.fun);
        return this.input;
      }
    }

    @Override
    public void close() {
      this.closed = true;
    }

    public Statement createStatement() {
      return new FakeStatement(null);
    }

    @Override
    public String getMetaData() {
      return "fake";
    }

    public String getUsername() {
      return "fake";
    }

    public boolean isClosed() {
      return this.closed;
    }

    @Override
    public PreparedStatement prepareStatement(String string) {
      // The argument is treated as a FUN string and is parsed right away in the FakeStatement
      // constructor.
      return new FakeStatement(string);

    }
  }

  @Function
  public TelbetixTable getTelbetixTable(String fun) {
    // Starts as null so the finally block closes the connection only if it was created.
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

  public TelbetixTreeNode getTelbetixTreeNode(String fun) {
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

  /**
   * Hands an already built node to the tree transformer's complete step over a fresh connection.
   * The method returns nothing.
   */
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
}
