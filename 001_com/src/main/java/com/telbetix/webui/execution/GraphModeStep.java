/*
 * Sets dialog or panel flags on the context's Webup from the FUN's graphic mode, then always
 * returns doChain's result. A null or empty mode changes no flags.
 */
package com.telbetix.webui.execution;

import com.telbetix.event.DebugMessage;
import com.telbetix.telbetix.connector.fun.FUN;

public class GraphModeStep extends DefaultExecutionStep {

    @Override
    public boolean execute(FUN fun, ExecutionContext context) {
        if (fun.getGraphicMode() != null && !fun.getGraphicMode().isEmpty()) {
            getDebugMessageEvent().fire(new DebugMessage("Graphic Mode" + fun.getGraphicMode()));
            // The || is applied last, so NFIR, DLG or DLGR (any case) enables the dialog only
            // while the panel is off. For example, "DLG" with the panel already on takes the first
            // branch and changes nothing. "PNL1" enables the panel unless the dialog is already
            // on.
            if (!"NFIR".equalsIgnoreCase(fun.getGraphicMode()) && !"DLG".equalsIgnoreCase(fun.getGraphicMode())
                    && !"DLGR".equalsIgnoreCase(fun.getGraphicMode())
                    || context.getWebup().isPanelEnabled()) {
                if (fun.getGraphicMode().startsWith("PNL") && !context.getWebup().isDialogEnabled()) {
                    context.getWebup().setPanelEnabled(true);
                }
            } else {
                context.getWebup().setDialogEnabled(true);
            }
        }
        return doChain(fun, context);
    }

}
