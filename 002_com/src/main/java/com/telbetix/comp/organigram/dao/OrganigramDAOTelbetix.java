/*
 * Loads an organigram tree from a FUN and keeps it current. With a FUN, reload sets the loaded
 * root, debug info, setup, layout and messages. Without one, it reapplies the component's own
 * setup to the existing root. Expansion fetches children lazily through each node's own FUN, and
 * setup change events reset the component's properties. Reload, expand and setup changes all clear
 * the cache first.
 */
package com.telbetix.comp.organigram.dao;

import com.telbetix.comp.api.TelbetixTreeNodeDAO;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.util.LayoutProvider;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.organigram.Organigram;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrganigramDAOTelbetix extends TelbetixTreeNodeDAO<Organigram> implements OrganigramDAO{
	@Override
	public Organigram buildComponent(final String fun) {
		final Organigram c = getComponentBuilder().buildComponent(Organigram.class);
		c.setFun(fun);
		return c;
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(OrganigramDAOTelbetix.class);
	
	private static final long serialVersionUID = 1L;
	
	@Inject
	private LayoutProvider layoutProvider;

	@Override
	protected Organigram reload(Organigram org, String funToLanch, Webup webup) {
	   return loadOrganigram(org, funToLanch);
	}
	
	private Organigram loadOrganigram(Organigram org, String funToLanch) {
		org.setCache(null);
		// With no FUN the current setup is copied onto the existing root, skipped when there is no
		// root, and node texts are adjusted again.
		if (null == funToLanch || funToLanch.trim().isEmpty()) {
			/**
			 * If ones layout is specified and fun is not, then apply layout to the current tree
			 */
			setSetupOnTelbetixTreeNode(org);
			adjustNodeTextAndSaveRequest(org,org.getRoot(), null);	

		} else {
			TelbetixTreeNode telbetixTreeNode = loadTreeNode(org, funToLanch);
			org.setRoot(telbetixTreeNode);
			org.setDebugInfo(telbetixTreeNode.getDebugInfo());
			applySetup(org, telbetixTreeNode.getSetup());
			getLayoutProvider().loadOrganigramLayout(org);
			sendMessages(org, telbetixTreeNode.getMessages());						
		}
		return org;
	}

	public void setupChanged(@Observes SetupChangedEvent<Organigram> event) {
		Organigram comp = event.getComp();
		comp.setCache(null);
		comp.initProperties();
		comp.recalculateCompViewModeIfForceKetchup();
	}

	public void expand(TelbetixTreeNode telbetixTreeNode, Organigram ogn) {
		ogn.setCache(null);
		// && binds tighter than ||, so children load when the node is a dynamic-expand leaf, or
		// its children were never retrieved, or they are not to be cached.
		if (ogn.isDynExpand() && telbetixTreeNode.getChildCount() == 0 || !telbetixTreeNode.isChildrenRetrieved() || !telbetixTreeNode.isCacheChildren()) {
			LOGGER.debug("Retrieving children nodes as fun");
			// The retrieved flag is set only after completing through a non-empty FUN, so a node
			// without one is tried again on each expand.
			if (null != telbetixTreeNode.getFun() && !telbetixTreeNode.getFun().isEmpty()) {
				completeTreeNode(ogn, telbetixTreeNode); 
				telbetixTreeNode.setChildrenRetrieved(true);				
			} else {
				LOGGER.error("No valid fun for tree expansion");
			}
		}
	}		

	private void setSetupOnTelbetixTreeNode(Organigram organigram) {
		organigram.setCache(null);
		if (organigram.getRoot() != null) {
			LOGGER.trace("Set setup on telbetixTreeNode");
			organigram.getRoot().setSetup(organigram.getSetup());
		}
	}

	public LayoutProvider getLayoutProvider() {
		return layoutProvider;
	}

}
