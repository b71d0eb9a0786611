/*
 * Stores remembered-login records through a JPA entity manager and rotates the cookies that point
 * at them. Each row is keyed by username, serie and a hashed token, so lookups hash the cookie's
 * token before comparing. The password is encrypted by the injected KeyManager before it is saved
 * and decrypted on find. generateNewCookie drives the main flow: it opens one resource-local
 * transaction, checks the old cookie against the stored row, then deletes and saves rows through
 * helpers that join that transaction instead of starting their own. When no transaction is active,
 * each write helper begins and commits one itself.
 */
package com.telbetix.persistentlogin.dao;

import com.telbetix.annotation.PersistenceEM;
import com.telbetix.persistentlogin.KeyManager;
import com.telbetix.persistentlogin.LoginCookie;
import com.telbetix.persistentlogin.PersistentLogin;
import com.telbetix.persistentlogin.PersistentLoginKey;
import com.telbetix.persistentlogin.PersistentLoginUtils;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.ejb.Stateless;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

@Stateless
public class PersistentLoginDAOTelbetix implements PersistentLoginDAO {

	private static final long serialVersionUID = 1L;

	/**
	 * getTransaction is called on this manager for every write, which JPA allows only for a
	 * resource-local entity manager.
	 */
	@Inject
	@PersistenceEM
	EntityManager entityManager;
	
	/**
	 * CDI providers that supply fresh PersistentLogin and PersistentLoginKey objects for each new
	 * login row.
	 */
	@Inject
	Instance<PersistentLogin> persistentLoginInstance;
	@Inject
	Instance<PersistentLoginKey> persistentLoginKeyInstance;

	/**
	 * Encrypts the password before it is persisted inside a transaction and decrypts it after
	 * find.
	 */
	@Inject
	KeyManager keyManager;
	
	
	EntityManager getEntityManager() {
		return entityManager;
	}

	void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	@Override
	public void remove(PersistentLogin login) {
		final EntityTransaction et = getEntityManager().getTransaction();
		if(et.isActive()) {
			if(login!=null) {
				getEntityManager().remove(login);
			}
		}else {
			if(login!=null) {
				et.begin();
				getEntityManager().remove(login);
				et.commit();
			}
		}
	}
	
	@Override
	public void remove(LoginCookie cookie) {
		if (cookie != null) {
			List<PersistentLogin> loginList = findBySerieAndUsername(cookie.getSerie(), cookie.getUsername());
			final EntityTransaction et = getEntityManager().getTransaction();
			try {
				et.begin();
				if (loginList != null) {
					loginList.stream().forEach(login -> getEntityManager().remove(login));
				}
				et.commit();
			} catch (Exception e) {
				e.printStackTrace();
				et.rollback();
			}
		}
	}

	/**
	 * Returns the rows whose embedded loginKey has exactly this username and this serie; the two
	 * predicates passed to where are combined with AND. An empty list means there is no match.
	 */
	List<PersistentLogin> findBySerieAndUsername(String serie, String username) {
	    CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
	    CriteriaQuery<PersistentLogin> q = cb.createQuery(PersistentLogin.class);
	    Root<PersistentLogin> root = q.from(PersistentLogin.class);
	    q.select(root).where(
	    		cb.equal(root.get("loginKey").get("username"), username)
	    		,
	    		cb.equal(root.get("loginKey").get("serie"), serie)
	    		);
	    TypedQuery<PersistentLogin> tq = getEntityManager().createQuery(q);
	    return tq.getResultList();
	}

	@Override
	public PersistentLogin find(LoginCookie cookie) throws Exception {
		PersistentLoginKey key = new PersistentLoginKey();
		key.setSerie( cookie.getSerie() );
		key.setToken(PersistentLoginUtils.hashToken( cookie.getToken() ) );
		key.setUsername( cookie.getUsername() );
		PersistentLogin login = getEntityManager().find(PersistentLogin.class, key);
		if(login !=null) {
			getEntityManager().detach( login );
			login.setPassword( getKeyManager().decrypt( login.getEncryptedPassword() ) );
		}
	
		return login;
	}
	
	@Override
	public LoginCookie generateNewCookie(String username, String password, String environment, String module, String system, String provider, LoginCookie oldCookie) {
		LoginCookie newCookie = null;
		final EntityTransaction et = getEntityManager().getTransaction();
		try {
			et.begin();
			// Without an old cookie, a new login is generated from scratch.
			if(oldCookie != null) {
			/*
			 * There is a serie/token corresponding to login request. 
			 * If the correspoding token/serie are related to the same username the new cookie is generated using the serie of the old cookie.		 
			 */
			List<PersistentLogin> logins = findBySerieAndUsername( oldCookie.getSerie(), oldCookie.getUsername() );
			// Exactly one row is required. Zero rows or duplicates fall to the else branch, which
			// deletes them and creates a new login.
			if(logins != null && logins.size() == 1 ) {
					/*
					 * If the token is right we have the right cookie and the new cookie is generate.
					 */
					String receivedToken = PersistentLoginUtils.hashToken(oldCookie.getToken());
					String retrievedToken = logins.get(0).getLoginKey().getToken();
					// On a mismatch, newCookie stays null, so the caller gets no cookie after all
					// of that user's logins are deleted.
					if (receivedToken.equals( retrievedToken )) {
					PersistentLogin newLogin = getPersistentLogin(); 
					newLogin.setLoginKey ( getPersistentLoginKey() );
					PersistentLoginUtils.generateNewLogin(newLogin, username, password, environment, module, system, provider);
					//Stesso seriale del vecchio cookie.
					newLogin.getLoginKey().setSerie(logins.get(0).getLoginKey().getSerie());
					// The old row is deleted before the new one is persisted. Both calls find the
					// transaction begun above active and join it, so the swap commits or rolls
					// back as one unit.
					remove( logins.get(0) );
					save(newLogin);
					newCookie = PersistentLoginUtils.getNewCookie( newLogin );
				}else {
					/*
					 * The token is not right then remove all logins of the user
					 */
					removeAllUserLogin(oldCookie.getUsername());
				}
			}else {
				
				/*
				 * If there is not exactly one record on database for the old serie/username this cookie is removed and a new one is generated
				 */
				removeBySerieAndUser(oldCookie.getUsername(), oldCookie.getSerie());
				PersistentLogin newLogin = generateNewLogin(username, password, environment, module, system, provider);
				save(newLogin);
				newCookie = PersistentLoginUtils.getNewCookie( newLogin );
			}
			}else {
				PersistentLogin newLogin = generateNewLogin(username, password, environment, module, system, provider);
				save(newLogin);
				newCookie = PersistentLoginUtils.getNewCookie( newLogin );
			}
			// Commits the deletes and the insert together; the helpers never commit while this
			// transaction is active.
			et.commit();
		} catch (Exception e) {
			e.printStackTrace();
			et.rollback();
		}
		return newCookie;
	}

	/**
	 * Inside an active transaction, as in every call from generateNewCookie, the KeyManager
	 * encrypts the password into encryptedPassword before persist. Otherwise the persist is
	 * wrapped in its own begin and commit.
	 */
	private void save(PersistentLogin login) throws Exception {
		final EntityTransaction et = getEntityManager().getTransaction();
		if(et.isActive()) {
			login.setEncryptedPassword( getKeyManager().encrypt( login.getPassword() ) );
			getEntityManager().persist(login);
		}else {
			et.begin();
			getEntityManager().persist(login);
			et.commit();
		}
	}
	
	/**
	 * Bulk-deletes every login of the username with a criteria delete. A bulk update bypasses the
	 * persistence context, so entities already loaded for that user stay in memory.
	 */
	private void removeAllUserLogin(String username) {
	    CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
	    CriteriaDelete<PersistentLogin> q = cb.createCriteriaDelete(PersistentLogin.class);
	    Root<PersistentLogin> root = q.from(PersistentLogin.class);
	    q.where(
	    		cb.equal(root.get("loginKey").get("username"), username)
	    		);
	    Query query = getEntityManager().createQuery(q);
		final EntityTransaction et = getEntityManager().getTransaction();
		if(et.isActive()) {
			query.executeUpdate();
		}else {
			et.begin();
			query.executeUpdate();
			et.commit();
		}
	}

	
	/**
	 * Takes username before serie, the reverse of findBySerieAndUsername. It bulk-deletes only the
	 * rows that match both values.
	 */
	private void removeBySerieAndUser(String username, String serie) {
	    CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
	    CriteriaDelete<PersistentLogin> q = cb.createCriteriaDelete(PersistentLogin.class);
	    Root<PersistentLogin> root = q.from(PersistentLogin.class);
	    q.where(
	    		cb.equal(root.get("loginKey").get("username"), username)
	    		,
	    		cb.equal(root.get("loginKey").get("serie"), serie)
	    		);
	    Query query = getEntityManager().createQuery(q);
		final EntityTransaction et = getEntityManager().getTransaction();
		if(et.isActive()) {
			query.executeUpdate();
		}else {
			et.begin();
			query.executeUpdate();
			et.commit();
		}
	}
	
	@Override
	public boolean isValidCookie(LoginCookie oldCookie) throws Exception {
		return find(oldCookie)!=null;
	}
	
	@Override
	public List<PersistentLogin> findAll(){
		CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
	    CriteriaQuery<PersistentLogin> q = cb.createQuery(PersistentLogin.class);
	    Root<PersistentLogin> root = q.from(PersistentLogin.class);
	    q.select(root);
	    TypedQuery<PersistentLogin> tq = getEntityManager().createQuery(q);
	    return tq.getResultList();
	}

	@Override
	public List<PersistentLogin> findByUsername(String username) {
		CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
	    CriteriaQuery<PersistentLogin> q = cb.createQuery(PersistentLogin.class);
	    Root<PersistentLogin> root = q.from(PersistentLogin.class);
	    q.select(root);
	    if (username!=null && !username.trim().isEmpty()) {
	    	q.where(cb.like(cb.upper( root.get("loginKey").get("username") ), "%"+username.toUpperCase()+"%"));
	    }
	    TypedQuery<PersistentLogin> tq = getEntityManager().createQuery(q);
	    return tq.getResultList();
	}

	/**
	 * Takes fresh instances from the CDI providers and lets PersistentLoginUtils fill them from
	 * the arguments. Unlike the token-match path, the serie is not overwritten afterwards.
	 */
	private PersistentLogin generateNewLogin(String username, String password, String environment, String module,
			String system, String provider) throws NoSuchAlgorithmException {
		PersistentLogin newLogin = persistentLoginInstance.get();
		newLogin.setLoginKey( persistentLoginKeyInstance.get() );
		return PersistentLoginUtils.generateNewLogin(newLogin, username, password, environment, module, system, provider);
	}
	
	/**
	 * Same provider as generateNewLogin, used on the path where the serie is copied from the old
	 * row after generation.
	 */
	PersistentLogin getPersistentLogin() {
		return persistentLoginInstance.get();
	}

	PersistentLoginKey getPersistentLoginKey() {
		return persistentLoginKeyInstance.get();
	}
	

	KeyManager getKeyManager() {
		return keyManager;
	}

	void setKeyManager(KeyManager keyManager) {
		this.keyManager = keyManager;
	}

	
}
