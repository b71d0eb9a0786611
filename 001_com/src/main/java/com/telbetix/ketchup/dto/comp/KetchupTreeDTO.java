/*
 * Holds a tree component's setup options and root node under a key that is fixed at construction.
 * Unlike the matrix DTO, it does not implement Serializable.
 */
package com.telbetix.ketchup.dto.comp;

import com.telbetix.ketchup.dto.setup.KetchupSetupDTO;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;

public class KetchupTreeDTO {

	private KetchupSetupDTO options;
	private KetchupTreeNodeDTO root;
	private final String key;

	public KetchupTreeDTO(String key) {
		this.key = key;
	}

	public KetchupSetupDTO getOptions() {
		return options;
	}

	public void setOptions(KetchupSetupDTO options) {
		this.options = options;
	}

	public KetchupTreeNodeDTO getRoot() {
		return root;
	}

	public void setRoot(KetchupTreeNodeDTO root) {
		this.root = root;
	}

	public String getKey() {
		return key;
	}
}
