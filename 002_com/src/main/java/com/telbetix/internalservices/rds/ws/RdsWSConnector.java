/*
 * Calls the remote REST services behind the RDS menu and v5i functions and turns each JSON reply
 * into a Java object. Each public method builds a URL from the session's waRoot, a service group
 * and a service name, and appends slash-terminated extra segments. It then sends a GET or POST
 * through getWsBuilder, which attaches the session cookie. initializeHttpSession fetches that
 * cookie's name and value into SessionInfo, and later calls send them back. Any status other than
 * 200 becomes an Exception carrying the status, URL and body.
 */
package com.telbetix.internalservices.rds.ws;

import com.telbetix.internalservices.rds.SessionInfo;
import com.telbetix.internalservices.rds.menu.RDSMenuService;
import com.telbetix.internalservices.rds.v5i.RDSv5iService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Request scoped: the injected SessionInfo supplies the base URL, the cookie and the path segments
 * for each call, and every request uses one shared JAX-RS client.
 */
@RequestScoped
public class RdsWSConnector implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Only exactly 200 counts as success; 201 or 204 is reported as an error too.
     */
    private static final int HTTP_STATUS_OK = 200;
    /**
     * Created once when the class loads and shared by every instance and request.
     */
    private static final Client WS_CLIENT = ClientBuilder.newClient();

    @Inject
    private SessionInfo sessionInfo;

    public static void initializeHttpSession(SessionInfo sessionInfo) throws Exception {
        // No SessionInfo is passed to doGet, so this call goes out without a cookie; with waRoot R
        // the URL is R/rest/SessionInfo/GetJSessionId/.
        SessionInfoResponse response = (SessionInfoResponse) doGet(getSessionInfoWSUrl(sessionInfo.getWaRoot(), "GetJSessionId"), null, MediaType.APPLICATION_JSON_TYPE, SessionInfoResponse.class);
        sessionInfo.setjSessionId(response.getSessionId());
        sessionInfo.setjSessionIdCookieName(response.getSessionIdCookieName());
    }

    public RDSMenuService.MenuStructure getMenu(String type) throws Exception {
        // The menu URL gets the env, sigla, userRds and lang segments: type GetMenuRDS with values
        // E, S, U, L gives R/rest/MenuServices/GetMenuRDS/E/S/U/L/.
        return (RDSMenuService.MenuStructure) doGet(getMenuServiceWSUrl(getSessionInfo().getWaRoot(), type) + getOtherWSUrlInfo(), getSessionInfo(), MediaType.APPLICATION_JSON_TYPE, RDSMenuService.MenuStructure.class);
    }

    public RDSv5iService.V5iInfoResponse executeFirstAccess() throws Exception {
        return (RDSv5iService.V5iInfoResponse) doGet(getV5iServiceWSUrl(getSessionInfo().getWaRoot(), "ExecuteFirstAccess") + getOtherWSUrlInfo(), getSessionInfo(), MediaType.APPLICATION_JSON_TYPE, RDSv5iService.V5iInfoResponse.class);
    }

    public RDSv5iService.V5iInfoResponse launchPgm(String currentId, String sd) throws Exception {
        // Unlike the menu and first-access calls, the extra segments here are only currentId and
        // sd, e.g. R/rest/v5iServices/LaunchPgm/C1/P1/.
        return (RDSv5iService.V5iInfoResponse) doGet(getV5iServiceWSUrl(getSessionInfo().getWaRoot(), "LaunchPgm") + getOtherWSUrlInfo(currentId, sd), getSessionInfo(), MediaType.APPLICATION_JSON_TYPE, RDSv5iService.V5iInfoResponse.class);
    }

    public RDSv5iService.V5iInfoResponse sendKey(String currentId, Map<String, String> params) throws Exception {
        // Only currentId goes into the URL; every other value travels in the JSON body built by
        // getParamsForRequest.
        return (RDSv5iService.V5iInfoResponse) doPost(getV5iServiceWSUrl(getSessionInfo().getWaRoot(), "SendKey") + getOtherWSUrlInfo(currentId), params, getSessionInfo(), MediaType.APPLICATION_JSON_TYPE, RDSv5iService.V5iInfoResponse.class);
    }

    public RDSMenuService.MenuStructure getInternetMenu() throws Exception {
        return getMenu("GetMenuInternet");
    }

    public RDSMenuService.MenuStructure getV5iMenu() throws Exception {
        return getMenu("GetMenuRDS");
    }

    private String getOtherWSUrlInfo() {
        return getOtherWSUrlInfo(getSessionInfo().getEnv(), getSessionInfo().getSigla(), getSessionInfo().getUserRds(), getSessionInfo().getLang());
    }

    /**
     * Each value is followed by a slash, including the last: (a, b) gives a/b/, no values give an
     * empty string, and a null value becomes null/. Values are not URL-encoded, so a slash inside
     * one adds a segment.
     */
    private String getOtherWSUrlInfo(String... params) {
        String lStr = "";
        for (String s : params) {
            lStr += s + "/";
        }
        return lStr;
    }

    private static Client getWsClient() {
        return WS_CLIENT;
    }

    private static Invocation.Builder getWsBuilder(String url, SessionInfo sessionInfo, MediaType mediaType) {
        Invocation.Builder builder =  getWsClient()
                .target(url)
                .request(mediaType);

        // A null SessionInfo, as in initializeHttpSession, means no cookie is attached.
        if (sessionInfo != null) {
            builder.cookie(sessionInfo.getjSessionIdCookieName(), sessionInfo.getjSessionId());
        }
        return builder;
    }

    private static String getV5iServiceWSUrl(String waRoot, String serviceName) {
        return waRoot + "/rest/v5iServices/" + serviceName + "/";
    }

    private static String getMenuServiceWSUrl(String waRoot, String serviceName) {
        return waRoot + "/rest/MenuServices/" + serviceName + "/";
    }

    private static String getSessionInfoWSUrl(String waRoot, String serviceName) {
        return waRoot + "/rest/SessionInfo/" + serviceName + "/";
    }

    private static Object doGet(String url, SessionInfo sessionInfo, MediaType mediaType, Class returnClassType) throws Exception {
        Response response = getWsBuilder(url, sessionInfo, mediaType)
                            .get();

        // On failure the body is read as text for the message, so the caller sees the server's
        // error output rather than a parsed object.
        if (response.getStatus() != HTTP_STATUS_OK ) {
            throw new Exception("WS request error: [" + response.getStatus() + "][" + url + "] - "
                                + response.readEntity(String.class));
        } else {
            // The raw Class parameter lets one method serve every reply type; callers cast the
            // Object result.
            return response.readEntity(returnClassType);
        }
    }

    public Object doPost(String url, Map<String, String> params, SessionInfo sessionInfo, MediaType mediaType, Class returnClassType) throws Exception {
        Response response = getWsBuilder(url, sessionInfo, mediaType)
                                .post(Entity.entity(getParamsForRequest(params), MediaType.APPLICATION_JSON_TYPE));

        if (response.getStatus() != HTTP_STATUS_OK ) {
            throw new Exception("WS request error: [" + response.getStatus() + "][" + url + "] - "
                    + response.readEntity(String.class));
        } else {
            return response.readEntity(returnClassType);
        }
    }

    /**
     * Turns the map into name/value pairs in the map's iteration order, renaming key to reqType:
     * {key=F3, currentId=C1} gives reqType=F3 and currentId=C1.
     */
    private List<SendParamRequest> getParamsForRequest(Map<String, String> params) {
        List<SendParamRequest> ris = new ArrayList<>();

        for(Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey().equals("key")) {
                ris.add(new SendParamRequest("reqType", entry.getValue()));
            } else {
                ris.add(new SendParamRequest(entry.getKey(), entry.getValue()));
            }
        }
        return ris;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    /**
     * Response per GetJSessionId service web
     */
    public static class SessionInfoResponse {
        private String sessionIdCookieName;
        private String sessionId;

        public String getSessionIdCookieName() {
            return sessionIdCookieName;
        }

        public void setSessionIdCookieName(String sessionIdCookieName) {
            this.sessionIdCookieName = sessionIdCookieName;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    public static class SendParamRequest {
        private String name;
        private String value;

        public SendParamRequest(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public SendParamRequest() {}

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
