package com.telbetix.ketchup.dto.comp.feedback;

import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;

/**
 * Empty configuration; every KetchupFeedbackDTO starts with a fresh instance of it.
 */
public class KetchupFeedbackConfigDTO implements KetchupConfigDTO{
}
