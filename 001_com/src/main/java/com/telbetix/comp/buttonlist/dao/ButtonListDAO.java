package com.telbetix.comp.buttonlist.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.button.Button;
import it.zenviro.comp.button.ButtonList;

import java.io.Serializable;

/**
 * Buttons DAO.
 */
public interface ButtonListDAO extends Serializable, ComponentDAO<ButtonList> {

    /**
     * Extracts every available button attribute from the provided node and sets
     * those attributes to the corresponding fields in the given button.
     *
     * @param root
     *            the delegate TelbeTix UI component, NOT NULL
     * @param buttonToUpdate
     *            the target BasicTelbetixUIComponent element, and whose fields to
     *            set, NOT NULL
     */
    void setButtonAttributes(BasicTelbetixUIComponent root, Button buttonToUpdate);

}
