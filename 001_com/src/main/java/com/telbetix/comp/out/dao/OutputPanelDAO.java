/*
 * Serializable data-access contract for OutputPanel components, adding an exit operation run on a
 * panel.
 */
package com.telbetix.comp.out.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.out.OutputPanel;

import java.io.Serializable;

public interface OutputPanelDAO extends Serializable, ComponentDAO<OutputPanel> {
	void exit(OutputPanel outputPanel);
}
