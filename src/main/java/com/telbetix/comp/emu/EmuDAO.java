package com.telbetix.comp.emu;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;

/**
 * DAO contract for the emulator view (type EMU). There is no dedicated emulator component: the
 * emulation request travels on any component (TelbetixUIComponent.getEmulationRequest()).
 */
public interface EmuDAO extends Serializable, ComponentDAO<TelbetixUIComponent> {
}
