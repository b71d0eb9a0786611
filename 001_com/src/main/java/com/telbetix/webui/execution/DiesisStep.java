/*
 * Handles a FUN whose objects include a code starting with '#', firing a Diesis on the context's
 * complete-FUN event instead of continuing the chain. Only the first matching object is used. The
 * Diesis carries the FUN, that original object and a clone whose code is set to an empty string.
 * Without a match it returns doChain's result.
 */
package com.telbetix.webui.execution;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.gui.Diesis;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Arrays;
import java.util.Optional;

public class DiesisStep extends DefaultExecutionStep {

    @Override
    public boolean execute(FUN fun, ExecutionContext context) {
        // getTelbetixObjs must not return null, because Arrays.stream would throw on a null array.
        Optional<TelbetixObject> value = Arrays.stream(fun.getTelbetixObjs()) //
                .filter(o -> hasDiesis(o)) //
                .findFirst();
        if (value.isPresent()) {
            Diesis d = new Diesis();
            d.setFun(fun);
            d.setOriginalObject(value.get());
            d.setObject(value.get().clone());
            d.getObject().setCodice("");
            context //
                    .getCompleteFunEvent() //
                    .fire(d);
            return false;
        }
        return doChain(fun, context);
    }

    private static boolean hasDiesis(TelbetixObject o) {
        return null != o.getCodice() && o.getCodice().startsWith("#");
    }

}
