/*
 * An RDS component that keeps a screen map as XML text, the fields parsed from it, temporary
 * content, an sd value and a session id. Setting the map content parses it at once, so
 * getXmlMapFields reflects the last content that parsed successfully. The fields and the session
 * id are turned into parameter strings for a FUN call, and setNewAccessInfo reloads sd from the
 * parent component's rds_sd variable.
 */
package it.zenviro.comp.rds;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import org.dom4j.DocumentException;

public class Rds extends BasicTelbetixUIComponent implements Closeable {

	private static final long serialVersionUID = 1L;


	private String sd;

	private String tmpContent;

	private String xmlMapContent;

	private List<RdsXmlMapManager.Campo> xmlMapFields;

	/**
	 * Created once per component, with the current id starting as "".
	 */
	private CurrentSessionInfo currentSessionInfo = new CurrentSessionInfo();

	private boolean firstAccessDone = false;

    public Rds() {
    	super();
    }

    public Rds(String id) {
        super(id);
    }

	@Override
	public void close() throws IOException {
		String p = "";
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.RDS;
	}

	/**
	 * A forced height gets "px" appended unless it ends with "%", so "400" becomes "400px" while
	 * "80%" stays as it is. Without the attribute the height is 600px.
	 */
	public String getHeight() {
		if (existsAndNotEmptyAttr(SetupFieldType.HTM_FORCE_HEIGHT)) {
			String forceHeight = getResolvedAttrValue(SetupFieldType.HTM_FORCE_HEIGHT);
			return forceHeight + (forceHeight.endsWith("%") ? "" : "px");
		} else
			return "600px";
	}

	
	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_HTM;
	}

	public CurrentSessionInfo getCurrentSessionInfo() {
		return currentSessionInfo;
	}

	public String getSd() {
		return sd;
	}

	public void setSd(String sd) {
		this.sd = sd;
	}

	public String getCurrentId() {
		return getCurrentSessionInfo().getCurrentId();
	}

	public String getTmpContent() {
		return tmpContent;
	}

	public void setTmpContent(String tmpContent) {
		this.tmpContent = tmpContent;
	}

	public void appendTmpContent(String tmpContent) {
		// If no content was set before, string concatenation puts the text "null" in front of the
		// argument.
		this.tmpContent = this.tmpContent + tmpContent;
	}

	public String getXmlMapContent() {
		return xmlMapContent;
	}

	/**
	 * The text is stored before parsing. If parsing throws DocumentException, the parsed fields
	 * keep their previous list.
	 */
	public void setXmlMapContent(String xmlMapContent) throws DocumentException {
		this.xmlMapContent = xmlMapContent;
		xmlMapFields = _getXmlMapFields();
	}

	public boolean isFirstAccessDone() {
		return firstAccessDone;
	}

	public void setFirstAccessDone(boolean firstAccessDone) {
		this.firstAccessDone = firstAccessDone;
	}

	public String getCurrentSessionParamsForFUN() {
		return "currentId(" + getCurrentSessionInfo().getCurrentId() + ")";

	}

	/**
	 * Fields that are protected and not hidden are skipped. Every other field adds name(value)
	 * followed by a space, and the trailing space is then trimmed. For example, a field at row 3,
	 * col 12 with value ABC adds "_03_12(ABC)". setXmlMapContent must have been called first.
	 */
	public String getFieldsParamsForFUN() {
		String str = "";
		for (RdsXmlMapManager.Campo c : getXmlMapFields()) {
			if (c.isProtectedField() && !c.isHiddenField()) continue;

			str += c.getRdsFieldName() + "(" + c.getValue() + ") ";
		}
		return str.trim();
	}

	public void setNewAccessInfo() {
		// Needs a section and a parent component. Sd becomes null when the variable is absent.
		sd = getSection().getParentComponent().getVariables().get("rds_sd");
	}


	private List<RdsXmlMapManager.Campo> _getXmlMapFields() throws DocumentException {
		List<RdsXmlMapManager.Campo> l = RdsXmlMapManager.getCampiInputOutput(getXmlMapContent());
		return l;
	}
	
	public List<RdsXmlMapManager.Campo> getXmlMapFields() {
		return xmlMapFields;
	}


	public static class CurrentSessionInfo {

		private String currentId = "";

		CurrentSessionInfo() {}

		public String getCurrentId() {
			return currentId;
		}

		public void setCurrentId(String currentId) {
			this.currentId = currentId;
		}

	}

}
