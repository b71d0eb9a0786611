/*
 * Camera DAO that builds cameras with a fresh key and the given FUN and returns them unchanged on
 * reload. Camera state is driven only by setup-change events, which copy width, height and button
 * label from the camera's setup attributes.
 */
package com.telbetix.comp.cam.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.cam.Camera;
import it.zenviro.comp.gui.Webup;

import javax.enterprise.event.Observes;

public class CameraDAOTelbetix extends AbstractComponentDAO<Camera> implements CameraDAO {

    /**
     * Each attribute is applied only when present. A width or height that does not parse, such as
     * "50px", prints the stack trace and falls back to 500.
     */
    public void setupChanged(@Observes SetupChangedEvent<Camera> e) {
        Camera c = e.getComp();
        c.getWidthAttr().ifPresent(v -> {
            try {
                c.setWidth(Integer.parseInt(v));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                c.setWidth(500);
            }
        });
        c.getHeightAttr().ifPresent(v -> {
            try {
                c.setHeight(Integer.parseInt(v));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                c.setHeight(500);
            }
        });
        c.getBtnLabelAttr().ifPresent(v -> {
            c.setBtnLabel(v);
        });
    }

    @Override
    public Camera buildComponent(String fun) {
        Camera c = new Camera();
        c.setKey(it.zenviro.util.TelbetixID.nextUUID());
        c.setFun(fun);
        return c;
    }

    @Override
    protected Camera reload(Camera comp, String funToLaunch, Webup webup) {
        // Nothing is fetched here; the camera keeps whatever setup-change events gave it.
        return comp;
    }

}
