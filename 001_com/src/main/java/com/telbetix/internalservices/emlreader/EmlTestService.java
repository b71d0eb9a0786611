/*
 * Loads a mail stored as a classpath resource and returns it as a document. The resource name
 * comes from the function's method part. The text is read line by line, rebuilt with CRLF line
 * endings, and wrapped in a TelbetixHtm marked as a whole document.
 */
package com.telbetix.internalservices.emlreader;

import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.htm.TelbetixHtmImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;

@ServiceDescription(value = "Demo di servizio che ritorna una mail in formato eml")
@Service("EM_00_01")
public class EmlTestService implements Serializable {

	private static final long serialVersionUID = 1L;

	@FunctionDescription(value = "Ritorna una mail")
	@Function
	public TelbetixHtm getEml(FUN fun) {
		TelbetixHtm telbetixHtm = new TelbetixHtmImpl();
		StringBuilder sb = new StringBuilder();
		// A method value of X resolves to "eml/X.eml", relative to this class's package, because
		// the name has no leading slash.
		String resourceName = "eml/" + fun.getMetodo() + ".eml";
		// Checking first turns a missing file into a clear error naming the resource, rather than
		// a null stream.
		if (getClass().getResource(resourceName) == null) {
			throw new IllegalArgumentException(resourceName + " not found");
		}
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(getClass().getResourceAsStream(resourceName)))) {
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Every line, the last one included, ends with CRLF, whatever line endings the
				// resource itself uses.
				sb.append(line).append("\r\n");
			}
			telbetixHtm.setData(sb.toString());
			telbetixHtm.setDocument(true);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return telbetixHtm;
	}

}
