/*
 * Builds the JavaScript for a treemap component by merging the classpath template treemap.vm with
 * column and row statements generated from the component's data table. Columns become
 * data.addColumn calls typed as number or string. Each table row becomes a data.addRow call with a
 * node id, a parent id, a size value and, when a color column is set, a color value. Text placed
 * inside quotes in the script goes through escapeJsString first. Nothing is rendered, and null is
 * returned, when the component or its root is missing or the root has fewer than two columns.
 */
package com.telbetix.util;

import it.zenviro.comp.treemap.TreeMap;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;

public class TelbetixToTreemapUtils {

  private final static Logger LOGGER = Logger
      .getLogger(TelbetixToTreemapUtils.class.getName());

  /**
   * In MessageFormat, doubled single quotes emit a literal quote and quoted braces emit literal
   * braces. For example, label Sales with type number gives data.addColumn( { label: 'Sales',
   * type: 'number' } );
   */
  private static final String COLUMN_PATTERN = "data.addColumn( '{' label: ''{0}'', type: ''{1}'' '}' );";

  private static final String ROW_PATTERN = "data.addRow([ ''{0}'', {1}, {2} ]); ";
  private static final String ROW_PATTERN_WITH_COLOR = "data.addRow([ ''{0}'', {1}, {2}, {3} ]); ";

  public static final String toJavascript(TreeMap comp) {
    if (comp == null) {
      return null;
    }
    if (comp.getRoot() == null) {
      return null;
    }
    if (comp.getRoot().getColumns() == null || comp.getRoot().getColumns().size() < 2) {
      return null;
    }

    VelocityEngine ve = new VelocityEngine();

    Properties props = new Properties();
    props.put("resource.loader", "class");
    props.put("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
    ve.init(props);

    Template t = ve.getTemplate("/com/telbetix/util/treemap.vm", StandardCharsets.UTF_8.name());

    TelbetixVelocityContext context = TelbetixVelocityContext.createBasicVelocityContext();
    context.put("key", comp.getKey());
    context.put("selectable", comp.isSelectable());
    // Height defaults to 500. Width is added only when it is set, and the width key stays unset
    // otherwise.
    String height = Optional.ofNullable(comp.getHeight()).orElse("500");
    String width = comp.getWidht();

    context.put("height", "height: " + height);
    if (width != null) {
      context.put("width", "width: " + width);
    }

    // Columns are read from the data table, while the size check above looks at the root's
    // columns.
    String cols = extractColumns(comp.getData());
    LOGGER.log(Level.FINEST, "*** columns: {0}", cols);
    context.put("columns", cols);

    String rows = extractRows(comp);
    LOGGER.log(Level.FINEST, "*** rows: {0}", rows);
    context.put("rows", rows);

    StringWriter sw = new StringWriter();
    t.merge(context, sw);
    return sw.toString();
  }

  private static String extractColumns(TelbetixTable table) {

    List<String> columns = table.getColumns().stream().map(c -> {

      String type = c.isNumber() ? "number" : "string";
      return MessageFormat.format(COLUMN_PATTERN, escapeJsString(c.getText()), type);

    }).collect(Collectors.toList());

    return columns.stream().collect(Collectors.joining("\n"));
  }

  private static final String extractRows(TreeMap comp) {

    // Each row must hold a TREEMAP_ID cell and a cell named by the value column, since both are
    // read without a null check.
    String valueCol = comp.getValueColumn();
    String colorCol = comp.getColorColumn();

    return comp.getData().getRows().stream().map(row -> {

      // The node id is the code of the object in the row's TREEMAP_ID cell.
      String nodeID = escapeJsString(row.get("TREEMAP_ID").getTelbetixObject().getCodice());
      // A missing or blank Parent cell yields an unquoted null, which marks the root node in the script.
      String parentID = row.get("Parent") == null || row.get("Parent").getTelbetixObject().getCodice().isEmpty() ? null : ("'" + escapeJsString(row.get("Parent").getTelbetixObject().getCodice()) + "'");
      TelbetixObject value = row.get(valueCol).getTelbetixObject();

      // With a color column each row carries a fourth value; that column must then exist in every
      // row. Numbers go in as plain text: MessageFormat would group them by locale ("1,250").
      if (colorCol != null) {

        return MessageFormat.format(ROW_PATTERN_WITH_COLOR,
            nodeID,
            parentID,
            String.valueOf(value.asNumber()),
            String.valueOf(row.get(colorCol).getTelbetixObject().asNumber()));

      } else {

        return MessageFormat.format(ROW_PATTERN,
            nodeID,
            parentID,
            String.valueOf(value.asNumber()));

      }
    }).collect(Collectors.joining("\n"));

  }

  private static String escapeJsString(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (char ch : s.toCharArray()) {
      if (Character.isLetterOrDigit(ch) || ch == ' ' || ch == '_' || ch == '-' || ch == '.') {
        sb.append(ch);
      } else {
        sb.append(String.format("\\u%04x", (int) ch));
      }
    }
    return sb.toString();
  }
}
