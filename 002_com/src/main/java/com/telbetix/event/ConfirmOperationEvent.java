package com.telbetix.event;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.TelbetixUIComponent;

/**
 * Questo evento contiene la FUN che si vuole lanciare previa conferma da
 * parte dell'utente e una referenza al componente che deve svolgere una
 * specifica azione in caso di conferma
 */
public class ConfirmOperationEvent {

	/**
	 * The FUN and component are independent; either may be null if the sender never sets it.
	 */
	private FUN fun;
	private TelbetixUIComponent compRef;

	/** Fun che indica l'operazione da confermare */
	public FUN getFun() {
		return fun;
	}

	public void setFun(FUN fun) {
		this.fun = fun;
	}

	/**
	 * Questo è il componente che deve svolgere una specifica azione in caso di
	 * conferma
	 */
	public TelbetixUIComponent getCompRef() {
		return compRef;
	}

	public void setCompRef(TelbetixUIComponent compRef) {
		this.compRef = compRef;
	}
}
