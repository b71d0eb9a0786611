package com.telbetix.ketchup.dto.comp.field;

import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;

/**
 * The configuration class
 */
public class KetchupFieldConfigDTO implements KetchupConfigDTO {
}
