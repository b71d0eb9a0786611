/*
 * Forwards every FUN unchanged to doChain and returns its result, whatever getCro holds.
 */
package com.telbetix.webui.execution;

import com.telbetix.telbetix.connector.fun.FUN;

public class CronologyExecutionStep extends DefaultExecutionStep {

    @Override
    public boolean execute(FUN fun, ExecutionContext context) {
        if (null != fun.getCro() && !fun.getCro().isEmpty()) {
        }
        
        return doChain(fun, context);
    }

}
