/*
 * Supplies autocomplete lists for an editor: libraries for the session user, files of a library,
 * and members of a library file. Each public lookup first asks the backend whether a fixed service
 * program exists. If it does not, the lookup returns a new empty list. Otherwise it reads a shared
 * cache and, on a miss or an empty entry, runs a FUN request through the gateway, turns each row's
 * ID_LI and ID_DE codes into an EDTMemberAutocomplete, and stores the list back. Each call
 * overwrites the three list fields and the index counters instead of keeping them between calls.
 */
package com.telbetix.comp.edt;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.lang.annotation.Annotation;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.spi.CDI;
import javax.inject.Inject;

public class EDTAutocompleteService {

	/**
	 * Holds the list last returned by getLibraries and is replaced on every call; init only makes
	 * sure it is non-null before the first one.
	 */
	private List<EDTMemberAutocomplete> libraries;
	private List<EDTMemberAutocomplete> files;
	private List<EDTMemberAutocomplete> members;
	/**
	 * 1-based running counter that gives each library entry its index.
	 */
	private int libraryIndex;
	/**
	 * 1-based running counter used by both getFiles and getMembers; each of them resets it to 0
	 * before numbering its rows.
	 */
	private int fileIndex;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	private FunBuilder funBuilder;

	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;
	
	@Inject
	private AutocompleteServiceCache autocompleteServiceCache;

	TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}
	
	private AutocompleteServiceCache getAutocompleteServiceCache() {
		return autocompleteServiceCache;
	}

	@PostConstruct
	public void init() {
		libraries = new ArrayList<>();
		files = new ArrayList<>();
		members = new ArrayList<>();
	}

	/*
	 * Libraries autocomplete
	 */
	public List<EDTMemberAutocomplete> getLibraries() {
		return getLibraries(null);
	}
	
	/**
	 * The cache key is the session's AS400 user, suffixed for V2, so users share nothing here; a null edt, or any
	 * version other than "V2", selects the default library-list function.
	 */
	public List<EDTMemberAutocomplete> getLibraries(EDT edt) {
		boolean v2 = null != edt && "V2".equals(edt.getEdtVersion());
		// Example: user "ABC" with a V2 editor gives the key "ABC;V2", and with any other editor
		// the key "ABC".
		String cacheKey = loocupSessionInstance.get().getUserAS400() + (v2 ? ";V2" : "");
		// The cached value is read before the service check but is returned only when the check
		// passes, so an unavailable service yields an empty list even when a cache entry exists.
		libraries = getAutocompleteServiceCache().getCacheList().get(cacheKey);
		if (isAutocompleteServiceAvailable()) {
			// An empty cached list counts as a miss, so a lookup that returned no rows runs again
			// on the next call.
			if (libraries == null || libraries.isEmpty()) {
				libraries = new ArrayList<EDTMemberAutocomplete>();
				String fun = null;
				if (null != edt && "V2".equals(edt.getEdtVersion())) {
					fun = FunHelper.EDT_CUSTOMLIBRARYLIST_V2.getFun();
				}else {
					fun = FunHelper.EDT_CUSTOMLIBRARYLIST.getFun();
				}
				// Each remote call looks up a gateway through CDI and stores it in the field,
				// replacing the injected instance.
				setTelbetixServiceGateway(CDI.current().select(TelbetixServiceGateway.class, new Annotation[0]).get());
				TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class,
						new FUNParser().parse(fun), true);
				// Rows are numbered from 1 in table order, so three rows get indices 1, 2 and 3.
				libraryIndex = 0;
				for (Row attrValRow : table.getRows()) {
					libraryIndex++;
					String libraryName = attrValRow.get("ID_LI").getTelbetixObject().getCodice();
					String libraryDescription = attrValRow.get("ID_DE").getTelbetixObject().getCodice();
					// The constructor takes the index, then the description, then the name.
					libraries.add(new EDTMemberAutocomplete(libraryIndex, libraryDescription, libraryName));
				}
				getAutocompleteServiceCache().getCacheList().put(cacheKey, libraries);
			}
		}else {
			libraries = new ArrayList<EDTMemberAutocomplete>();
		}
		return libraries;
	}

	/*
	 * Files autocomplete
	 */
	public List<EDTMemberAutocomplete> getFiles(String library) {
		// Files are cached under the library name with a ";FILES" suffix, in the same map as users
		// and "library_file" keys, so the suffix keeps their entries apart.
		files = getAutocompleteServiceCache().getCacheList().get(library + ";FILES");
		if (isAutocompleteServiceAvailable()) {
			if (files == null || files.isEmpty()) {
				files = new ArrayList<EDTMemberAutocomplete>();
				// The library is passed as the argument of the library-files function.
				FUN fun = funBuilder.build(FunHelper.EDT_LIBRARY_FILES, library);
				setTelbetixServiceGateway(CDI.current().select(TelbetixServiceGateway.class, new Annotation[0]).get());
				TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class,
						fun, true);
				fileIndex = 0;
				for (Row attrValRow : table.getRows()) {
					fileIndex++;
					String fileName = attrValRow.get("ID_LI").getTelbetixObject().getCodice();
					String fileDescription = attrValRow.get("ID_DE").getTelbetixObject().getCodice();
					files.add(new EDTMemberAutocomplete(fileIndex, fileDescription, fileName));
				}
				getAutocompleteServiceCache().getCacheList().put(library + ";FILES", files);
			}
		}else {
			files = new ArrayList<EDTMemberAutocomplete>();
		}
		return files;
	}

	/*
	 * Members autocomplete
	 */
	public List<EDTMemberAutocomplete> getMembers(String library, String file) {
		// Example: library "L1" and file "F1" give the key "L1_F1".
		String cacheKey = library + "_" + file;
		members = getAutocompleteServiceCache().getCacheList().get(cacheKey);
		if (isAutocompleteServiceAvailable()) {
			if (members == null || members.isEmpty()) {
				members = new ArrayList<EDTMemberAutocomplete>();
				// The pattern's first placeholder receives the file and the second receives the
				// library.
				String fun = MessageFormat.format(FunHelper.EDT_FILE_MEMBERS.getFun(), file, library);
				setTelbetixServiceGateway(CDI.current().select(TelbetixServiceGateway.class, new Annotation[0]).get());
				TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class,
						new FUNParser().parse(fun), true);
				fileIndex = 0;
				for (Row attrValRow : table.getRows()) {
					fileIndex++;
					String memberName = attrValRow.get("ID_LI").getTelbetixObject().getCodice();
					String memberDescription = attrValRow.get("ID_DE").getTelbetixObject().getCodice();
					members.add(new EDTMemberAutocomplete(fileIndex, memberDescription, memberName));
				}
				getAutocompleteServiceCache().getCacheList().put(cacheKey, members);
			}
		}else {
			members = new ArrayList<EDTMemberAutocomplete>();
		}
		return members;
	}


	/**
	 * Makes its own remote call on every invocation, so each public lookup costs at least one
	 * round trip even when the cache already holds the answer.
	 */
	private boolean isAutocompleteServiceAvailable() {
		String fun = MessageFormat.format(FunHelper.OBJECT_DESCRIPTION.getFun(), "OJ;*PGM;B\u00a3SER_72");
		setTelbetixServiceGateway(CDI.current().select(TelbetixServiceGateway.class, new Annotation[0]).get());
		TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class,
				new FUNParser().parse(fun), true);
		// Returns true only when the response has a first row whose ESI code is exactly "1"; a
		// null table, no rows or any other code means unavailable.
		if (null != table && !table.getRows().isEmpty()) {
			String serviceExists = table.getRows().get(0).get("ESI").getTelbetixObject().getCodice();
			if ("1".equals(serviceExists)) {
				return true;
			}
		}
		return false;
	}
}
