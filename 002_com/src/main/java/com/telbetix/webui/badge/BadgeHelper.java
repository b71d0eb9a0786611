/*
 * Turns an assignment-language string into Badge objects. Each assignment named "B" holds a nested
 * assignment string, which is compiled on its own. Its Col, Pos, Txt and Ico entries are copied
 * onto a new Badge, one badge per "B" assignment, in list order.
 */
package com.telbetix.webui.badge;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import it.zenviro.comp.matrix.Badge;

import java.util.List;
import java.util.stream.Collectors;

public class BadgeHelper {
	
	  public static List<Badge> extractBadges(String s) {
		    AssignmentList st = AssigmentExecutor.compile(s);
		    List<VariableAssignment> badges = st.getAssignmentsByName("B");
		    return badges.stream().map(va -> {
		      Badge badge = new Badge();
		      AssignmentList list = AssigmentExecutor.compile(va.getVariableValue().getValue());
		      VariableAssignment attr = list.getAssignment("Col");
		      // Any attribute that is missing is left unset on the badge, rather than causing an
		      // error.
		      if (attr != null) {
		        badge.setCol(attr.getVariableValue().getValue());
		      }
		      attr = list.getAssignment("Pos");
		      if (attr != null) {
		        badge.setPos(attr.getVariableValue().getValue());
		      }
		      attr = list.getAssignment("Txt");
		      if (attr != null) {
		        badge.setTxt(attr.getVariableValue().getValue());
		      }
		      attr = list.getAssignment("Ico");
		      if (attr != null) {
		        badge.setIcon(attr.getVariableValue().getValue());
		      }
		      return badge;
		    }).collect(Collectors.toList());
		  }

}
