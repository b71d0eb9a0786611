/*
 * Passes a FUN on only when getFunzione contains "JA_00", returning doChain's result. Otherwise it
 * fires a debug message and returns false, and a null function returns false without a message.
 */
package com.telbetix.webui.execution;

import com.telbetix.event.DebugMessage;
import com.telbetix.telbetix.connector.fun.FUN;

public class ServiceExecutionStep extends DefaultExecutionStep {

    @Override
    public boolean execute(FUN fun, ExecutionContext context) {

        if (null != fun.getFunzione()) {
            if (!fun.getFunzione().contains("JA_00")) {
                getDebugMessageEvent()
                        .fire(new DebugMessage("Fun di tipo '" + fun.getMessaggio() + "' non gestita", fun.toString()));
                return false;
            }
            return doChain(fun, context);
        }
        return false;

    }

}
