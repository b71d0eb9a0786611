package com.telbetix.comp.emu;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.unknown.UnknownComponent;

import java.io.Serializable;

/**
 * DAO contract for the emulator view (type EMU). There is no emulator component class: the view is
 * held by a generic component, and the emulation request travels on any component
 * (TelbetixUIComponent.getEmulationRequest()). Typed on UnknownComponent so that an implementation
 * is not also a candidate for the generic ComponentDAO&lt;TelbetixUIComponent&gt; of UNK.
 */
public interface EmuDAO extends Serializable, ComponentDAO<UnknownComponent> {
}
