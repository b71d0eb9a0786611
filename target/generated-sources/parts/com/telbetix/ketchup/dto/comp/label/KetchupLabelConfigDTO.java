package com.telbetix.ketchup.dto.comp.label;

import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;

/**
 * The configuration class
 */
public class KetchupLabelConfigDTO implements KetchupConfigDTO {
}
