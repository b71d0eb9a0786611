package com.telbetix.webui.execution;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.BasicTelbetixUIComponent;

/**
 * One link of the chain run before a fun executes. Each step decides whether the fun may go on and
 * calls its successor.
 */
public interface PreExecutionStep {
	/**
	 * Execute pre-fun step
	 * @param fun fun to be executed
	 * @param context execution context
	 * @return true execution must continue - false execution must be interrupted
	 */
	public boolean execute(FUN fun, ExecutionContext context);
	/**
	 * set successor in execution chain
	 * @param successor next step in build chain
	 */
	public void setSuccessor(PreExecutionStep successor);
	/**
	 * set component ref
	 * @param compRef fun originating component
	 */
	public void setComponentRef(BasicTelbetixUIComponent compRef);
	/**
	 * get component ref
	 * @return fun originating component
	 */
	public BasicTelbetixUIComponent getComponentRef(); 
	

}
