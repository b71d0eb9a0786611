package com.telbetix.webui.docs;

import com.telbetix.event.SVFEvent;

import it.zenviro.comp.ifl.IFL;
import it.zenviro.comp.svf.SVF;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;

/**
 * What the non-visual IFL and SVF components hand the page: the FUNs an IFL loaded (launched by the
 * page, in order, once the load that fired them is over: {@link DocumentsPage#getLaunch()}) and the
 * SVF components that loaded their content (shown once).
 */
@SessionScoped
public class LaunchedFuns implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<String> pending = new ArrayList<>();
	private final List<SVF> svfs = new ArrayList<>();

	/** Only the DAO's own event (no qualifier): an IFL destroyed with its page launches nothing. */
	public void onIfl(@Observes @Default final IFL ifl) {
		// Null and blank entries are dropped, and each FUN is kept trimmed, in the order the IFL
		// gives them.
		for (final Object f : ifl.getFunToLaunch()) {
			if (f != null && !f.toString().trim().isEmpty()) {
				pending.add(f.toString().trim());
			}
		}
	}

	public void onSvf(@Observes final SVFEvent e) {
		// An event without an SVF adds nothing.
		if (e.getSVF() != null) {
			svfs.add(e.getSVF());
		}
	}

	/** The FUNs to launch since the last call. */
	public synchronized List<String> takePending() {
		// Copy and clear happen under one lock, so the list is left empty and the next call
		// returns only what was added after this one.
		final List<String> r = new ArrayList<>(pending);
		pending.clear();
		return r;
	}

	/** The SVF components loaded since the last call. */
	public synchronized List<SVF> takeSvfs() {
		// Same copy-then-clear as takePending.
		final List<SVF> r = new ArrayList<>(svfs);
		svfs.clear();
		return r;
	}
}
