/*
 * Translates a Setup into the nested options map used by ComponentDTO, and back again. convert
 * groups the entries of each setup key under a lowercase type, then under the entry's Name,
 * keeping the remaining attributes. convertBack rebuilds SetupEntry objects from that map and
 * restores the _Type and Name attributes.
 */
package com.telbetix.ui.dto.sch;

import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.sch.SubType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentSetup2DTOConverter {

	public Map<String, Map<String, Map<String, String>>> convert(Setup setup) {
		if (setup == null) return null;
		if (setup.getSetupKeys() == null) {
			return null;
		}
		Map<String, Map<String, Map<String, String>>> setupDto = new HashMap<>();
		Map<String, Map<String, String>> setupMap = null;
		
		
		// type is reset per key but reassigned by every non-empty entry, so when entries of one
		// key carry different _Type values, the last one decides where the whole key is stored.
		for (SetupKey key : setup.getSetupKeys()) {
			String name = "";
			String type = "";
			setupMap = new HashMap<>();
			for (SetupEntry se : setup.getAllSetupEntries(key)) {
				Map<String, String> attMap = new HashMap<>();
				name = se.getAttributes().get("Name");
				// Entries with the same Name overwrite one another in setupMap.
				if (name == null || name.isEmpty()) name = "default";
				
				if(se.getAttributes().isEmpty())
					continue;
				
				// Without _Type, the type is the XML tag of the SubType whose fun component name
				// equals the key's enum name, or "unk" when none matches.
				if (se.getAttributes().get("_Type") == null) {
					for (SubType typeS : SubType.values()) {
						if (typeS.getFunComponentName().equals(key.name())) {
							type = typeS.getXmlTagName().toLowerCase(); 
							break;
						}
					}
					if (type.isEmpty()) {
						type = "unk";
					}
				}else{
				type = se.getAttributes().get("_Type").toLowerCase();
				}
				
				
				for (Map.Entry<String, String> at : se.getAttributes().entrySet()) {	
					if (!at.getKey().equals("Name") && !at.getKey().equals("_Type")) {
						attMap.put(at.getKey(), at.getValue());
					}
				}
				setupMap.put(name, attMap);
			}
			// A key whose entries all have empty attributes leaves type empty and is dropped. Two
			// keys that resolve to the same type replace each other.
			if (!type.isEmpty()) setupDto.put(type, setupMap);
		}
		// Null is returned rather than an empty map, so callers see null both for a missing setup
		// and for one with nothing to convert.
		if(setupDto.isEmpty()){
			return null;
		}else{
		return setupDto;
		}
	}

	public Setup convertBack(Map<String, Map<String, Map<String, String>>> options) {
		if (options == null) return null;
		Setup setup = new Setup();
		List<SetupEntry> entries = null;
		for (Map.Entry<String, Map<String, Map<String, String>>> option: options.entrySet()) {
			String type = option.getKey();
			// The type is uppercased to find its SubType by XML tag name. New entries are added to
			// the list that the setup returns for that SubType's key.
			entries = setup.getAllSetupEntries(SubType.fromXmlTagName(type.toUpperCase()).getSetupKey());
			for (Map.Entry<String, Map<String, String>> opt: option.getValue().entrySet()) {
				Map<String, String> atts = new HashMap<>();
				SetupEntry se = null;
				// "default" maps back to an entry with a null name, so no Name attribute is
				// written, mirroring how convert names unnamed entries.
				if (opt.getKey().equals("default")) se = new SetupEntry(null);
				else se = new SetupEntry(opt.getKey());
				for (Map.Entry<String, String> att: opt.getValue().entrySet()) {
					atts.put(att.getKey(), att.getValue());
				}
				atts.put("_Type", SubType.fromXmlTagName(type.toUpperCase()).getXmlTagName());
				if (se.getName() != null)
					atts.put("Name", se.getName());
				se.getAttributes().putAll(atts);
				entries.add(se);
			}
		}
		return setup;
	}

}
