/*
 * Lets a FUN through only when getMessaggio equals "FUN", ignoring case, and then returns
 * doChain's result. Any other non-null value fires a debug message and returns false, and a null
 * value returns false silently.
 */
package com.telbetix.webui.execution;

import com.telbetix.event.DebugMessage;
import com.telbetix.telbetix.connector.fun.FUN;

public class FunTypeExecutionStep extends DefaultExecutionStep {

    @Override
    public boolean execute(FUN fun, ExecutionContext context) {

        if (null != fun.getMessaggio()) {
            if (!fun.getMessaggio().equalsIgnoreCase("FUN")) {
                getDebugMessageEvent()
                        .fire(new DebugMessage("Fun di tipo '" + fun.getMessaggio() + "' non gestita", fun.toString()));
                return false;
            }
            return doChain(fun, context);
        }
        else {
            return false;
        }
    }

}
