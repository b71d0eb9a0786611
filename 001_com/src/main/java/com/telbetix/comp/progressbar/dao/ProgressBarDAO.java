/*
 * Marks the serializable data-access contract for progress bar components, adding no extra
 * methods.
 */
package com.telbetix.comp.progressbar.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.progressbar.ProgressBar;

import java.io.Serializable;

public interface ProgressBarDAO extends Serializable,ComponentDAO<ProgressBar>{}
