package it.zenviro.webapp.model.facade;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.webapp.model.SimpleEntity;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.logging.Logger;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;

/**
 * Fornisce metodi comuni da utilizzare per le entity.
 * 
 */
public class GenericFacade {
	// Packages con classi Facade di interesse.
	private static final String[] ENTITY_FACADE_PACKAGE = new String[] {
		"it.zenviro.webapp.model.facade", "it.zenviro.webapp.authentication.model.facade" };

	// Suffisso utilizzato per identificare una classe facade come tale.
	private static final String ENTITY_FACADE_SUFFIX = "Facade";

	// Logger.
	private static final Logger LOGGER = Logger.getLogger(GenericFacade.class.getName());

	/**
	 * Esegue il find dell'oggetto (T) specificato tramite id (K) fornito come stringa.
	 * 
	 * @param clazz classe dell'oggetto da cercare
	 * @param id id come stringa
	 * @return oggetto richiesto
	 */
	@SuppressWarnings("unchecked")
	public static <T extends SimpleEntity<K>, K extends Comparable<K> & Serializable> T findByIdAsString(
			Class<T> clazz, String id) {

		LOGGER.fine("Finding entity of class " + clazz + " with id " + id);

		T entity = null;

		// Cerca l'esistenza di una classe Facade coerente con l'entity in esame.
		Class<T> facadeClazz = null;

		for (String pkg : ENTITY_FACADE_PACKAGE) {
			try {
				// Facade names follow the rule <package>.<EntitySimpleName>Facade, tried in array
				// order; the first match wins.
				facadeClazz = (Class<T>) Class.forName(pkg + "." + clazz.getSimpleName() + ENTITY_FACADE_SUFFIX);
				if (null != facadeClazz) {
					break;
				}

			}
			catch (ClassNotFoundException e) {
				// A missing facade in one package is expected, so it is only logged and the next
				// package is tried.
				LOGGER.info(e.getMessage());
			}
		}

		// With no matching facade in any package the result is null rather than an exception.
		if (facadeClazz != null) {
			// Esiste una Facade specifica, ne recupero l'istanza tramite il container CDI, poi eseguo il findById
			// tramite il metodo generico.
			Facade<T, K> f = createSpecificFacade(facadeClazz);

			entity = f.findByIdAsString(id);
		}

		return entity;
	}

	/**
	 * Crea una facade specifica a partire dalla sua classe.
	 * 
	 * @param facadeClazz la classe della facade specifica
	 * @return istanza della facade specifica, creata dal container CDI
	 */
	@SuppressWarnings("unchecked")
	public static <T extends SimpleEntity<K>, K extends Comparable<K> & Serializable> Facade<T, K> createSpecificFacade(
			Class<T> facadeClazz) {
		BeanManager bm = CDIServiceLocator.getBeanManager();
		// Takes the first bean found; if none is registered, next() throws NoSuchElementException.
		Bean<T> bean = (Bean<T>) bm.getBeans(facadeClazz, new Annotation[0]).iterator().next();
		CreationalContext<T> ctx = bm.createCreationalContext(bean);
		return (Facade<T, K>) bm.getReference(bean, facadeClazz, ctx);
	}
}
