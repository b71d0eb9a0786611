/*
 * Each call to createRandomTelbetixObject builds a fresh TelbetixObject and TelbetixClass, with
 * the parameter fixed to P and the type picked uniformly from the eleven codes in tipi.
 */
package it.zenviro.object;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.util.TelbetixID;

import java.util.Random;

/**
 * Builds TelbetixObjects filled with random values for trying things out.
 */
public class TelbetixObjectBuilderMOCKUP {

    private final String[] tipi = {"A1", "A5", "A8", "AA", "AD", "AG", "AM", "AO", "AR", "AT", "AZ"};
    private final Random random = new Random();

    
    public TelbetixObject createRandomTelbetixObject() {
        TelbetixObject telbetixObject = new TelbetixObject();
        TelbetixClass telbetixClass = new TelbetixClass();
        telbetixClass.setParametro("P");
        telbetixClass.setTipo(tipi[random.nextInt(tipi.length)]);
        telbetixObject.setTesto(generateRandomString());
        telbetixObject.setCodice(generateRandomString());
        telbetixObject.setTelbetixClass(telbetixClass);
        return telbetixObject;
    }
    
    /**
     * @return a random String (for mockups purposes)
     */
    private static String generateRandomString() {
        // Text and code each get their own call, so they usually differ; substring(0, 5) expects
        // the generated id to be at least five characters long.
        return TelbetixID.randomUUID().substring(0, 5);
    }
}
