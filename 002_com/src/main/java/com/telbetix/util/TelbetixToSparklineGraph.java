/*
 * Renders one input field as a sparkline graph by merging the classpath template sparkline.vm with
 * values taken from the field. The chart type, width and height come from the field's Gra extended
 * attributes, falling back to bar, 50 and 50. The data points are the numeric form of each object
 * in the field's object list, joined with commas. A new Velocity engine is built and initialised
 * on every call, so nothing is kept between renders.
 */
package com.telbetix.util;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;

public class TelbetixToSparklineGraph {

  private static final String GRAPH_COMP = "Gra";

  public static String fromInputField(InputField f) {

    VelocityEngine ve = new VelocityEngine();

    Properties props = new Properties();
    // With the class resource loader, the template path given to getTemplate is looked up as a
    // classpath resource.
    props.put("resource.loader", "class");
    props.put("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
    ve.init(props);

    Template t = ve.getTemplate("/com/telbetix/util/sparkline.vm", StandardCharsets.UTF_8.name());
    TelbetixVelocityContext context = TelbetixVelocityContext.createBasicVelocityContext();
    context.put("field", f);

    // These three steps only add context keys, so their order does not matter, but all of them
    // must run before merge.
    initType(context, f);
    initValues(context, f);
    initWidthHeight(context, f);

    StringWriter sw = new StringWriter();
    t.merge(context, sw);
    return sw.toString();
  }

  private static void initType(TelbetixVelocityContext context, InputField f) {

    String type = f.getExtAttributeByName(GRAPH_COMP, "Typ");

    // Set a default type if not defined in the FUN template
    if (type == null || type.trim().isEmpty()) {
      type = "bar";
    }

    context.put("type", type);
  }

  private static void initValues(TelbetixVelocityContext context, InputField f) {

    List<TelbetixObject> values = f.getTelbetixObjectList();
    if (values == null || values.isEmpty()) {
      // A missing or empty list gives an empty string, so the template receives no points.
      context.put("values", "");
    }

    else {
      /*
       * Extrapolate numeric values from TelbetixObject (e.g. DUM-000000001000-1.00-TES)
       */
      List<BigDecimal> doubleValues = new ArrayList<>();
      values.forEach(so -> {
        doubleValues.add(so.asNumber());
      });
      // BigDecimal.toString keeps the scale, so numbers 1.00 and 2.5 become "1.00, 2.5".
      context.put("values", doubleValues.stream().map(n -> n.toString()).collect(Collectors.joining(", ")));
    }
  }

  private static void initWidthHeight(TelbetixVelocityContext context, InputField f) {

    String w = f.getExtAttributeByName(GRAPH_COMP, "Wid");
    String h = f.getExtAttributeByName(GRAPH_COMP, "Hei");

    // Set a default width and height if not defined in the FUN template
    if (w == null || w.trim().isEmpty()) {
      // Width and height stay strings and are not checked to be numbers.
      w = "50";
    }
    if (h == null || h.trim().isEmpty()) {
      h = "50";
    }

    context.put("width", w);
    context.put("height", h);
  }
}
