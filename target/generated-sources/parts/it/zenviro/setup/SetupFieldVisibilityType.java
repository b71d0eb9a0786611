package it.zenviro.setup;

/**
 * Visibility levels of a setup field, listed as declared.
 */
public enum SetupFieldVisibilityType {
	TEMPORARY_ONLY_DEV_MODE, ONLY_DEV_MODE, FINAL_USER;
}
