/*
 * Serializable holder for a source member's library, file and member names plus its Script, read
 * and written through plain accessors.
 */
package it.zenviro.transformer.edt;

import java.io.Serializable;

/**
 * A source member: library, file and member name, and the script type of its content.
 */
public class Member implements Serializable {

	private static final long serialVersionUID = 1L;

	private String library;
	private String file;
	private String member;
	private Script scriptType;

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public Script getScriptType() {
		return scriptType;
	}

	public void setScriptType(Script scriptType) {
		this.scriptType = scriptType;
	}

	/**
	 * Formats the member as library/file(member). For example, LIB, SRC and M1 give "LIB/SRC(M1)".
	 * A null part prints as "null", and the script type is left out.
	 */
	@Override
	public String toString() {
		return library + "/" + file + "(" + member + ")";
	}
}
