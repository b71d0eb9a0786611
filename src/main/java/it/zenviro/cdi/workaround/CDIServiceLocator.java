package it.zenviro.cdi.workaround;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.spi.CDI;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Looks beans up programmatically, for code that is not itself injected (components, enums, static
 * helpers). Each call creates a new contextual reference of the one bean resolved for the type.
 */
public final class CDIServiceLocator {

	private CDIServiceLocator() {
	}

	/**
	 * The container's BeanManager: through CDI.current(), else from JNDI (java:comp/BeanManager).
	 */
	public static BeanManager getBeanManager() {
		try {
			// CDI.current() throws IllegalStateException when no CDI provider is found; JNDI is
			// tried then.
			return CDI.current().getBeanManager();
		} catch (IllegalStateException e) {
			try {
				return (BeanManager) new InitialContext().lookup("java:comp/BeanManager");
			} catch (NamingException ne) {
				// When both lookups fail, the naming error is kept as the cause.
				throw new IllegalStateException("No CDI container available", ne);
			}
		}
	}

	public static <T> T createInstance(final Type type) {
		return createInstance(type, new Annotation[0]);
	}

	/**
	 * @throws IllegalStateException when no bean, or no single bean, has the type and qualifiers
	 */
	@SuppressWarnings("unchecked")
	public static <T> T createInstance(final Type type, final Annotation... qualifiers) {
		BeanManager bm = getBeanManager();
		Set<Bean<?>> beans = bm.getBeans(type, qualifiers);
		// resolve gives null for an empty set and throws AmbiguousResolutionException when several
		// beans remain.
		Bean<?> bean = bm.resolve(beans);
		if (bean == null) {
			throw new IllegalStateException("No bean of type " + type.getTypeName());
		}
		// A new creational context for each call; this class keeps no handle to it.
		CreationalContext<?> ctx = bm.createCreationalContext(bean);
		return (T) bm.getReference(bean, type, ctx);
	}
}
