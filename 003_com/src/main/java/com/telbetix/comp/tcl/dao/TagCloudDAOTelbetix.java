/*
 * Loads TagCloud components from a table built from the FUN. The table is wrapped as UI data, the
 * cache is cleared, debug info and setup are copied, variable assignments are run and messages are
 * forwarded. A setup change only clears the component's cache.
 */
package com.telbetix.comp.tcl.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.tcl.TagCloud;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.List;
import java.util.logging.Logger;

import javax.enterprise.event.Observes;

public class TagCloudDAOTelbetix extends TelbetixTableDAO<TagCloud> implements TagCloudDAO {
	private static final long serialVersionUID = 1L;
	/**
	 * Constant LOGGER
	 */
	private static final Logger LOGGER = Logger.getLogger(TagCloudDAOTelbetix.class.getName());

	@Override
	public TagCloud buildComponent(String f) {
		TagCloud c = new TagCloud();
		c.setFun(f);
		return c;
	}

	@Override
	protected TagCloud reload(TagCloud component, String funToLanch, Webup webup) {
		return loadTelbetixTagCloud(component, funToLanch);
	}

	private TagCloud loadTelbetixTagCloud(TagCloud tagCloud, String funToLanch) {
		LOGGER.finest("Load telbetix tag cloud");
		// A null or blank FUN returns the component unchanged.
		if (null != funToLanch && !funToLanch.trim().isEmpty()) {
			TelbetixTable table = loadTelbetixTable(funToLanch);
			tagCloud.setData(new UITelbetixTable(table));
			tagCloud.setCache(null);
			tagCloud.setDebugInfo(table.getDebugInfo());
			applySetup(tagCloud, table.getSetup());
			// Assignments run after the setup is applied and are skipped when the table carries no
			// variables.
			if (table.getVariables() != null)
				tagCloud.executeAssignments(table.getVariables());
			List<TelbeTixMessage> sml = table.getMessages();
			sendMessages(tagCloud, sml);
		}
		
		return tagCloud;
	}

	// TODO Improve brute force (probably not every fun in cache needs to
	// be cleared)
	public void setupChanged(@Observes SetupChangedEvent<TagCloud> event) {
		LOGGER.finest("Setup changed");
		// Events without a component are ignored.
		if (event.getComp() != null) {
			TagCloud tagCloud = event.getComp();
			tagCloud.setCache(null);
		}
	}
}
