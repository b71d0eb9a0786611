/*
 * Checks the look-up of an entity by its id text: with only ItemFacade in the Weld container, an
 * Item is found through it, while Unfaced, which has no facade of its own, comes back null.
 */
package it.zenviro.webapp.model.facade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.zenviro.webapp.model.SimpleEntity;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.Test;

/** The "simpleEntity" converter's look-up: an entity by its id text, through the facade named after it. */
@EnableWeld
class GenericFacadeTest {

	/**
	 * Only ItemFacade becomes a bean, so no facade answers for Unfaced.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.of(ItemFacade.class);

	@Test
	void entityFoundThroughTheFacadeOfItsName() {
		assertEquals("42", GenericFacade.findByIdAsString(Item.class, "42").getId());
		// Unfaced subclasses Item yet still gets null, so the look-up goes by the class itself,
		// not by its parent.
		assertNull(GenericFacade.findByIdAsString(Unfaced.class, "42"));
	}

	static class Item implements SimpleEntity<String> {
		private static final long serialVersionUID = 1L;
		private final String id;

		Item(final String id) {
			this.id = id;
		}

		@Override
		public String getId() {
			return id;
		}
	}

	static class Unfaced extends Item {
		private static final long serialVersionUID = 1L;

		Unfaced() {
			super(null);
		}
	}
}

/** The facade GenericFacade finds by the entity's name. */
class ItemFacade implements Facade<GenericFacadeTest.Item, String> {

	@Override
	public GenericFacadeTest.Item findByIdAsString(final String id) {
		return new GenericFacadeTest.Item(id);
	}
}
