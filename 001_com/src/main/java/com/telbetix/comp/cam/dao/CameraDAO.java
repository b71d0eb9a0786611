/*
 * Binds the shared component DAO contract to Camera components, adding nothing.
 */
package com.telbetix.comp.cam.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.cam.Camera;

public interface CameraDAO extends ComponentDAO<Camera> {

}
