/*
 * Declares the persistence operations for remembered logins: checking and looking up a login by
 * the values a cookie carries, issuing a replacement cookie, listing logins, and deleting them by
 * cookie or by entity.
 */
package com.telbetix.persistentlogin.dao;

import com.telbetix.persistentlogin.LoginCookie;
import com.telbetix.persistentlogin.PersistentLogin;

import java.io.Serializable;
import java.util.List;

public interface PersistentLoginDAO extends Serializable {

	boolean isValidCookie(LoginCookie oldCookie) throws Exception;

	PersistentLogin find(LoginCookie fromRequest) throws Exception;

	List<PersistentLogin> findAll();

	LoginCookie generateNewCookie(String username, String password, String environment, String module, String system, String provider, LoginCookie oldCookie);

	void remove(LoginCookie showingCookie);

	List<PersistentLogin> findByUsername(String username);

	void remove(PersistentLogin loginToRemove);

}
