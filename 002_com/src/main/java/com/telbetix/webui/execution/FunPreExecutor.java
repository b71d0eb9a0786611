/*
 * Runs a fun through a fixed chain of pre-execution steps before it executes. Each call links the
 * injected steps in order, gives every step the originating component, and starts the first step
 * with the shared context. The result is true when the fun may proceed and false when some step
 * halted it.
 */
package com.telbetix.webui.execution;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.BasicTelbetixUIComponent;

import java.io.Serializable;

import javax.inject.Inject;

public class FunPreExecutor implements Serializable {
	private static final long serialVersionUID = 1L;
	@Inject
	private ExecutionContext context;

	@Inject
	private TransformAtoF transformAtoF;

	@Inject
	private GraphModeStep graphModeStep;

	@Inject
	private NotifyStep notifyStep;

	@Inject
	private CronologyExecutionStep cronologyExecutionStep;

	@Inject
	private FunTypeExecutionStep funTypeExecutionStep;

	@Inject
	private DiesisStep diesisStep;
	
	@Inject
	private CompTypeExecutionStep compTypeExecutionStep;

	@Inject
	private GraphicSetupStep graphicSetupStep;

	public FunPreExecutor() {
		super();
	}

	public boolean preExecuteFun(FUN fun) {
		// With no originating component, every step's component reference becomes null.
		return preExecuteFun(fun, null);
	}

	public boolean preExecuteFun(FUN fun, BasicTelbetixUIComponent compRef) {
		PreExecutionStep[] steps = createSteps(compRef);
		if (null == steps || 0 == steps.length) {
			return false;
		} else {
			return steps[0].execute(fun, context);
		}

	}

	private PreExecutionStep[] createSteps(BasicTelbetixUIComponent compRef) {
		// TransformAtoF must come first so that every later step sees the rewritten fun. The last
		// step gets no successor here.
		PreExecutionStep[] steps = { transformAtoF, graphModeStep, notifyStep, cronologyExecutionStep, funTypeExecutionStep, graphicSetupStep,diesisStep,
				compTypeExecutionStep
				};
		steps[0].setComponentRef(compRef);
		for (int i = 1; i < steps.length; i++) {
			steps[i - 1].setSuccessor(steps[i]);
			steps[i].setComponentRef(compRef);
		}
		return steps;
	}
}
