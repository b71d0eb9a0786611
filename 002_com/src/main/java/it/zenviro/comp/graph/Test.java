/*
 * Parses a hard-coded criteria string into a list of Graph.RangeCriteria and prints the list.
 * Column names separated by ";" are followed by a parenthesised list of min;max pairs split by
 * "|". Each pair becomes its own criteria carrying the same column list. A StringTokenizer feeds
 * tokens to a switch that works as a small state machine: text tokens are parked in value, and the
 * next delimiter decides whether that value is a column name, a minimum or a maximum.
 */
package it.zenviro.comp.graph;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Test {

    public static void main(String[] args) {

        List<Graph.RangeCriteria> rangeCriterias = new ArrayList<>();
        String str = "COL1;COL2(10;20|21;30|31;90)|COL3;COL4;COL5(a;c|d;p|q;z)";
        String value = null;
        Graph.RangeCriteria rangeCriteria = null;

        // Passing true makes the delimiters come back as tokens, so ";", "(", ")" and "|" each
        // reach the switch on their own and act on the text token read just before them.
        StringTokenizer st = new StringTokenizer(str, ";()|", true);
        // These flags select what the next delimiter does with value: store a column name, a
        // minimum or a maximum; rangeCriteria is the criteria being filled.
        boolean isColumnNames = false;
        boolean isRangeMin = false;
        boolean isRangeMax = false;

        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            switch (token) {
                case ";":
                    // A null current criteria means a new group starts here, as at the ";" after
                    // COL1 and the ";" after COL3.
                    if (rangeCriteria == null) {
                        rangeCriteria = new Graph.RangeCriteria();
                        rangeCriterias.add(rangeCriteria);
                        rangeCriteria.setColumns(new ArrayList<>());
                        rangeCriteria.setRange(new Graph.Range());
                        isColumnNames = true;
                    }
                    if (isColumnNames) {
                        rangeCriteria.getColumns().add(value);

                        // The TelbetixObject is set once per criteria and is later shared by the
                        // copies made on "|".
                        if (rangeCriteria.getRange().getTelbetixObject() == null) {
                            rangeCriteria.getRange().setTelbetixObject(new TelbetixObject("test;;"));
                        }
                    } else if (isRangeMax) {
                        rangeCriteria.getRange().setMax(value);
                        isRangeMax = false;

                    } else if (isRangeMin) {
                        rangeCriteria.getRange().setMin(value);
                        isRangeMax = true;
                        isRangeMin = false;
                    }
                    break;
                case "(":
                    if (rangeCriteria == null) {
                        rangeCriteria = new Graph.RangeCriteria();
                        rangeCriterias.add(rangeCriteria);
                        rangeCriteria.setColumns(new ArrayList<>());
                        rangeCriteria.setRange(new Graph.Range());
                        isColumnNames = true;
                    }
                    if (isColumnNames) {
                        rangeCriteria.getColumns().add(value);
                        if (rangeCriteria.getRange().getTelbetixObject() == null) {
                            rangeCriteria.getRange().setTelbetixObject(new TelbetixObject("test;;"));
                        }
                    }
                    // From here on value holds range bounds rather than column names until the
                    // group ends.
                    isColumnNames = false;
                    isRangeMin = true;
                    break;
                case ")":
                    if (isRangeMax) {
                        rangeCriteria.getRange().setMax(value);
                        isRangeMax = false;
                    }
                    if (isRangeMin) {
                        rangeCriteria.getRange().setMin(value);
                        isRangeMin = false;
                    }
                    // Clearing the criteria ends the group; the "|" right after ")" then finds it
                    // null and does nothing, and the next ";" or "(" opens a new criteria for
                    // COL3.
                    rangeCriteria = null;
                    break;
                case "|":
                    if (isRangeMax) {
                        rangeCriteria.getRange().setMax(value);
                        isRangeMax = false;
                    }
                    if (isRangeMin) {
                        rangeCriteria.getRange().setMin(value);
                        isRangeMin = false;
                    }
                    // Each "|" inside parentheses opens a new criteria with a copy of the column
                    // list and a fresh Range for the next pair, so COL1;COL2 with three pairs
                    // yields three criteria.
                    if (rangeCriteria != null) {
                        Graph.RangeCriteria rangeCriteriaCopy = new Graph.RangeCriteria();
                        rangeCriteriaCopy.setColumns(new ArrayList<>());
                        rangeCriteriaCopy.getColumns().addAll(rangeCriteria.getColumns());
                        rangeCriteriaCopy.setRange(new Graph.Range());
                        rangeCriteriaCopy.getRange().setTelbetixObject(rangeCriteria.getRange().getTelbetixObject());
                        rangeCriterias.add(rangeCriteriaCopy);
                        rangeCriteria = rangeCriteriaCopy;
                        isRangeMin = true;
                    }
                    break;
                default:
                    value = token;
            }
        }
        // For the string above this prints six criteria: [COL1, COL2] with 10-20, 21-30 and 31-90,
        // then [COL3, COL4, COL5] with a-c, d-p and q-z.
        System.out.println(rangeCriterias);

    }

}
