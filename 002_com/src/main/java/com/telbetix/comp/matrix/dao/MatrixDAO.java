/*
 * Declares the serializable data-access contract for Matrix components, adding a lookup of a
 * matrix's canonical row object.
 */
package com.telbetix.comp.matrix.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.matrix.Matrix;

import java.io.Serializable;

public interface MatrixDAO extends Serializable, ComponentDAO<Matrix> {

	String getCanonicalRowObject(Matrix matrix);

}
