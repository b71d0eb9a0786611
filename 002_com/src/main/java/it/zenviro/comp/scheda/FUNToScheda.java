/*
 * Builds a Scheda model from a streamed XML FUN response: its sections, its subsections, one UI
 * component per subsection and an optional layout tree. The main transform overload walks the StAX
 * events once and keeps the current section, subsection and component as local state. It creates a
 * component on each component tag and fills it from the Oggetto, Dati, Setup, Variables and Target
 * tags that follow, and closing a Sub attaches that component. Components whose data is itself a
 * FUN are loaded right away through the shared connection, and a nested SCH triggers a recursive
 * transform on the same instance. After the stream ends, layout nodes are bound to components by
 * id and missing widths are filled in.
 */
package it.zenviro.comp.scheda;

import it.zenviro.comp.ComponentFinderVisitor;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.button.Button;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.img.Image;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.label.LabelGroup;
import it.zenviro.comp.map.TelbetixMap;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.interpreter.assignments.AssigmentExecutor;
import it.zenviro.comp.scheda.layout.Layout;
import it.zenviro.comp.scheda.layout.NodeLayout;
import it.zenviro.comp.tree.Tree;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.dyn.XMLToDynamism;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixMessageException;
import it.zenviro.setup.Setup;
import it.zenviro.setup.XMLToSetup;
import it.zenviro.sico.conn.CommunicationException;
import com.telbetix.telbetix.connector.fun.FUNParser;
import it.zenviro.transformer.smeupobj.XMLToTelbetixObject;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.transformer.tree.XMLToTelbetixTreeNode;
import it.zenviro.util.TelbetixID;
import it.zenviro.variables.VariableManagerImpl;

import java.io.Reader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
* 
* Transorm FUN result in Scheda model
*
*/
public class FUNToScheda {
    /**
     * Used for every FUN call made while transforming, nested loads included, so it must be set
     * before any transform reaches a callable FUN.
     */
    private Connection connection;
    private static final Logger LOGGER = Logger.getLogger(FUNToScheda.class.getName());
    
    private static  final String SEZ_TAG_NAME        = "Sez";
    private static  final String SUB_TAG_NAME        = "Sub";
    
    private static  final String SERVICE_TAG_NAME    = "Service";
    private static  final String SCHEDA_TAG_NAME     = "SCH";
    private static  final String VARIABLES_TAG_NAME  = "Variables";
    
    private static  final String LAYOUT_TAG_NAME     = "Layout";
    
    private static  final String OGGETTO_TAG_NAME    = "Oggetto";
	private static  final String MATRICE_TAG_NAME    = "MAT";   
	private static  final String DYN_TAG_NAME        = "DYN";
	private static  final String INPUT_PANEL_TAG_NAME= "INP";
	private static  final String ALBERO_TAG_NAME      = "TRE";
	private static  final String ACCORDION_TAG_NAME  = "ACC";
	private static  final String BUTTON_TAG_NAME     = "BTN";
	private static  final String IMAGELIST_TAG_NAME  = "IML";
	private static  final String LAB_TAG_NAME         = "LAB";
	private static  final String GRA_TAG_NAME        = "CHA";
    private static  final String TXT_TAG_NAME        = "TXT";
    
    private static  final String DATI_TAG_NAME      = "Dati"; 
    private static  final String TARGET_TAG_NAME    = "Target";
    
    private static  final String FUNZIONE_TAG_NAME  = "Funzione";
    
    private static  final String IMG_TAG_NAME       = "IMG";
    
    private static  final String SETUP_TAG_NAME     = "Setup";
    
    private static  final String SETVAR_TAG_NAME      = "SetVar";
    
    /**
     * Holds the id of every Sub seen by this instance and is never cleared. Ids must therefore be
     * unique across all transform calls on the same object, nested SCH loads included, or a
     * RuntimeException is thrown.
     */
    private final Set<String> subsectionsId = new HashSet<String>();
    
    /**
     * Incremented once per XML event read, not per text line, and kept across calls; it only feeds
     * the log messages.
     */
    private int xmlRow = 0;
    
    
    /**
     * Binds each node that has an id to the component with that id found anywhere in the Scheda,
     * depth first, then fills in missing dimensions. The layout must be a NodeLayout tree.
     * Children are completed before their parent, so the parent's later pass over them finds every
     * dimension already set and changes nothing.
     */
    private void adjustLayout(Layout layout, Scheda sch) {
		NodeLayout nl = (NodeLayout)layout;
		
		if (nl.getId()!=null)
			nl.setComponent(extractIdentifiableComponent(sch, nl.getId()));
		
		for (NodeLayout l : nl.getChildren())
			adjustLayout(l, sch);
		
		completeLayoutDimensions(nl);
	}
    
    /**
     * Recurses into each child before working on the current level, then gives every child with a
     * null or blank dim an equal share of what remains of 100. Dims are parsed with an English
     * NumberFormat, which stops at the first non-numeric character, so "30%" counts as 30.
     * Example: children "30%", "20", blank, blank give sum 50 and rest 50, and each blank child
     * becomes "25%". With three blank children and sum 0, each becomes "33.33333333333333%", since
     * DECIMAL64 keeps 16 digits.
     */
    private static void completeLayoutDimensions(NodeLayout nodeLayout){
    	Collection<NodeLayout> nodesWithoutDim = new ArrayList<NodeLayout>();
    	for (NodeLayout n : nodeLayout.getChildren()){
    		String dim = n.getDim();
			boolean without = null == dim || dim.trim().isEmpty();
    		if (without)
    			nodesWithoutDim.add(n);
    		
    		completeLayoutDimensions(n);
    	}
    	Collection<NodeLayout> nodesWithDim = new ArrayList<NodeLayout>(nodeLayout.getChildren());
    	nodesWithDim.removeAll(nodesWithoutDim);
    	
    	BigDecimal sum = BigDecimal.ZERO;
    	for (NodeLayout n : nodesWithDim) {
    		try {
				Number dim = NumberFormat.getInstance(Locale.ENGLISH).parse(n.getDim());
				sum = sum.add(new BigDecimal(dim.doubleValue()));
			} catch (ParseException e) {
				// A dim that fails to parse is neither summed nor treated as missing, so it keeps
				// its value.
				e.printStackTrace();
			}
    	}

    	// the remaining space is split evenly among the nodes without a dimension
    	if (!nodesWithoutDim.isEmpty()){
	    	BigDecimal num = new BigDecimal(nodesWithoutDim.size());
	    	
	    	// If the sized children add up to more than 100, rest is negative and the blank
	    	// children receive a negative percentage.
	    	BigDecimal rest = new BigDecimal(100).subtract(sum);
	    	
	    	BigDecimal dimToSet = rest.divide(num, MathContext.DECIMAL64);
	    	String dimToSetAsString = dimToSet.toString()+"%";
	    	for (NodeLayout n : nodesWithoutDim) {
	    		n.setDim(dimToSetAsString);
	    	}
    	}
    }
    
    @Deprecated
    private static boolean checkCallability(String fun){
        boolean notValid = null==fun  || fun.isEmpty()
            || fun.contains("[");
        if(notValid){
            LOGGER.severe("Fun: \""+fun+"\" not valid");
        }
        return !notValid;
    }
    
    /**
     * Runs a ComponentFinderVisitor over the given tree and returns whatever component it recorded
     * for the id.
     */
    private static IdentifiableComponent extractIdentifiableComponent(Visitable comp, String id){
        ComponentFinderVisitor cfv = new ComponentFinderVisitor();
        cfv.setIdToFind(id);
        comp.accept(cfv);
        return cfv.getIdentifiableComponent();
    }
    
	/**
	 * @return the connection
	 */
	public Connection getConnection() {
		return connection;
	}
	/**
	 * @param connection the connection to set
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	
	/**
	 * Axe and Series are set together, and only when Axe is present; the code expects Series to be
	 * there whenever Axe is.
	 */
	private static void setupGraph(StartElement element, TelbetixUIComponent comp) {
		if (element.getAttributeByName(new QName("Axe")) != null){
			((Graph)comp).setSetupAxe(element.getAttributeByName(new QName("Axe")).getValue());
			((Graph)comp).setSetupSeries(element.getAttributeByName(new QName("Series")).getValue());
		}
	}
	
	/**
	 * Copies each of Position, Target, When and Source that is present; any absent attribute
	 * leaves the panel's current value.
	 */
	private static void setupInputPanel(StartElement element, TelbetixUIComponent comp) {
		if (element.getAttributeByName(new QName("Position")) != null)
			((InputPanel)comp).setPosition(element.getAttributeByName(new QName("Position")).getValue());
		if (element.getAttributeByName(new QName("Target")) != null)
			((InputPanel)comp).setTarget(element.getAttributeByName(new QName("Target")).getValue());
		if (element.getAttributeByName(new QName("When")) != null)
			((InputPanel)comp).setWhen(element.getAttributeByName(new QName("When")).getValue());
		if (element.getAttributeByName(new QName("Source")) != null)
			((InputPanel)comp).setSource(element.getAttributeByName(new QName("Source")).getValue());
	}
    
    /**
     * 
     * @param inputReader
     * @return  a Scheda istance
     * @throws  XMLStreamException
     */
    public Scheda transform(Reader inputReader)
            throws XMLStreamException{
        
        // External entities are turned off before the reader is built, so entity references in the
        // input are not resolved.
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLEventReader xmlReader = factory.createXMLEventReader(inputReader);
        
        return transform(xmlReader);        
    }
    
    /**
     * 
     * @param  scheda
     * @param  funAsString
     * @return the transformed Scheda 
     * @throws XMLStreamException
     */
    public Scheda transform(Scheda scheda, String funAsString)
            throws XMLStreamException{
    	// A null Scheda is replaced by a new one with a random id prefixed by "X"; a Scheda that
    	// is passed in keeps its id.
    	Scheda s = null==scheda?new Scheda():scheda;
    	
    	if(null==scheda)
    		s.setId("X"+TelbetixID.randomUUID());
    	
        LOGGER.log(Level.FINEST, "Transforming fun: {0}", funAsString);
        
        // The FUN is sent through the connection only when it is callable. Otherwise the Scheda is
        // returned as it came in, or as a fresh empty one when null was passed.
        if(checkCallability(funAsString)){
            // The result of executeQuery goes to the overload matching its type, which clears and
            // rebuilds the Scheda.
            transform(s,
                getConnection()
                .prepareStatement(funAsString).executeQuery());
        }

        return s;
    }
    public Scheda transform(String funAsString)
            throws XMLStreamException{
    	return transform(null, funAsString);
    }
    
    /**
     * Always starts from a new Scheda with a fresh "X" id.
     */
    public Scheda transform(XMLEventReader reader)
            throws XMLStreamException{
    	Scheda s = new Scheda();
    	s.setId("X"+TelbetixID.randomUUID());
    	return transform(s, reader);
    }
    
    
    /**
     * <p>
     * Convert FUN result to Scheda</p>
     * 
     * 
     * @param sch Scheda
     * @param reader XMLEventReader
     * @return the transformed Scheda 
     * @throws XMLStreamException
     */
    public Scheda transform(Scheda sch, XMLEventReader reader)
                            throws XMLStreamException{
    	
    	// Parsing state shared by all branches: sez and sub are the last opened section and
    	// subsection, and comp is the last created component, which later tags fill in.
    	Section sez         = null;
    	Subsection sub      = null;
        
    	// Clearing first means a reused Scheda is rebuilt rather than appended to.
    	sch.getSections().clear();
    	sch.setLayout(null);
    	
    	
        TelbetixUIComponent  comp     = null;
        // True when the current Sub or Setup has Load="D" in any case. It stops a nested Scheda
        // from being loaded at the Sub end and is reset there.
        boolean loadDyn = false;                 	
        
        // True only between a Sub start and the first component tag after it; an unrecognised tag
        // in that window becomes an UnknownComponent.
        boolean inSub = false;
        
        Tree curTree = null;
        Matrix curMat = null;
        Graph graph = new Graph();
        // While true, Sez start and end tags neither create nor add sections; it is cleared by a
        // Layout end tag seen in this loop.
        boolean layout = false;
        
 
        while (reader.hasNext()) {
        	xmlRow++;
            XMLEvent event = reader.nextEvent();
            if (event.isStartElement()) {
            	
                StartElement element = event.asStartElement();
                
                LOGGER.fine("OPEN_TAG (row : " + xmlRow + ") : " + element.getName().getLocalPart());
                
                
                if(element.getName().getLocalPart().equals(SEZ_TAG_NAME)){
                	if(!layout){
	                    sez=new XMLToSection(sch.getId()).transform(element);
	                    sez.setParent(sch);
                    }
                } else if(element.getName().getLocalPart().equals(SERVICE_TAG_NAME)) {
                	continue;
                } else if(element.getName().getLocalPart().equals(LAYOUT_TAG_NAME)) {
                	// XMLToLayout reads the events that follow from the same reader, so the tags
                	// it consumes never reach this loop.
                	sch.setLayout(new XMLToLayout(sch.getId()).transform(reader));
                	layout = true;
                } else if(element.getName().getLocalPart().equals(SUB_TAG_NAME)){
                	sub=new XMLToSubSec(sch.getId()).transform(element);
                	
                	if(element.getAttributeByName(new QName("Load"))!=null){
                		loadDyn = "D".equalsIgnoreCase(element.getAttributeByName(new QName("Load")).getValue());
                	}
                	
                	// A repeated subsection id aborts the whole transform with a RuntimeException.
                	if(!subsectionsId.contains(sub.getId())){
                		subsectionsId.add(sub.getId());
                	} else {
                		throw new RuntimeException("Subsection Id '"+sub.getId()+"' already used!");
                	}
                	inSub = true;
                } else if(element.getName().getLocalPart().equals(SETUP_TAG_NAME)) {
                	if(element.getAttributeByName(new QName("Load"))!=null){
                		loadDyn = "D".equalsIgnoreCase(element.getAttributeByName(new QName("Load")).getValue());
                	}
                	// Configures whatever component was opened last. setupComponent casts it
                	// according to the _Type attribute, so the Setup must follow the matching
                	// component tag.
                	setupComponent(element, comp);
                } else if(element.getName().getLocalPart().equals(VARIABLES_TAG_NAME)) {
                	// XMLToSetup reads the variables block from the reader. The assignments go to
                	// the current component, or to the Scheda itself before any component exists.
                	setupVariables(reader, null==comp?sch:comp);
                } else if(element.getName().getLocalPart().equals(ALBERO_TAG_NAME)
                		|| element.getName().getLocalPart().equals(ACCORDION_TAG_NAME)) {
                	// TRE and ACC both build a Tree whose empty root shows its children; later
                	// Oggetto or Dati tags fill it.
                	curTree = new Tree();
                	TelbetixTreeNode treeNode = new TelbetixTreeNode();
                	treeNode.setHidingChildren(false);
					curTree.setRoot(treeNode);
					comp = curTree;
                	// Clearing inSub on every component tag is what stops the unknown-tag fallback
                	// from replacing this component.
                	inSub = false;
                } else if(element.getName().getLocalPart().equals(MATRICE_TAG_NAME)){
                	comp = new Matrix();
                	inSub = false;
                } else if(element.getName().getLocalPart().equals(DYN_TAG_NAME)){
                	comp = new Dyn();
                	inSub = false;
                } else if(element.getName().getLocalPart().equals(GRA_TAG_NAME)){
                	comp = new Graph();
                	inSub = false;
                } else if(element.getName().getLocalPart().equals(IMG_TAG_NAME)){
                	comp = new Image();
                	inSub = false;
                } else if(element.getName().getLocalPart().equals(BUTTON_TAG_NAME)){
                	comp = new ButtonList();
                	inSub = false;
                } else if(element.getName().getLocalPart().equals(IMAGELIST_TAG_NAME)){
                	comp = new ImageList();
                	inSub = false;
                } else if(element.getName().getLocalPart().equals(LAB_TAG_NAME)){
                	comp = new LabelGroup();
                	inSub = false;
                } else if(element.getName().getLocalPart().equals(INPUT_PANEL_TAG_NAME)){
                	comp = new InputPanel();
                	inSub = false;
                } else if(element.getName().getLocalPart().equals(SCHEDA_TAG_NAME)){
                	// A nested SCH becomes a child Scheda under the current section. The EXD
                	// branches below cast comp back to Scheda, and its content is fetched when the
                	// Sub closes.
                	comp = new Scheda();
                	comp.setParent(sez);
                	comp.setId("X"+comp.getComponentType()+TelbetixID.randomUUID());
                	inSub = false;
                } else if(element.getName().getLocalPart().equals(TXT_TAG_NAME)) {
                    comp = new TelbetixMap();
                    inSub = false;
                } else if(element.getName().getLocalPart().equals(OGGETTO_TAG_NAME)) {
                	
                	// Oggetto needs a component to belong to; before one exists it is only logged
                	// at SEVERE.
                	if(null == comp ) {
                        LOGGER.log(Level.SEVERE, "{0} ad minchiam",element.getName().getLocalPart());
                	} else if(comp.getComponentType().equals(TelbetixUIComponent.ComponentType.LAB)) {
                        Label lab = new Label();
                        lab.setObject(new XMLToTelbetixObject().transform(element));
                        ((LabelGroup)comp).addLabel(lab);
                	} else if(comp.getComponentType().equals(TelbetixUIComponent.ComponentType.TRE)){
						curTree = (Tree)comp;
						// The root's children are cleared first, so the tree holds only what
						// XMLToTelbetixTreeNode builds from this element and the events it reads
						// after it.
						curTree.getRoot().removeAllChildren();
						// aggiunge l'elemento corrente
						XMLToTelbetixTreeNode.complete(curTree.getRoot(), element, reader);
                	} else if(comp.getComponentType().equals(TelbetixUIComponent.ComponentType.IMG)) {
	                		Image img = (Image)comp;
	                		img.setTelbetixObject(new XMLToTelbetixObject().transform(element));
                	} else if(comp.getComponentType().equals(TelbetixUIComponent.ComponentType.BTN)) {
                		Button b = new Button();
                		b.setTelbetixObject(new XMLToTelbetixObject().transform(element));
                		((ButtonList)comp).addButton(b);
                	} else if(comp.getComponentType().equals(TelbetixUIComponent.ComponentType.IML)) {
                		((ImageList)comp).addTelbetixObject(new XMLToTelbetixObject().transform(element));
                	} else if(comp.getComponentType().equals(TelbetixUIComponent.ComponentType.INP)) {
                	    // For an input panel the object is only logged.
                	    LOGGER.info(comp.getComponentType().toString());
                	}
                } else if(element.getName().getLocalPart().equals(DATI_TAG_NAME)){
                	
                	// A DYN's Dati picks the real component from the program named in its FUN:
                	// "TRE" gives a new Tree and "MAT" a new Matrix, either of which replaces the
                	// Dyn. Any other program, or a parse failure, keeps the Dyn.
                	if(null!=comp && comp.getComponentType().equals(TelbetixUIComponent.ComponentType.DYN)){
	                    String fun = element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)).getValue();
	                    String defaultComponentName = null;
	
	                    try {
	    					defaultComponentName = new FUNParser().parse(fun).getProgramma();
	    				} catch (CommunicationException e) {
	    					e.printStackTrace();
	    				}
	    				if("TRE".equals(defaultComponentName)) {
	    	            	curTree = new Tree();
	    	            	TelbetixTreeNode treeNode = new TelbetixTreeNode();
	    	            	treeNode.setHidingChildren(false);
	    	            	curTree.setRoot(treeNode);
	    					comp = curTree;
	    				} else if("MAT".equals(defaultComponentName)) {
	    					comp = new Matrix();
	    				}
                	} else if(null!=comp && comp.getComponentType().equals(TelbetixUIComponent.ComponentType.MAT)){
                         // For a matrix, the raw FUN is stored and the parent is set, then
                         // variables are resolved against the matrix and the table is loaded only
                         // if the resolved text is callable. A TelbeTixMessageException is printed
                         // and leaves the data unset.
                         curMat =(Matrix)comp;
                         String fun = element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)).getValue();
                         curMat.setDataAsFun(fun);
                         curMat.setParent(sez);
                         
                         FUNToTelbetixTable ft = new FUNToTelbetixTable();
                         String funResolved = new VariableManagerImpl().evaluateExpression(curMat, fun);
                         if(checkCallability(funResolved)){
                             ft.setConnection(getConnection());
                             TelbetixTable telbetixTable = null;
							try {
								telbetixTable = ft.transform(funResolved);
								curMat.setData(telbetixTable);
							} catch (TelbeTixMessageException e) {
								e.printStackTrace();
							}
                         }
                	} else if(null!=comp && comp.getComponentType().equals(TelbetixUIComponent.ComponentType.CHA)){
                         // Unlike the matrix, the graph's FUN is called as written, without
                         // variable resolution.
                         graph =(Graph)comp;
                         String fun = element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)).getValue();
                         graph.setDataAsFun(fun);
                         
                         FUNToTelbetixTable ft = new FUNToTelbetixTable();
                         
                         if(checkCallability(fun)){
                             ft.setConnection(connection);
							graph.setData(ft.transform(fun));
                         }
                	} else if(null!=comp && comp.getComponentType().equals(TelbetixUIComponent.ComponentType.TRE)){
                		curTree = (Tree)comp;
	                	if(element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)) != null) {
		                    String fun = element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)).getValue();
		                    
		                    curTree.setParent(sez);
		                    
		                    // The resolved FUN is set on the root only for the load and the
		                    // written one is put back afterwards. The root keeps the expression
		                    // with its variables, while its children come from the resolved call.
		                    String funResolved = new VariableManagerImpl().evaluateExpression(curTree, fun);
		                    
		                    curTree.getRoot().setChildrenAsFun(funResolved);
		
		                    FUNToTelbetixTreeNode fUNToTelbetixTreeNode = new FUNToTelbetixTreeNode();
		                    
		                    if(checkCallability(funResolved)){
		                        fUNToTelbetixTreeNode.setConnection(connection);
								fUNToTelbetixTreeNode.complete(curTree.getRoot());
		                    }
			                curTree.getRoot().setChildrenAsFun(fun);
	                	}
                	} else if(null!=comp && comp.getComponentType().equals(TelbetixUIComponent.ComponentType.IML)){
                		ImageList iml =(ImageList)comp;
	                	if(element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)) != null) {
		                    String fun = element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)).getValue();
		                    iml.setDataAsFun(fun);
		
		                    // An image list reuses the tree loader: a throwaway root is completed
		                    // from the FUN, and each child's user object is added to the list in
		                    // order.
		                    FUNToTelbetixTreeNode fUNToTelbetixTreeNode = new FUNToTelbetixTreeNode();
		                    TelbetixTreeNode rootNode = new TelbetixTreeNode();
		                    
		                    rootNode.setChildrenAsFun(fun);
		                    
		                    if(checkCallability(fun)){
		                        fUNToTelbetixTreeNode.setConnection(connection);
		
								fUNToTelbetixTreeNode.complete(rootNode);
								
								rootNode.setHidingChildren(false);
								if (!rootNode.getChildren().isEmpty()) {
									if (!rootNode.getChildren().isEmpty()) {
										for (TelbetixTreeNode ch : rootNode.getChildren()) {
											iml.addTelbetixObject(ch.getUserObject());
										}
									}
								}
		                    }
	                	}
            		} else if(null!=comp && comp.getComponentType().equals(TelbetixUIComponent.ComponentType.EXD)){
                    	// A nested Scheda only records its FUN and parent here; the call itself
                    	// happens at the Sub end.
                    	if(element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)) != null) {
                            Scheda s = (Scheda)comp;
                            
	                        String fun = element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)).getValue();
	                        s.setFun(fun);
	                        
	                        s.setParent(sez);
	                        
	                        LOGGER.fine("Unresolved FUN: "+fun);
                    	}
            		} else if(null!=comp && comp.getComponentType().equals(TelbetixUIComponent.ComponentType.INP)){
            	    	// Input panel data is loaded like a matrix: the raw FUN is stored, the
            	    	// parent set, variables resolved against the panel and the table fetched
            	    	// when callable.
            	    	if(element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)) != null) {
            	        	InputPanel ip = (InputPanel)comp;
            	        
                        	String fun = element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)).getValue();
                        	ip.setDataAsFun(fun);
                        	ip.setParent(sez);
                        
                        	FUNToTelbetixTable ft = new FUNToTelbetixTable();
                        
                        	String funResolved = new VariableManagerImpl().evaluateExpression(ip, fun);
                        
                        	if(checkCallability(funResolved)){
                            	ft.setConnection(getConnection());
                            
                            	ip.setData(ft.transform(funResolved));
                        	}
                    	}
            		}
            	} else if(null!=comp && element.getName().getLocalPart().equals(TARGET_TAG_NAME)){
                	// Target tags become dynamisms on the current component; without a component,
                	// a Target falls to the branch below.
                	Dynamism dyn = new XMLToDynamism(sch.getId()).transform(element);
                	comp.addDynamism(dyn);
            	} else {
            		// Only the first unrecognised tag right after a Sub creates an
            		// UnknownComponent named after it; any other unknown tag is skipped.
            		if(inSub) {
            			LOGGER.log(Level.SEVERE, "{0}: compoment unknown",element.getName().getLocalPart());
            			comp = new UnknownComponent();
            			((UnknownComponent)comp).setName(element.getName().getLocalPart());
            			inSub = false;
            		}
            	}
            }
            if (event.isEndElement()) {
            	
                EndElement element = event.asEndElement();
                
                LOGGER.fine("CLOSE_TAG (row : " + xmlRow + ") : " + element.getName().getLocalPart());
                
                // A Sez end adds the section to the Scheda unless it comes inside a layout.
                if(null!=sez && element.getName().getLocalPart().equals(SEZ_TAG_NAME)){
                	if(!layout)
                		sch.addSection(sez);
                } else if(element.getName().getLocalPart().equals(LAYOUT_TAG_NAME)){
                	layout = false;
                } else if(null!=sez && element.getName().getLocalPart().equals(SUB_TAG_NAME)){
                    
	                    if(null!=comp){
		                    // A nested Scheda is loaded now by a recursive transform with its FUN
		                    // resolved against it, unless Load="D" deferred it. That call reuses
		                    // this instance's connection, subsection ids and event counter. Other
		                    // components get a fresh id made of "C", the component type and a
		                    // random UUID.
		                    if(TelbetixUIComponent.ComponentType.EXD.equals(comp.getComponentType())){
		                    	if(!loadDyn){
		                            Scheda s = (Scheda)comp;
		                            comp.setParent(sez);
		                            transform(s, new VariableManagerImpl().evaluateExpression(s, s.getFun()));
		                            s.setFun(s.getFun());
		                    	}
		                    } else {
		                    	comp.setId("C"+comp.getComponentType()+TelbetixID.randomUUID());
		                    }
		                    comp.setParent(sez);
	                    }
	                    
	                    // Reset so the next Sub starts without deferred loading.
	                    loadDyn = false;
	
                        // The subsection joins the current section and then receives the last
                        // created component as its child.
                        sez.addSubsection(sub);
	                if(null!=sub){
                        sub.setChildComponent(comp);
	                }
                }
            }
        }
	
    // Layout nodes are bound only after the stream ends, so their ids can refer to components
    // declared after the Layout tag.
    adjustLayout(sch.getLayout(), sch);
    	
	     return sch;
    }
    
    /**
     * Only the _Type values CHA and INP are handled, case-insensitively. CHA casts comp to Graph
     * and sets PIE, HBAR or UNK from Typ before reading the axes, while INP copies the panel
     * attributes. Any other type leaves comp untouched.
     */
    private static void setupComponent(StartElement element, TelbetixUIComponent comp) {
		if(element.getAttributeByName(new QName("_Type")) != null 
		   && element.getAttributeByName(new QName("_Type")).getValue().equalsIgnoreCase("CHA")) {
			if(null != element.getAttributeByName(new QName("Typ")) 
				&& element.getAttributeByName(new QName("Typ")).getValue().equalsIgnoreCase("PIE") ) {
				((Graph)comp).setType(Graph.GraphType.PIE);
				setupGraph(element, comp);
			} else if(null != element.getAttributeByName(new QName("Typ")) 
					&& element.getAttributeByName(new QName("Typ")).getValue().equalsIgnoreCase("HBAR") ) {
				((Graph)comp).setType(Graph.GraphType.HBAR);
				setupGraph(element, comp);
			} else {
				((Graph)comp).setType(Graph.GraphType.UNK);
				setupGraph(element, comp);
			}
		}
		if(element.getAttributeByName(new QName("_Type")) != null 
		   && element.getAttributeByName(new QName("_Type")).getValue().equalsIgnoreCase("INP")) {
			setupInputPanel(element, comp);
		}
	}
    
    /**
     * Reads a Setup from the reader and runs its Ssc, Sch and Sec assignments on the component in
     * that order, then runs one fixed assignment last.
     */
    private static void setupVariables(XMLEventReader reader, TelbetixUIComponent comp) {
    	Setup setup = new XMLToSetup().transform(reader);
    	for (String expr : setup.getSscExpressions())
    		AssigmentExecutor.executeAssigment(expr, comp);
    	for (String expr : setup.getSchExpressions())
    		AssigmentExecutor.executeAssigment(expr, comp);
    	for (String expr : setup.getSecExpressions())
    		AssigmentExecutor.executeAssigment(expr, comp);
        AssigmentExecutor.executeAssigment("A08FIL(SCP_SCH)", comp);
	}
}
