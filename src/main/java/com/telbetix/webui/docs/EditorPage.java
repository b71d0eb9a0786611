package com.telbetix.webui.docs;

import com.telbetix.comp.edt.EDT;
import com.telbetix.comp.edt.EDTCompleteEvent;
import com.telbetix.comp.edt.Suggestion;
import com.telbetix.comp.edt.SuggestionItem;
import com.telbetix.comp.edt.SuggestionsService;
import com.telbetix.comp.login.LoginBean;
import com.telbetix.data.ComponentManager;

import it.zenviro.comp.TelbetixUIComponent;

import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * The actions of the source editor view (components/web/edt/edt.xhtml): backup of the text into
 * the history, history and split shown or hidden, the text kept for examination, and the
 * suggestions of {@link SuggestionsService} at a line and column of the text (kept per editor until
 * the next request for them, {@link EditorSuggestions}).
 */
@Named("edt")
@RequestScoped
public class EditorPage {

	@Inject
	private EditorSuggestions suggestions;

	@Inject
	private ComponentManager componentManager;

	@Inject
	private Instance<SuggestionsService> suggestionsService;

	/**
	 * Set from the request before suggest runs; 0 when not sent.
	 */
	private int line;
	private int column;

	private EDT edt(final String key) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		// An unknown key or another component gives null, and every action then does nothing but
		// redirect.
		return c instanceof EDT ? (EDT) c : null;
	}

	public String backup(final String key) {
		final EDT e = edt(key);
		if (e != null) {
			e.backup();
		}
		return LoginBean.WEBUP_PAGE;
	}

	public String toggleHistory(final String key) {
		final EDT e = edt(key);
		if (e != null) {
			e.toggleHistory();
		}
		return LoginBean.WEBUP_PAGE;
	}

	public String toggleSplit(final String key) {
		final EDT e = edt(key);
		if (e != null) {
			e.toggleSplit();
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** Keeps the text for examination under the member's name and shows the examined texts. */
	public String examine(final String key) {
		final EDT e = edt(key);
		if (e != null) {
			e.backupExamine(e.getMember().getMember(), e.getMember().getLibrary(), e.getMember().getFile());
			e.showExamine();
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The suggestions at {@link #getLine()} (from 0) and {@link #getColumn()} of the editor's text. */
	public String suggest(final String key) {
		final EDT e = edt(key);
		if (e != null) {
			// The service is obtained on each call and given the editor before it is asked.
			final SuggestionsService s = suggestionsService.get();
			s.setEdt(e);
			// A null text is sent as empty text.
			final Suggestion sg = s.getSuggestion(new EDTCompleteEvent(e.getContent() == null ? "" : e.getContent(), line,
					column, e.getMember()));
			// Replaces any suggestions kept earlier for this editor.
			suggestions.put(key, sg.getSuggestionItems());
		}
		return LoginBean.WEBUP_PAGE;
	}

	public List<SuggestionItem> suggestionsOf(final String key) {
		// Only what the latest suggest for this key stored.
		return suggestions.get(key);
	}

	public int getLine() {
		return line;
	}

	public void setLine(final int line) {
		this.line = line;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(final int column) {
		this.column = column;
	}
}
