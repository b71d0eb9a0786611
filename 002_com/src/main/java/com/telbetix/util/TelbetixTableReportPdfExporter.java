/*
 * Turns a table into a PDF through a remote print service and picks a download filename for it.
 * toPdfStream first checks that a print endpoint is configured. It then has
 * TelbetixTableJasperExporter produce an XML data stream and a JRXML template stream.
 * downloadPdfData Base64-encodes both into a ServiceClient.Payload, tags it with the session user,
 * and returns whatever stream client.print gives back. getFilename is independent of the export
 * path and only reads the table's service titles.
 */
package com.telbetix.util;

import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.util.TelbetixTableJasperExporter.StreamType;
import com.telbetix.util.rds_print_svc.ServiceClient;
import com.telbetix.util.rds_print_svc.ServiceClient.Payload;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import javax.enterprise.inject.Instance;

import org.apache.poi.util.IOUtils;

public class TelbetixTableReportPdfExporter {

	/**
	 * Titolo2 takes precedence over Titolo1 when both are non-blank; with no usable title the name
	 * falls back to "telbetixTable".
	 */
	public static String getFilename(TelbetixTable t) {
		String filename = null;
		if(t.getService()!=null) {
			if(t.getService().getTitolo1()!=null && !t.getService().getTitolo1().trim().isEmpty())
				filename = sanitazeFilename(t.getService().getTitolo1());
			if(t.getService().getTitolo2()!=null && !t.getService().getTitolo2().trim().isEmpty())
				filename = sanitazeFilename(t.getService().getTitolo2());
	}
		// Sanitizing keeps whitespace, so the result is blank only when no title passed the
		// checks. For example, "Sales/Q1" becomes "Sales_Q1".
		return (filename==null || filename.trim().isEmpty())?"telbetixTable":filename;
	}

	public static InputStream toPdfStream(TelbetixTable telbetixTable,TelbetixObjectFormatter formatter, Instance<String> serviceEndpointUrl, Instance<LoocupSession> loocupSessionInstance) throws Exception {
		ObjectOutputStream out = null;
		try {
			// A null Instance, a null value or a blank string all stop the call before any export
			// work. The message names where the endpoint is configured.
			if (serviceEndpointUrl==null||serviceEndpointUrl.get()==null||serviceEndpointUrl.get().trim().equals("")) {
				throw new RuntimeException("Rds Printing Service endpoint is missing, check Login Module -> Main Config -> Advanced Customization -> Rds Printing Service endpoint");
			}
			TelbetixTableJasperExporter exporter = new TelbetixTableJasperExporter(telbetixTable, formatter);
			Map<StreamType, InputStream> streams = exporter.toStream();
			return downloadPdfData(streams, serviceEndpointUrl, loocupSessionInstance);
		} finally {
			if (out!=null)
				out.close();
		}
	}

	private static InputStream downloadPdfData(Map<StreamType, InputStream> streams, Instance<String> serviceEndpointUrl, Instance<LoocupSession> loocupSessionInstance) throws Exception {
		String url = serviceEndpointUrl.get();
		ServiceClient client = new ServiceClient(url);
		Payload payLoad = new ServiceClient.Payload();
		// The user is the application user's code when there is one, otherwise the AS400 user.
		String user = loocupSessionInstance.get().getUserApp()!=null?loocupSessionInstance.get().getUserApp().getCodice():loocupSessionInstance.get().getUserAS400();
		payLoad.setUser(user);
		payLoad.setDescription("Stampa matrice");
		// The name is the prefix "REPORT.", the current time as "yy-MM-dd HH.mm.ss", and the
		// suffix ".JRMATRIX".
		payLoad.setName("REPORT." + new SimpleDateFormat("yy-MM-dd HH.mm.ss").format(new Date())+ ".JRMATRIX");
		// Both streams are read fully into memory. The exporter's map must hold both the xml and
		// jrxml keys for these two lines to work.
		payLoad.setContent(Base64.getEncoder().encodeToString(IOUtils.toByteArray(streams.get(StreamType.xml))));
		payLoad.setTemplateContent(Base64.getEncoder().encodeToString(IOUtils.toByteArray(streams.get(StreamType.jrxml))));
		return client.print(payLoad);
	}
	
	private static String sanitazeFilename(String s){
		// Every character other than ASCII letters, digits, dot, hyphen and whitespace becomes
		// "_". For example, "A/B:C" gives "A_B_C".
		return s.replaceAll("[^a-zA-Z0-9\\.\\-\\s]", "_");
	}
}
