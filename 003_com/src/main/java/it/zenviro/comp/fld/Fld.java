/*
 * Models one input field whose value is the codice of a single held TelbetixObject, and whose kind
 * is chosen by comparing its Type attribute to fixed three-letter codes. Per-type settings such as
 * length and size come from the library defaults for that type, and assignments parsed from the
 * Ext attribute can override them. Objects enter through addTelbetixObject (which also seeds the
 * value object), setTelbetixObject, setTelbetixObjectList or setTreeNodeList, which passes its
 * nodes' user objects on to setTelbetixObjectList; several codes are kept as one ';'-joined
 * codice. Typed getters and setters convert that codice to and from booleans, yyyyMMdd dates,
 * times, ints and numbers. Many members return a fixed null or false, and many setters ignore
 * their argument.
 */
package it.zenviro.comp.fld;

import com.telbetix.interpreter.RowVariableContext;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.Defaults;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

/**
 * 
 * Field component. */
public class Fld extends BasicTelbetixUIComponent implements InputField, InputDataContext {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Extension attribute name.
	 */
	private static final String EXT = "Ext";

	/** The Constant DEFAULT_DATE_FORMAT. */
	private static final String DEFAULT_DATE_FORMAT = "yyyyMMdd";
	
	/**
	 * Attribute names read through the base component's attribute lookups; DefaultValue, FilePath,
	 * OpenItem and SelectRow are read resolved, while Type is read raw.
	 */
	private static final String DEFAULT_VALUE = "DefaultValue";
	
	private static final String TYPE = "Type";
	
	private static final String FILE_PATH = "FilePath";
	
	private static final String OPEN_ITEM = "OpenItem";
	
	private static final String SELECT_ROW = "SelectRow";
	
	
	/** The load combo values. */
	private boolean loadComboValues = false;
		
	/**
	 * Filled lazily by getDefaults; holds the per-component maps of default attribute values.
	 */
	private Defaults defaults;

	/**
	 * Telbetix object. */
	private TelbetixObject telbetixObject;

	/**
	 * Parent of one tree node per object added through addTelbetixObject, and the source for
	 * getOriginalObjects; created on the first add when no root has been set.
	 */
	private TelbetixTreeNode root;
	
	/** the managed tree node **/
	private TelbetixTreeNode telbetixTreeNode;
	
	/**
	 * Held only for callers; nothing in this class reads it.
	 */
	private Object uploadedFile;
	
	private String content;
	
	/**
	 * Plain flag with no effect inside this class.
	 */
	private boolean exist;
	
	/**
	 * Telbetix object list. 
	 */
	private List<TelbetixObject> telbetixObjectList;

	/**
	 * the tree node list 
	 */
	private List<TelbetixTreeNode> treeNodeList;
	
	/**
	 * Stored and returned as set; no other method here changes it.
	 */
	private boolean treenodeLoaded = false;
	
	/**
	 * Adds a telbetix object as a child of the root node, creating the root
	 * and the field's own telbetix object when missing.
	 *
	 * @param so the telbetix object to add
	 */
	public void addTelbetixObject(TelbetixObject so) {
		// The root is created here only when none was set, so a root passed to setRoot keeps its
		// existing children and new nodes are added after them.
		if (getRoot() == null) {
			root = new TelbetixTreeNode();
		}
		getRoot().add(new TelbetixTreeNode(so));
		// Only the first added object seeds the field's value object, taking its tipo, parametro
		// and testo but an empty codice. Later adds only append tree nodes and leave the value
		// unchanged.
		if (telbetixObject == null) {
			telbetixObject = new TelbetixObject(so.getTipo(),so.getParametro(),"");
			telbetixObject.setTesto(so.getTesto());
		}
	}
	
	/**
	 * Always false, so this field reports no dependency on any other field.
	 */
	public boolean dependesOn(String fieldName) {
		return false;
	}

	@Override
	public Boolean getAutoEnter() {
		return true;
	}

	@Override
	public String getComboFun() {
		// A null, empty or whitespace-only fun is reported as null, so callers can test for null
		// alone.
		if (getFun() != null && !getFun().trim().isEmpty())
			return getFun();
		return null;
	}

	@Override
	public List<TelbetixObject> getComboValues() {
		return null;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.FLD;
	}

	@Override
	public String getCtl() {
		return null;
	}

	public String getDec() {
		return null;
	}

	/**
	 * @return the defaults
	 */
	private Defaults getDefaults() {
		// Lazy load: Defaults.defaults() is called once, on the first lookup, and the result is
		// reused after that.
		if (null == defaults) {
			this.defaults = Defaults.defaults();
		}
		return defaults;
	}

	public String getDefaultValue() {
		return getResolvedAttributeValue(DEFAULT_VALUE);
	}
	
	public String getDynamicSearch() {
		return null;
	}

	@Override
	public String getExtAttributeByName(String attribute) {
		// Returns "" rather than null when there is no extension or it has no assignment with this
		// name, so callers can call trim without a null check.
		String value = "";
		String ext = getExtension();
		if (ext == null) {
			return value;
		}
		// The Ext text is compiled again on every call; nothing is cached between calls.
		AssignmentList st = AssigmentExecutor.compile(ext);
		VariableAssignment va = st.getAssignment(attribute);
		if (va != null)
			value = va.getVariableValue().getValue();
		return value;
	}

	@Override
	public String getExtAttributeByName(String comp, String attribute) {
		
		// comp is a field type code; a type that has no defaults map makes the method return null
		// even if the extension defines the attribute.
		Map<String, String> defaultComp = getDefaults().get(comp); 
		
		//check default value: if null, no such default exists for such field go out
		if (null == defaultComp) {
			return null;
		}
		String value = defaultComp.get(attribute);
		
		// if an extension is defined, check the extension:
		String ext = getExtension();
		if (ext == null) {
			return value;
		}
		
		// The extension key joins comp and attribute, so comp "Itx" with attribute "Len" looks up
		// "ItxLen". Its value goes through evaluateExpression, and a blank result falls back to
		// the default.
		String extVal = evaluateExpression(getExtAttributeByName(comp + attribute));
		return extVal != null && !extVal.trim().isEmpty() ? extVal : value;
	}

	/**
	 * Gets the extension.
	 *
	 * @return the extension
	 */
	public String getExtension() {
		// Null, not "", when the Ext attribute is missing or empty; getExtAttributeByName and
		// hasDescrMode rely on that null.
		if (existsAndNotEmptyAttribute(EXT)) {
			return getAttributeValue(EXT);
		}
		return null;
	}

	public boolean getFieldAsBoolean() {
		// Only the exact codice "1" is true; "", "0", "true" and any other text are false.
		return "1".equals(getValue());
	}

	public Date getFieldAsDate() {
		// An empty value gives null and so does an unparsable one; a parse error is printed, not
		// thrown.
		if (getValue() == null || getValue().isEmpty())
			return null;
		SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
		try {
			return sdf.parse(getValue());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getFieldAsInt() {
		// intValueExact throws ArithmeticException when the number has a nonzero fractional part
		// or lies outside the int range; 12.0 gives 12, while 12.5 throws.
		return getFieldAsNumber().intValueExact();
	}

	public BigDecimal getFieldAsNumber() {
		return getTelbetixObject().asNumber();
	}

	public Date getFieldAsTime() {
		// Only the time of day is stored, so the returned Date puts it on the current date in the
		// system default time zone.
		LocalTime time = getTelbetixObject().asLocalTime();
				return time == null ? null : 
			Date.from(
					LocalDate.now()
					.atTime(time)
					.atZone(ZoneId.systemDefault())
					.toInstant());
	}

	/**
	 * Gets the field type.
	 *
	 * @return the field type
	 */
	public String getFieldType() {
		// Gives "" rather than null, so the type-code checks below never compare against null.
		return existsAndNotEmptyAttribute(TYPE) ? getAttributeValue(TYPE) : "";
	}
	
	public String getFilePath() {
		return getResolvedAttributeValue(FILE_PATH);
	}
	
	public String getFmt() {
		return null;
	}

	public String getOpenItem() {
		return getResolvedAttributeValue(OPEN_ITEM);
	}
	
	@Override
	public GraphComp getGraphComp() {
		return null;
	}

	public String getGroup() {
		return null;
	}

	@Override
	public String getIO() {
		return null;
	}

	/**
	 * Gets the label.
	 *
	 * @return the label
	 */
	public String getLabel() {
		return getAttributeValue("Label");
	}

	public String getLength() {
		// Falls back to "15" only when the lookup returns null; a blank value from the defaults or
		// the extension is returned as it is.
		String extLength = getExtAttributeByName(getFieldType(),"Len");
		if (extLength != null) {
			return extLength;
		}
		return "15";
	}

	@Override
	public TelbeTixMessage getMessage() {
		return null;
	}

	/**
	 * Gets the min value.
	 *
	 * @return the min value
	 */
	public double getMinValue() {
		// -Double.MAX_VALUE is the most negative finite double; Double.MIN_VALUE would be the
		// smallest positive one, not a lower bound.
		return isPositiveNumber() ? 0 : -Double.MAX_VALUE;
	}

	@Override
	public String getName() {
		// The name, service instance id and value to process all reuse the component key, and
		// setName ignores its argument.
		return getKey();
	}

	public String getNonEsi() {
		return null;
	}

	@Override
	public String getObb() {
		return null;
	}

	public String getOggetto() {
		return null;
	}

	@Override
	public String getOldValue() {
		return null;
	}

	public String getPfk() {
		return null;
	}

	/**
	 * Field of the root ( TelbetixTreeNode)
	 */
	public TelbetixTreeNode getRoot() {
		return root;
	}

	/**
	 * The objects added to the field (the children of its root), in order; empty without a root.
	 */
	public List<TelbetixObject> getOriginalObjects() {
		List<TelbetixObject> l = new ArrayList<>();
		if (root != null) {
			root.getChildren().forEach(n -> l.add(n.getUserObject()));
		}
		return l;
	}

	public String getServiceInstanceId() {
		return getKey();
	}

	public String getSize() {
		// Unlike getLength, a blank size also falls back to "15" here.
		String size = getExtAttributeByName(getFieldType(), "Size");
		if (size == null || size.trim().isEmpty()) {
			size = "15";
		}
		return size;
	}

	@Override
	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	/**
	 * Converts a TelbetixObject in a JL compatible format:
	 * - creates a new TelbetixObject instance
	 * - duplicates the original TelbetixObject attributes
	 * - Smc <-> first 2 chars of the parametro
	 * - parametro <-> parametro - first two chars (Supposing they are the Smc)
	 */
	@Override
	public TelbetixObject getTelbetixObjectFromJL() {
		// Only the class, codice and testo are set on the new object; any other attribute of the
		// held object is not copied onto it.
		TelbetixObject so = new TelbetixObject();
		TelbetixClass sc = new TelbetixClass();
		sc.setTipo(getTelbetixObjectJLTipo());
		sc.setParametro(getTelbetixObjectJLParametro());
		so.setTelbetixClass(sc);
		so.setCodice(getTelbetixObject().getCodice());
		so.setTesto(getTelbetixObject().getTesto());
		return so;
	}

	public String getTelbetixObjectJLParametro() {
		// For a JL object the first two characters of parametro are dropped. Example: parametro
		// "CLFOR" gives "FOR", and "CL" gives "". A parametro of length 1 or less is returned whole.
		return isJLTelbetixObject() && getTelbetixObject().getParametro().length() > 1 ? getTelbetixObject().getParametro().substring(2) : getTelbetixObject().getParametro();
	}

	public String getTelbetixObjectJLTipo() {
		// Paired with getTelbetixObjectJLParametro: for a JL object whose parametro is longer than
		// one character the tipo becomes the first two characters of that parametro (parametro
		// "CLFOR" gives "CL"); otherwise the held tipo is returned unchanged.
		return isJLTelbetixObject() && getTelbetixObject().getParametro().length() > 1 ? getTelbetixObject().getParametro().substring(0, 2) : getTelbetixObject().getTipo();
	}

	@Override
	public List<TelbetixObject> getTelbetixObjectList() {
		// The list is built once from the current codice and cached. A later setValue does not
		// rebuild it; only setTelbetixObjectList replaces it.
		if (telbetixObjectList == null) {
			telbetixObjectList = new LinkedList<TelbetixObject>();
			// A JL object is first converted, so the listed objects carry the split tipo and
			// parametro.
			TelbetixObject listed = isJLTelbetixObject() ? getTelbetixObjectFromJL() : getTelbetixObject();
			// the codice holds the codes separated by ';'
			String[] codes = listed.getCodice().split(";");
			for (String code : codes) {
				// Empty pieces are skipped, so a codice of "A;;B;" gives two objects, and an empty
				// codice gives an empty list.
				if(!code.isEmpty())
					telbetixObjectList.add(new TelbetixObject(listed.getTipo(),listed.getParametro(),code));
			}
		}
		return telbetixObjectList;
	}

	public TelbetixTreeNode getTelbetixTreeNode() {
		return telbetixTreeNode;
	}

	public String getStyle() {
		return null;
	}

	public String getSubmitLabel() {
		return getAttributeValue("SubmitLabel");
	}

	public String getSubmitPosition() {
		return getAttributeValue("SubmitPosition");
	}

	@Override
	public String getTesto() {
		return null;
	}

	public String getTfk() {
		return null;
	}

	public String getToProcess() {
		return getKey();
	}

	public Object getUploadedFile() {
		return uploadedFile;
	}

	@Override
	public String getUseAs() {
		return null;
	}

	@Override
	public String getValue() {
		// With no telbetix object the value is "" rather than null.
		TelbetixObject so = getTelbetixObject();
		if (null != so) {
			return getTelbetixObject().getCodice();
		}
		return "";

	}

	public boolean hasDefaultValue() {
		return existsAndNotEmptyAttribute(DEFAULT_VALUE);
	}

	public boolean hasDescrMode() {
		// True only when an extension exists and its DescrMode assignment is not blank.
		return getExtension() != null ? !getExtAttributeByName("DescrMode").trim().isEmpty() : false;
	}
	
	public boolean hasFilePath() {
		return existsAndNotEmptyAttribute(FILE_PATH);
	}

	public boolean hasOpenItem() {
		return existsAndNotEmptyAttribute(OPEN_ITEM);
	}
	
	public boolean hasSelectRow() {
		return existsAndNotEmptyAttribute(SELECT_ROW);
	}
	
	public Integer getSelectRow(){
		try {
			// Non-numeric text is reported as null, with the stack trace printed, instead of an
			// exception.
			return Integer.valueOf(getResolvedAttributeValue(SELECT_ROW));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public boolean isAutocomplete() {
		// The type check ignores case, and it also requires a non-blank fun; isMultiComplete makes
		// the same fun check but matches its type code case-sensitively.
		return "Acp".equalsIgnoreCase(getFieldType()) && null != getFun() && !getFun().trim().isEmpty();
	}

	public boolean isBarcode() {
		return "Bcd".equalsIgnoreCase(getFieldType());
	}
	
	public boolean isButton() {
		return false;
	}

	public boolean isCheckbox() {
		return "Chk".equalsIgnoreCase(getFieldType());
	}

	public boolean isClearOnSubmit() {
		return "Yes".equalsIgnoreCase(getResolvedAttributeValue("ClearOnSubmit"));
	}
	
	public boolean isColor() {
		return "Clp".equalsIgnoreCase(getFieldType());
	}
	
	
	@Override
	public boolean isCombo() {
		// Unlike most type checks here, this equals is case-sensitive, so only the exact code
		// "Cmb" matches.
		return "Cmb".equals(getFieldType());
	}

	/**
	 * Check if it's a configuration field
	 */
	public boolean isConfiguration() {
		return false;
	}

	public boolean isDate() {
		return "Cal".equalsIgnoreCase(getFieldType());
	}

	public boolean isDec() {
		return false;
	}

	public boolean isDecde() {
		return false;
	}

	public boolean isDescriptionField() {
		return false;
	}

	@Override
	public boolean isDisabled() {
		return false;
	}

	public boolean isDynamicCombo() {
		return false;
	}
	
	public boolean isEditor() {
		return "Edt".equalsIgnoreCase(getFieldType());
	}

	public boolean isExtendedEditor() {
		return false;
	}
	
	@Override
	public boolean isFieldDecodeSupported() {
		return false;
	}
	
	public boolean isFile() {
		return "Fup".equalsIgnoreCase(getFieldType());
	}
	
	public boolean isFileReader() {
		return "Fre".equalsIgnoreCase(getFieldType());
	}

	public boolean isGraph() {
		return false;
	}
	
	public boolean isGraphComp() {
		// Always true, so setTelbetixObjectList always looks up the duplicate flag in the
		// extension.
		return true;
	}

	/**
	 * Check if it's a graphical image
	 */
	@Override
	public boolean isGraphicImage() {
		return false;
	}

	@Override
	public boolean isJLTelbetixObject() {
		// Needs a telbetix object, and the JL list, tipo and parametro helpers depend on this
		// check.
		return getTelbetixObject().isJLTelbetixObject();
	}

	public boolean isKeyboard() {
		return "Key".equalsIgnoreCase(getFieldType());
	}

	/**
	 * Load combo values
	 */
	@Override
	public boolean isLoadComboValues() {
		return loadComboValues;
	}

	@Override
	public boolean isMemo() {
		return "Mem".equalsIgnoreCase(getFieldType());
	}

	@Override
	public boolean isModified() {
		return false;
	}

	public boolean isMultiComplete() {
		return "Aml".equals(getFieldType()) && null != getFun() && !getFun().trim().isEmpty();
	}

	public boolean isMultiValues() {
		return "Mlv".equalsIgnoreCase(getFieldType());
	}

	@Override
	public boolean isNumber() {
		return "Inr".equalsIgnoreCase(getFieldType());
	}

	public boolean isPassword() {
		return "Pwd".equalsIgnoreCase(getFieldType());
	}

	public boolean isPickList() {
		return "Pck".equalsIgnoreCase(getFieldType());
	}

	/**
	 * Checks if is positive number.
	 *
	 * @return true, if is positive number
	 */
	public boolean isPositiveNumber() {
		return getTelbetixObject().isPositiveNumber();
	}

	@Override
	public boolean isProgressBar() {
		return false;
	}

	public boolean isRadio() {
		return "Rad".equalsIgnoreCase(getFieldType());
	}

	public boolean isRange() {
		return false;
	}

	@Override
	public boolean isRating() {
		return "Rtg".equalsIgnoreCase(getFieldType());
	} 

	@Override
	public boolean isSearch() {
		return "Src".equalsIgnoreCase(getFieldType());
	}

	public boolean isSelectBooleanButton() {
		// Case-sensitive match, like isCombo.
		return "Blb".equals(getFieldType());
	}

	public boolean isSelectManyButton() {
		return "Btm".equalsIgnoreCase(getFieldType());
	}


	public boolean isSelectManyCheckbox() {
		return "Chl".equalsIgnoreCase(getFieldType());
	}

	@Override
	public boolean isSelectManyConfig() {
		return false;
	}

	public boolean isSelectManyMenu() {
		return "Lst".equalsIgnoreCase(getFieldType());
	}
	
	public boolean isSelFirst() {
		return "Yes".equalsIgnoreCase(getAttributeValue("SelFirst"));
	}

	public boolean isShowSubmit() {
		return "Yes".equalsIgnoreCase(getAttributeValue("ShowSubmit"));
	}
	public boolean isSelectOneButton() {
		return "Bto".equalsIgnoreCase(getFieldType());
	}

	public boolean isSignature() {
		return "Sig".equalsIgnoreCase(getFieldType());
	}

	public boolean isSlider() {
		return "Sld".equalsIgnoreCase(getFieldType());
	}

	public boolean isSpinner() {
		return "Spn".equalsIgnoreCase(getFieldType());
	}

	public boolean isSwitch() {
		return "Swt".equalsIgnoreCase(getFieldType());
	}

	public boolean isTable() {
		return false;
	}

	@Override
	public boolean isTextField() {
		return "Itx".equalsIgnoreCase(getFieldType());
	}

	/**
	 * Checks if is time.
	 *
	 * @return true, if is time
	 */
	public boolean isTime() {
		return "Tim".equalsIgnoreCase(getFieldType());
	}
	
	public boolean isTimePicker() {
		return "Tpk".equalsIgnoreCase(getFieldType());
	}
	
	public boolean isChips() {
		return "Chi".equalsIgnoreCase(getFieldType());
	}
	
	@Override
	public void setAutoEnter(Boolean autoEnter) {

	}

	@Override
	public void setComboFun(String combofun) {

	}

	@Override
	public void setComboValues(List<TelbetixObject> telbetixObject) {
	
	}

	@Override
	public void setCtl(String ctl) {

	}

	public void setDynamicSearch(String dynamicSearch) {

	}

	@Override
	public void setExtension(String extension) {
	}

	public void setFieldAsBoolean(boolean value) {
		// Mirrors getFieldAsBoolean: true is stored as "1" and false as "" rather than "0".
		if (value) {
			setValue("1");
		} else {
			setValue("");
		}
	}

	public void setFieldAsDate(Date date) {
		// A null date leaves the current value untouched, unlike setFieldAsTime, which clears it.
		if (date != null) {
			SimpleDateFormat sdf = new SimpleDateFormat( DEFAULT_DATE_FORMAT );
			String sDate = sdf.format(date);
			setValue(sDate);
		}
	}

	public void setFieldAsInt(int value) {
		setValue(String.valueOf(value));
	}

	public void setFieldAsNumber(BigDecimal bd) {
		// Writes the codice directly instead of going through setValue, so a telbetix object must
		// already exist.
		getTelbetixObject().setCodiceFromNumber(bd);
	}

	public void setFieldAsTime(Date date) {
		// A non-null date is written only for the two time types, using the object's own time
		// pattern; for any other type it is ignored.
		if ((isTime() || isTimePicker()) && null != date) {
			SimpleDateFormat dateformathhmmss = new SimpleDateFormat(getTelbetixObject().getTimePattern());
			String sDate = dateformathhmmss.format(date);
			setValue(sDate);
		}
		// Clearing on null happens whatever the field type is.
		if (date == null) {
			setValue("");
		}	
	}

	public void setFmt(String fmt) {

	}

	@Override
	public void setGraphComp(String graphComp) {

	}

	public void setGroup(String group) {

	}

	/**
	 * Sets the index.
	 *
	 * @param index the new index
	 */
	public void setIndex(int index){		
		
	}

	@Override
	public void setIO(String io) {

	}

	public void setLength(String length) {

	}

	/**
	 * Sets whether the combo values are loaded
	 * 
	 * @param loadComboValues
	 */
	@Override
	public void setLoadComboValues(boolean loadComboValues) {
		this.loadComboValues = loadComboValues;
	}

	@Override
	public void setMessage(TelbeTixMessage message) {

	}

	@Override
	public void setName(String name) {

	}

	public void setNonEsi(String nonEsi) {

	}

	@Override
	public void setObb(String obb) {

	}

	@Override
	public void setOldValue(String oldValue) {

	}

	public void setPfk(String pfk) {

	}
	
	public void setRoot(TelbetixTreeNode root){
		this.root=root;
	}
	
	public void setTelbetixObject(TelbetixObject o) {
		TelbetixObject fTelbetixObject = o;
		// A null argument becomes a blank object that keeps the current class, so clearing the
		// field resets codice and testo but not tipo or parametro.
		if (fTelbetixObject == null) {
			fTelbetixObject  = new TelbetixObject();
			if (null != getTelbetixObject()) {
				fTelbetixObject.setTelbetixClass(getTelbetixObject().getTelbetixClass());
			}
			fTelbetixObject.setCodice("");
			fTelbetixObject.setTesto("");
		}
		TelbetixObject so = getTelbetixObject();
		// The first object is copied through its canonical form into a new instance; after that
		// the existing instance is updated in place, so anyone holding it sees the change.
		if (so == null) {
			telbetixObject = new TelbetixObject(fTelbetixObject.getCanonicalForm());
		}else {
			so.setTelbetixClass(fTelbetixObject.getTelbetixClass());
			so.setTesto(fTelbetixObject.getTesto());
			// The codice goes through setValue, so a null codice is stored as "".
			setValue(fTelbetixObject.getCodice());
			so.setExec(fTelbetixObject.getExec());
		}
	}

	public void setTelbetixObjectList(List<TelbetixObject> objects) {
		telbetixObjectList = objects;
		// A null list only clears the cached list; the value and the held object stay as they
		// were.
		if(null!=objects){
			// Requires getTelbetixObject() to be non-null when objects is non-null, since tipo and
			// parametro are read from it.
			TelbetixObject telbetixObjectMulticode = new TelbetixObject(getTelbetixObject().getTipo(),getTelbetixObject().getParametro(),"");
			String codes;
			boolean multipleValues = false;
			if (isGraphComp()) {
				// The duplicate flag is the extension attribute named by getGraphComp() plus
				// "Dup". It is "" when there is no extension, so deduplication is then used.
				multipleValues = "Yes".equalsIgnoreCase(getExtAttributeByName(getGraphComp()+ "Dup"));
			}
			if(multipleValues){
				// Duplicates are kept: codes A, B, A become "A;B;A", and the list passed in is
				// kept as the cache.
				codes=objects.stream()
						.map(TelbetixObject::getCodice)
						.collect(Collectors.joining(";"));
			}else{
				// keep a single object per code
				Map<String,TelbetixObject> noDuplicates = new LinkedHashMap<String,TelbetixObject>();
				// Deduplicates by codice with a LinkedHashMap, so the last object seen for a code wins,
				// and codes and objects keep the order in which each code first appears
				// in the input. Example: codes A, B, A give two entries; the codes string
				// holds A and B once each, joined by ';'.
				telbetixObjectList.forEach(so->{noDuplicates.put(so.getCodice(),so);});
				// The cache is rebuilt here so it holds one object per code, matching the joined
				// codes string.
				telbetixObjectList = new LinkedList<TelbetixObject>();
				StringJoiner sj = new StringJoiner(";");
				noDuplicates.forEach((k,v)->{sj.add(k);telbetixObjectList.add(v);});
				codes = sj.toString();
			}
			telbetixObjectMulticode.setCodice(codes);
			// setTelbetixObject sets the codice through setValue, which writes into the existing
			// telbetixObject; the joined codes string is what getTelbetixObjectList later splits on ';'.
			setTelbetixObject(telbetixObjectMulticode);
		}	
	}
	
	public void setTelbetixTreeNode(TelbetixTreeNode  telbetixTreeNode){
		this.telbetixTreeNode = telbetixTreeNode;
	}

	public void setStyle(String style) {

	}

	public void setTfk(String tfk) {

	}

	public void setUploadedFile(Object uploadedFile) {
		this.uploadedFile = uploadedFile;
	}

	@Override
	public void setUseAs(String useAs) {

	}

	@Override
	public void setValue(String value) {
		// Does nothing until a telbetix object exists. Null is stored as "".
		if (getTelbetixObject() != null)
			getTelbetixObject().setCodice(null != value ? value : "");
	}

	@Override
	public String toString() {
		return MessageFormat.format("Type: {0}", getFieldType());
	}
	
	public String getSecureID() {
		// Example: key "F1" gives "F1_fld".
		return getKey().concat("_fld");
	}

	public void setInputDataContext(InputDataContext inputDataContext) {
		
	}

	public RowVariableContext getFormVariables() {
		// Returns a new empty context on every call; nothing is kept between calls.
		return new RowVariableContext();
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public boolean isInsertEnabled() {
		return false;
	}

	public boolean isPopupEnabled() {
		return false;
	}

	public void setInsertEnabled(boolean insertEnabled) {
		
	}

	public void setPopupEnabled(boolean popupEnabled) {
		
	}

	public boolean isTreenodeLoaded() {
		return treenodeLoaded;
	}

	public void setTreenodeLoaded(boolean treenodeLoaded) {
		this.treenodeLoaded = treenodeLoaded;
	}

	public String getFieldStyle() {
		return null;
	}

	public String getLabelStyle() {
		return null;
	}

	public void setFieldStyle(String fieldStyle) {
		
	}

	public void setLabelStyle(String labelStyle) {
		
	}
	
	public List<TelbetixTreeNode> getTreeNodeList(){
		// Lazily creates an empty list so callers never get null, even after
		// setTreeNodeList(null).
		if (treeNodeList == null) {
			treeNodeList = new ArrayList<TelbetixTreeNode>();
		}
		return treeNodeList;
	}
	
	public void setTreeNodeList(List<TelbetixTreeNode> treeNodeList) {
		this.treeNodeList = treeNodeList;
		// Each node's user object is passed on, so the tree nodes also set the field's object
		// list, its joined codice and, when duplicates are not allowed, its deduplication.
		if (treeNodeList != null) {
			setTelbetixObjectList(this.treeNodeList.stream()
				.map(treeNode -> treeNode.getUserObject())
				.collect(Collectors.toList()));
		}
	}
}
