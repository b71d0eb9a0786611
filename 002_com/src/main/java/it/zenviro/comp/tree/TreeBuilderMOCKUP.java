package it.zenviro.comp.tree;

import it.zenviro.object.TelbetixObjectBuilderMOCKUP;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.Random;

/**
 * Questa classe è temporanea. Mi serve per avere una struttura ad albero con la
 * quale fare delle prove.
 */
public class TreeBuilderMOCKUP {

    /**
     * Builds random trees for trying out tree handling.
     */
    private static final Random RANDOM = new Random();
    private final int MAXDEPTH = 4;
    private int depth = 0;

    /**
     * Researches children recursively
     */
    private void generateRandomSubTree(TelbetixTreeNode parent) {
        // The depth counter goes up on entry and back down on exit. The check runs before the
        // increment, so nesting stops after MAXDEPTH+2 levels below the root.
        if (depth++ > MAXDEPTH) {
            // Base case reached; stop recursing
            return;
        }
        // From 0 to 4 children per node; each child goes one level deeper with a chance of one
        // half.
        final int nsons = RANDOM.nextInt(5);
        for (int k = 0; k < nsons; k++) {
            final TelbetixTreeNode son = new TelbetixTreeNode();
            son.setUserObject(new TelbetixObjectBuilderMOCKUP().createRandomTelbetixObject());
            parent.add(son);
            if (RANDOM.nextBoolean()) {
                // research on in deepness
                generateRandomSubTree(son);
            }
        }
        parent.setHidingChildren(false); // shows children while starting       
        // The early return skips this decrement, so depth drifts upward; generateRandomTree resets
        // it to 0 on each run.
        depth--;
    }

    /**
     * Genera un albero con dei dati (MOCKUP).
     */
    public TelbetixTreeNode generateRandomTree() {
        TelbetixTreeNode root = new TelbetixTreeNode();
        depth = 0;
        // The root always gets two fixed children before any random ones are added.
        TelbetixTreeNode son1 = new TelbetixTreeNode();
        son1.setUserObject(new TelbetixObjectBuilderMOCKUP().createRandomTelbetixObject());
        root.add(son1);
        TelbetixTreeNode son2 = new TelbetixTreeNode();
        son2.setUserObject(new TelbetixObjectBuilderMOCKUP().createRandomTelbetixObject());
        root.add(son2);
        generateRandomSubTree(root);
        depth = 0;
        return root;
    }
}
