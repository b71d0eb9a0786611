/*
 * Turns a Scheda and its layout tree into a nested ComponentDTO. The root gets its setup options
 * and a row or column layout, and each child of its layout node becomes a section. Sections nest
 * recursively until leaf nodes, whose Section components each become child DTOs. Every component
 * DTO is built by initComponentDTO, which sets its basic fields and either inline data and config
 * from the type-specific Ketchup converters or its fun. It then receives setup options and the
 * misc attributes. The only fields are the injected converters.
 */
package com.telbetix.ui.dto.sch;

import com.telbetix.ketchup.dto.comp.button.KetchupButtonListDTO;
import com.telbetix.ketchup.dto.comp.field.KetchupFieldDTO;
import com.telbetix.ketchup.dto.comp.image.KetchupImageDTO;
import com.telbetix.ketchup.dto.comp.label.KetchupLabelDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeDTO;
import com.telbetix.ketchup.dto.converter.KetchupButtonList2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupField2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupImage2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupLabel2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupMessage2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupTree2DTOConverter;
import com.telbetix.webui.css.TelbeTixStyleToCSS;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.fld.Fld;
import it.zenviro.comp.img.Image;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.tree.Tree;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.layout.NodeLayout;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class Scheda2DTOConverter {
    @Inject
    private TelbeTixStyleToCSS telbeTixStyleToCSS;
    @Inject
    private KetchupMessage2DTOConverter messageConverter;
    @Inject
    private ComponentSetup2DTOConverter setupConverter;
    @Inject
    private ComponentVariable2DTOConverter variableConverter;
    @Inject
    private ComponentDynamism2DTOConverter dynamismConverter;
    @Inject
    private ComponentAction2DTOConverter actionConverter;
    @Inject
    private ComponentStyle2DTOConverter styleConverter;
    @Inject
    private KetchupButtonList2DTOConverter buttonListConverter;
    @Inject
    private KetchupLabel2DTOConverter labelConverter;
    @Inject
    private KetchupTree2DTOConverter treeConverter;
    @Inject
    private KetchupImage2DTOConverter imageConverter;
    @Inject
    private KetchupField2DTOConverter fieldConverter;

    /**
     * Steps run in this order: init, setup, layout, misc, and then the id is cleared. So the
     * returned root never carries an id, even though initComponentDTO filled it from the oid or
     * key. A horizontal layout node gives "row" and any other gives "column". The root layout node
     * itself is not turned into a section; only its children are.
     */
    public ComponentDTO convert(Scheda scheda, KetchupOptions options) {
        ComponentDTO componentDTO = initComponentDTO(scheda, options);

        // Setup
        convertSetup(componentDTO, scheda.getSetup());

        // Layout
        NodeLayout<Section> nodeLayout = scheda.getLayout();
        // Without a layout node the root DTO gets no layout value and no sections, only its own
        // data, setup and misc.
        if (null != nodeLayout) {
            componentDTO.setLayout(
                (nodeLayout.isHorizontal()) ? "row" : "column"
            );
            // Build layout of scheda
            for (NodeLayout<Section> childNodeLayout : nodeLayout.getChildren()) {
                convertNodeLayout(componentDTO, childNodeLayout, options);
            }
        }

        // MISC
        setMisc(componentDTO, scheda);

        componentDTO.setId(null);
        return componentDTO;
    }

    /**
     * Builds one section DTO for a layout node and appends it to the given parent, which is the
     * root or an enclosing section. A leaf whose content is null is dropped entirely, because the
     * early return skips the addSection at the end.
     */
    private void convertNodeLayout(ComponentDTO componentDTO, NodeLayout<Section> nodeLayout, KetchupOptions options) {
        // Initialize section
        ComponentDTO sectionDTO = new ComponentDTO();
        sectionDTO.setId(nodeLayout.getId());
        sectionDTO.setLayout(
                (nodeLayout.isHorizontal()) ? "row" : "column"
        );
        // Sections are always marked as loaded
        sectionDTO.setLoaded(true);
        // The dim is copied only when it is non-null and non-empty, so an empty string leaves the
        // section's dim at the DTO's default.
        if (nodeLayout.getDim() != null && !nodeLayout.getDim().isEmpty()) {
            sectionDTO.setDim(nodeLayout.getDim());
        }

        // Inner nodes hold only nested sections and never components; only leaves receive
        // components.
        if (nodeLayout.getHasChildren()) {
            // Inner node: convert the child layouts into nested sections
            for (NodeLayout<Section> childNodeLayout : nodeLayout.getChildren()) {
                convertNodeLayout(sectionDTO, childNodeLayout, options);
            }
        }
        else {
            // Leaf (fill section with content)
            Section section = nodeLayout.getContent();
            if (section == null) return;

            // Each section component gets init, setup and misc like the root, but keeps its id and
            // never has its own layout expanded. A Scheda nested here contributes only its data or
            // fun, and not sections.
            for (TelbetixUIComponent childComponent : section.getComponents()) {
                // Child of section
                ComponentDTO childComponentDTO = initComponentDTO(childComponent, options);

                // Setup
                convertSetup(childComponentDTO, childComponent.getSetup());
                // MISC
                setMisc(childComponentDTO, (TelbetixUIComponent) childComponent);


                sectionDTO.addComponent(childComponentDTO);
            }
        }

        componentDTO.addSection(sectionDTO);
    }

    /**
     * The id comes from the oid, falling back to the key when the oid is empty; for example, oid
     * "" and key "K1" give id "K1". getOid must not return null, since isEmpty is called on it.
     * Types other than the five handled in the switch get no data or config. Each cast assumes the
     * component's class matches its reported type.
     */
    private ComponentDTO initComponentDTO(TelbetixUIComponent telbetixUiComponent, KetchupOptions options) {
        ComponentDTO componentDTO = new ComponentDTO();

        // Basic infos
        componentDTO.setTitle(telbetixUiComponent.getTitle());
        componentDTO.setType(telbetixUiComponent.getComponentType().getXMLTagName());

        if (telbetixUiComponent.getOid().isEmpty()) {
            componentDTO.setId(telbetixUiComponent.getKey());
        }
        else {
            componentDTO.setId(telbetixUiComponent.getOid());
        }

        // Data is converted here only when the component has no fun to load it
        if (telbetixUiComponent.getFun() == null) {
            switch (telbetixUiComponent.getComponentType()) {
                case BTN:
                    ButtonList buttonList = (ButtonList) telbetixUiComponent;
                    // Only the button list converter receives the style-to-CSS helper; the other
                    // converters get the context root instead.
                    KetchupButtonListDTO buttonListDTO = buttonListConverter.convert(buttonList, options, telbeTixStyleToCSS);
                    componentDTO.setData(buttonListDTO.getData());
                    componentDTO.setConfig(buttonListDTO.getConfig());
                    break;
                case LAB:
                    Label label = (Label) telbetixUiComponent;
                    KetchupLabelDTO labelDTO = labelConverter.convert(
                            label,
                            options.getContextRoot(),
                            options
                    );
                    componentDTO.setData(labelDTO.getData());
                    componentDTO.setConfig(labelDTO.getConfig());
                    break;
                case TRE:
                    Tree tree = (Tree) telbetixUiComponent;
                    KetchupTreeDTO treeDTO = treeConverter.convert(
                            tree,
                            options.getContextRoot(),
                            options
                    );
                    componentDTO.setData(treeDTO.getData());
                    componentDTO.setConfig(treeDTO.getConfig());
                    break;
                case IMG:
                    Image img = (Image) telbetixUiComponent;
                    KetchupImageDTO imgDTO = imageConverter.convert(
                            img,
                            options.getContextRoot(),
                            options
                    );

                    // The image converter's data is wrapped into a one-element list, so the DTO's
                    // data is list-shaped like the other types.
                    componentDTO.setData(Arrays.asList(imgDTO.getData()));
                    componentDTO.setConfig(imgDTO.getConfig());
                    break;
                case FLD:
                    Fld fld = (Fld) telbetixUiComponent;
                    KetchupFieldDTO fldDTO = fieldConverter.convert(
                            fld,
                            options.getContextRoot(),
                            options
                    );

                    componentDTO.setData(fldDTO.getData());
                    componentDTO.setConfig(fldDTO.getConfig());
                    break;
            }
        }
        else {
            // Only the fun is copied here, so data and config stay unset.
            componentDTO.setFun(telbetixUiComponent.getFun());
        }

        // The loaded flag is copied whether or not a fun is present.
        componentDTO.setLoaded(telbetixUiComponent.isLoaded());

        return componentDTO;
    }
    /**
     * Replaces the DTO's options with the setup converter's result; the setup object is passed
     * through unchecked.
     */
    private void convertSetup(ComponentDTO componentDTO, Setup setup) {
        componentDTO.setOptions(
                setupConverter.convert(setup)
        );
    }

    /**
     * Each setter writes its own DTO field and assigns it only when there is something to set, so
     * empty results leave those fields at their defaults.
     */
    private void setMisc(ComponentDTO componentDTO, TelbetixUIComponent comp) {
        // Messages
        setMessages(componentDTO, comp);

        // Commands
        setCommands(componentDTO, comp);

        // Styles
        setStyles(componentDTO, comp);

        // Actions
        setActions(componentDTO, comp);

        // Dynamisms
        setDynamisms(componentDTO, comp);

        // Buttons
        setButtons(componentDTO, comp);

        // Variables
        setVariables(componentDTO, comp);
    }

    private void setVariables(ComponentDTO componentDTO, TelbetixUIComponent comp) {
        List<ComponentVariableDTO> variables = variableConverter.convert(comp);
        // An empty list leaves the variables unset rather than storing an empty list. The
        // converter must return a non-null list.
        if (variables.size() > 0) {
            componentDTO.setVariables(variables);
        }
    }

    private void setMessages(ComponentDTO componentDTO, TelbetixUIComponent comp) {
        // Null and empty message lists are both skipped, so the message converter never sees an
        // empty input.
        if (comp.getMessages() != null && comp.getMessages().size() > 0) {
            componentDTO.setMessages(messageConverter.convert(comp.getMessages()));
        }
    }

    private void setDynamisms(ComponentDTO componentDTO, TelbetixUIComponent comp) {
        // The dynamism converter must return a non-null list; an empty one leaves the dynamisms
        // unset.
        List<ComponentDynamismDTO> dynamisms = dynamismConverter.convert(comp);
        if (dynamisms.size() > 0) {
            componentDTO.setDynamisms(dynamisms);
        }
    }

    private void setActions(ComponentDTO componentDTO, TelbetixUIComponent comp) {
        // The action converter must return a non-null list; an empty one leaves the actions unset.
        List<ComponentActionDTO> actions = actionConverter.convert(comp);
        if (actions.size() > 0) {
            componentDTO.setActions(actions);
        }
    }

    private void setStyles(ComponentDTO componentDTO, TelbetixUIComponent comp) {
        // Only Scheda instances get styles, including any Scheda found among section components.
        if (comp instanceof Scheda) {
            Scheda scheda = (Scheda) comp;
            List<ComponentStyleDTO> styles = styleConverter.convert(scheda);
            if (styles.size() > 0) {
                componentDTO.setStyles(styles);
            }
        }
    }

    private void setCommands(ComponentDTO componentDTO, TelbetixUIComponent comp) {
        if (comp.getUIPopup() == null) return;
    }

    private void setButtons(ComponentDTO componentDTO, TelbetixUIComponent comp) {
    }
}
