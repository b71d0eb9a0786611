package com.telbetix.comp.webup.dao;

import com.telbetix.cache.DecCache;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.event.MessageEvent;
import com.telbetix.webui.PageMessages;

import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The utility FUNs of fun.properties run through the service gateway. Descriptions are kept in the
 * application-wide DecCache under the key "dec", by canonical form.
 */
public class FunUtilityDAOTelbetix implements FunUtilityDAO {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(FunUtilityDAOTelbetix.class);

	/** Key of the descriptions in the DecCache. */
	public static final String DEC_CACHE_KEY = "dec";

	static final String OBJECT_DESCRIPTION = "object_description", MULTIPLE_DEC = "multiple_dec",
			CLOSE_EMULATOR = "close_emulator", KILL_EMULATOR = "kill_emulator";

	/** Answer columns of the description FUNs. */
	static final String CODICE = "CODICE", DESCRI = "DESCRI", ESI = "ESI";

	@Inject
	private TelbetixServiceGateway gateway;

	@Inject
	private FUNProvider funProvider;

	@Inject
	private DecCache decCache;

	@Inject
	private Event<MessageEvent> messageEvent;

	/**
	 * Objects already described take their text from the cache; the others are described in one
	 * multiple_dec call, whose answer has a row per object: CODICE (the canonical form, or the code)
	 * and DESCRI.
	 */
	@Override
	public void getMultipleDec(List<TelbetixObject> objects) {
		// Insertion order matters: a row whose CODICE matches no key falls back to the key at its
		// own index. Objects with the same canonical form share one key, so each form is sent
		// once.
		Map<String, List<TelbetixObject>> toDecode = new LinkedHashMap<>();
		for (TelbetixObject so : objects) {
			// Objects without a code are neither sent nor cached, and their text stays as it was.
			if (so == null || so.getCodice() == null || so.getCodice().trim().isEmpty()) {
				continue;
			}
			// The canonical form is the cache key, the same key removeDec takes.
			String dec = decCache.get(DEC_CACHE_KEY, so.getCanonicalForm());
			if (dec != null) {
				so.setTesto(dec);
			} else {
				toDecode.computeIfAbsent(so.getCanonicalForm(), k -> new ArrayList<>()).add(so);
			}
		}
		if (toDecode.isEmpty()) {
			return;
		}
		// The keys go as one FUN argument, e.g. keys K1 and K2 give "K1|K2".
		String input = toDecode.keySet().stream().collect(Collectors.joining("|"));
		TelbetixTable t = gateway.get(TelbetixTable.class, MessageFormat.format(template(MULTIPLE_DEC), input));
		// With no answer, the objects still to describe keep their text and nothing is cached.
		if (t == null) {
			return;
		}
		List<String> keys = new ArrayList<>(toDecode.keySet());
		List<Row> rows = t.getRows();
		for (int i = 0; i < rows.size(); i++) {
			String code = value(rows.get(i), CODICE);
			// A row goes to the key equal to its CODICE. Otherwise it goes to the key at its
			// index, when CODICE is missing or that key ends with ";" plus CODICE. Any other row
			// is ignored.
			String key = code != null && toDecode.containsKey(code) ? code
					: i < keys.size() && (code == null || keys.get(i).endsWith(";" + code)) ? keys.get(i) : null;
			String dec = value(rows.get(i), DESCRI);
			// A row without a description changes no object and puts nothing in the cache.
			if (key != null && dec != null) {
				decCache.put(DEC_CACHE_KEY, key, dec);
				toDecode.get(key).forEach(so -> so.setTesto(dec));
			}
		}
	}

	/** Plain text (no class, or a text class) has nothing to describe: only coded objects are described. */
	@Override
	public String checkDec(TelbetixObject object) {
		// These return null without a call to the gateway.
		if (object == null || object.isEmpty() || object.isText()) {
			return null;
		}
		String dec = decCache.get(DEC_CACHE_KEY, object.getCanonicalForm());
		if (dec == null) {
			Row r = describe(object);
			dec = r == null ? null : value(r, DESCRI);
			decCache.put(DEC_CACHE_KEY, object.getCanonicalForm(), dec);
		}
		return dec;
	}

	@Override
	public void removeDec(String canonicalForm) {
		decCache.remove(DEC_CACHE_KEY, canonicalForm);
	}

	/**
	 * The object exists when object_description answers ESI = 1.
	 */
	@Override
	public boolean existsObject(TelbetixObject object) {
		Row r = describe(object);
		// ESI is compared as text. No answer or no row means the object does not exist.
		return r != null && "1".equals(value(r, ESI));
	}

	@Override
	public TelbetixTreeNode getTelbetixTreeNode(String fun) {
		return gateway.get(TelbetixTreeNode.class, fun);
	}

	@Override
	public void closeEmulatorWindow(String stackCode, String buffer, String notifyFromA) {
		// MessageFormat would write "null" for a null argument, so null becomes an empty string.
		run(MessageFormat.format(template(CLOSE_EMULATOR), stackCode, buffer, notifyFromA == null ? "" : notifyFromA));
	}

	@Override
	public void killEmulatorWindow(String stackCode, String buffer) {
		run(MessageFormat.format(template(KILL_EMULATOR), stackCode, buffer));
	}

	private Row describe(TelbetixObject object) {
		TelbetixTable t = gateway.get(TelbetixTable.class,
				MessageFormat.format(template(OBJECT_DESCRIPTION), object.getCanonicalForm()));
		// Only the first row is read. No table or no rows gives null.
		return t == null || t.getRows().isEmpty() ? null : t.getRows().get(0);
	}

	/** Runs the FUN; the messages of its answer go to the page, as the component DAOs send theirs. */
	private void run(String fun) {
		FBKData answer = gateway.get(FBKData.class, fun);
		LOGGER.debug("{} answered {}", fun, answer.getDebugInfo());
		// Each message of the answer is fired separately.
		answer.getMessages().forEach(m -> PageMessages.fire(messageEvent, m));
	}

	private String template(String key) {
		String fun = funProvider.getFUN(key);
		// A missing template stops the call here, before any text goes to the gateway.
		if (fun == null) {
			throw new IllegalStateException("No FUN template " + key + " in fun.properties");
		}
		return fun;
	}

	private static String value(Row r, String column) {
		Cell c = r.get(column);
		// A cell's value is the code of its object. A missing column or object gives null.
		return c == null || c.getTelbetixObject() == null ? null : c.getTelbetixObject().getCodice();
	}
}
