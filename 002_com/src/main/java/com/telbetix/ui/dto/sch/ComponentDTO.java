/*
 * Serializable tree node describing one UI component for the client: identity, type, fun, layout,
 * tree data, config, messages, variables, dynamisms, actions, styles and setup options, plus
 * nested sections and child components of the same type. The sibling converters fill the
 * variables, dynamisms, actions, styles and options lists and maps. Sections and components have
 * no setters, only add methods that create their lists on first use. So getSections and
 * getComponents return null until the first add, and callers must check for null rather than for
 * empty.
 */
package com.telbetix.ui.dto.sch;

import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;
import com.telbetix.ketchup.dto.comp.KetchupMessageDTO;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComponentDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String id;
	
	private String title;
	
	private String type;
	
	private boolean loaded;
	
	private String fun;
	
	private String layout;
	
	private String dim;
	
	private List<KetchupTreeNodeDTO> data;
	
	private KetchupConfigDTO config;

	private List<ComponentDTO> sections;
	
	private List<ComponentDTO> components;
	
	private List<KetchupMessageDTO> messages;
	
	private List<ComponentVariableDTO> variables;
	
	private List<ComponentDynamismDTO> dynamisms;
	
	private List<ComponentActionDTO> actions;
	
	private List<ComponentStyleDTO> styles;
	
	/**
	 * Three levels keyed by lowercase setup type, then entry name ("default" for an unnamed
	 * entry), then attribute name, the shape that ComponentSetup2DTOConverter.convert builds and
	 * convertBack reads.
	 */
	private Map<String, Map<String, Map<String, String>>> options;
	
	public ComponentDTO() {}		
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}
	
	public List<ComponentDTO> getSections() {
		return sections;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public List<ComponentDTO> getComponents() {
		return components;
	}
	
	/**
	 * Creates the list lazily, so the first call turns a null getComponents result into a
	 * one-element list.
	 */
	public void addComponent(ComponentDTO componentDTO) {
		if (this.components == null) this.components = new ArrayList<>();
		this.components.add(componentDTO);
	}
	
	/**
	 * Creates the list lazily, just as addComponent does for components.
	 */
	public void addSection(ComponentDTO componentDTO) {
		if (this.sections == null) this.sections = new ArrayList<>();
		this.sections.add(componentDTO);
	}	

	public Map<String, Map<String, Map<String, String>>> getOptions() {
		return options;
	}

	public void setOptions(Map<String, Map<String, Map<String, String>>> options) {
		this.options = options;
	}

	public String getDim() {
		return dim;
	}

	public void setDim(String dim) {
		this.dim = dim;
	}

	public List<KetchupMessageDTO> getMessages() {
		return messages;
	}

	public void setMessages(List<KetchupMessageDTO> messages) {
		this.messages = messages;
	}

	public List<ComponentVariableDTO> getVariables() {
		return variables;
	}

	public void setVariables(List<ComponentVariableDTO> variables) {
		this.variables = variables;
	}

	public List<ComponentDynamismDTO> getDynamisms() {
		return dynamisms;
	}

	public void setDynamisms(List<ComponentDynamismDTO> dynamisms) {
		this.dynamisms = dynamisms;
	}

	public List<ComponentActionDTO> getActions() {
		return actions;
	}

	public void setActions(List<ComponentActionDTO> actions) {
		this.actions = actions;
	}

	public List<KetchupTreeNodeDTO> getData() {
		return data;
	}

	public void setData(List<KetchupTreeNodeDTO> data) {
		this.data = data;
	}

	public List<ComponentStyleDTO> getStyles() {
		return styles;
	}

	public void setStyles(List<ComponentStyleDTO> styles) {
		this.styles = styles;
	}


	public KetchupConfigDTO getConfig() {
		return config;
	}


	public void setConfig(KetchupConfigDTO ketchupConfigDTO) {
		this.config = ketchupConfigDTO;
	}
	
}
