package com.telbetix.ketchup.dto.comp.imagesList;

import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;
import com.telbetix.util.TreeUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps the path string and its parsed index list in step, as long as the path goes through
 * setSelectedTreeNodePath.
 */
public class KetchupImagesListConfigDTO implements KetchupConfigDTO {
    protected String selectedTreeNodePath;
    protected List<Integer> selectedNode;

    public List<Integer> getSelectedNode() {
        return selectedNode;
    }

    /**
     * This sets the index list directly and leaves selectedTreeNodePath unchanged, so the two
     * fields can disagree.
     */
    public void setSelectedNode(List<Integer> selectedNode) {
        this.selectedNode = selectedNode;
    }

    /**
     * Get the path of the selected tree node
     *
     * @return
     */
    public String getSelectedTreeNodePath() {
        return selectedTreeNodePath;
    }

    /**
     * Set the path of the selected tree node. Set also the associated list of integer
     *
     * @param selectedTreeNodePath
     */
    public void setSelectedTreeNodePath(String selectedTreeNodePath) {
        this.selectedTreeNodePath = selectedTreeNodePath;
        // Clear the old index list first, so a null or blank path leaves no stale selection
        // behind.
        selectedNode = null;
        if (StringUtils.isNotBlank(selectedTreeNodePath)) {
            // The parsing is left to TreeUtil.getPath; this class never checks the result.
            setSelectedNode(TreeUtil.getPath(selectedTreeNodePath));
        }
    }

}
