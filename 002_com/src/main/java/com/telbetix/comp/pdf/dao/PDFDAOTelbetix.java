/*
 * Loads a PDF component from a FUN. buildComponent only stores the FUN string. reload parses it
 * and fetches a tree through the service gateway, and the first child of that tree becomes the PDF
 * node. A CDI observer applies width and height from setup whenever the setup changes.
 */
package com.telbetix.comp.pdf.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.pdf.PDF;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import javax.enterprise.event.Observes;

public class PDFDAOTelbetix extends AbstractComponentDAO<PDF> implements PDFDAO
{
	private static final long serialVersionUID = 1L;

	/**
	 * For program HTM the gateway returns markup, and only a link result becomes a root holding
	 * one J1/PATHFILE child with the returned data. Otherwise n stays null and comp is left
	 * exactly as it was.
	 */
	private void loadTreeNode (final PDF comp, final String fun){
		final FUN f = new FUNParser().parse(fun);
		 TelbetixTreeNode n = null;
		 if ("HTM".equals(f.getProgramma())) {
			final TelbetixHtm telbetixHtm = getTelbetixServiceGateway().get(TelbetixHtm.class, f);
			if (telbetixHtm.isLink()) {
				n = new TelbetixTreeNode ();
				n.setDebugInfo(telbetixHtm.getDebugInfo());
				final TelbetixTreeNode child = new TelbetixTreeNode (new TelbetixObject("J1", "PATHFILE", telbetixHtm.getData()));
				n.add(child);
			}				
		} else {
			n = getTelbetixServiceGateway().get(TelbetixTreeNode.class, f);
		}
		if (n!=null) {
			comp.setRoot(n);
			comp.setDebugInfo(n.getDebugInfo());
			// A root with no children still replaces the root but leaves the PDF node untouched.
			if (n.getChildCount() > 0){
				comp.setPdfNode((TelbetixTreeNode) n.getChildAt(0));
			}
		} 
	}

	@Override
	public PDF buildComponent(final String f) {
		final PDF p = new PDF();
		p.setFun(f);
		return p;
	}

	@Override
	protected PDF reload(final PDF comp, final String funToLaunch, final Webup webup) {
		if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {
			loadTreeNode (comp, funToLaunch);
		}
		return comp;
	}

	public void setupChanged(@Observes final SetupChangedEvent<PDF> event) {
		final PDF comp = event.getComp();
		final String width = comp.getWidthFromSetup();
		// A blank or missing width keeps the current width, while a blank or missing height falls
		// back to 500.
		if (width != null && !width.trim().isEmpty()) {
			comp.setWidth(width);
		}
		final String height = comp.getHeightFromSetup();
		if (height != null && !height.trim().isEmpty()) {
			comp.setHeight(height);
		} else {
			comp.setHeight("500");
		}
	}
}
