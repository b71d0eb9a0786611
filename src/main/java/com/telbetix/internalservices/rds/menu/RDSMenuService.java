package com.telbetix.internalservices.rds.menu;

import java.io.Serializable;

/**
 * Menus of the RDS services (GetMenuInternet, GetMenuRDS).
 */
public class RDSMenuService implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * JSON body of a menu answer; its content is passed through unread.
	 */
	public static class MenuStructure implements Serializable {

		/**
		 * It declares no fields, so it keeps none of the answer's content.
		 */
		private static final long serialVersionUID = 1L;
	}
}
