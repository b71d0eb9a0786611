/*
 * Turns a tree of layout nodes holding box objects into a tree of section DTOs for one table row.
 * convertSection recurses through child nodes and passes each new section down as parent, so a
 * child's size can be checked against the parent's orientation. Leaf nodes map their box objects
 * into object DTOs. Style expressions are evaluated with the row's values over the component's
 * variables, then turned into CSS entries through the injected style converter.
 */
package com.telbetix.ketchup.dto.comp.box.layout;

import com.telbetix.interpreter.RowVariableContext;
import com.telbetix.webui.css.TelbeTixStyleToCSS;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.table.Row;
import it.zenviro.util.TelbetixID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class KupBoxLayoutSection2DTOConverter
{

    @Inject
    private TelbeTixStyleToCSS telbeTixStyleToCSS;
    
    /**
     * Builds one section for the given row; comp supplies both the variable context and the style
     * container used for the sty expression.
     */
    public KupBoxLayoutSectionDTO convertSection(BasicTelbetixUIComponent comp, KupBoxLayoutSectionDTO parent, Row row, NodeLayout<LinkedList<BoxObject>> toConvert)
    {
		KupBoxLayoutSectionDTO sectionDto = new KupBoxLayoutSectionDTO();
		
		sectionDto.setHorizontal(toConvert.isHorizontal());

		// A null parent means no dim is set. A dim without "%" gets "px" appended: "30" becomes
		// "30px" and is kept under any parent, while "40%" is kept only when the parent is
		// horizontal.
		if(parent != null && toConvert.getDim() != null && !toConvert.getDim().trim().isEmpty())
		{
		    String dim = toConvert.getDim().trim();
	        if(!dim.endsWith("%"))
	            dim = dim + "px";
		    if(parent.isHorizontal() || dim.endsWith("px"))
		    {
		        sectionDto.setDim(dim);
		    }
		}

		// Each conversion of a collapsible node asks nextUUID for a new id.
		if(toConvert.isCollapsible())
		{
    		sectionDto.setCollapsible(Boolean.TRUE);
    		sectionDto.setId(TelbetixID.nextUUID());
		}
		// Columns are set only above 1, so 0 or 1 leave the field null.
		if(toConvert.getColumns() > 1)
			sectionDto.setColumns(toConvert.getColumns());
		if(toConvert.hasTxt())
			sectionDto.setTitle(toConvert.getTxt());
		
		// Children take precedence: a node with children never has its content converted, and each
		// child is converted with this section as its parent.
		if(toConvert.getHasChildren())
		{
			sectionDto.setSections(toConvert.getChildren().stream().map(nl -> convertSection(comp, sectionDto, row, nl)).collect(Collectors.toList()));
		}
		else if(toConvert.getContent()!=null)
		{
			sectionDto.setContent(toConvert.getContent().stream().map(bo -> convertBoxObject(bo, row)).collect(Collectors.toList()));
		}
		else
		{
		    // no children and no content: add an empty placeholder
		    List<KupBoxLayoutObjectDTO> content = new ArrayList<>();
		    content.add(new KupBoxLayoutObjectDTO());
            sectionDto.setContent(content);
		}
		
		// The sty expression is evaluated against a context holding the row's objects with comp as
		// parent; the result becomes CSS only when the component's section has a parent container,
		// otherwise it is dropped.
		Map<String, String> style = new HashMap<String, String>();
		String sty = toConvert.getSty();
		if(sty!=null && !sty.trim().isEmpty()){
			RowVariableContext rc = new RowVariableContext();
			rc.setParentVariableContext(comp);
			rc.putAllObjects(row.toTelbetixObjectMap());
			String evaluatedSty = rc.evaluateExpression(sty);	
	    	StylesContainer container = comp.getSection() != null ? comp.getSection().getParentComponent() : null;
	    	if(container != null)
	    	{
	        	Map<String, String> styles = TelbeTixStyleToCSS.generateStyleMap(evaluatedSty, container);
	       		List<Map.Entry<String, String>> entries = telbeTixStyleToCSS.getEntries(styles);
    			if(entries != null)
    			{
        			// Later entries with the same key overwrite earlier ones; the previous value
        			// returned by put is unused.
        			entries.stream().forEach(entry -> {String s = style.put(entry.getKey(), entry.getValue());});
    			}
	    	}
		}

		// without padding on the layout line the margin is removed
		if (!toConvert.hasPadding())
            style.put("margin", "0");

		// The style field stays null rather than empty, which happens only when the node has
		// padding and no CSS entries were added.
		if(!style.isEmpty()) sectionDto.setStyle(style);
		
		return sectionDto;
    }
    
    /**
     * Fixed values and column texts take the code of the default object as value; otherwise the
     * column code is used, or null when there is no column. A graph component with a non-empty XML
     * attribute value becomes the shape.
     */
    private static KupBoxLayoutObjectDTO convertBoxObject(BoxObject toConvert, Row row)
    {
		KupBoxLayoutObjectDTO dto = new KupBoxLayoutObjectDTO();
		
		if(toConvert.hasColumnText() || toConvert.hasFixedValue())
		{
			TelbetixObject so = toConvert.getDefaultValue();
			if(so!=null)
				dto.setValue(so.getCodice());
		}
		else
		{
			dto.setColumn(toConvert.getColumn() == null ? null : toConvert.getColumn().getCode());
		}
		
		if(toConvert.getGraphComp()!=null &&
				!StringUtils.isEmpty(toConvert.getGraphComp().getXmlAttributeValue()))
		{
			dto.setShape(toConvert.getGraphComp().getXmlAttributeValue());
		}
		
		// Width and height each default to "64" unless the object has a column and its extension
		// contains ImgWdt or ImgHgt, in which case the extension attribute is read; empty results
		// are left out and an empty config is not set.
		if (GraphComp.IMG.equals(toConvert.getGraphComp())) {
			String width = (toConvert.getColumn() != null && toConvert.getExtension() != null && toConvert.getExtension().contains("ImgWdt")) ? 
					   toConvert.getExtAttributeByName("Img", "Wdt") : "64";
			String height = (toConvert.getColumn() != null && toConvert.getExtension() != null && toConvert.getExtension().contains("ImgHgt")) ?
						    toConvert.getExtAttributeByName("Img", "Hgt") : "64";
			Map<String, Object> config = new HashMap<String, Object>();
			if (!StringUtils.isEmpty(width)) {
				config.put("width", width);
			}
			if (!StringUtils.isEmpty(height)) {
				config.put("height", height);
			}
			
			if (!config.isEmpty()) {
				dto.setConfig(config);
			}
		}
		
		return dto;
	}
    
}
