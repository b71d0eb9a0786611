/*
 * Flattens a Setup into a KetchupSetupDTO, adding one attribute per setup key, entry and attribute
 * name with its value. A null or empty setup gives null, and a null key list gives an empty DTO.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.setup.KetchupSetupDTO;

import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupKey;

import java.util.List;

public class KetchupSetup2DTOConverter {
	
	public KetchupSetupDTO convert(final Setup s) {	
		if(s != null && !s.isEmpty()) {
			KetchupSetupDTO dto = new KetchupSetupDTO();

			List<SetupKey> sk = s.getSetupKeys();
			if(sk != null) {	
				sk.stream().forEach(setupKey -> s.getAllSetupEntries(setupKey).stream().forEach(setupEntry -> 
				setupEntry.getAttributes().forEach((k,v) -> dto.addAttribute(setupKey.toString(), setupEntry.getName(), k, v))));
			}



			return dto;

		}

		return null;
	}

}
