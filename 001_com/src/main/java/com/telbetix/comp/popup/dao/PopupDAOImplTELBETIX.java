/*
 * Loads popup trees through the service gateway and republishes the gateway's messages as CDI
 * events. load, or update when a PopupNode event is observed, turns the node's current fun into a
 * fresh root. loadTreeNode fills that root through the gateway's complete call, then fires each
 * message it returned with no component attached. expand uses the same loadTreeNode path unless
 * the node's children are already both retrieved and cached. The reload override returns null, so
 * this class builds no Label.
 */
package com.telbetix.comp.popup.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.event.MessageEvent;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.popup.PopupNode;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Dependent
public class PopupDAOImplTELBETIX extends AbstractComponentDAO<Label> implements PopupDAO{
	private static final long serialVersionUID = 1L;
	private final static Logger LOGGER = LoggerFactory.getLogger(PopupDAOImplTELBETIX.class);
	@Inject
	private Event<MessageEvent> messageEvent;

	public void expand(TelbetixTreeNode telbetixTreeNode){
		// The gateway is skipped only when children were already fetched and the node allows
		// caching. For example, a node that is retrieved but not cached is still reloaded.
		boolean cacheChildrens = (telbetixTreeNode.isChildrenRetrieved()&&telbetixTreeNode.isCacheChildren());
		if(cacheChildrens==false) {
			LOGGER.debug("Retriving children nodes as fun");
			loadTreeNode(telbetixTreeNode);
		}
	}

	public Event<MessageEvent> getMessageEvent() {
		return messageEvent;
	}

	public void load(PopupNode popupNode) {
		// A null or whitespace-only current fun goes to the else branch and clears the root.
		if((popupNode!=null) && (popupNode.getCurrentFun()!=null) && !popupNode.getCurrentFun().trim().isEmpty()){
			TelbetixTreeNode telbetixTreeNode = new TelbetixTreeNode();
			telbetixTreeNode.setFunFromString(popupNode.getCurrentFun());
			loadTreeNode(telbetixTreeNode);
			// The fresh node becomes the root before the single-child check, which may replace it
			// with its child.
			popupNode.setRoot(telbetixTreeNode);

			// a single child with an empty leaf becomes the root itself
			if(telbetixTreeNode.getChildCount()==1) {
				// The leaf is compared by calling equals on the literal, so a null leaf does not
				// count as empty and keeps the original root.
				String leafFirstNode = ((TelbetixTreeNode)telbetixTreeNode.getFirstChild()).getUserObject().getLeaf();
				if ("".equals(leafFirstNode)) {
					TelbetixTreeNode stn = ((TelbetixTreeNode)telbetixTreeNode.getFirstChild()); 
					stn.getUserObject().getExec();
					popupNode.setRoot(stn);
				}
			}
		}else{
			popupNode.setRoot(null);
		}
	}

	private void loadTreeNode(TelbetixTreeNode tn){
		// complete fills the node in place, and its messages are then read from that same node.
		getTelbetixServiceGateway().complete(tn);
		//messages
		List<TelbeTixMessage> sml = tn.getMessages();
		if (sml!=null){
			for (TelbeTixMessage s:sml){
				MessageEvent me = new MessageEvent();
				// Messages from tree loading are not tied to any component.
				me.setComponent(null);
				me.setTelbetixMessage(s);	
				getMessageEvent().fire(me);					
			}
		}


	}

	public void setMessageEvent(Event<MessageEvent> messageEvent) {
		this.messageEvent = messageEvent;
	}

	/**
	 * CDI calls this for each fired PopupNode event, so every such event reloads that node's tree.
	 */
	public void update(@Observes PopupNode popupNode) {
		load(popupNode);
	}
	
	@Override
	protected Label reload(Label component, String funToLanch, Webup webup) {
		return null;
	}
}
