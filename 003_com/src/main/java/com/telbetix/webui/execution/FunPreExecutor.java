package com.telbetix.webui.execution;

import com.telbetix.telbetix.connector.fun.FUN;

import java.io.Serializable;

import javax.inject.Inject;

/**
 * Chained set of steps to be performed pre-execution
 */
public class FunPreExecutor implements Serializable {

    private static final long serialVersionUID = 1L;

    @Inject
    private ExecutionContext context;

    // STEPS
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

    /**
     * Executes fun pre-execution steps
     * 
     * @param fun
     *            source to be executed;
     * @return result of the pre-execution step chain, false if there are no steps
     */
    public boolean preExecuteFun(FUN fun) {
        // chain of pre-execution steps
        PreExecutionStep[] steps = createSteps(fun);
        // Checks for a null or empty chain; with the fixed seven-step array from createSteps this
        // branch is never taken.
        if (null == steps || 0 == steps.length) {
            return false;
        }

        // Only the head is run directly; each step decides whether to pass control on, so the
        // result is whatever the last step reached returns.
        return steps[0].execute(fun, context);
    }

    /**
     * Creates the required steps chain
     * 
     * @param fun
     *            source to be executed;
     * @return FUN preexecution step chain
     */
    private PreExecutionStep[] createSteps(FUN fun) {
        // Array order is execution order: graphicSetupStep runs before diesisStep and
        // compTypeExecutionStep, so a stop there skips both.
        PreExecutionStep[] steps = new PreExecutionStep[] {
                graphModeStep,
                notifyStep,
                cronologyExecutionStep,
                funTypeExecutionStep,
                graphicSetupStep,
                diesisStep,
                compTypeExecutionStep
        };
        // Links each step to the next, e.g. steps[0] to steps[1] up to steps[5] to steps[6]; the
        // last step is given no successor here.
        for (int i = 1; i < steps.length; i++) {
            steps[i - 1].setSuccessor(steps[i]);
        }
        return steps;
    }
}
