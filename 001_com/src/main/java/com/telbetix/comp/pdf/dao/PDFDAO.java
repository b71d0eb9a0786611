/*
 * Marks the serializable data-access contract for PDF components, adding no methods.
 */
package com.telbetix.comp.pdf.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.pdf.PDF;

import java.io.Serializable;

public interface PDFDAO extends Serializable,ComponentDAO<PDF>{
}
