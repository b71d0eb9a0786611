/*
 * Passes a FUN on only when its getProgramma names a component type that
 * ComponentType.fromFunComponentName recognises, and then returns doChain's result. A null program
 * returns false with no message. An unrecognised one fires a debug message with the exception text
 * and the FUN, then returns false.
 */
package com.telbetix.webui.execution;

import com.telbetix.event.DebugMessage;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.ComponentType;

public class CompTypeExecutionStep extends DefaultExecutionStep {

    @Override
    public boolean execute(FUN fun, ExecutionContext context) {
        if (null != fun.getProgramma()) {
            try {
                // orElseThrow turns an empty lookup into the IllegalArgumentException caught
                // below, so the unknown-type case is reported in one place.
                ComponentType.fromFunComponentName(fun.getProgramma())
                        .orElseThrow(() -> new IllegalArgumentException("No component type " + fun.getProgramma()));
            } catch (IllegalArgumentException exc) {
                getDebugMessageEvent()
                        .fire(new DebugMessage("Componente tipo " + fun.getProgramma() + " non gestito",
                                exc.getLocalizedMessage() + ", " + fun.toString()));
                return false;
            }
            return doChain(fun, context);
        }
        else {
            return false;
        }
    }

}
