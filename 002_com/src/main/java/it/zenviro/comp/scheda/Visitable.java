package it.zenviro.comp.scheda;

/**
 * Something a SchedaVisitor can walk.
 */
public interface Visitable {
    
    /**
     * Accetta il visitatore e ritorna l'esito della visita
     * @param sv {@link SchedaVisitor}
     * @return true se e solo se la visita è andata a buon fine
     */
    boolean accept(SchedaVisitor sv);
}
