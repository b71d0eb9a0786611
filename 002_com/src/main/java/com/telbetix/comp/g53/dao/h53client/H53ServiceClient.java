/*
 * Fetches a printed report file for a FUN from a remote print service over JAX-RS. When an RDS
 * printing endpoint is configured, the FUN is base64-encoded into a JSON payload and PUT to its
 * upload path, with the H53 endpoint passed as a header. Otherwise a GET to the H53 endpoint's
 * print path carries the FUN as a query parameter. Both requests carry the session's tokens,
 * provider URL and language tag, and any status other than 200 raises PrintRequestException. The
 * response body is then streamed into a temporary file named after the Content-Disposition
 * filename.
 */
package com.telbetix.comp.g53.dao.h53client;

import com.telbetix.annotation.H53ServiceEndpoint;
import com.telbetix.annotation.RdsPrintingServiceEndpoint;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.util.rds_print_svc.ServiceClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ParseException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class H53ServiceClient {
    private final static Logger LOGGER = LoggerFactory.getLogger(H53ServiceClient.class);

    @Inject
    @CurrentSession
    private Instance<LoocupSession> loocupSessionInstance;

    @H53ServiceEndpoint
    @Inject
    private Instance<String> serviceEndpointConfig;
    
    @RdsPrintingServiceEndpoint
    @Inject
    private Instance<String> rdsPrintingServiceEndpointConfig;

    /**
     * Obtain data file from H53Service.
     *
     * @param f FUN to print
     * @param locale Locale
     * @return File
     */
    public File getTelbetixG53ReportDataFile(String f, Locale locale) {
        // A new client is built for each call and closed in the finally block, after the body has
        // been downloaded.
        Client client = ClientBuilder.newBuilder().build();
        try {
        // The H53 endpoint is the default target and is replaced when an RDS printing endpoint is
        // set.
        WebTarget target = client.target(serviceEndpointConfig.get());

        if(getRdsPrintingServiceEndpointConfig() != null) {
            target = client.target(getRdsPrintingServiceEndpointConfig());
        }

        String authToken = getLoocupSession().getConnectionCode();
        String refreshToken = getLoocupSession().getRefreshCode();
        Response printResponse;
        
        // The same endpoint check picks the request style, so the target and the method always
        // agree.
        if(getRdsPrintingServiceEndpointConfig() == null) {
        	printResponse = this.print(target, authToken, refreshToken, f, locale);	
        } else {
        	printResponse = this.printWithRdsPrintingService(target, authToken, refreshToken, f, locale);
        }

        // The body must be read here, before finally closes the client and its connection.
        return download(printResponse);
        } finally {
            client.close();
        }
    }
    
    public File getTelbetixG53ReportDataFile(String f) {
        return getTelbetixG53ReportDataFile(f, Locale.getDefault());
    }

    /**
     * Fails with a RuntimeException when no current session is available, so every request needs
     * one.
     */
    private LoocupSession getLoocupSession() {
        if(null == loocupSessionInstance || null == loocupSessionInstance.get()) {
            throw new RuntimeException("Ops!!! I can't find LoocupSession instance");
        }
        return loocupSessionInstance.get();
    }

    /**
     * Returns the trimmed endpoint, or null when it is missing or blank; callers treat null as
     * "use the H53 print path".
     */
    private String getRdsPrintingServiceEndpointConfig() {
        if(rdsPrintingServiceEndpointConfig == null || rdsPrintingServiceEndpointConfig.get() == null || rdsPrintingServiceEndpointConfig.get().trim().isEmpty())
            return null;

        return rdsPrintingServiceEndpointConfig.get().trim();
    }

    private File download(Response response) {
        File tmp = null;
        try (InputStream in = response.readEntity(InputStream.class)) {
            // The name is split at its last dot. For example, "report.pdf" gives prefix "report."
            // and suffix ".pdf", so the temp file is named report.<random>.pdf.
            ContentDisposition cd = new ContentDisposition(response.getHeaderString(HttpHeaders.CONTENT_DISPOSITION));
            String fileName = cd.getParameter("filename");
            String pref = fileName.substring(0, fileName.lastIndexOf("."));
            String suff = fileName.substring(fileName.lastIndexOf(".") + 1);
            tmp = File.createTempFile(pref + ".", "." + suff);
            // Temp files are deleted when the JVM exits, so callers must copy the file if they
            // need to keep it.
            tmp.deleteOnExit();
            // Copies the body in chunks of up to about 1 MB until read returns -1.
            byte[] buff = new byte[1024000];
            try(OutputStream out = new FileOutputStream(tmp)) {
                int readed;
                while ((readed = in.read(buff)) != -1) {
                    out.write(buff, 0, readed);
                }
            }
        } catch (IOException | ParseException e) {
            if (tmp != null) {
                tmp.delete();
            }
            LOGGER.error(null, e);
            throw new DownloadRequestException(e);
        }
        return tmp;
    }

    private Response print(WebTarget target, String authToken, String refreshToken, String fun, Locale locale) {
        // The FUN is bound through a template placeholder so that braces or other characters in it
        // are encoded as a plain query value.
        Invocation.Builder builder = target.path("print")
                .queryParam("fun", "{fun}")
                .resolveTemplate("fun", fun)
                .request()
                .header("sessionId", authToken)
                .header("refreshId", refreshToken)
                .header("funProviderUrl", getLoocupSession().getTelbetixProvider())
                .header("languageTag", locale.toLanguageTag());
        Response response = builder.get();

        // Only exactly 200 is accepted; any other status, including other 2xx codes, throws.
        if (response.getStatusInfo().getStatusCode() == Response.Status.OK.getStatusCode()) {
            return response;
        } else {
            throw new PrintRequestException(MessageFormat.format("Remote error: {0} ({1})", response.getStatusInfo(), response.getStatus()));
        }
    }
    
    private Response printWithRdsPrintingService(WebTarget target, String authToken, String refreshToken, String fun, Locale locale) {
        // download needs a Content-Disposition header on this response, and addContentDisposition
        // is sent as a parameter with an empty value.
        Invocation.Builder builder = target.path("upload")
                .queryParam("returnType", "bytes")
                .queryParam("addContentDisposition", "")
                .request()
                .header("sessionId", authToken)
                .header("refreshId", refreshToken)
                .header("funProviderUrl", getLoocupSession().getTelbetixProvider())
                .header("h53ServiceUrl", serviceEndpointConfig.get())
                .header("languageTag", locale.toLanguageTag());
        Response response = builder.put(Entity.entity(getPayload(fun), MediaType.APPLICATION_JSON));

        if (response.getStatusInfo().getStatusCode() == Response.Status.OK.getStatusCode()) {
            return response;
        } else {
            throw new PrintRequestException(MessageFormat.format("Remote error: {0} ({1})", response.getStatusInfo(), response.getStatus()));
        }
    }
    
    private ServiceClient.Payload getPayload(String fun) {
    	try {
    		ServiceClient.Payload payLoad = new ServiceClient.Payload();
    		// The FUN is sent as its UTF-8 bytes encoded in base64.
    		payLoad.setContent(Base64.getEncoder().encodeToString(fun.getBytes("utf-8")));
    		payLoad.setDescription("Stampa h53");
    		// Names the upload STAMPA-H53.yyyyMMddHHmmss.H53, with the timestamp taken to the
    		// second.
    		payLoad.setName("STAMPA-H53."+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".H53");
    		// Uses the application user's code when one is set, and otherwise the AS400 user.
    		String user = getLoocupSession().getUserApp()!=null?getLoocupSession().getUserApp().getCodice():getLoocupSession().getUserAS400();
    		payLoad.setUser(user);
    		return payLoad;
    	} catch(UnsupportedEncodingException  e) {
    		throw new RuntimeException(e);  
    	}
    }
}
