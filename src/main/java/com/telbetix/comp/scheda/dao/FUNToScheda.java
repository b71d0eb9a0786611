package com.telbetix.comp.scheda.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.data.TelbeTixConnectionFactory;
import com.telbetix.data.api.TelbetixFacade;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.scheda.XMLToLayout;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixMessageException;
import it.zenviro.loocup.connector.reader.AnswerSections;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.dyn.XMLToDyn;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.util.TelbetixID;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.enterprise.context.Dependent;
import javax.inject.Inject;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads a screen (EXD) from the answer to its FUN: its sections ("Sez"), the one component of each
 * subsection ("Sub"), the layout of the sections ("Layout") and the common sections of the answer.
 * <p>
 * The children are made once the whole answer is read, so that the screen's variables are set first:
 * each one is built by the {@link TelbetixFacade} from its tag, placed in its section, given the
 * setup, variables, dynamisms, popup and messages of its Sub, and then loaded through the DAO of its
 * type, as the Webup loads a component on demand. A child with {@code Load="D"}, without a FUN, or
 * whose FUN still holds unresolved variables is left to be loaded on demand.
 */
@Dependent
public class FUNToScheda implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(FUNToScheda.class);

	static final String SEZ = "Sez", SUB = "Sub", LAYOUT = "Layout", DATI = "Dati", FUNZIONE = "Funzione",
			TARGET = "Target", LOAD = "Load", ID = "Id", STYLES = "Styles", STYLE = "Style", NAME = "Name";

	@Inject
	private TelbeTixConnectionFactory connectionFactory;

	@Inject
	private TelbetixFacade facade;

	/** What a Sub declares; its component is made after the whole answer is read. */
	private static final class Sub {
		final Section section;
		/** The attributes common to every component (Id, Tit, Class, Ico ...) of the Sub. */
		final UnknownComponent common;
		final AnswerSections sections = new AnswerSections();
		final List<Dynamism> dynamisms = new ArrayList<>();
		String tag;
		String fun;
		boolean deferred;

		Sub(Section section, UnknownComponent common) {
			this.section = section;
			this.common = common;
		}
	}

	/** Runs the FUN and loads its answer into the scheda (its old sections and layout are dropped). */
	public Scheda transform(Scheda s, String fun, Webup webup) throws XMLStreamException {
		XMLEventReader reader;
		// The connection is closed as soon as the query has run. The reader it returned is closed
		// in the finally below, even when transform throws.
		try (Connection c = connectionFactory.getConnection(fun)) {
			reader = c.prepareStatement(fun).executeQuery();
		}
		try {
			return transform(s, reader, webup);
		} finally {
			reader.close();
		}
	}

	Scheda transform(Scheda s, XMLEventReader reader, Webup webup) throws XMLStreamException {
		// Reloading the same scheda starts from empty. A key already set is kept, so layout ids of
		// the form key + "_" + name stay the same across reloads.
		s.getSections().clear();
		s.setLayout(null);
		s.getLaySetup().clear();
		if (s.getKey() == null) {
			s.setKey(TelbetixID.nextUUID());
		}
		AnswerSections own = new AnswerSections();
		List<Sub> subs = new ArrayList<>();
		Set<String> subIds = new HashSet<>();
		Deque<Section> open = new ArrayDeque<>();
		Sub sub = null;
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.isEndElement()) {
				String name = event.asEndElement().getName().getLocalPart();
				if (SUB.equals(name)) {
					// A Sez that ends while a Sub is open belongs to the Sub's content, so only a
					// Sez ending outside a Sub pops the stack. The isEmpty check keeps an
					// unmatched end from failing.
					sub = null;
				} else if (SEZ.equals(name) && sub == null && !open.isEmpty()) {
					open.pop();
				}
				continue;
			}
			if (!event.isStartElement()) {
				continue;
			}
			StartElement el = event.asStartElement();
			String name = el.getName().getLocalPart();
			// Every element inside a Sub goes to readInSub, even a nested Sez or Sub.
			if (sub != null) {
				readInSub(sub, el, reader);
			} else if (SEZ.equals(name)) {
				Section sez = XMLToSection.transform(el);
				s.addSection(sez);
				open.push(sez);
			} else if (SUB.equals(name)) {
				String id = AnswerSections.attr(el, ID);
				// Ids must be unique among Subs; a missing or empty Id is never checked. A
				// duplicate aborts the whole screen.
				if (id != null && !id.isEmpty() && !subIds.add(id)) {
					throw new IllegalStateException("Subsection Id '" + id + "' already used!");
				}
				// The Sub belongs to the innermost open Sez. Outside any Sez, peek gives null.
				sub = new Sub(open.peek(), XMLToUnknown.transform(el));
				// The Load on the Sub element is the starting choice; a Load on its Setup can
				// override it.
				sub.deferred = isDeferred(el, false);
				// An ignored Sub is still kept in sub, so its content is consumed rather than read
				// as screen-level elements.
				if (sub.section != null) {
					subs.add(sub);
				} else {
					LOGGER.warn("Sub {} outside any Sez is ignored", id);
				}
			} else if (LAYOUT.equals(name)) {
				// The Layout's attributes go to laySetup, and XMLToLayout reads its content from
				// the same reader.
				s.getLaySetup().putAll(AnswerSections.attributes(el));
				@SuppressWarnings("unchecked")
				NodeLayout<Section> layout = new XMLToLayout(s.getKey()).transform(reader);
				s.setLayout(layout);
			} else if (STYLES.equals(name)) {
				readStyles(s, reader);
			} else {
				own.read(el, reader);
			}
		}

		TelbeTixMessage error = own.getErrorMessage();
		// An error message fails the load only when the answer produced no section at all. With
		// sections, the screen is still built.
		if (error != null && s.getSections().isEmpty()) {
			throw new TelbeTixMessageException(error);
		}
		if (own.getSetup() != null) {
			s.setSetup(own.getSetup());
		}
		// Screen variables are assigned before any child is placed, so the children's FUN
		// expressions can use them.
		s.executeAssignments(own.getVariables());
		ComponentDAO.applyUIPopup(s, own.getUIPopup());
		s.setMessages(own.getMessages());
		if (!own.getActions().isEmpty()) {
			s.setActions(own.getActions());
		}

		if (s.getLayout() == null) {
			s.setLayout(defaultLayout(s));
		} else {
			bind(s.getLayout(), s.getKey() + "_", s);
		}
		// Runs after either path. With the default layout every node is blank, so three sections
		// get "33.33333333333333%" each.
		completeLayoutDimensions(s.getLayout());

		// Children are placed in the order their Subs appeared.
		for (Sub x : subs) {
			place(x, webup);
		}
		return s;
	}

	/** An element inside a Sub: the first one that is not a known section is the component's tag. */
	private static void readInSub(Sub sub, StartElement el, XMLEventReader reader) throws XMLStreamException {
		String name = el.getName().getLocalPart();
		if (DATI.equals(name)) {
			// Dati and Target are consumed whole; only their attributes are kept.
			sub.fun = AnswerSections.attr(el, FUNZIONE);
			AnswerSections.skipToEnd(reader);
		} else if (TARGET.equals(name)) {
			sub.dynamisms.add(XMLToDyn.transform(el));
			AnswerSections.skipToEnd(reader);
		} else if (AnswerSections.SETUP.equals(name)) {
			// A Load on the Setup overrides the one on the Sub; with no Load, the earlier choice
			// stays.
			sub.deferred = isDeferred(el, sub.deferred);
			sub.sections.read(el, reader);
		} else if (sub.sections.read(el, reader)) {
			// Variables, UIPopup, Messages, Actions: kept for the component
		} else if (sub.tag == null) {
			// The tag element is not skipped. Its children come next and, unless they are known
			// sections, fall to the skip branch because the tag is now set.
			sub.tag = name;
		} else {
			// inline data (Oggetto ...) and unknown elements: the component reads its data from its FUN
			AnswerSections.skipToEnd(reader);
		}
	}

	/** Builds the component of the Sub, places it in its section and loads it unless deferred. */
	private void place(Sub sub, Webup webup) {
		if (sub.tag == null) {
			// A Sub with no component element adds nothing to its section.
			LOGGER.warn("Sub {} of section {} holds no component", sub.common.getOid(), sub.section.getOID());
			return;
		}
		TelbetixUIComponent c;
		try {
			// When the facade builds nothing, or no DAO exists for the tag, the Sub's
			// UnknownComponent stands in.
			c = facade.buildComponent(webup, sub.fun, sub.tag).orElse(sub.common);
		} catch (IllegalStateException e) {
			LOGGER.error("No DAO for the tag {}: shown as an unknown component", sub.tag, e);
			c = sub.common;
		}
		if (c != sub.common) {
			copyCommonAttributes(sub.common, c);
		}
		if (c.getKey() == null) {
			c.setKey(TelbetixID.nextUUID());
		}
		c.setWebup(webup);
		c.setParentComponent(sub.section);
		sub.section.getComponents().add(c);

		ComponentDAO<TelbetixUIComponent> dao = CDIServiceLocator.createInstance(c.getComponentType().getTypeLiteral().getType());
		AnswerSections a = sub.sections;
		// Setup, variables, dynamisms, popup, messages and actions are all applied before the FUN
		// is evaluated, so the FUN sees the Sub's variables.
		if (a.getSetup() != null) {
			dao.applySetup(c, a.getSetup());
		}
		c.executeAssignments(c, a.getVariables());
		sub.dynamisms.forEach(c::addDynamism);
		ComponentDAO.applyUIPopup(c, a.getUIPopup());
		c.getMessages().addAll(a.getMessages());
		if (!a.getActions().isEmpty()) {
			c.setActions(a.getActions());
		}

		String fun = c.evaluateExpression(c.getFun());
		// A "[" left after evaluation marks an unresolved variable. Such a child, like a deferred
		// or FUN-less one, waits to be loaded on demand.
		if (sub.deferred || fun == null || fun.trim().isEmpty() || fun.contains("[")) {
			LOGGER.debug("{} {} left to be loaded on demand (FUN: {})", sub.tag, c.getOid(), fun);
			return;
		}
		try {
			// Only a TelbeTixMessageException is absorbed. Any other exception leaves transform
			// and fails the whole screen.
			dao.load(c, webup);
		} catch (TelbeTixMessageException e) {
			// the back end refused this child's FUN: the screen is shown, the child carries the message
			c.getMessages().add(e.getTelbetixMessage());
		}
	}

	private static void copyCommonAttributes(TelbetixUIComponent from, TelbetixUIComponent to) {
		// Null-checked attributes keep the built component's own value when the Sub sets none. The
		// others are copied even when null.
		to.setOid(from.getOid());
		to.setOTitle(from.getOTitle());
		if (from.getStyleClass() != null) {
			to.setStyleClass(from.getStyleClass());
		}
		to.setIco(from.getIco());
		if (from.getToolState() != null) {
			to.setToolState(from.getToolState());
		}
		if (from.getPageBreak() != null) {
			to.setPageBreak(from.getPageBreak());
		}
		if (from.getToolTemplate() != null) {
			to.setToolTemplate(from.getToolTemplate());
		}
		to.setBackgroundURL(from.getBackgroundURL());
		to.setImageRepeat(from.getImageRepeat());
		to.setImageCenter(from.getImageCenter());
		to.setImageSize(from.getImageSize());
		to.setImageTop(from.getImageTop());
		to.setImageLeft(from.getImageLeft());
		if (from.getShowViewAs() != null) {
			to.setShowViewAs(from.getShowViewAs());
		}
		if (from.getComponentSwitch() != null) {
			to.setComponentSwitch(from.getComponentSwitch());
		}
		if (from.getExpandButton() != null) {
			to.setExpandButton(from.getExpandButton());
		}
		if (from.getRefreshButton() != null) {
			to.setRefreshButton(from.getRefreshButton());
		}
		if (from.getSubNote() != null) {
			to.setSubNote(from.getSubNote());
		}
		if (from.getBackgroundColor() != null) {
			to.setBackgroundColor(from.getBackgroundColor());
		}
		if (from.getBorder() != null) {
			to.setBorder(from.getBorder());
		}
		to.setSpeechEnabled(from.isSpeechEnabled());
		to.setHideF13filters(from.isHideF13filters());
		to.setFocus(from.isFocus());
		to.setCacheEnabled(from.getCacheEnabled());
	}

	/** Gives each layout node named after a section (id = prefix + section name) that section. */
	private static void bind(NodeLayout<Section> node, String prefix, Scheda s) {
		String id = node.getId();
		// A node without the prefix gets no section, but its children are still visited. The first
		// section whose OID matches wins.
		if (id != null && id.startsWith(prefix)) {
			String name = id.substring(prefix.length());
			s.getSections().stream().filter(sez -> name.equals(sez.getOID())).findFirst().ifPresent(node::setContent);
		}
		node.getChildren().forEach(n -> bind(n, prefix, s));
	}

	/** Without a Layout element the sections are stacked, in order, sharing the height. */
	private static NodeLayout<Section> defaultLayout(Scheda s) {
		NodeLayout<Section> root = new NodeLayout<>();
		root.setHorizontal(false);
		for (Section sez : s.getSections()) {
			NodeLayout<Section> n = new NodeLayout<>();
			// Falls back to the section key when there is no OID, keeping the key_name form that
			// bind uses.
			n.setId(s.getKey() + "_" + (sez.getOID() != null ? sez.getOID() : sez.getKey()));
			n.setContent(sez);
			n.setParent(root);
			root.getChildren().add(n);
		}
		return root;
	}

	/**
	 * Children without a dimension share evenly what the others leave of 100: siblings "30" and "20"
	 * with two blank ones give each blank one "25%". Dimensions are read as English numbers up to the
	 * first character that is not one, so "40%" counts as 40.
	 */
	static void completeLayoutDimensions(NodeLayout<?> node) {
		List<NodeLayout<?>> without = new ArrayList<>();
		BigDecimal sum = BigDecimal.ZERO;
		for (NodeLayout<?> n : node.getChildren()) {
			String dim = n.getDim();
			if (dim == null || dim.trim().isEmpty()) {
				without.add(n);
			} else {
				// Parsing stops at the first character that is not part of a number. An unparsable
				// value such as "abc" is warned about and counts neither in the sum nor as blank.
				Number d = NumberFormat.getInstance(Locale.ENGLISH).parse(dim.trim(), new ParsePosition(0));
				if (d != null) {
					sum = sum.add(BigDecimal.valueOf(d.doubleValue()));
				} else {
					LOGGER.warn("Layout dimension '{}' of {} is not a number", dim, n.getId());
				}
			}
			// Each level is completed on its own, so children share 100 among themselves.
			completeLayoutDimensions(n);
		}
		if (!without.isEmpty()) {
			// Example: 30, 20 and two blank siblings give (100 - 50) / 2 = 25. DECIMAL64 keeps 50
			// / 3 from throwing on a non-terminating quotient. Siblings over 100 give a negative
			// share.
			BigDecimal share = BigDecimal.valueOf(100).subtract(sum).divide(BigDecimal.valueOf(without.size()), MathContext.DECIMAL64);
			// toPlainString avoids forms like "2.5E+1" after zeros are stripped.
			String dim = share.stripTrailingZeros().toPlainString() + "%";
			without.forEach(n -> n.setDim(dim));
		}
	}

	/** {@code <Styles><Style Name="x" Color=".." .../></Styles>}: the styles the screen's components name. */
	private static void readStyles(Scheda s, XMLEventReader reader) throws XMLStreamException {
		while (reader.hasNext()) {
			XMLEvent e = reader.nextEvent();
			// Each child is skipped to its end, so an end element seen here closes Styles.
			if (e.isEndElement()) {
				return;
			}
			if (e.isStartElement()) {
				Map<String, String> a = AnswerSections.attributes(e.asStartElement());
				// Name is removed so the stored map holds only the style's properties. Elements
				// other than Style, or without a Name, are dropped.
				String name = a.remove(NAME);
				if (STYLE.equals(e.asStartElement().getName().getLocalPart()) && name != null) {
					s.getStyles().put(name, a);
				}
				AnswerSections.skipToEnd(reader);
			}
		}
	}

	/** Load="D" defers loading; another Load value loads now; no Load keeps the current choice. */
	private static boolean isDeferred(StartElement el, boolean current) {
		String load = AnswerSections.attr(el, LOAD);
		// The value is trimmed and compared ignoring case, so "d" and " D " defer too.
		return load == null ? current : "D".equalsIgnoreCase(load.trim());
	}
}
