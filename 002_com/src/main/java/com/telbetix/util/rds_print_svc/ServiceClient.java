/*
 * Sends a print request to a remote service and returns the resulting document as a stream. print
 * sends the Payload as JSON with PUT to "<url>/upload?returnType=url". On HTTP 200, the response
 * body is read as a URL, which is then opened. Any other status raises an exception carrying the
 * status and the response body. The returned stream comes from URL.openStream, so the caller must
 * close it.
 */
package com.telbetix.util.rds_print_svc;

import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class ServiceClient {

	/**
	 * Request body. Its bean properties become the JSON fields sent to the service.
	 */
	public static class Payload {
		private String description;
		private String name;
		private String user;
		private String content;
		private String templateContent;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUser() {
			return user;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
		
		public String getTemplateContent() {
			return templateContent;
		}

		public void setTemplateContent(String templateContent) {
			this.templateContent = templateContent;
		}

	}

	private String url;

	private static final Client CLIENT = ClientBuilder.newBuilder().build();

	public ServiceClient(String url) {
		this.url = url;
	}

	private WebTarget getWebTarget() {
		// One JAX-RS client is shared by all calls, as each export makes its own ServiceClient.
		return CLIENT.target(url);
	}

	public InputStream print(Payload payload) throws Exception {
		WebTarget target = getWebTarget();

		Invocation.Builder builder = target.path("upload").queryParam("returnType", "url").request();

		Response response = builder.put(Entity.entity(payload, MediaType.APPLICATION_JSON));

		if (response.getStatusInfo().getStatusCode() == Response.Status.OK.getStatusCode()) {
			// The service replies with a location instead of the document itself, so a second
			// request fetches the content.
			URL url = new URL(response.readEntity(String.class));
			return url.openStream();
		}
		// The message contains the status reason, the numeric code and the response body as text.
		throw new Exception(MessageFormat.format("Remote error: {0} ({1}) - {2}", response.getStatusInfo(),
				response.getStatus(), response.readEntity(String.class)));
	}
}
