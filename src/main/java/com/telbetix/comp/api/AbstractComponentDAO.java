package com.telbetix.comp.api;

import com.telbetix.annotation.Current;
import com.telbetix.data.TelbeTixConnectionFactory;
import com.telbetix.event.MessageEvent;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupField;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the component DAOs. {@link #load} resolves the component's FUN in its variable context,
 * runs {@link #reload} and marks the component loaded; reload fetches the data (service gateway,
 * table/tree DAOs or a connection) and applies setup, popup, assignments and messages with the
 * helpers here.
 */
public abstract class AbstractComponentDAO<T extends TelbetixUIComponent> implements ComponentDAO<T>, Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractComponentDAO.class);

	@Inject
	@Current
	protected Instance<Webup> webup;

	/** Passed to {@link TelbetixTreeNodeDataDAO#complete}: true logs a failed load instead of throwing it. */
	protected Boolean mask = Boolean.FALSE;

	@Inject
	private Instance<TelbetixServiceGateway> telbetixServiceGateway;

	@Inject
	private Instance<TelbetixTableDataDAO> telbetixTableDataDAO;

	@Inject
	private Instance<TelbetixTreeNodeDataDAO> telbetixTreeNodeDataDAO;

	@Inject
	private Instance<TelbeTixConnectionFactory> connectionFactory;

	@Inject
	private Instance<FUNProvider> webUpFUNProvider;

	@Inject
	private Instance<ComponentBuilder> componentBuilder;

	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;

	@Inject
	private Event<SetupChangedEvent<T>> setupChangedEvent;

	@Inject
	private Event<MessageEvent> messageEvent;

	/**
	 * Fetches the data of the FUN into the component; the FUN is already resolved. Returns the loaded
	 * component (normally comp itself).
	 */
	protected abstract T reload(T comp, String funToLaunch, Webup webup);

	@Override
	public T load(final T comp, final Webup w) {
		final String fun = comp.getFun() == null ? null : comp.evaluateExpression(comp.getFun());
		T loaded = reload(comp, fun, w);
		if (loaded == null) {
			loaded = comp;
		}
		loaded.setLoaded(true);
		return loaded;
	}

	@Override
	public void applySetup(final T comp, final Setup setup) {
		applySetup(comp, setup, true);
	}

	/**
	 * Merges the setup into the component's: for each key of the new setup its entries (when it has
	 * some) and attributes are taken over; title, context and the users-setup flag follow the new
	 * setup. A null setup changes nothing. Then, when asked, {@link SetupChangedEvent} is fired for
	 * the component. A setup holds no popup: the DAOs apply the answer's with
	 * {@link ComponentDAO#applyUIPopup}.
	 */
	public void applySetup(final T comp, final Setup setup, final boolean fireSetupChangedEvent) {
		if (setup != null) {
			final Setup current = comp.getSetup();
			if (current == null || current == setup) {
				comp.setSetup(setup);
			} else {
				if (setup.getSetupKeys() != null) {
					setup.getSetupKeys().forEach(k -> {
						if (!setup.getAllSetupEntries(k).isEmpty()) {
							current.setAllSetupEntries(k, setup.getAllSetupEntries(k));
						}
						current.getAttributes(k).putAll(setup.getAttributes(k));
					});
				}
				if (setup.getTitle() != null) {
					current.setTitle(setup.getTitle());
				}
				if (setup.getContext() != null) {
					current.setContext(setup.getContext());
				}
				if (setup.getIsUsersSetupDisabled() != null) {
					current.setIsUsersSetupDisabled(setup.getIsUsersSetupDisabled());
				}
			}
		}
		if (fireSetupChangedEvent) {
			final SetupChangedEvent<T> e = new SetupChangedEvent<>();
			e.setComp(comp);
			setupChangedEvent.fire(e);
		}
	}

	@Override
	public void update(final T comp) {
		getViewUpdateEvent().fire(comp);
	}

	/** Components with combo setup fields fill them from their data; by default there is nothing. */
	@Override
	public void initComboValuesFromData(final SetupField field, final T comp) {
	}

	/**
	 * Gives the target the place, context and identity of the current component, then lets the DAO
	 * prepare it ({@link #beforeReplace}).
	 */
	@Override
	public void switchTo(final TelbetixUIComponent current, final T target) {
		target.setParentComponent(current.getSection());
		target.setWebup(current.getWebup());
		target.getVariables().putAll(current.getVariables());
		target.setOid(current.getOid());
		target.setOTitle(current.getOTitle());
		if (target.getFun() == null) {
			target.setFun(current.getFun());
		}
		beforeReplace(current, target);
	}

	/** Loads the target that replaces the component from and shows it. */
	public void beforeReplace(final TelbetixUIComponent from, final T to) {
		load(to, to.getWebup());
		getViewUpdateEvent().fire(to);
	}

	/** Forgets what the last load left on the component (messages, debug, loaded flag). */
	public void reset(final T comp) {
		comp.clear();
	}

	@Override
	public void executeAndLogAssignments(final TelbetixUIComponent fromComp, final TelbetixUIComponent dstComp,
			final TelbetixVariables vars) {
		if (vars == null) {
			return;
		}
		fromComp.executeAssignments(dstComp, vars);
		final String log = "Assignments com" + vars.getComExpressions() + " loo" + vars.getLooExpressions() + " sch"
				+ vars.getSchExpressions() + " sec" + vars.getSecExpressions() + " ssc" + vars.getSscExpressions();
		LOGGER.debug("{} -> {}: {}", fromComp.getKey(), dstComp.getKey(), log);
		dstComp.addExtendedDebug(log);
	}

	/**
	 * Adds the message to the component (once) and announces it with a {@link MessageEvent}.
	 */
	@Override
	public void sendMessage(final TelbetixUIComponent comp, final TelbeTixMessage msg) {
		if (msg == null) {
			return;
		}
		if (comp != null && !comp.getMessages().contains(msg)) {
			comp.getMessages().add(msg);
		}
		final MessageEvent e = new MessageEvent();
		e.setComponent(comp);
		e.setTelbetixMessage(msg);
		messageEvent.fire(e);
	}

	/** Sends the messages of the component's data, or its own when it has no data. */
	protected void sendMessages(final T comp) {
		List<TelbeTixMessage> msgs = null;
		if (comp instanceof BasicTelbetixUIComponent) {
			final TelbetixDataStructure d = ((BasicTelbetixUIComponent) comp).getTelbetixDataStructure();
			if (d instanceof TelbetixTable) {
				msgs = ((TelbetixTable) d).getMessages();
			} else if (d instanceof TelbetixTreeNode) {
				msgs = ((TelbetixTreeNode) d).getMessages();
			}
		}
		sendMessages(comp, msgs != null ? msgs : new ArrayList<>(comp.getMessages()));
	}

	protected void sendMessages(final T comp, final List<TelbeTixMessage> msgs) {
		if (msgs != null) {
			msgs.forEach(m -> sendMessage(comp, m));
		}
	}

	/**
	 * Appends to the event's table (or the component's data) the rows of the page answered by the
	 * event's FUN; the component's next-page entry becomes the page's own (none after the last page).
	 */
	protected void nextPage(final PaginatorRequestEvent<? extends BasicTelbetixUIComponent> e) {
		if (e.getFun() == null || e.getFun().trim().isEmpty()) {
			return;
		}
		TelbetixTable table = e.getTable();
		if (table == null && e.getComp() instanceof TelbetixDataComponent) {
			table = ((TelbetixDataComponent) e.getComp()).getData();
		}
		if (table == null) {
			return;
		}
		final TelbetixTable page = getTelbetixServiceGateway().get(TelbetixTable.class, e.getComp().evaluateExpression(e.getFun()));
		if (page != null) {
			final TelbetixTable target = table;
			for (Row r : new ArrayList<>(page.getRows())) {
				target.addRow(r);
			}
			sendMessages(comp(e), page.getMessages());
			// the page's own next-page entry (none on the last page) takes the place of the one used
			final UIPopup popup = e.getComp().getUIPopup();
			final TelbetixTreeNode used = popup == null ? null : popup.getNextButton();
			if (used != null) {
				final int i = popup.getTelbetixTreeNode().getIndex(used);
				popup.getTelbetixTreeNode().remove(used);
				final TelbetixTreeNode next = page.getUIPopup() == null ? null : page.getUIPopup().getNextButton();
				if (next != null) {
					popup.getTelbetixTreeNode().insert(next, i);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private T comp(final PaginatorRequestEvent<?> e) {
		return (T) e.getComp();
	}

	protected TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway.get();
	}

	protected TelbetixTableDataDAO getTelbetixTableDataDAO() {
		return telbetixTableDataDAO.get();
	}

	protected TelbetixTreeNodeDataDAO getTelbetixTreeNodeDataDAO() {
		return telbetixTreeNodeDataDAO.get();
	}

	/** A connection for the FUN; the caller closes it. */
	protected Connection getConnection(final String fun) {
		return connectionFactory.get().getConnection(fun);
	}

	protected FUNProvider getWebUpFUNProvider() {
		return webUpFUNProvider.get();
	}

	protected ComponentBuilder getComponentBuilder() {
		return componentBuilder.get();
	}

	protected Event<IdentifiableComponent> getViewUpdateEvent() {
		return viewUpdateEvent;
	}
}
