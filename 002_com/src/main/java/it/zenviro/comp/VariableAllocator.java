package it.zenviro.comp;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.setup.TelbetixVariables;

import java.lang.annotation.Annotation;

/**
 * Delegates the execution and logging of the assignments to the
 * {@link ComponentDAO} of the destination component type.
 *
 */
public class VariableAllocator {

	public static void executeAndLogAssignments(TelbetixUIComponent source, TelbetixUIComponent dest, TelbetixVariables vars) {
		// The DAO is resolved from the type literal of the destination component type, so each
		// type runs its own assignment logic.
		ComponentDAO<TelbetixUIComponent> dao = (ComponentDAO<TelbetixUIComponent>) CDIServiceLocator
				.createInstance(dest.getComponentType().getTypeLiteral().getType(), new Annotation[0]);
		dao.executeAndLogAssignments(source, dest, vars);
	}
}
