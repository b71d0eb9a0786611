package it.zenviro.transformer.tree;

import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixMessageException;
import it.zenviro.loocup.connector.reader.AnswerSections;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.FUNToTelbetixTable;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Runs a FUN on the connection and reads its tree answer: the {@code <Oggetto>} elements below the
 * root are the first level, nested ones their children. An optional {@code <Griglia>} of
 * {@code <Colonna>} (as in a table answer) gives the columns whose values each Oggetto carries in
 * Fld. The root node gets the common sections of the answer.
 */
public class FUNToTelbetixTreeNode {

	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * The root has no object. It is marked retrieved because its children were just read.
	 */
	public TelbetixTreeNode transform(String fun) {
		TelbetixTreeNode root = new TelbetixTreeNode();
		read(connection.prepareStatement(fun), root);
		root.setFun(fun);
		root.setChildrenRetrieved(true);
		return root;
	}

	public TelbetixTreeNode transform(FUN fun) {
		TelbetixTreeNode root = new TelbetixTreeNode();
		read(connection.prepareStatement(fun), root);
		root.setFun(fun.toString());
		root.setChildrenRetrieved(true);
		return root;
	}

	/** Runs the FUN of the node and adds the nodes of the answer to its children. */
	public void complete(TelbetixTreeNode node) {
		// A null or blank FUN is not run, but the node is still marked retrieved, so it stays
		// without children.
		if (null != node.getFun() && !node.getFun().trim().isEmpty()) {
			read(connection.prepareStatement(node.getFun()), node);
		}
		node.setChildrenRetrieved(true);
	}

	/**
	 * Reads the answer into node; an answer with an error message and no object throws
	 * TelbeTixMessageException, one that is not XML ConversionException.
	 */
	private static void read(PreparedStatement ps, TelbetixTreeNode node) {
		AnswerSections sections = new AnswerSections();
		boolean hasNodes = false;
		try {
			XMLEventReader r = ps.executeQuery();
			while (r.hasNext()) {
				XMLEvent e = r.nextEvent();
				// Elements taken by sections.read are not looked at again here.
				if (!e.isStartElement() || sections.read(e.asStartElement(), r)) {
					continue;
				}
				StartElement el = e.asStartElement();
				String name = el.getName().getLocalPart();
				if (XMLToTelbetixTreeNode.OGGETTO_TAG_NAME.equals(name)) {
					hasNodes = true;
					// Consumes the whole Oggetto with its nested ones, so this loop only meets the
					// first-level Oggetto elements.
					XMLToTelbetixTreeNode.complete(node, el, r);
				} else if (FUNToTelbetixTable.COLUMN.equals(name)) {
					Column c = FUNToTelbetixTable.readColumn(el);
					// getColumnsMap is the root's map, so columns read while completing an inner
					// node join the columns of the whole tree. The first column of a code is kept.
					node.getColumnsMap().putIfAbsent(c.getCode(), c);
				}
			}
		} catch (XMLStreamException ex) {
			throw new ConversionException("Invalid tree answer: " + ex.getMessage(), ex);
		}
		// The error message only fails the read when no Oggetto came. When there are nodes, the
		// nodes are kept and nothing is thrown.
		if (!hasNodes && null != sections.getErrorMessage()) {
			throw new TelbeTixMessageException(sections.getErrorMessage());
		}
		// These replace whatever the node held before, also when complete() is run on an inner
		// node.
		node.setDebugInfo(ps.getDebugInfo());
		node.setSetup(sections.getSetup());
		node.setVariables(sections.getVariables());
		node.setMessages(sections.getMessages());
		node.setActions(sections.getActions());
		node.setUIPopup(sections.getUIPopup());
	}
}
