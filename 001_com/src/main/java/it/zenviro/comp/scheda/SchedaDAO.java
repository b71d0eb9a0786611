package it.zenviro.comp.scheda;

import com.telbetix.comp.api.ComponentDAO;

/**
 * Data access for Scheda components, with an extra destroy notification.
 */
public interface SchedaDAO extends ComponentDAO<Scheda> {

	/**
	 * Notifies that the given {@link it.zenviro.comp.scheda.Scheda} is being destroyed.
	 *
	 * @param component the destroyed scheda
	 */
	void notifyDestroy(Scheda component);

}
