package com.telbetix.connection.loocupserver;

import com.telbetix.annotation.MobileSession;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.Produces;

/**
 * The user's session with the back end: who is logged in, the FUN provider and its tokens, and the device.
 * It is filled at login; while it names no provider, the connections go to the configured one
 * ({@link it.zenviro.connection.pool.ConnectionFactoryImpl}).
 */
@SessionScoped
@Default
@CurrentSession
public class LoocupSession implements Serializable {

	/**
	 * Session-scoped beans must be serializable.
	 */
	private static final long serialVersionUID = 1L;

	/** W web browser, M mobile app. */
	public enum Device {
		W, M
	}

	private String userAS400;
	private TelbetixObject userApp;
	private String lira;
	private String protocol;
	private String telbetixProvider;
	private String connectionCode;
	private String refreshCode;
	/**
	 * A session is a web-browser one until set otherwise.
	 */
	private Device device = Device.W;

	/**
	 * The produced flag follows the device at the time of the call.
	 */
	@Produces
	@MobileSession
	public boolean isMobileSession() {
		return device == Device.M;
	}

	/** The back-end user. */
	public String getUserAS400() {
		return userAS400;
	}

	public void setUserAS400(String userAS400) {
		this.userAS400 = userAS400;
	}

	/** The application user, when it differs from the back-end user; may be null. */
	public TelbetixObject getUserApp() {
		return userApp;
	}

	public void setUserApp(TelbetixObject userApp) {
		this.userApp = userApp;
	}

	/** The character that stands for '£' in FUN templates on this back end; null keeps '£'. */
	public String getLira() {
		return lira;
	}

	public void setLira(String lira) {
		this.lira = lira;
	}

	/** The protocol of the provider; when not set, that of the provider address. */
	public String getProtocol() {
		return protocol != null ? protocol : ProviderProtocolHandler.protocolOf(telbetixProvider);
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/** The address of the FUN provider of this session. */
	public String getTelbetixProvider() {
		return telbetixProvider;
	}

	public void setTelbetixProvider(String telbetixProvider) {
		this.telbetixProvider = telbetixProvider;
	}

	/** The session token the back end gave at login. */
	public String getConnectionCode() {
		return connectionCode;
	}

	public void setConnectionCode(String connectionCode) {
		this.connectionCode = connectionCode;
	}

	public String getRefreshCode() {
		return refreshCode;
	}

	public void setRefreshCode(String refreshCode) {
		this.refreshCode = refreshCode;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}
}
