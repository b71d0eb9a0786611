/*
 * Reports, for one or every component type, which setup fields exist on the AS400 side and which
 * exist in Web.UP, and whether Web.UP marks them as dev-mode only. For each component, check reads
 * the AS400 fields first and then the Web.UP fields. It merges both into one insertion-ordered map
 * keyed by setup key and the first ten characters of the field name, then adds one table row per
 * merged record. Both public functions return a table with the same six columns.
 */
package com.telbetix.internalservices.setupcheck;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupField;
import it.zenviro.setup.SetupFieldsHandler;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ServiceDescription("Check sulla gestione dei setup in Web.UP")
@Service("JB_00_06")
public class SetupCheckService implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(SetupCheckService.class);

	private static final String SETUP_KEY = "SETUP_KEY";
	private static final String NAME = "NAME";
	private static final String DESCRIPTION = "DESCRIPTION";
	private static final String IN_AS400 = "IN_AS400";
	private static final String IN_WEBUP = "IN_WEBUP";
	private static final String ONLY_DEV_MODE = "ONLY_DEV_MODE";

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	/**
	 * One merged field; the Boolean flags stay null until a source sets them, and description is
	 * filled only from AS400.
	 */
	private class SetupCheckRecord {
		String setupKey;
		String name;
		String description;
		Boolean inAs400;
		Boolean inWebUP;
		Boolean onlyDevMode;

		/**
		 * Names longer than ten characters are cut, so setup key K with name ABCDEFGHIJKL gives
		 * K-ABCDEFGHIJ, and two names sharing their first ten characters fall into one record.
		 */
		String getKey() {
			if (name.length() > 10) {
				return setupKey + "-" + name.substring(0, 10);
			} else {
				return setupKey + "-" + name;
			}
		}
	}

	@FunctionDescription("Check degli attributi di setup per tutti i componenti")
	@Function("CHECK.ALL")
	public TelbetixTable checkAll(FUN f) {
		TelbetixTable telbetixTable = new TelbetixTableImpl();
		telbetixTable.getColumnsMap().putAll(createColumnsMap());
		for (ComponentType componentType : ComponentType.values()) {
			check(telbetixTable, componentType);
		}
		return telbetixTable;
	}

	@FunctionDescription("Check degli attributi di setup per un determinato componente")
	@Function("CHECK.ONE")
	public TelbetixTable checkOne(FUN f) {
		TelbetixTable telbetixTable = new TelbetixTableImpl();
		telbetixTable.getColumnsMap().putAll(createColumnsMap());
		// With no objects the table has only its columns and no rows.
		if (f.getTelbetixObjs() != null && f.getTelbetixObjs().length > 0) {
			try {
				// The first object's code must match an enum constant name exactly; any failure,
				// including an unknown code, is swallowed and leaves the table without the rows
				// that check had not yet added.
				ComponentType componentType = ComponentType.valueOf(f.getTelbetixObjs(0).getCodice());
				check(telbetixTable, componentType);
			} catch (Throwable t) {

			}
		}
		return telbetixTable;
	}

	private void check(TelbetixTable telbetixTable, ComponentType componentType) {
		LOGGER.info("Checking component " + componentType);

		Map<String, SetupCheckRecord> setupCheckRecords = new LinkedHashMap<>();
		// AS400 must run first: the Web.UP pass looks records up by key to flag matches, and the
		// map's insertion order lists AS400 fields before Web.UP-only ones.
		checkFromAS400Fun(setupCheckRecords, componentType);
		checkFromWebUP(setupCheckRecords, componentType);

		for(SetupCheckRecord setupCheckRecord : setupCheckRecords.values()) {
			telbetixTable.addRow(toRow(setupCheckRecord));
		}

		LOGGER.info("N records merged: " + setupCheckRecords.size());
	}

	private void checkFromWebUP(Map<String, SetupCheckRecord> setupCheckRecords, ComponentType componentType) {
		// retrieve setup from WebUP
		SetupFieldsHandler setupFieldsHandler = new SetupFieldsHandler(true);
		Map<String, SetupField> defaultFields = setupFieldsHandler.getFieldsBySetupKey(componentType.getSetupKey());
		if (defaultFields != null) {
			LOGGER.info("N records from webUP: " + defaultFields.size());

			defaultFields.forEach((key, setupField) -> {
				SetupCheckRecord setupCheckRecord = new SetupCheckRecord();
				setupCheckRecord.setupKey = componentType.getSetupKey().toString();
				setupCheckRecord.name = setupField.getName();

				// A match keeps the AS400 description and inAs400 true but replaces the name with
				// the Web.UP one; a field new to the map gets inAs400 false and a null
				// description.
				if (setupCheckRecords.get(setupCheckRecord.getKey()) != null) {
					setupCheckRecord = setupCheckRecords.get(setupCheckRecord.getKey());
					setupCheckRecord.name = setupField.getName();
				} else {
					setupCheckRecords.put(setupCheckRecord.getKey(), setupCheckRecord);
					setupCheckRecord.inAs400 = false;
				}
				setupCheckRecord.inWebUP = true;
				// Records found only on AS400 never reach this line, so their onlyDevMode stays
				// null.
				setupCheckRecord.onlyDevMode = setupField.isDevModeOnly();
			});
		}
	}

	private void checkFromAS400Fun(Map<String, SetupCheckRecord> setupCheckRecords, ComponentType componentType) {
		// retrieve setup from AS400
		String fun = "F(EXB;LOA32_SE;INP.GES) 1(J5;;) P(T1(J5) P1(EDT_SCH/G.SET." + componentType.getXMLTagName() + "))";
		TelbetixTable table = telbetixServiceGateway.get(TelbetixTable.class, fun);

		// Each column of the returned table is one setup field; the rows are not read.
		LOGGER.info("N records from as400: " + table.getColumns().size());

		for (Column column : table.getColumns()) {
			SetupCheckRecord setupCheckRecord = new SetupCheckRecord();
			setupCheckRecord.setupKey = componentType.getSetupKey().toString();
			setupCheckRecord.name = column.getCode();
			setupCheckRecord.description = column.getText();
			setupCheckRecord.inAs400 = true;
			setupCheckRecord.inWebUP = false;
			// When two columns produce the same key, only the later one stays in the map.
			setupCheckRecords.put(setupCheckRecord.getKey(), setupCheckRecord);
		}
	}

	private Row toRow(SetupCheckRecord setupCheckRecord) {
		Map<String, TelbetixObject> map = new LinkedHashMap<>();
		// Every value is prefixed with ;; and converted by string concatenation, so a null
		// description or flag shows as the text null, and true shows as ;;true.
		map.put(SETUP_KEY, new TelbetixObject(";;" + setupCheckRecord.setupKey));
		map.put(NAME, new TelbetixObject(";;" + setupCheckRecord.name));
		map.put(DESCRIPTION, new TelbetixObject(";;" + setupCheckRecord.description));
		map.put(IN_AS400, new TelbetixObject(";;" + setupCheckRecord.inAs400));
		map.put(IN_WEBUP, new TelbetixObject(";;" + setupCheckRecord.inWebUP));
		map.put(ONLY_DEV_MODE, new TelbetixObject(";;" + setupCheckRecord.onlyDevMode));
		return new Row(map);
	}

	private Map<String, Column> createColumnsMap() {
		Map<String, Column> map = new LinkedHashMap<>();
		addColumn(map, SETUP_KEY);
		addColumn(map, NAME);
		addColumn(map, DESCRIPTION);
		addColumn(map, IN_AS400);
		addColumn(map, IN_WEBUP);
		addColumn(map, ONLY_DEV_MODE);
		return map;
	}

	private void addColumn(Map<String, Column> map, String name) {
		Column nameCol = new Column(name);
		nameCol.setText(name);
		map.put(name, nameCol);
	}
}
