/*
 * Rewrites a fun whose text starts with "A" into the transform form built by FunBuilder, then
 * always passes control on to the next step.
 */
package com.telbetix.webui.execution;

import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import javax.inject.Inject;

public class TransformAtoF extends DefaultExecutionStep {
	@Inject
	private FunBuilder funBuilder;
	
	@Override
	public boolean execute(FUN fun, ExecutionContext context) {
		// an "A" fun is rebuilt as its "F" equivalent before going on
		if (fun.toString().startsWith("A")) {
			// Indexes 0 through 5 are read unconditionally, so an "A" fun must carry at least six
			// objects.
			TelbetixObject so = fun.getTelbetixObjs()[0];
			TelbetixObject so1 = fun.getTelbetixObjs()[1];
			TelbetixObject so2 = fun.getTelbetixObjs()[2];
			TelbetixObject so3 = fun.getTelbetixObjs()[3];
			TelbetixObject so4 = fun.getTelbetixObjs()[4];
			TelbetixObject so5 = fun.getTelbetixObjs()[5];
			// For the first three objects, type, parameter and code are passed. For the last
			// three, only the code is passed. The fun's program, function, method, input and
			// parameter are passed as well.
			FUN fun1 = funBuilder.build(FunHelper.EXEC_TRANSFORM_A_TO_F, fun.getProgramma(), fun.getFunzione(), fun.getMetodo(), so.getTipo(), so.getParametro(), so.getCodice(), so1.getTipo(),
					so1.getParametro(), so1.getCodice(), so2.getTipo(), so2.getParametro(), so2.getCodice(), so3.getCodice(), so4.getCodice(), so5.getCodice(), fun.getInput(),
					fun.getParametro());

			 // The rebuilt fun is applied to the original object through updateFun. Because the
			 // rest of the chain receives that same object, it works on the rewritten fun.
			 fun.updateFun(fun1);
			return doChain(fun, context);
		}else 
			return doChain(fun, context);

	}
	public FunBuilder getFunBuilder() {
		return funBuilder;
	}
	public void setFunBuilder(FunBuilder funBuilder) {
		this.funBuilder = funBuilder;
	}
}
