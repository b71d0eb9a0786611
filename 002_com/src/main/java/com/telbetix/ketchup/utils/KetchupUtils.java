/*
 * Small helpers: a test of whether an object's text differs from its code, integer rebasing
 * between bases, and component event logging. The entry form of addKupEventLog builds a string
 * map, adds the component key, and passes it to the map form, which writes JSON only in debug
 * mode.
 */
package com.telbetix.ketchup.utils;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentLogs;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

import org.apache.commons.lang3.StringUtils;

public class KetchupUtils {

    public static boolean isObjectDescriptionValue(TelbetixObject obj) {
        if (obj == null) return false;
        // For example, code "A1" with text "Alpha" gives true, while text "A1" gives false.
        return StringUtils.isNotEmpty(obj.getTesto()) && !obj.getCodice().equals(obj.getTesto());
    }

    /** Rebases the number (from numberBase to newBase). */
    public static int rebase(int number, int numberBase, int newBase) {
        // Example: index 1 in base 1 rebased to base 0 gives 1 - 1 + 0 = 0.
        return number - numberBase + newBase;
    }

    public static String rebase(String number, int numberBase, int destBase) {
        // isNumeric rejects null, empty strings, signs and decimals, so "-3" comes back unchanged.
        if (!(StringUtils.isNumeric(number))) return number;
        return Integer.toString(rebase(Integer.parseInt(number), numberBase, destBase));
    }

    public static String rebaseCell(Cell cell, int cellBase, int destBase) {
        if (cell == null || cell.getTelbetixObject() == null || !cell.getTelbetixObject().isNumber())
            return "";
        return KetchupUtils.rebase(cell.getTelbetixObject().getCodice(), cellBase, destBase);
    }

    public static void addKupEventLog(TelbetixUIComponent comp, AbstractMap.SimpleEntry... params) {
        if (comp == null) return;

        // Convert array of SimpleEntry to Map
        HashMap<String, String> m = new HashMap<>();
        if (params != null) {
            for (AbstractMap.SimpleEntry se : params) {
                // A null key or value in any entry throws NullPointerException here.
                m.put(se.getKey().toString(), se.getValue().toString());
            }
        }
        // Set after the entries, so an entry named key is overwritten.
        m.put("key", comp.getKey());

        addKupEventLog(comp, m);
    }

    public static void addKupEventLog(TelbetixUIComponent comp, Map<String, String> params) {
        // Logs only in debug mode and only for BasicTelbetixUIComponent; otherwise the call does
        // nothing.
        if (comp == null || !comp.getWebup().isDebug()) return;
        if (!(comp instanceof BasicTelbetixUIComponent)) return;

        Jsonb jsonb = JsonbBuilder.create();
        // Defaults to "undefined"; the whole map, eventName included, becomes the log text.
        String eventName =
                params.get("eventName") != null ? params.get("eventName") : "undefined";
        String logText = jsonb.toJson(params);

        ((BasicTelbetixUIComponent) comp)
                .getComponentLogs()
                .addComponentLog(ComponentLogs.component_log_type.KUP_EVENTS, eventName, logText);
    }
}
