/*
 * Holds the data behind one FBK component: an FBKData whose actions and messages it exposes, a
 * TelbetixObject that supplies the action to execute and the text shown, and a flag recording
 * whether actions were fired on load. setData copies the data's actions onto the component, and
 * getMessages switches from the component's own list to the data's once data is set.
 */
package it.zenviro.comp.fbk;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;

public class FBK extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;

	private FBKData data;

	private TelbetixObject telbetixObject;
	private boolean actionsFiredOnLoad;

	public FBK() {
	}

	public FBK(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.FBK;
	}

	public String getAction() {
		// Action and text read the TelbetixObject, so one must be set before either is called.
		return getTelbetixObject().getExec();
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public String getText() {
		return getTelbetixObject().getTesto();
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	public FBKData getData() {
		return data;
	}

	public void setData(FBKData data) {
		this.data = data;
		// Reads the actions at once, so data must not be null here.
		setActions(data.getActions());
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		// With no data set yet, the component's own list holds its messages.
		return getData() == null ? super.getMessages() : getData().getMessages();
	}

	public boolean isActionsFiredOnLoad() {
		return actionsFiredOnLoad;
	}

	public void setActionsFiredOnLoad(boolean actionsFiredOnLoad) {
		this.actionsFiredOnLoad = actionsFiredOnLoad;
	}
}
