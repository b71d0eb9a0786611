/*
 * Answers table requests through the injected service gateway: the gateway parses the FUN text and
 * serves it from an in-program service or the back end's table reader.
 */
package com.telbetix.comp.api;

import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;

import javax.enterprise.context.Dependent;
import javax.inject.Inject;

/**
 * Tables read through the service gateway.
 */
@Dependent
public class GatewayTableDataDAO implements TelbetixTableDataDAO, Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private TelbetixServiceGateway gateway;

	@Override
	public TelbetixTable getTelbetixTable(final String fun) {
		return gateway.get(TelbetixTable.class, fun);
	}
}
