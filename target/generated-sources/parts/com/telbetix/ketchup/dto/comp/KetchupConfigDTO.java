package com.telbetix.ketchup.dto.comp;

/**
 * Marker interface that declares no methods, so any class can implement it without adding members.
 */
public interface KetchupConfigDTO {
}
