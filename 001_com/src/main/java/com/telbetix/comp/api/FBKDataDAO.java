/*
 * Serializable lookup that returns the FBKData stored under a string id.
 */
package com.telbetix.comp.api;

import it.zenviro.transformer.fbk.FBKData;

import java.io.Serializable;

public interface FBKDataDAO extends Serializable {
    FBKData get(String id);
}
