package com.telbetix.service.config;

/**
 * Kinds of service a configured entry can be.
 */
public enum ServiceType {
	PROVIDER,
	INTERNAL_SERVICE,
	INTERNAL_EXTERNAL_SERVICE
	;
}
