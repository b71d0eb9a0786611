package com.telbetix.ketchup.dto.converter;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Classe di utilità per la costruzione dell'oggetto per il rendering di una cella con grafico a barre
 * (per BAR a Vista)
 *
 */
public class KupGraphicsCellHelper {

	/**
	 * The literal is a regex, so the pattern matches two consecutive backslash characters in the
	 * input.
	 */
	public static final String GRAPHIC_ELEMENT_MARKER_SPLITTER = "\\\\\\\\";
	/**
	 * Elements are joined by two backslashes, then AND, then two backslashes; split on this before
	 * the marker splitter so the AND text is not left as a shape.
	 */
	public static final String GRAPHIC_ELEMENT_SPLITTER = "\\\\\\\\AND\\\\\\\\";

	/**
	 * Restituisce true se il SO rappresenta una cella con visualizzazione grafica
	 * @param so
	 * @return
	 */
	public static boolean isGraphicCell(final TelbetixObject so) {
		// This throws if getTipo or getParametro is null; both must be set before the check.
		return so.getTipo().equalsIgnoreCase("J4") && so.getParametro().equalsIgnoreCase("BAR");
	}

	/**
	 * Costruisce l'oggetto contenente tutti gli attributi necessari a svolgere il rendering
	 * a partire dal TELBETIX del codice dell'elemento grafico.
	 * Ritorna null se qualcosa andrà male (attributi incompleti o non supportati dal layer)
	 * oppure se il valore è vuoto.
	 *
	 * @param value
	 * @return
	 */
	public static List<Map<String,String>> getData(final String value) {
		// Both null and "" give null, not an empty list, so callers must treat null as "no
		// graphic".
		if (StringUtils.isEmpty(value)) return null;

		// Lista finale dei dati ritornata al layer
		final List<Map<String,String>> data = new ArrayList<>();

		// Elemento grafico separato in pezzetti per ogni elemento automatico (o and manuale)
		final String[] vGraphicElementDefinitionArr = value.split(GRAPHIC_ELEMENT_SPLITTER);

		// Ogni elemento viene splittato in marker grafici, e i dati relativi allo shape sono costruiti e aggiunti al risultato
		for (final String graphicElem : vGraphicElementDefinitionArr) {
			final List<Map<String, String>> elementData = getElementData(graphicElem);
			if (elementData == null) {
				// One unsupported element drops the whole cell, so a partial bar is never
				// rendered.
				return null; // Esco tutto, il grafico è da ignorare completamente se c'è una parte non supportata
			}
			data.addAll(elementData);
		}
		return data;
	}

	/**
	 * Prepara il modello dati per l'elemento
	 *
	 * @param value valore presente nel codice a vista di una colonna di una griglia
	 * @return i dati dell'elemento oppure null se contiene marker non supportati
	 */
	private static List<Map<String,String>> getElementData(final String value) {
		// These defaults are copied into every shape of this element; width and height markers
		// override them for all shapes that follow.
		final Map<String,String> commonsData = new HashMap<String,String>() {{
			put("shape","bar");
			put("color","rgb(255,0,0)");
			put("height","100%");
		}};

		// Costruzione della mappa di flags per i vari parametri del grafico
		// Ogni entry è una stringa in formato TELBETIX:
		// STRINGA;PARAM1;PARAM2;PARAM-N
		final String[] vMarkersArray = value.split(GRAPHIC_ELEMENT_MARKER_SPLITTER);
		final List<String> shapesArray = new ArrayList<>();

		for (final String vString : vMarkersArray) {
			if (StringUtils.isNotEmpty(vString)) {
				// Decorator markers are tested before shapes because any of them rejects the
				// element.
				if (isDecoratorMarker(vString)) {
					return null; // TBD: gestire in caso i decoratori sono supportati

				} else if (isShapeMarker(vString)) {
					if (isShapeBarMarker(vString)) {
						// Cerco i dati width dello shape, se esistenti
						final String[] attr = vString.split(";");

						// Abbiamo il riferimento sulla larghezza nell'ultimo parametro, se esiste
						if (attr.length == 3) {
							// A comma decimal becomes a dot, e.g. "SHAPE;BAR;12,5" gives width
							// "12.5". It is stored without "%", unlike the per-shape width.
							final String width = attr[2].replace(',','.');

							if (NumberUtils.isCreatable(width)) {
								commonsData.put("width",width);
							}
						} // if (attr && attr.length == 3)

					} else {
						// Per ora consideriamo il grafico non prevedibile nella forma, quindi usciamo tutto
						return null;
					}

				} else if (isBgColorMarker(vString)) {
					// TODO: implementare colore sfondo

				} else if (isHeightMarker(vString)) {
					// The prefix is removed by length, which works for any letter case because
					// isHeightMarker compares in upper case.
					final String height = vString.substring("HEIGHT;".length()).replace(',','.');

					if (NumberUtils.isCreatable(height.replace(',','.'))) {
						// "HEIGHT;40" gives "40%", which replaces the default "100%".
						commonsData.put("height",height + "%");
					}
				} else {
					// Unknown markers are taken as shapes in the color;width form.
					shapesArray.add(vString);
				}

			} // NOT EMPTY
		}

		// Every shape gets its own copy of commonsData, so later edits never touch the shared map.
		final List<Map<String,String>> elementData = shapesArray.stream().map(shape -> getShapeData(shape, commonsData)).collect(Collectors.toList());
		// An element that has only modifier markers and no shape counts as unsupported and makes
		// getData return null.
		return elementData.isEmpty() ? null : elementData;
	}

	/**
	 * Build a shape data element from a string in the format color;width
	 * @param value definition data (TELBETIX format)
	 * @return shape data collection (mapped to style properties)
	 */
	private static Map<String,String> getShapeData(final String value,final Map<String,String> commonsData) {
		// Definiti tutti gli attributi di default (scansionando i parametri se presenti) quindi li costruiamo e mettiamo nell'oggetto
		final Map<String,String> shapeData = new HashMap<>();
		shapeData.putAll(commonsData);

		// Cerco i dati colore e width dello shape, se esistenti
		final String[] attr = value.split(";");

		// La versione del layer supporta solo la definizione per sola BAR dello shape, quindi se abbiamo attributi (finora solo il colore) di default è presa rossa
		if (attr.length >= 1) {
			final String pattern = "R(\\d+)G(\\d+)B(\\d+)";

			// Create a Pattern object
			final Pattern p = Pattern.compile(pattern);
			// find() matches anywhere in the text, so "xR10G20B30" still gives rgb(10,20,30).
			// Component values are not clamped to 255.
			final Matcher m = p.matcher(attr[0]);

			if (m.find()){
			 	final String r = m.group(1);
			 	final String g = m.group(2);
			 	final String b = m.group(3);

			 	if(StringUtils.isNumeric(r) && StringUtils.isNumeric(g) && StringUtils.isNumeric(b)){
					shapeData.put("color", "rgb(" + NumberUtils.toInt(r) + "," + NumberUtils.toInt(g) + "," + NumberUtils.toInt(b)+")");
			 	}
			}
		}

		// Abbiamo il riferimento sulla larghezza (la prima che troviamo) nel secondo parametro, se esiste
		if (attr.length >= 2) {
			// "R0G128B0;33,3" gives width "33.3%".
			final String width = attr[1].replace(',','.');

			if (NumberUtils.isCreatable(width)) {
				shapeData.put("width",width + "%");
			}
		}

		return shapeData;
	}

	/**
	 * Controlla se la stringa è marker per uno SHAPE BAR
	 *
	 * @param value
	 * @return
	 */
	private static boolean isShapeBarMarker(final String value) {
		return !StringUtils.isEmpty(value) && value.toUpperCase().startsWith("SHAPE;BAR");
	}

	/**
	 * Controlla se la stringa è marker per uno SHAPE
	 *
	 * @param value
	 * @return
	 */
	private static boolean isShapeMarker(final String value) {
		return !StringUtils.isEmpty(value) && value.toUpperCase().startsWith("SHAPE;");
	}

	/**
	 * Controlla se la stringa è marker per il colore di sfondo
	 *
	 * @param value
	 * @return
	 */
	private static boolean isBgColorMarker(final String value) {
		return !StringUtils.isEmpty(value) && value.toUpperCase().startsWith("BCOLOR;");
	}

	/**
	 * Controlla se la stringa è marker per l'altezza dell'area contenente i glifi
	 *
	 * @param value
	 * @return
	 */
	private static boolean isHeightMarker(final String value) {
		return !StringUtils.isEmpty(value) && value.toUpperCase().startsWith("HEIGHT;");
	}

	/**
	 * Controlla se la stringa è marker di tipo DECORATOR (separatore, frecce, ecc)
	 *
	 * @param value
	 * @return
	 */
	private static boolean isDecoratorMarker(final String value) {
		return !StringUtils.isEmpty(value) && (value.toUpperCase().startsWith("SEP;") ||
				value.toUpperCase().startsWith("DIV;") ||
				value.toUpperCase().startsWith("ARW;") ||
				value.toUpperCase().startsWith("GRID;"));
	}

}
