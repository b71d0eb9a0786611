/*
 * Base class for the steps of a pre-execution chain. A subclass does its own work in execute and
 * then calls doChain, which hands the same fun and context to the successor given through
 * setSuccessor. The base class also holds the originating component reference and the
 * debug-message event for subclasses to use.
 */
package com.telbetix.webui.execution;

import com.telbetix.event.DebugMessage;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.BasicTelbetixUIComponent;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public abstract class DefaultExecutionStep implements PreExecutionStep {
	private BasicTelbetixUIComponent compRef;
	private PreExecutionStep successor;
	@Inject
	private Event<DebugMessage> debugMessageEvent;

	protected DefaultExecutionStep() {
		super();
	}

	/**
	 * Returns false when either fun or context is null. Returns true when there is no successor,
	 * meaning the chain ended without being stopped. Otherwise it returns the successor's result.
	 */
	public final boolean doChain(FUN fun, ExecutionContext context) {
		if (null != fun && null != context) {
			if (null != successor) {
				return successor.execute(fun, context);
			} else
				return true;

		} else
			return false;
	}

	@Override
	public void setComponentRef(BasicTelbetixUIComponent compRef) {
		this.compRef = compRef;

	}

	@Override
	public BasicTelbetixUIComponent getComponentRef() {

		return compRef;
	}

	@Override
	public void setSuccessor(PreExecutionStep successor) {
		this.successor = successor;

	}

	protected Event<DebugMessage> getDebugMessageEvent() {
		return debugMessageEvent;
	}

	protected void setDebugMessageEvent(Event<DebugMessage> debugMessageEvent) {
		this.debugMessageEvent = debugMessageEvent;
	}

}
