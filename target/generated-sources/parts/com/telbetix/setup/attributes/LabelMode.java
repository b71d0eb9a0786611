package com.telbetix.setup.attributes;

import java.util.Arrays;
import java.util.Optional;

public enum LabelMode {
	CODE_ONLY("CodeOnly"), CODE_AND_DESC("CodeAndDesc"), DESC_AND_CODE("DescAndCode"), DESC_ONLY("DescOnly");

	private final String attrValue;

	public static Optional<LabelMode> fromAttrValue(final String attrValue) {
		// Match is exact and case-sensitive; an unknown or null value gives an empty Optional.
		return Arrays.stream(LabelMode.values()).filter(v -> v.getAttrValue().equals(attrValue)).findAny();
	}

	private LabelMode(final String attrValue) {
		this.attrValue = attrValue;
	}

	public String getAttrValue() {
		return attrValue;
	}

}
