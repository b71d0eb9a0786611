/*
 * Chain step that stores a function's non-empty notify value as the ids to notify on close, when
 * its program maps to a visual component type. The open dialog's component receives it if a dialog
 * exists, otherwise the webup does.
 */
package com.telbetix.webui.execution;

import com.telbetix.event.DebugMessage;

import it.zenviro.comp.ComponentType;
import com.telbetix.telbetix.connector.fun.FUN;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class NotifyStep extends DefaultExecutionStep {
	

	@Inject	
	private Event<DebugMessage> debugMessageEvent;

	
	
	@Override
	public boolean execute(FUN fun, ExecutionContext context) {
		if ( fun.getNotify() != null && !fun.getNotify().isEmpty()) {
			// Non-visual or unknown programs are skipped without firing a debug message.
			if ( ComponentType.fromFunComponentName(fun.getProgramma()).isPresent() &&
					ComponentType.fromFunComponentName(fun.getProgramma()).get().isVisual() ) {
				debugMessageEvent.fire(new DebugMessage("Notify on close: " + fun.getNotify()));
				
				String componentToNotify = fun.getNotify();
				if ( context.getWebup().getDialog() == null ) {
					context.getWebup().setIdsToNotifyOnClose(componentToNotify);
				}
				else {
					context.getWebup().getDialog().getComponent().setIdsToNotifyOnClose(componentToNotify);

				}
			}
		}
		// Reached in every case, so later steps run whether or not a target was set.
		return doChain(fun, context);
		
	}
	
	

}
