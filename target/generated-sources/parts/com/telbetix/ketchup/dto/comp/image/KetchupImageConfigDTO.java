package com.telbetix.ketchup.dto.comp.image;

import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;

/**
 * Empty configuration; each KetchupImageDTO starts with its own instance.
 */
public class KetchupImageConfigDTO implements KetchupConfigDTO {
}
