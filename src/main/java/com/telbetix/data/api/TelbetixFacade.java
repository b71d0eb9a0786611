package com.telbetix.data.api;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.Setup;

import java.io.Serializable;
import java.util.Optional;

/**
 * Builds and loads components from FUN texts through the DAO of their component type. Every method
 * gives an empty result when the FUN is stopped before execution or names no known component.
 */
public interface TelbetixFacade extends Serializable {

	/** Builds the component of the FUN, makes it the dyn's delegate and loads it. */
	Optional<TelbetixUIComponent> load(Dyn dyn, String fun);

	/** Builds and loads the component named by the FUN's first part. */
	Optional<TelbetixUIComponent> load(Webup webup, String fun);

	/** Builds the component of the scheda tag, applies the setup and loads it. */
	Optional<TelbetixUIComponent> load(Webup webup, String fun, String xmlTag, Setup setup);

	/** Builds the component of the scheda tag without loading it (deferred load). */
	Optional<TelbetixUIComponent> buildComponent(Webup webup, String fun, String xmlTag);
}
