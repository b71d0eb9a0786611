package it.zenviro.comp;

/**
 * Contract for components that take their data as a UITelbetixTable.
 */
public interface TelbetixDataComponentInterface {

  /**
   * Associa dati al dashboard component.
   *
   * @param uiTelbetixTable
   */
  void setData(UITelbetixTable uiTelbetixTable);

  /**
   * Ritorna i dati associati al dashboard component.
   *
   * @return
   */
  UITelbetixTable getData();
}
