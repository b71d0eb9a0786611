/*
 * Holds the state of an editor component: the text content, display flags for the history,
 * examine, attributes, split and remote-history panels, toolbar switches, and three Member targets
 * for open, examine and save-as. The local history and examine lists are newest-first stacks:
 * backup and backupExamine push the current content to the front, and the getBackup methods read
 * it back. The autocomplete fields and the Member targets feed each other. A target setter
 * rebuilds all three autocompletes from that one target, and each autocomplete setter writes its
 * name into all three targets.
 */
package com.telbetix.comp.edt;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.edt.Member;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.LinkedList;
import java.util.List;

public class EDT extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults: line numbers shown and a tab size of two.
	 */
	private boolean showLineNumbers = true;

	private int tabSize = 2;

	/**
	 * Each Member field starts as an empty Member, so the autocomplete setters can write into
	 * memberForSaveAs, memberToExamine and memberToOpen without a null check.
	 */
	private Member member = new Member();
	/**
	 * readOnly starts false while readOnlyUsrlvl starts true; both are plain flags with no link to
	 * each other in this class.
	 */
	private boolean readOnly = false;
	/**
	 * These switches start on, except examineEnabled, which starts off.
	 */
	private boolean showSaveAs = true;
	private boolean showOpenNew = true;
	private boolean showOpen = true;
	private boolean showInNewTab = true;
	private boolean showRemoteHistory = true;
	private boolean showExamine = true;
	private boolean examineEnabled = false;
	private boolean enableToModifyLibrary = true;
	private boolean enableToModifyFile = true;
	private boolean enableToModifyMember = true;
	private boolean readOnlyUsrlvl = true;

	private TelbetixTable currentAttributes;

	private String currentTag;

	private Member memberToOpen = new Member();

	private Member memberToExamine = new Member();

	private Member memberForSaveAs = new Member();

	/**
	 * Newest-first: setBackup pushes to the front and getBackup reads the front;
	 * addLastHistoryItem appends at the back instead.
	 */
	private final LinkedList<HistoryItem> history = new LinkedList<>();

	/**
	 * Same newest-first order as history, filled by setBackupExamine and read by getBackupExamine.
	 */
	private final LinkedList<ExamineItem> examine = new LinkedList<>();

	private boolean mustBeReloaded;

	private String content;
	
	/**
	 * The display flags below change only through their setters or the show, hide and toggle
	 * methods; nothing here sets one from another.
	 */
	private boolean displayHistory;

	private boolean displayExamine;

	private boolean displayAttributes;

	private boolean displaySplit;

	/**
	 * Starts as a new SplittedItem and is only replaced through setSplittedItem.
	 */
	private SplittedItem splittedItem = new SplittedItem();

	private boolean displayRemoteHistory;

	private TelbetixTable currentRemoteHistory;

	private TelbetixTable helpAttributeValues;

	private boolean notSavedYet;
	
	private int currentRowNumber;

	private String edtVersion;
	
	private String funParametro;
	
	private String initialLoadFunV2;

	private TelbetixTable remoteHistory;
	
	/**
	 * Null until one of the three Member target setters runs or a value is set directly.
	 */
	private EDTMemberAutocomplete libraryAutocomplete;
	private EDTMemberAutocomplete fileAutocomplete;
	private EDTMemberAutocomplete memberAutocomplete;
	
	public EDT() {
		super();
	}

	public EDT(String id) {
		super(id);
	}

	public boolean isShowLineNumbers() {
		return showLineNumbers;
	}

	public void setShowLineNumbers(boolean showLineNumbers) {
		this.showLineNumbers = showLineNumbers;
	}

	public int getTabSize() {
		return tabSize;
	}

	public void setTabSize(int tabSize) {
		this.tabSize = tabSize;
	}

	/**
	 * Fixed type, independent of any field.
	 */
	@Override
	public ComponentType getComponentType() {
		return ComponentType.EDT;
	}

	/**
	 * Returns the content of the front history item, or an empty string when the history is empty.
	 */
	public String getBackup() {
		return getHistory().stream().map(hi -> hi.getContent()).findFirst().orElse("");
	}

	public void setBackup(String content) {
		getHistory().addFirst(new HistoryItem(content));
	}

	/**
	 * Pushes the current content, so calling it before each change lets getBackup return the text
	 * as it was.
	 */
	public void backup() {
		setBackup(getContent());
	}
	
	/**
	 * Front examine item's content, or an empty string with no items.
	 */
	public String getBackupExamine() {
		return getExamine().stream().map(c -> c.getContent()).findFirst().orElse("");
	}
	
	public void setBackupExamine(String content, String name, String library, String file) {
		getExamine().addFirst(new ExamineItem(content, name, library, file));
	}
	
	/**
	 * Records the current content together with the name, library and file passed in.
	 */
	public void backupExamine(String name, String library, String file) {
		setBackupExamine(getContent(), name, library, file);
	}

	public Member getMember() {
		return member;
	}
	
	/**
	 * Appends behind all existing items, so getBackup returns this item only when the list was
	 * empty.
	 */
	public void addLastHistoryItem(HistoryItem historyItem) {
		getHistory().addLast(historyItem);
	}
	
	public void addLastExamineItem(ExamineItem examineItem) {
		getExamine().addLast(examineItem);
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public Member getMemberToOpen() {
		return memberToOpen;
	}

	/**
	 * Replaces the target and rebuilds all three autocompletes from it, passing 0 and the same
	 * value twice; memberToExamine and memberForSaveAs are not touched, and a null argument fails
	 * on the getLibrary call.
	 */
	public void setMemberToOpen(Member memberToOpen) {
		this.memberToOpen = memberToOpen;
		libraryAutocomplete = new EDTMemberAutocomplete(0, memberToOpen.getLibrary(), memberToOpen.getLibrary());
		fileAutocomplete = new EDTMemberAutocomplete(0, memberToOpen.getFile(), memberToOpen.getFile());
		memberAutocomplete = new EDTMemberAutocomplete(0, memberToOpen.getMember(), memberToOpen.getMember());
	}

	public Member getMemberToExamine() {
		return memberToExamine;
	}

	/**
	 * Same rebuild as setMemberToOpen, driven by the examine target.
	 */
	public void setMemberToExamine(Member memberToExamine) {
		this.memberToExamine = memberToExamine;
		libraryAutocomplete = new EDTMemberAutocomplete(0, memberToExamine.getLibrary(), memberToExamine.getLibrary());
		fileAutocomplete = new EDTMemberAutocomplete(0, memberToExamine.getFile(), memberToExamine.getFile());
		memberAutocomplete = new EDTMemberAutocomplete(0, memberToExamine.getMember(), memberToExamine.getMember());
	}

	public Member getMemberForSaveAs() {
		return memberForSaveAs;
	}

	/**
	 * Same rebuild again, driven by the save-as target; whichever target was set last decides what
	 * the autocompletes hold.
	 */
	public void setMemberForSaveAs(Member memberForSaveAs) {
		this.memberForSaveAs = memberForSaveAs;
		libraryAutocomplete = new EDTMemberAutocomplete(0, memberForSaveAs.getLibrary(), memberForSaveAs.getLibrary());
		fileAutocomplete = new EDTMemberAutocomplete(0, memberForSaveAs.getFile(), memberForSaveAs.getFile());
		memberAutocomplete = new EDTMemberAutocomplete(0, memberForSaveAs.getMember(), memberForSaveAs.getMember());
	}

	public boolean isMustBeReloaded() {
		return mustBeReloaded;
	}

	public void setMustBeReloaded(boolean mustBeReloaded) {
		this.mustBeReloaded = mustBeReloaded;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the live list, so callers' changes alter this component's history directly.
	 */
	public LinkedList<HistoryItem> getHistory() {
		return history;
	}

	public boolean isDisplayHistory() {
		return displayHistory;
	}

	public void setDisplayHistory(boolean displayHistory) {
		this.displayHistory = displayHistory;
	}

	/**
	 * Drops every item, including the newest one that getBackup would return.
	 */
	public void clearHistory() {
		getHistory().clear();
	}

	/**
	 * Keeps only the front item, the newest one pushed by setBackup; an empty list makes
	 * subList(1, 0) throw, so at least one item is required.
	 */
	public void clearHistoryButLast() {
		getHistory().subList(1, getHistory().size()).clear();
	}

	public void showHistory() {
		setDisplayHistory(true);
	}

	public void hideHistory() {
		setDisplayHistory(false);
	}

	public void toggleHistory() {
		if (displayHistory) {
			setDisplayHistory(false);
		} else {
			setDisplayHistory(true);
		}
	}

	/**
	 * Flips displaySplit through its setter, as toggleHistory does for displayHistory.
	 */
	public void toggleSplit() {
		if (displaySplit) {
			setDisplaySplit(false);
		} else {
			setDisplaySplit(true);
		}
	}

	public void hideSplit() {
		setDisplaySplit(false);
	}

	/**
	 * Live list as well, same as getHistory.
	 */
	public LinkedList<ExamineItem> getExamine() {
		return examine;
	}

	public boolean isDisplayExamine() {
		return displayExamine;
	}

	public void setDisplayExamine(boolean displayExamine) {
		this.displayExamine = displayExamine;
	}

	public void clearExamine() {
		getExamine().clear();
	}

	/**
	 * Keeps only the front examine item, with the same need for at least one item as
	 * clearHistoryButLast.
	 */
	public void clearExamineButLast() {
		getExamine().subList(1, getExamine().size()).clear();
	}

	/**
	 * Sets displayExamine; the showExamine field is a different flag and stays as it is.
	 */
	public void showExamine() {
		setDisplayExamine(true);
	}

	public void hideExamine() {
		setDisplayExamine(false);
	}

	public void showAttributes() {
		setDisplayAttributes(true);
	}

	public void hideAttributes() {
		setDisplayAttributes(false);
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isShowSaveAs() {
		return showSaveAs;
	}

	public void setShowSaveAs(boolean showSaveAs) {
		this.showSaveAs = showSaveAs;
	}

	public boolean isShowOpen() {
		return showOpen;
	}

	public void setShowOpen(boolean showOpen) {
		this.showOpen = showOpen;
	}

	public boolean isShowOpenNew() {
		return showOpenNew;
	}

	public void setShowOpenNew(boolean showOpenNew) {
		this.showOpenNew = showOpenNew;
	}

	public boolean isDisplayAttributes() {
		return displayAttributes;
	}

	public void setDisplayAttributes(boolean displayAttributes) {
		this.displayAttributes = displayAttributes;
	}

	public String getCurrentTag() {
		return currentTag;
	}

	public void setCurrentTag(String currentTag) {
		this.currentTag = currentTag;
	}

	public TelbetixTable getCurrentAttributes() {
		return currentAttributes;
	}

	public void setCurrentAttributes(TelbetixTable currentAttributes) {
		this.currentAttributes = currentAttributes;
	}

	public boolean isShowExamine() {
		return showExamine;
	}

	public void setShowExamine(boolean showExamine) {
		this.showExamine = showExamine;
	}

	public boolean isExamineEnabled() {
		return examineEnabled;
	}

	public void setExamineEnabled(boolean examineEnabled) {
		this.examineEnabled = examineEnabled;
	}

	public boolean isDisplaySplit() {
		return displaySplit;
	}

	public void setDisplaySplit(boolean displaySplit) {
		this.displaySplit = displaySplit;
	}

	public SplittedItem getSplittedItem() {
		return splittedItem;
	}

	public void setSplittedItem(SplittedItem splittedItem) {
		this.splittedItem = splittedItem;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_HTM;
	}

	/**
	 * Sets only displayRemoteHistory; the field of the same name, showRemoteHistory, is a separate
	 * flag left untouched.
	 */
	public void showRemoteHistory() {
		setDisplayRemoteHistory(true);
	}

	public void hideRemoteHistory() {
		setDisplayRemoteHistory(false);
	}

	public boolean isDisplayRemoteHistory() {
		return displayRemoteHistory;
	}

	public void setDisplayRemoteHistory(boolean displayRemoteHistory) {
		this.displayRemoteHistory = displayRemoteHistory;
	}

	public TelbetixTable getCurrentRemoteHistory() {
		return currentRemoteHistory;
	}

	public void setCurrentRemoteHistory(TelbetixTable currentRemoteHistory) {
		this.currentRemoteHistory = currentRemoteHistory;
	}

	public TelbetixTable getHelpAttributeValues() {
		return helpAttributeValues;
	}

	public void setHelpAttributeValues(TelbetixTable helpAttributeValues) {
		this.helpAttributeValues = helpAttributeValues;
	}

	public boolean isNotSavedYet() {
		return notSavedYet;
	}

	public void setNotSavedYet(boolean notSavedYet) {
		this.notSavedYet = notSavedYet;
	}

	public boolean isShowInNewTab() {
		return showInNewTab;
	}

	public void setShowInNewTab(boolean showInNewTab) {
		this.showInNewTab = showInNewTab;
	}

	public boolean isShowRemoteHistory() {
		return showRemoteHistory;
	}

	public void setShowRemoteHistory(boolean showRemoteHistory) {
		this.showRemoteHistory = showRemoteHistory;
	}

	public boolean isEnableToModifyLibrary() {
		return enableToModifyLibrary;
	}

	public void setEnableToModifyLibrary(boolean enableToModifyLibrary) {
		this.enableToModifyLibrary = enableToModifyLibrary;
	}

	public boolean isEnableToModifyFile() {
		return enableToModifyFile;
	}

	public void setEnableToModifyFile(boolean enableToModifyFile) {
		this.enableToModifyFile = enableToModifyFile;
	}

	public boolean isEnableToModifyMember() {
		return enableToModifyMember;
	}

	public void setEnableToModifyMember(boolean enableToModifyMember) {
		this.enableToModifyMember = enableToModifyMember;
	}

	public boolean isReadOnlyUsrlvl() {
		return readOnlyUsrlvl;
	}

	public void setReadOnlyUsrlvl(boolean readOnlyUsrlvl) {
		this.readOnlyUsrlvl = readOnlyUsrlvl;
	}
	
	public int getCurrentRowNumber() {
		return currentRowNumber;
	}

	public void setCurrentRowNumber(int rowNumber) {
		currentRowNumber = rowNumber;
	}
	
	public EDTMemberAutocomplete getLibraryAutocomplete() {
		return this.libraryAutocomplete;
	}

	/**
	 * Stores the selection and copies its name into the library of all three targets in place, so
	 * open, examine and save-as stay aligned; null clears the selection but leaves the targets
	 * unchanged.
	 */
	public void setLibraryAutocomplete(EDTMemberAutocomplete libraryAutocomplete) {
		this.libraryAutocomplete = libraryAutocomplete;
		if(libraryAutocomplete != null) {
			memberForSaveAs.setLibrary(libraryAutocomplete.getName());
			memberToExamine.setLibrary(libraryAutocomplete.getName());
			memberToOpen.setLibrary(libraryAutocomplete.getName());
		}
	}
	
	public EDTMemberAutocomplete getFileAutocomplete() {
		return this.fileAutocomplete;
	}

	/**
	 * Same fan-out as setLibraryAutocomplete, for the file part.
	 */
	public void setFileAutocomplete(EDTMemberAutocomplete fileAutocomplete) {
		this.fileAutocomplete = fileAutocomplete;
		if(fileAutocomplete != null) {
			memberForSaveAs.setFile(fileAutocomplete.getName());
			memberToExamine.setFile(fileAutocomplete.getName());
			memberToOpen.setFile(fileAutocomplete.getName());
		}
	}
	
	public EDTMemberAutocomplete getMemberAutocomplete() {
		return this.memberAutocomplete;
	}

	/**
	 * Same fan-out for the member name part.
	 */
	public void setMemberAutocomplete(EDTMemberAutocomplete memberAutocomplete) {
		this.memberAutocomplete = memberAutocomplete;
		if(memberAutocomplete != null) {
			memberForSaveAs.setMember(memberAutocomplete.getName());
			memberToExamine.setMember(memberAutocomplete.getName());
			memberToOpen.setMember(memberAutocomplete.getName());
		}
	}
	
	public String getMaxAutocompleteResults(){
		return maxAutocompleteResults;
	}
	
	public void setMaxAutocompleteResults(String maxResults){
		this.maxAutocompleteResults = maxResults;
	}
	
	/**
	 * Kept as text, default 100, and handed out unparsed.
	 */
	private String maxAutocompleteResults = "100";
	
	public String getAutocompleteScrllHeight(){
		return autocompleteScrollHeight;
	}
	
	public void setAutocompleteScrollHeight(String autocompleteScrollHeight){
		this.autocompleteScrollHeight = autocompleteScrollHeight;
	}
	
	/**
	 * Also text, default 250; read through getAutocompleteScrllHeight.
	 */
	private String autocompleteScrollHeight = "250";

	public String getEdtVersion() {
		return edtVersion;
	}

	public void setEdtVersion(String edtVersion) {
		this.edtVersion = edtVersion;
	}

	public String getFunParametro() {
		return funParametro;
	}

	public void setFunParametro(String funParametro) {
		this.funParametro = funParametro;
	}

	public String getInitialLoadFunV2() {
		return initialLoadFunV2;
	}

	public void setInitialLoadFunV2(String initialLoadFunV2) {
		this.initialLoadFunV2 = initialLoadFunV2;
	}

	public TelbetixTable getRemoteHistory() {
		return remoteHistory;
	}

	/**
	 * Independent of currentRemoteHistory; neither setter touches the other table.
	 */
	public void setRemoteHistory(TelbetixTable remoteHistory) {
		this.remoteHistory = remoteHistory;
	}
	
	
}
