package it.zenviro.transformer.fbk;

import it.zenviro.transformer.TelbetixContent;

/**
 * A feedback answer: only its envelope (messages, actions, setup, popup, variables) is used.
 */
public class FBKData extends TelbetixContent {

	/**
	 * No state of its own; only the inherited envelope is serialized.
	 */
	private static final long serialVersionUID = 1L;
}
