package com.telbetix.comp.emu;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.util.TelbetixID;

/**
 * Loads the emulator view (type EMU): runs its FUN, which starts the emulation on the back end, and
 * applies the envelope of the answer (setup, popup, variables, messages, actions) and its emulation
 * request (the window opened), by which EmulatorSessionObserver closes the window on undo.
 */
public class EmuDAOTelbetix extends AbstractComponentDAO<UnknownComponent> implements EmuDAO {

	private static final long serialVersionUID = 1L;

	/** The component of an EMU FUN: a generic component that reports the EMU type (view, DAO). */
	public static class Emulator extends UnknownComponent {

		private static final long serialVersionUID = 1L;

		@Override
		public ComponentType getComponentType() {
			return ComponentType.EMU;
		}
	}

	@Override
	public UnknownComponent buildComponent(String fun) {
		// Built as Emulator rather than a plain UnknownComponent, so its type reads EMU.
		Emulator e = new Emulator();
		e.setKey(TelbetixID.nextUUID());
		e.setFun(fun);
		return e;
	}

	@Override
	protected UnknownComponent reload(UnknownComponent emu, String fun, Webup webup) {
		// Without a FUN nothing is called, and the component keeps its previous request and
		// envelope.
		if (fun != null && !fun.trim().isEmpty()) {
			FBKData answer = getTelbetixServiceGateway().get(FBKData.class, fun);
			emu.setDebugInfo(answer.getDebugInfo());
			applySetup(emu, answer.getSetup());
			ComponentDAO.applyUIPopup(emu, answer.getUIPopup());
			executeAndLogAssignments(emu, emu, answer.getVariables());
			sendMessages(emu, answer.getMessages());
			emu.setActions(answer.getActions());
			// Replaced by each answer with a FUN. This is what EmulatorSessionObserver relies on
			// to close the opened window on undo.
			emu.setEmulationRequest(answer.getEmulationRequest());
		}
		return emu;
	}
}
