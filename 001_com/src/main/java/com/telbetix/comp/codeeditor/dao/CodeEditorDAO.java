/*
 * Binds the shared component DAO contract to CodeEditor components, adding nothing.
 */
package com.telbetix.comp.codeeditor.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.codeeditor.CodeEditor;

public interface CodeEditorDAO extends ComponentDAO<CodeEditor> {

}
