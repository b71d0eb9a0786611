package it.zenviro.transformer.rds;

/**
 * Answer of the RDS (remote display session) services: the session id, the program (sd) and the
 * XML map of the current screen.
 */
public interface TelbetixRds {

	/**
	 * Until a session id is set, TelbetixRdsImpl returns CURRENT_ID_NOT_SET here.
	 */
	String getCurrentId();

	void setCurrentId(String currentId);

	String getData();

	void setData(String data);

	String getSd();

	void setSd(String sd);
}
