package it.zenviro.comp.sem;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.smeupele.TelbetixElementData;

/**
 * Semaphore component (type SEM): a value shown as a traffic light; its attributes come from the
 * setup.
 */
public class Semaphore extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private TelbetixElementData telbetixElementData;

	public Semaphore() {
	}

	public Semaphore(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SEM;
	}

	/** The value shown, with its range and thresholds (read by SemaphoreDAOTelbetix). */
	public TelbetixElementData getTelbetixElementData() {
		return telbetixElementData;
	}

	/**
	 * Stored as given; later changes to the data show through the getter.
	 */
	public void setTelbetixElementData(TelbetixElementData telbetixElementData) {
		this.telbetixElementData = telbetixElementData;
	}
}
