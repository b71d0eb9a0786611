/*
 * Exposes a service function that reads a component key and a selected row id from the FUN
 * parameters, then looks up a data component through the injected component manager. It builds a
 * table from that component's data, empties its rows, and adds back the first row whose ID cell
 * matches the selection. The returned table holds either that one row or none.
 */
package com.telbetix.internalservices.webuputility;

import com.telbetix.data.ComponentManager;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.service.dto.converter.TelbetixTable2DTOConverter;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;
import java.util.Map;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;

@ServiceDescription(value = "Retrieve record detail")
@Service(RecordDetailService.SERVICE_NAME)
public class RecordDetailService implements Serializable {
  
  /**
   * Value given to the Service annotation below, so the class is registered under this name.
   */
  public static final String SERVICE_NAME = "JB_RECORD";
  
  public static final String FUN_DETAIL_AS_BOX = "F(BOX;JB_RECORD;DETAIL) G(DLG)";
  public static final String COMPONENTS_ALLOWED_AS_OWNER = "kup-data-table";

  private static final long serialVersionUID = 1L;

  @Inject
  private Instance<ComponentManager> componentManager;
  
  protected ComponentManager getComponentManager() {
    // The manager is resolved through the CDI Instance on every call, not held in a field.
    return componentManager.get();
  }

  @FunctionDescription(value = "Get record detail as box")
  @Function("DETAIL")
  public TelbetixTable recordDetail(FUN fun) {
    // Parameters are parsed into a name/value map; a missing compKey or selRowId comes back as
    // null from the map lookup.
    Map<String, String> params = AssigmentExecutor.compileAsNameValueMap(fun.getParametro());
    String key = params.get("compKey");
    String selRowId = params.get("selRowId");
    // The cast throws ClassCastException if the component found for the key is not a
    // TelbetixDataComponent.
    TelbetixDataComponent comp = (TelbetixDataComponent) getComponentManager().getIdentifiableComponentByKey(key);
    TelbetixTable2DTOConverter dto = new TelbetixTable2DTOConverter();
    // The component's data goes through convert and convertBack to produce the result table, which
    // then has its rows cleared so that it can hold at most the single matching row.
    TelbetixTable result = dto.convertBack(dto.convert(comp.getData()));
    result.getRows().clear();
    Row row = null;
    // A null or blank selRowId skips the search, so row stays null and the method returns a table
    // with no rows.
    if(selRowId != null && !selRowId.trim().equals("")) {
      for(Row candidate : comp.getData().getRows()) {
        // Rows with a null row id are skipped even if their ID cell matches. The ID cell is passed
        // through rebaseCell with 1 and 0 before the comparison. For example, with selRowId "5",
        // the first row whose rebased ID equals "5" is kept, and the break ignores any later
        // duplicates.
        if(candidate.getRowId() != null
           && KetchupUtils.rebaseCell(candidate.get("ID"),1,0).equals(selRowId)) {
          row = candidate;
          break;
        }
      }
    }
    if(row != null) {
      // The row added is the candidate taken from the component's own data rows.
      result.getRows().add(row);
    }
    return result;
  }
}
