/*
 * Fires a GraphicSetup event when the FUN has a non-empty graphic setup. If the setup then reports
 * isSlowF, it stops the chain with false; otherwise it passes control on.
 */
package com.telbetix.webui.execution;

import it.zenviro.comp.gui.GraphicSetup;
import com.telbetix.telbetix.connector.fun.FUN;

/**
 * Handles Graphic Setup logic
 */
public class GraphicSetupStep extends DefaultExecutionStep {

    @Override
    public boolean execute(FUN fun, ExecutionContext context) {
        if (fun.getSetupGrafico() != null && !fun.getSetupGrafico().isEmpty()) {
            final GraphicSetup gs = new GraphicSetup(fun);
            context.getGsEvent().fire(gs);
            if (gs.isSlowF()) {
                return false;
            }
        }
        return doChain(fun, context);
    }
}
