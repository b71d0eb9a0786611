package com.telbetix.comp.inputpanel.dao;

/**
 * Name of the table-backed input panel DAO; the update matrix uses its class as logger name for
 * the input panel answers it reads.
 */
public interface InputPanelTelbetixTableDAO {
}
