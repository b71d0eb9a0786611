package com.telbetix.webui;

import com.telbetix.annotation.Current;
import com.telbetix.comp.login.LoginBean;
import com.telbetix.config.GoogleServicesConfiguration;
import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;
import com.telbetix.event.MessageEvent;
import com.telbetix.gui.DialogBackEvent;
import com.telbetix.gui.DialogClosedEvent;
import com.telbetix.internalservices.webuputility.RecordDetailService;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentLogs.ComponentLog;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Dialog;
import it.zenviro.comp.gui.Diesis;
import it.zenviro.comp.gui.GraphicSetup;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The page flow around the session hub: what a launched FUN asks of the user before it runs
 * (graphic setup: slow FUN, confirmation, alert, row check, sign-in; '#' values), the dialog
 * (size, position, buttons, back, close with its notify-on-close ids), the slider panel and the
 * record detail of a selected row.
 */
@Named("flow")
@SessionScoped
public class PageFlow implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(PageFlow.class);

	/** Setting of {@link GoogleServicesConfiguration} naming the sign-in service. */
	static final String OAUTH_PROXY = "google.apps.oauth.proxy";
	static final String OAUTH_CALLBACK = "google.apps.oauth.callback.url";

	@Inject
	@Current
	private Webup webup;

	@Inject
	private Instance<ComponentManager> componentManager;

	@Inject
	private LoginBean login;

	@Inject
	private Instance<GoogleServicesConfiguration> googleConf;

	@Inject
	private Event<DialogBackEvent> dialogBackEvent;

	@Inject
	private Event<DialogClosedEvent> dialogClosedEvent;

	@Inject
	private Event<MessageEvent> messageEvent;

	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> dataUpdateEvent;

	/** The graphic setup that stopped a FUN until the user answers (slow FUN, confirm, sign-in). */
	private transient GraphicSetup graphicSetup;
	private String graphicSetupFun;
	/** The FUN waiting for a '#' value. */
	private transient Diesis diesis;
	/** The hub's FUN when the value was asked for. */
	private String diesisFun;
	private String diesisValue;

	// ---- signals of the pre-execution chain ----

	/**
	 * A FUN with a graphic setup: a row check with no row selected is refused, an alert is shown
	 * (the FUN does not run), a slow FUN, a confirmation or a sign-in waits for the page.
	 */
	public void onGraphicSetup(@Observes final GraphicSetup gs) {
		// The order matters: a row check wins over an alert, and neither is stored, so the FUN
		// never runs.
		if (gs.isChkRowSel()) {
			message(TelbeTixMessage.Gravity.ERROR, gs.getChkRowSelErrMsg() != null ? gs.getChkRowSelErrMsg() : "Select a row first");
		} else if (gs.isSimpleAlert()) {
			message(TelbeTixMessage.Gravity.WARNING, gs.getSimpleAlertMsg() != null ? gs.getSimpleAlertMsg() : gs.getFun().toString());
		} else if (gs.isSlowF() || gs.isAskConf() || gs.isOauth2Mode()) {
			graphicSetup = gs;
			// The hub's FUN now; a later different FUN drops the waiting setup.
			graphicSetupFun = webup.getFun();
		}
	}

	/** A FUN with a '#' code: the user is asked for the value. */
	public void onDiesis(@Observes final Diesis d) {
		diesis = d;
		diesisFun = webup.getFun();
		diesisValue = "";
	}

	/** The FUN waiting for the user (confirm, slow, sign in); dropped, not answered, once another FUN is opened. */
	public GraphicSetup getGraphicSetup() {
		// Objects.equals counts two null FUNs as the same FUN.
		if (graphicSetup != null && !Objects.equals(graphicSetupFun, webup.getFun())) {
			graphicSetup = null;
		}
		return graphicSetup;
	}

	/** The FUN waiting for a '#' value; a prompt not answered is dropped once another FUN is opened. */
	public Diesis getDiesis() {
		if (diesis != null && !Objects.equals(diesisFun, webup.getFun())) {
			diesis = null;
		}
		return diesis;
	}

	public String getDiesisValue() {
		return diesisValue;
	}

	public void setDiesisValue(final String diesisValue) {
		this.diesisValue = diesisValue;
	}

	/** The text asking for confirmation. */
	public String getConfirmText() {
		if (graphicSetup != null && graphicSetup.getAskConfMsg() != null) {
			return graphicSetup.getAskConfMsg();
		}
		return "Confirm?";
	}

	/** The user confirms: the FUN runs (its other setup flags still apply). */
	public String confirm() {
		// getGraphicSetup drops a setup left from another FUN; any other flag still set can stop
		// the FUN again.
		if (getGraphicSetup() != null && graphicSetup.isAskConf()) {
			graphicSetup.setAskConf(false);
			resume();
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The user refuses, or dismisses the notice: nothing runs. */
	public String cancel() {
		graphicSetup = null;
		diesis = null;
		return LoginBean.WEBUP_PAGE;
	}

	/** The slow FUN, announced with its messages, now runs. */
	public String runSlow() {
		if (getGraphicSetup() != null && graphicSetup.isSlowF()) {
			graphicSetup.setSlowF(false);
			resume();
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The '#' value given: the FUN runs with it. */
	public String answerDiesis() {
		final Diesis d = diesis;
		// Cleared before running, so a new '#' prompt raised by the navigation is kept.
		diesis = null;
		if (d != null) {
			// A null value counts as "", and the value is trimmed.
			d.getObject().setCodice(diesisValue == null ? "" : diesisValue.trim());
			final String fun = d.getDecodedFun();
			if (d.isExecute()) {
				run(fun);
			}
		}
		return LoginBean.WEBUP_PAGE;
	}

	/**
	 * The address of the sign-in service for a FUN in Oauth2Mode: the service (setting
	 * google.apps.oauth.proxy) gets the provider, the application and the address to come back to,
	 * the callback page with the FUN.
	 */
	public String getSignInUrl() {
		if (graphicSetup == null || !graphicSetup.isOauth2Mode()) {
			return null;
		}
		final GoogleServicesConfiguration conf = googleConf.isResolvable() ? googleConf.get() : null;
		// Without a resolvable configuration the class defaults are used.
		final String proxy = conf == null ? GoogleServicesConfiguration.OAUTH_PROXY
				: conf.getProperty(OAUTH_PROXY, GoogleServicesConfiguration.OAUTH_PROXY);
		final String callback = conf == null ? GoogleServicesConfiguration.CALLBACKURL
				: conf.getProperty(OAUTH_CALLBACK, GoogleServicesConfiguration.CALLBACKURL);
		final FacesContext fc = FacesContext.getCurrentInstance();
		String back = callback + encode(graphicSetup.getFun().toString());
		if (fc != null) {
			final ExternalContext ec = fc.getExternalContext();
			back = ec.getRequestScheme() + "://" + ec.getRequestServerName() + ":" + ec.getRequestServerPort()
					+ ec.getRequestContextPath() + back;
		}
		// '&' when the proxy address already holds a query; the whole back address is encoded as
		// one value.
		return proxy + (proxy.contains("?") ? "&" : "?") + "idp=" + encode(nvl(graphicSetup.getOauth2Provider()))
				+ "&ida=" + encode(nvl(graphicSetup.getOauth2Application())) + "&redirect=" + encode(back);
	}

	/**
	 * Back from the sign-in service (googleAppsCallback.jsf?fun=...): the FUN runs without its
	 * Oauth2Mode.
	 */
	public String signedIn() {
		// Without a session login the FUN is not run and the login page is shown.
		if (!login.isLoggedIn()) {
			return LoginBean.LOGIN_PAGE;
		}
		final FacesContext fc = FacesContext.getCurrentInstance();
		final String fun = fc == null ? null : fc.getExternalContext().getRequestParameterMap().get(WebupPage.FUN_PARAMETER);
		if (fun != null && !fun.trim().isEmpty()) {
			// Built from the request alone, since the session may no longer hold the setup that
			// asked for sign-in.
			final GraphicSetup gs = new GraphicSetup(new FUNParser().parse(fun.trim()));
			gs.setOauth2Mode(false);
			graphicSetup = gs;
			resume();
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** Runs the FUN of the waiting graphic setup with the flags the user has answered turned off. */
	private void resume() {
		final GraphicSetup gs = graphicSetup;
		// Cleared before running, so a graphic setup fired by the new navigation is kept, not
		// overwritten.
		graphicSetup = null;
		final FUN f = gs.getFun();
		// reFormat writes the flags back into the FUN, so the ones already answered no longer stop
		// it.
		f.setSetupGrafico(gs.reFormat());
		run(f.toString());
	}

	private void run(final String fun) {
		// A failing FUN reaches the user as a page message.
		PageMessages.run(messageEvent, LOGGER, "FUN " + fun, () -> webup.navigate(fun));
	}

	// ---- dialog and panel ----

	/** CSS of the dialog: size and position from the screen's lay setup (Width, Height, Position). */
	public String dialogStyle(final Dialog d) {
		// Position tokens are matched exactly, split only on commas.
		final Set<String> p = new HashSet<>(Arrays.asList(d.getExdPosition().split(",")));
		final StringBuilder s = new StringBuilder("width:").append(size(d.getExdWidth())).append(";height:")
				.append(size(d.getExdHeight())).append(';');
		// Centred by default (50% and translate(-50%,-50%)); a named edge sets 0 on that axis.
		// Example: "top" gives top:0;left:50%;transform:translate(-50%,0).
		String tx = "-50%";
		String ty = "-50%";
		if (p.contains("top")) {
			s.append("top:0;");
			ty = "0";
		} else if (p.contains("bottom")) {
			s.append("bottom:0;");
			ty = "0";
		} else {
			s.append("top:50%;");
		}
		if (p.contains("left")) {
			s.append("left:0;");
			tx = "0";
		} else if (p.contains("right")) {
			s.append("right:0;");
			tx = "0";
		} else {
			s.append("left:50%;");
		}
		return s.append("transform:translate(").append(tx).append(',').append(ty).append(");").toString();
	}

	/** A bare number is pixels. */
	private static String size(final String v) {
		// "600" gives "600px"; "80%" is kept.
		return v.trim().matches("\\d+") ? v.trim() + "px" : v.trim();
	}

	/** Back inside the dialog (from its first component the dialog closes). */
	public String dialogBack() {
		dialogBackEvent.fire(new DialogBackEvent());
		// After the back event, no dialog means back was pressed on the dialog's first component.
		if (webup.getDialog() == null) {
			closed();
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** CLOSE: the dialog closes and the components to notify on close are loaded again. */
	public String closeDialog() {
		webup.closeDialog();
		closed();
		return LoginBean.WEBUP_PAGE;
	}

	private void closed() {
		final DialogClosedEvent e = new DialogClosedEvent();
		e.setDlg("dlg");
		dialogClosedEvent.fire(e);
		// Read and cleared first, so a later close does not reload the same components.
		final String ids = webup.getIdsToNotifyOnClose();
		webup.setIdsToNotifyOnClose(null);
		if (ids != null) {
			// Ids are split on '|', ';', ',' and spaces: "A|B, C" gives A, B, C. A leading
			// separator gives an empty id, which is skipped.
			for (final String id : ids.split("[|;, ]+")) {
				// An id not on the page is skipped.
				final TelbetixUIComponent c = id.isEmpty() ? null : componentManager.get().getIdentifiableComponentById(id);
				if (c != null) {
					dataUpdateEvent.fire(c);
				}
			}
		}
	}

	/** Back inside the slider panel. */
	public String panelBack() {
		if (webup.getPanel() != null) {
			webup.getPanel().backDialogHistory();
		}
		return LoginBean.WEBUP_PAGE;
	}

	// ---- record detail ----

	/** The first matrix on view (in the dialog when one is open) with a selected row that has a row id (ID column), or null. */
	public TelbetixDataComponent getDetailSource() {
		final TelbetixUIComponent active = webup.getActiveComponent();
		if (active == null) {
			return null;
		}
		// The first matrix in descendant order wins.
		return active.descendantsStream().filter(c -> c instanceof Matrix).map(c -> (TelbetixDataComponent) c)
				.filter(c -> selRowId(c) != null).findFirst().orElse(null);
	}

	/** The selected row of the matrix as RecordDetailService takes it: its ID cell counted from 0. */
	static String selRowId(final TelbetixDataComponent c) {
		final Map<String, TelbetixObject> sel = c instanceof Matrix ? ((Matrix) c).getSelectedRow() : null;
		final TelbetixObject id = sel == null ? null : sel.get("ID");
		// A missing, non-numeric or blank ID leaves the matrix out of the detail.
		if (id == null || !id.isNumber() || id.getCodice() == null || id.getCodice().trim().isEmpty()) {
			return null;
		}
		return KetchupUtils.rebase(id.getCodice().trim(), 1, 0);
	}

	/** Shows the selected row of the matrix in a box dialog. */
	public String recordDetail() {
		final TelbetixDataComponent c = getDetailSource();
		if (c != null) {
			// selRowId is not null here, since getDetailSource keeps only matrices that have one.
			run(RecordDetailService.FUN_DETAIL_AS_BOX + " P(compKey(" + c.getKey() + ") selRowId(" + selRowId(c) + "))");
		}
		return LoginBean.WEBUP_PAGE;
	}

	// ---- debug ----

	/** With the user's Debug setting on: the logs of the components on view, by component. */
	public List<Map.Entry<String, ComponentLog>> getComponentLogs() {
		final List<Map.Entry<String, ComponentLog>> l = new ArrayList<>();
		final TelbetixUIComponent active = webup.getActiveComponent();
		if (!webup.isDebug() || active == null) {
			return l;
		}
		// Each component's logs are sorted; the entry key is the component's oid, else its key.
		active.descendantsStream().filter(c -> c instanceof BasicTelbetixUIComponent).map(c -> (BasicTelbetixUIComponent) c)
				.forEach(c -> c.getComponentLogs().getLogsList().stream().sorted()
						.forEach(g -> l.add(new java.util.AbstractMap.SimpleEntry<>(Optional.ofNullable(c.getOid()).orElse(c.getKey()), g))));
		return l;
	}

	// ---- helpers ----

	private void message(final TelbeTixMessage.Gravity gravity, final String text) {
		PageMessages.fire(messageEvent, gravity, text);
	}

	private static String nvl(final String s) {
		return s == null ? "" : s;
	}

	private static String encode(final String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this is never expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
