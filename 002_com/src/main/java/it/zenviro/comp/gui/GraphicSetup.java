/*
 * Reads the graphic setup string of a FUN into typed flags and messages, and can write them back
 * as text. The constructor runs init, which compiles the setup with AssigmentExecutor and looks up
 * each key named by the constants. reFormat rebuilds a Key(value) string from the current field
 * values, so setter changes made after construction show up there. clone parses the FUN's text
 * again and re-runs init, sharing only compRef with the original.
 */
package it.zenviro.comp.gui;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.BasicTelbetixUIComponent;

public class GraphicSetup {

	/**
	 * These keys are looked up in the compiled setup and written back by reFormat. Each message
	 * key that belongs to a Yes/No flag is read only when that flag is on.
	 */
	public static final String SLOWF = "SlowF";
	public static final String MSG = "Msg";
	public static final String MSG2 = "Msg2";
	public static final String SIMPLEALERT = "SimpleAlert";
	public static final String SIMPLEALERTMSG = "SimpleAlertMsg";
	public static final String ASKCONF = "AskConf";
	public static final String ASKCONFMSG = "AskConfMsg";
	public static final String CHKROWSEL = "ChkRowSel";
	public static final String CHKROWSELTBLID = "ChkRowSelTblId";
	public static final String CHKROWSELERRMSG = "ChkRowSelErrMsg";
	public static final String OAUTH2MODE = "Oauth2Mode";
	public static final String OAUTH2PROVIDER = "Oauth2Idp";
	public static final String OAUTH2APPLICATION = "Oauth2Ida";
	private final FUN fun;
	private boolean slowF;
	private boolean askConf;
	private boolean chkRowSel;
	private boolean simpleAlert;
	private boolean oauth2Mode;
	private String msg1;
	private String msg2;
	private String simpleAlertMsg;
	private String askConfMsg;
	private String chkRowSelTblId;
	private String chkRowSelErrMsg;
	private String oauth2Provider;
	private String oauth2Application;

	private BasicTelbetixUIComponent compRef;

	public GraphicSetup(final FUN fun) {
		this.fun = fun;
		init();
	}

	/**
	 * Builds the text from the fields, not from the FUN. Flags appear as Key(Yes), and a dependent
	 * message appears only when its flag is set. For example, slowF true with msg1 "Wait" gives
	 * "SlowF(Yes) Msg(Wait) ", trimmed to "SlowF(Yes) Msg(Wait)". With nothing set it returns an
	 * empty string.
	 */
	public String reFormat() {
		String ris = "";
		if (isSlowF()) {
			ris = ris + (SLOWF + "(" + "Yes" + ") ");
		}
		if (msg1 != null) {
			ris = ris + (MSG + "(" + msg1 + ") ");
		}
		if (msg2 != null) {
			ris = ris + (" " + MSG2 + "(" + msg2 + ")");
		}
		if (isSimpleAlert()) {
			ris = ris + (" " + SIMPLEALERT + "(" + "Yes" + ")");
			if (getSimpleAlertMsg() != null) {
				ris = ris + " " +SIMPLEALERTMSG + "(" + getSimpleAlertMsg() + ")";
			}
		}
		if (isAskConf()) {
			ris = ris + (" " + ASKCONF + "(" + "Yes" + ")");
			if (getAskConfMsg() != null) {
				ris = ris + " " +ASKCONFMSG + "(" + getAskConfMsg() + ")";
			}
		}
		if (isChkRowSel()) {
			ris = ris + (" " + CHKROWSEL + "(" + "Yes" + ")");
			if (getChkRowSelTblId() != null) {
				ris = ris + " " +CHKROWSELTBLID + "(" + getChkRowSelTblId() + ")";
			}
			if (getChkRowSelErrMsg() != null) {
				ris = ris + " " + CHKROWSELERRMSG + "(" + getChkRowSelErrMsg() + ")";
			}
		}
		if (isOauth2Mode()) {
			ris = ris + (" " + OAUTH2MODE + "(" + "Yes" + ")");
			if (getOauth2Provider() != null) {
				ris = ris + " " + OAUTH2PROVIDER + "(" + getOauth2Provider() + ")";
			}
			if (getOauth2Application() != null) {
				ris = ris + " " + OAUTH2APPLICATION + "(" + getOauth2Application() + ")";
			}
		}
		return ris.trim();
	}

	/**
	 * With a null FUN nothing is read, leaving every flag false and every message null.
	 */
	private void init() {
		if (getFun() != null) {
			String sg = fun.getSetupGrafico();
			AssignmentList st = AssigmentExecutor.compile(sg);

			VariableAssignment va = st.getAssignment(SLOWF);
			// A flag is true only for the value Yes in any letter case; No, any other text or an
			// absent key all give false.
			setSlowF(va != null && "Yes".equalsIgnoreCase(va.getVariableValue().getValue()));
			va = st.getAssignment(MSG);
			if (va != null) {
				msg1 = va.getVariableValue().getValue();
			}
			va = st.getAssignment(MSG2);
			if (va != null) {
				msg2 = va.getVariableValue().getValue();
			}

			va = st.getAssignment(SIMPLEALERT);
			setSimpleAlert(va!=null && "Yes".equalsIgnoreCase(va.getVariableValue().getValue()));
			// The message key is consulted only when the flag is on, so SimpleAlertMsg without
			// SimpleAlert(Yes) leaves simpleAlertMsg null.
			if (isSimpleAlert()) {
				va = st.getAssignment(SIMPLEALERTMSG);
				if (va != null) {
					setSimpleAlertMsg(va.getVariableValue().getValue());
				}
			}

			va = st.getAssignment(ASKCONF);
			setAskConf(va!=null && "Yes".equalsIgnoreCase(va.getVariableValue().getValue()));
			if (isAskConf()) {
				va = st.getAssignment(ASKCONFMSG);
				if (va != null) {
					setAskConfMsg(va.getVariableValue().getValue());
				}
			}

			va = st.getAssignment(CHKROWSEL);
			setChkRowSel(va!=null && "Yes".equalsIgnoreCase(va.getVariableValue().getValue()));
			// The table id and the error message both depend on ChkRowSel, and either may stay
			// null while the flag is true.
			if (isChkRowSel()) {
				va = st.getAssignment(CHKROWSELTBLID);
				if (va != null) {
					setChkRowSelTblId(va.getVariableValue().getValue());
				}
				va = st.getAssignment(CHKROWSELERRMSG);
				if (va != null) {
					setChkRowSelErrMsg(va.getVariableValue().getValue());
				}
			}

			va = st.getAssignment(OAUTH2MODE);
			setOauth2Mode(va!=null && "Yes".equalsIgnoreCase(va.getVariableValue().getValue()));
			if (isOauth2Mode()) {
				va = st.getAssignment(OAUTH2PROVIDER);
				if (va != null) {
					setOauth2Provider(va.getVariableValue().getValue());
				}
				va = st.getAssignment(OAUTH2APPLICATION);
				if (va != null) {
					setOauth2Application(va.getVariableValue().getValue());
				}
			}
		}
	}

	public FUN getFun() {
		return fun;
	}

	public String getMsg1() {
		return msg1;
	}

	public String getMsg2() {
		return msg2;
	}

	public boolean isSlowF() {
		return slowF;
	}

	public boolean isSimpleAlert() {
		return simpleAlert;
	}

	public boolean isAskConf() {
		return askConf;
	}

	public boolean isChkRowSel() {
		return chkRowSel;
	}

	public boolean isOauth2Mode() {
		return oauth2Mode;
	}

	public BasicTelbetixUIComponent getCompRef() {
		return compRef;
	}

	public void setCompRef(BasicTelbetixUIComponent compRef) {
		this.compRef = compRef;
	}

	@Override
	public GraphicSetup clone() {
		// Needs a non-null FUN. The copy gets a FUN parsed from this one's text and runs init on
		// it, so its fields reflect only the setup string. Values changed through setters on this
		// instance are not carried over, while compRef is the same reference.
		final GraphicSetup newGs = new GraphicSetup(new FUNParser().parse(this.getFun().toString()));
		newGs.setCompRef(this.getCompRef());
		return newGs;
	}

	public String getSimpleAlertMsg() {
		return simpleAlertMsg;
	}

	public void setSimpleAlertMsg(String simpleAlertMsg) {
		this.simpleAlertMsg = simpleAlertMsg;
	}

	public String getAskConfMsg() {
		return askConfMsg;
	}

	public void setAskConfMsg(String askConfMsg) {
		this.askConfMsg = askConfMsg;
	}

	public void setSlowF(boolean slowF) {
		this.slowF = slowF;
	}

	public void setAskConf(boolean askConf) {
		this.askConf = askConf;
	}

	public void setChkRowSel(boolean chkRowSel) {
		this.chkRowSel = chkRowSel;
	}

	public String getChkRowSelTblId() {
		return chkRowSelTblId;
	}

	public void setChkRowSelTblId(String chkRowSelTblId) {
		this.chkRowSelTblId = chkRowSelTblId;
	}

	public String getChkRowSelErrMsg() {
		return chkRowSelErrMsg;
	}

	public void setChkRowSelErrMsg(String chkRowSelErrMsg) {
		this.chkRowSelErrMsg = chkRowSelErrMsg;
	}

	public void setSimpleAlert(boolean simpleAlert) {
		this.simpleAlert = simpleAlert;
	}

	public void setOauth2Mode(boolean oauth2Mode) {
		this.oauth2Mode = oauth2Mode;
	}

	public String getOauth2Provider() {
		return oauth2Provider;
	}

	public String getOauth2Application() {
		return oauth2Application;
	}

	public void setOauth2Provider(String oauth2Provider) {
		this.oauth2Provider = oauth2Provider;
	}

	public void setOauth2Application(String oauth2Application) {
		this.oauth2Application = oauth2Application;
	}
}
