/*
 * Marks the serializable data-access contract for semaphore components, adding no methods.
 */
package com.telbetix.comp.sem.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.sem.Semaphore;

import java.io.Serializable;

public interface SemaphoreDAO extends Serializable,ComponentDAO<Semaphore>{}
