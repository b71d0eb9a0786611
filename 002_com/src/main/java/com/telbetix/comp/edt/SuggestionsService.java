/*
 * Computes code-completion suggestions for a script editor whose lines start with "::" tags
 * followed by attributes. An EDTCompleteEvent carrying the content, cursor and member goes through
 * from(), which classifies the cursor as being on a tag, an attribute name or an attribute value.
 * getSuggestion() then calls the matching method to fill the replace range and items. Tags,
 * attribute tables, value tables and snippets are requested through the gateway with FUN strings,
 * and each answer is kept in SuggestionsCache under that string, so repeated completions reuse it.
 * The edt field picks the request templates: version "V2" uses the V2 templates, and anything
 * else, including no EDT at all, uses the older ones.
 */
package com.telbetix.comp.edt;

import com.google.common.base.Strings;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.transformer.edt.Member;
import it.zenviro.transformer.edt.Script;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuggestionsService {

	/**
	 * Matches the whole line, meaning optional indentation, then "::" and a dotted word name, then
	 * anything. Group 1 is the name, so "  ::TGM.A X=1" yields "TGM.A".
	 */
	private static final Pattern TAG_PATTERN = Pattern.compile("^\\s*::(\\w+(\\.\\w+)*).*$");

	private static final String EIS_END_OF_LINE = "<br>";
	private static final String NEW_LINE = "\r\n";

	private static final Logger LOGGER = LoggerFactory.getLogger(SuggestionsService.class);

	/**
	 * Returns each item unchanged after logging its toString at info level, so it can sit inside a
	 * stream map without altering results.
	 */
	public static final Function<SuggestionItem, SuggestionItem> IDENTITY_INFO_LOGGER = identityLogger();

	private static final Function<TelbetixTreeNode, SuggestionItem> SUGGESTION_TAG_MAPPER = tagMapper();

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	private SuggestionsCache suggestionsCache;

	@Inject
	private FunBuilder funBuilder;
	
	/**
	 * Stays null unless setEdt is called, in which case every request falls back to the non-V2
	 * templates.
	 */
	private EDT edt;

	/**
	 * Every "<br>" that is not at the end becomes CRLF, and a trailing one is dropped, so
	 * "a<br>b<br>" becomes "a\r\nb". A null input gives "".
	 */
	private static String replaceBr(String data) {
		if (null == data) {
			return "";
		}
		return data.replaceAll(EIS_END_OF_LINE + "(?!$)", NEW_LINE).replaceAll(EIS_END_OF_LINE + "$", "");
	}

	public SuggestionsCache getSuggestionsCache() {
		return suggestionsCache;
	}

	public void setSuggestionsCache(SuggestionsCache suggestionsCache) {
		this.suggestionsCache = suggestionsCache;
	}

	public FunBuilder getFunBuilder() {
		return funBuilder;
	}

	public void setFunBuilder(FunBuilder funBuilder) {
		this.funBuilder = funBuilder;
	}

	/**
	 * The suggestion is built before the try block, so failures in from() propagate to the caller.
	 * Any exception while filling the items is swallowed, and the suggestion is returned with
	 * whatever had been set so far.
	 */
	public Suggestion getSuggestion(EDTCompleteEvent completeEvent) {
		Suggestion suggestion = from(completeEvent);
		try {
			Position currentPosition = new Position(completeEvent.getLine(), completeEvent.getColumn());
			suggestion.setCursorPosition(currentPosition);
			// from() always assigns a token group, so the switch never sees null. ATTRIBUTE, and
			// any type other than TAG and ATTRIBUTE_VALUE, goes to attributesSuggestion.
			switch (suggestion.getTokenGroup().getType()) {
			case TAG:
				tagsSuggestion(suggestion, completeEvent.getMember());
				break;
			case ATTRIBUTE_VALUE:
				attributeValuesSuggestion(suggestion);
				break;
			default:
				attributesSuggestion(suggestion);
				break;
			}
			return suggestion;
		} catch (Exception e) {
			return suggestion;
		}
	}

	/**
	 * Fills items with tags in two tiers. First it tries the tags allowed inside the tag found on
	 * the previous non-blank line. If that yields nothing, it uses every tag of the script type.
	 * It then keeps the tags whose code starts with the typed tag, prefixed by snippets when
	 * nothing has been typed.
	 */
	private void tagsSuggestion(Suggestion suggestion, Member member) {
		suggestion.setSuggestionItems(new ArrayList<>());
		List<TelbetixTreeNode> nodes = null;
		// Aggiunge l'elenco dei tag contestuali (avvolgenti) al tag corrente
		if (!Strings.isNullOrEmpty(suggestion.getPreviousLine().trim()) && !suggestion.isNewLine()) {
			Optional<BasicScriptToken> tagCandidate = findPotentialTag(suggestion.getPreviousLine());
			if (tagCandidate.isPresent()) {
				String fun = "";
				// The V2 request takes the file and member upper-cased as separate values. The
				// older one takes a single "MB;file;member" string with the case unchanged.
				if (null != getEdt() && "V2".equals(getEdt().getEdtVersion())) {
					fun = funBuilder.buildAsString(FunHelper.EDT_CONTEXT_TAGS_V2, member.getFile().toUpperCase(),
							member.getMember().toUpperCase(), tagCandidate.get().getTokenName());
				} else {
					String m = "MB;" + member.getFile() + ";" + member.getMember();
					fun = funBuilder.buildAsString(FunHelper.EDT_CONTEXT_TAGS, tagCandidate.get().getTokenName(), m);
				}
				// The cache is keyed by the full request string, so each file, member and
				// enclosing tag combination is fetched once. The context tags are the children of
				// the response's first child. With no children, nodes stays null and the fallback
				// below runs.
				nodes = getSuggestionsCache().getAllTagsFrom().get(fun);
				if (nodes == null) {
					TelbetixTreeNode n = getTelbetixServiceGateway().get(TelbetixTreeNode.class, new FUNParser().parse(fun),
							true);
					if (n.getChildCount() > 0) {
						nodes = ((TelbetixTreeNode) n.getChildAt(0)).getChildren();
					}
					getSuggestionsCache().getAllTagsFrom().put(fun, nodes);
				}
			}
		}

		// recupero tutti i tag del tipo di script
		if (nodes == null || nodes.isEmpty()) {
			nodes = getSuggestionsCache().getAllNodes().get(suggestion.getScriptType());
			if (nodes == null) {
				nodes = allTelbetixTreeNodeTagsFrom(suggestion.getScriptType());
				getSuggestionsCache().getAllNodes().put(suggestion.getScriptType(), nodes);
			}
		}

		// A null tag accepts every node. Otherwise only the typed text is upper-cased, and node
		// codes are compared as stored, so "tg" matches "TGM" but not a lower-case "tgm".
		Predicate<TelbetixTreeNode> p = tagPredicate(suggestion.getTag());

		//popolo la suggestion dei tag con i suggerimenti degli snippets
		if(null == suggestion.getTag()){
			suggestion.getSuggestionItems().addAll(retrieveSuggestionsItemsWithSnippets(suggestion));
		}
		
		// Nodes without a user object are dropped first, because the predicate and the mapper both
		// dereference it.
		List<SuggestionItem> si = nodes.stream() //
				.filter(n -> null != n.getUserObject()) //
				.filter(p) //
				.map(SUGGESTION_TAG_MAPPER) //
				.map(IDENTITY_INFO_LOGGER) //
				.collect(Collectors.toList());
		suggestion.getSuggestionItems().addAll(si);
	}
	
	private static Predicate<TelbetixTreeNode> tagPredicate(String tagCandidate) {
		return n -> null == tagCandidate || n.getUserObject().getCodice().startsWith(tagCandidate.toUpperCase());
	}

	/*
	 * Cosa succede quando non è ancora stato scritto l'attributo oppure quando si
	 * sta scrivendo l'attributo
	 * 
	 * @param suggestion
	 */
	public void attributesSuggestion(Suggestion suggestion) {
		// Fetches the attribute table for the current tag, then decides the replace range and the
		// prefix filter. It does this either from an attribute token whose name spans the cursor
		// or from the characters typed just before the cursor.
		TelbetixTable allTelbetixTableAttributesFrom = allTelbetixTableAttributesFrom(suggestion.getScriptType(),
				suggestion.getTag());

		BasicScriptLineTokenizer basicScriptLineTokenizer = new BasicScriptLineTokenizer();

		ScriptLine scriptLine = basicScriptLineTokenizer.tokenize(suggestion.getLine());

		BasicScriptToken basicScriptToken = scriptLine
				.getAttributeTokenAtName(suggestion.getCursorPosition().getColumn()).orElse(null);
		String workString = "";

		// Cosa succede quando l'utente ha scritto l'nome dell'attributo?
		if (null != basicScriptToken) {
			suggestion.setStart(new Position(suggestion.getCursorPosition().getLine(),
					basicScriptToken.getRangeTokenName().getStart()));
			suggestion.setEnd(new Position(suggestion.getCursorPosition().getLine(),
					basicScriptToken.getRangeTokenName().getEnd()));
		} else {
			// The loop walks back from the character before the cursor until it meets a space. For
			// "::TGM AT" with the cursor at column 8, it collects "AT", giving the range 6 to 8.
			// The column must not exceed the line length; otherwise indexing throws, and
			// getSuggestion returns the partial suggestion.
			char[] ch = suggestion.getLine().toCharArray();
			if (ch.length > 0) {
				// compongo la stringa dei caratteri selezionati dall'utente
				for (int i = suggestion.getCursorPosition().getColumn() - 1; i >= 0; i--) {
					char letter = ch[i];
					if (letter == ' ') {
						break;
					}
					workString = Character.toString(letter) + workString;
				}
				suggestion.setStart(new Position(suggestion.getCursorPosition().getLine(),
						suggestion.getCursorPosition().getColumn() - workString.length()));
				suggestion.setEnd(new Position(suggestion.getCursorPosition().getLine(),
						suggestion.getCursorPosition().getColumn()));
			} else {
				// On an empty line, the range is zero-width at the cursor.
				suggestion.setStart(new Position(suggestion.getCursorPosition().getLine(),
						suggestion.getCursorPosition().getColumn()));
				suggestion.setEnd(new Position(suggestion.getCursorPosition().getLine(),
						suggestion.getCursorPosition().getColumn()));
			}
		}

		// Preparo la suggestion
		String attrSearchChars = workString;
		
		// Filtering happens after mapping and logging, so every row is logged even when it is then
		// discarded. Prefix matching upper-cases both sides.
		if (basicScriptToken != null) {
			suggestion.setSuggestionItems( //
					allTelbetixTableAttributesFrom.getRows() //
							.stream() //
							.map(suggestion.getTokenGroup().getFormat().getMapper()) //
							.map(IDENTITY_INFO_LOGGER) //
							.filter(s -> s.getText().toUpperCase().startsWith(basicScriptToken.getTokenName().toUpperCase())) //
							.collect(Collectors.<SuggestionItem>toList())); 
		} else if (!"".equals(attrSearchChars)) {
			suggestion.setSuggestionItems( //
					allTelbetixTableAttributesFrom.getRows() //
							.stream() //
							.map(suggestion.getTokenGroup().getFormat().getMapper()) //
							.map(IDENTITY_INFO_LOGGER) //
							.filter(s -> s.getText().toUpperCase().startsWith(attrSearchChars.toUpperCase())) //
							.collect(Collectors.<SuggestionItem>toList())); 
		} else {
			suggestion.setSuggestionItems( //
					allTelbetixTableAttributesFrom.getRows() //
							.stream() //
							.map(suggestion.getTokenGroup().getFormat().getMapper()) //
							.map(IDENTITY_INFO_LOGGER)//
							.collect(Collectors.<SuggestionItem>toList())); 
		}
	}

	/**
	 * Lists the allowed values of the attribute whose value holds the cursor. It finds that
	 * attribute's row in the tag's attribute list and builds a help object from two of the row's
	 * columns. It then fetches that object's value table and turns each row into a non-snippet
	 * item.
	 */
	public void attributeValuesSuggestion(Suggestion suggestion) {
		suggestion.setSuggestionItems(new ArrayList<>());

		BasicScriptLineTokenizer basicScriptLineTokenizer = new BasicScriptLineTokenizer();

		ScriptLine scriptLine = basicScriptLineTokenizer.tokenize(suggestion.getLine());
		BasicScriptToken attrToken = scriptLine
				.getAttributeTokenAtValue(suggestion.getCursorPosition().getColumn()).orElse(null);

		// Falls back to the token stored on the suggestion when the cursor is not inside any
		// attribute value.
		if (null == attrToken) {
			attrToken = suggestion.getBasicScriptToken();
		}

		List<SuggestionItem> attributeItems = new ArrayList<>();
		if (suggestion.getScriptType() != null) {
			String fun = "";
			if (null != getEdt() && "V2".equals(getEdt().getEdtVersion())) {
				fun = funBuilder.buildAsString(FunHelper.EDT_ATTRIBUTES_LIST_FUN_V2,
						suggestion.getScriptType().getConfiguration() + "/" + suggestion.getTag());
			} else {
				fun = funBuilder.buildAsString(FunHelper.EDT_ATTRIBUTES_LIST_FUN,
						suggestion.getScriptType().getConfiguration() + "/" + suggestion.getTag());
			}
			// The attribute list and the value tables share the getAttrList map, with each request
			// string as its own key.
			TelbetixTable attrsTable = getSuggestionsCache().getAttrList().get(fun);
			if (attrsTable == null) {
				attrsTable = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun), true);
				getSuggestionsCache().getAttrList().put(fun, attrsTable);
			}

			for (Row attrRow : attrsTable.getRows()) {
				// prendo l'help dell'attributo
				if (!attrRow.get("£IR1CD").getTelbetixObject().getCodice().equals(attrToken.getTokenName())) {
					continue;
				}

				String helpObj = attrRow.get("£IR1FC").getTelbetixObject().getCodice()
						+ attrRow.get("£IR1FP").getTelbetixObject().getCodice();
				// The help object is the concatenation of the two column codes. A row is skipped
				// only when both are empty.
				if (!Strings.isNullOrEmpty(helpObj)) {
					String attrValuesFun = "";
					if (null != getEdt() && "V2".equals(getEdt().getEdtVersion())) {
						attrValuesFun = funBuilder.buildAsString(FunHelper.EDT_VALUE_ATTRIBUTES_FUN_V2,
								helpObj);
					} else {
						attrValuesFun = funBuilder.buildAsString(FunHelper.EDT_VALUE_ATTRIBUTES_FUN,
								helpObj);
					}

					TelbetixTable attrsValTable = getSuggestionsCache().getAttrList().get(attrValuesFun);
					if (attrsValTable == null) {
						attrsValTable = getTelbetixServiceGateway().get(TelbetixTable.class,
								new FUNParser().parse(attrValuesFun), true);
						getSuggestionsCache().getAttrList().put(attrValuesFun, attrsValTable);
					}

					for (Row attrValRow : attrsValTable.getRows()) {
						SuggestionItem item = new SuggestionItem();
						item.setDisplayText(attrValRow.get("XXDE").getTelbetixObject().getCodice());
						item.setText(attrValRow.get("XXCD").getTelbetixObject().getCodice());
						item.setSnippet(false);
						attributeItems.add(item);
					}
				}
			}

		}

		// The range is zero-width at the cursor, so the chosen value is inserted without replacing
		// any text already typed.
		suggestion
				.setStart(new Position(suggestion.getCursorPosition().getLine(), suggestion.getCursorPosition().getColumn()));
		suggestion
				.setEnd(new Position(suggestion.getCursorPosition().getLine(), suggestion.getCursorPosition().getColumn()));
		suggestion.setSuggestionItems(attributeItems);
	}

	TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}

	/**
	 * Flattens the whole tag tree in breadth-first order, including the root and inner nodes, not
	 * just the leaves. The result is cached under the request string, in the same map that holds
	 * context tags.
	 */
	List<TelbetixTreeNode> allTelbetixTreeNodeTagsFrom(Script script) {
		String fun = tagsFunFrom(script);
		List<TelbetixTreeNode> nodes = getSuggestionsCache().getAllTagsFrom().get(fun);
		if (nodes == null) {
			TelbetixTreeNode telbetixTreeNode = getTelbetixServiceGateway().get(TelbetixTreeNode.class,
					new FUNParser().parse(fun), true);
			nodes = Collections.list(telbetixTreeNode.breadthFirstEnumeration());
			getSuggestionsCache().getAllTagsFrom().put(fun, nodes);
		}
		return nodes;
	}

	/**
	 * A cached table is reused only when it has rows. A null or empty table is requested again on
	 * every call and then replaces the cached entry.
	 */
	public TelbetixTable allTelbetixTableAttributesFrom(Script script, String tag) {
		String fun = attributesFunFrom(script, tag);
		TelbetixTable table = getSuggestionsCache().getTelbetixTables().get(fun);
		if (table == null || table.getRows() == null || table.getRows().isEmpty()) {
			table = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun), true);
			getSuggestionsCache().getTelbetixTables().put(fun, table);
		}
		return table;
	}

	private static <T> Function<T, T> identityLogger() {
		return s -> {
			LOGGER.info(s.toString());
			return s;
		};
	}

	/**
	 * Only leaves count as real tags here, and findTag searches just these.
	 */
	List<TelbetixTreeNode> allTelbetixTreeNodeLeafTagsFrom(Script script) {
		return CollectionUtils.emptyIfNull(allTelbetixTreeNodeTagsFrom(script)) //
				.stream() //
				.filter(n -> n.isLeaf()) //
				.collect(Collectors.toList());
	}

	/**
	 * The -1 limit keeps trailing empty strings, so "a\r\nb\n" gives ["a", "b", ""] and the last
	 * editor line is still counted. Both LF and CRLF endings are accepted.
	 */
	public static List<String> lines(String content) {
		return Arrays.asList(content.split("\r?\n", -1));
	}

	/**
	 * Because matches() anchors the whole line, start() and end() cover the entire line, not just
	 * the name. For "::TGM A" the token is "TGM" with the range 0 to 7. A line that does not begin
	 * with a tag gives an empty Optional.
	 */
	public static Optional<BasicScriptToken> findPotentialTag(String line) {
		Matcher tagMatcher = TAG_PATTERN.matcher(line);
		BasicScriptToken basicScriptToken = null;
		if (tagMatcher.matches()) {
			String match = tagMatcher.group(1);
			int start = tagMatcher.start();
			int end = tagMatcher.end();
			basicScriptToken = new BasicScriptToken();
			basicScriptToken.setTokenName(match);
			basicScriptToken.setRangeTokenName(new Range(start, end));
		}
		return Optional.ofNullable(basicScriptToken);
	}

	/**
	 * Returns the first leaf whose code equals the given text exactly and case-sensitively. Nodes
	 * with no user object or no code are ignored.
	 */
	public Optional<TelbetixTreeNode> findTag(Script script, String s) {
		return CollectionUtils.emptyIfNull(allTelbetixTreeNodeLeafTagsFrom(script)) //
				.stream() //
				.filter(n -> n.getUserObject() != null //
						&& n.getUserObject().getCodice() != null //
						&& n.getUserObject().getCodice().equals(s)) //
				.findFirst();
	}

	/**
	 * Chooses the token group from the current line. With no tag, it is TAG with an empty range at
	 * column 0. With tag text that is not a known leaf, it is TAG replacing the matched range.
	 * With a known tag, it is ATTRIBUTE_VALUE when the cursor is inside an attribute value,
	 * otherwise ATTRIBUTE.
	 */
	Suggestion from(EDTCompleteEvent completeEvent) {
		List<String> lines = lines(completeEvent.getContent());

		Suggestion suggestion = new Suggestion();
		suggestion.setCurrentLineIndex(completeEvent.getLine());
		suggestion.setLines(lines);

		Optional<BasicScriptToken> tagCandidate = findPotentialTag(suggestion.getLine());
		// The cursor is set before tokenizing, because the attribute lookup below reads its
		// column.
		suggestion.setCursorPosition(new Position(completeEvent.getLine(), completeEvent.getColumn()));

		// A member with no script type gets an empty Script, so later code can read its
		// configuration without a null check.
		Script script = completeEvent.getMember().getScriptType() == null //
				? new Script("") //
				: completeEvent.getMember().getScriptType();

		suggestion.setScriptType(script);

		if (tagCandidate.isPresent()) {

			suggestion.setTag(tagCandidate.get().getTokenName());
			Optional<TelbetixTreeNode> telbetixTreeNodeTag = findTag(script, tagCandidate.get().getTokenName());

			if (telbetixTreeNodeTag.isPresent()) {

				BasicScriptLineTokenizer basicScriptLineTokenizer = new BasicScriptLineTokenizer();
				ScriptLine scriptLine = basicScriptLineTokenizer.tokenize(suggestion.getLine());
				BasicScriptToken basicScriptToken = scriptLine
						.getAttributeTokenAtValue(suggestion.getCursorPosition().getColumn()).orElse(null);

				// Caso in cui l'utente ha digitato il nome dell'attributo.
				// Esempio ::TGM ATTR1 ATT
				//                   |
				if (null == basicScriptToken) {

					TokenGroup tokenGroup = new TokenGroup();
					tokenGroup.setType(TokenGroup.Type.ATTRIBUTE);
					// The format comes from the format character of the tag's node.
					// attributesSuggestion later uses that format's mapper to turn table rows into
					// items.
					tokenGroup.setFormat(TokenGroup.Format
							.fromCharacter(telbetixTreeNodeTag.get().getUserObject().getFormat()));
					suggestion.setTokenGroup(tokenGroup);

				} else { /* Caso 2 : utente ha digitato il valore di un attributo Esempio ::TGM ATTR1 CIAO */
					
					TokenGroup tokenGroup = new TokenGroup();
					tokenGroup.setType(TokenGroup.Type.ATTRIBUTE_VALUE);
					// Here the format comes from the attribute token itself rather than from the
					// tag.
					tokenGroup.setFormat(basicScriptToken.getAttributeFormat());
					suggestion.setTokenGroup(tokenGroup);
				}
			} else {
				suggestion.setStart(new Position(completeEvent.getLine(), tagCandidate.get().getRangeTokenName().getStart()));
				suggestion.setEnd(new Position(completeEvent.getLine(), tagCandidate.get().getRangeTokenName().getEnd()));
				
				TokenGroup tokenGroup = new TokenGroup();
				tokenGroup.setType(TokenGroup.Type.TAG);
				suggestion.setTokenGroup(tokenGroup);
			}

		} else {
			suggestion.setStart(new Position(completeEvent.getLine(), 0));
			suggestion.setEnd(new Position(completeEvent.getLine(), 0));

			TokenGroup tokenGroup = new TokenGroup();
			tokenGroup.setType(TokenGroup.Type.TAG);
			suggestion.setTokenGroup(tokenGroup);
		}

		return suggestion;
	}

	public Suggestion fromTagName(String parametro) {
		
		String scriptTypeString = parametro.split("/")[0];
		String tagName          = parametro.split("/")[1];
		String lineString       = "::"+tagName+" ";
		
		Optional<BasicScriptToken> tagCandidate = findPotentialTag(lineString);

		Suggestion suggestion = new Suggestion();
		suggestion.setTag(tagName);

		Script scriptType = new Script("");
		scriptType.setConfiguration(scriptTypeString);
		suggestion.setScriptType(scriptType);
		
		suggestion.setLines(new ArrayList<>());
		suggestion.getLines().add(lineString);
		suggestion.setCurrentLineIndex(1);

		TelbetixTable allTelbetixTableAttributesFrom = allTelbetixTableAttributesFrom(suggestion.getScriptType(),
				suggestion.getTag());

		suggestion.setCursorPosition(new Position(1,lineString.length()-1));
		suggestion
				.setStart(new Position(suggestion.getCursorPosition().getLine(), suggestion.getCursorPosition().getColumn()));
		suggestion
				.setEnd(new Position(suggestion.getCursorPosition().getLine(), suggestion.getCursorPosition().getColumn()));

		// The lookup uses the name re-extracted by TAG_PATTERN, which keeps only word characters
		// and dots. So a tag of "A-B" is looked up as "A".
		Optional<TelbetixTreeNode> telbetixTreeNodeTag = findTag(scriptType, tagCandidate.get().getTokenName());
		
		if(telbetixTreeNodeTag.isPresent()) {
			TokenGroup tokenGroup = new TokenGroup();
			tokenGroup.setType(TokenGroup.Type.ATTRIBUTE);
			tokenGroup.setFormat(TokenGroup.Format.fromCharacter(telbetixTreeNodeTag.get().getUserObject().getFormat()));
			suggestion.setTokenGroup(tokenGroup);
			
			suggestion.setSuggestionItems( //
					allTelbetixTableAttributesFrom.getRows() //
						.stream() //
						.map(suggestion.getTokenGroup().getFormat().getMapper()) //
						.map(IDENTITY_INFO_LOGGER) //
						.collect(Collectors.<SuggestionItem>toList()));
		}
		
		return suggestion;
	}

	/**
	 * The inserted text is "::CODE " with a trailing space, so typing can continue straight into
	 * the attributes. The node's description becomes the display text.
	 */
	private static Function<TelbetixTreeNode, SuggestionItem> tagMapper() {
		return telbetixTreeNode -> new SuggestionItem(//
				"::" + telbetixTreeNode.getUserObject().getCodice() + " " //
				, telbetixTreeNode.getUserObject().getTesto(), false);
	}

	/**
	 * The V2 template gets "configuration/tag" through MessageFormat. The older template is
	 * parsed, and its first object's code is overwritten. Either way, the string form returned
	 * serves both as the cache key and as the text that callers parse again.
	 */
	private String attributesFunFrom(Script script, String tag) {
		FUN fun = null;
		if (null != getEdt() && "V2".equals(getEdt().getEdtVersion())) {
			String f = FunHelper.EDT_ATTRIBUTES_FUN_V2.getFun();
			String configuration = script.getConfiguration();
			f = MessageFormat.format(f, (configuration + "/" + tag));
			fun = new FUNParser().parse(f);
		} else {
			fun = new FUNParser().parse(FunHelper.EDT_ATTRIBUTES_FUN.getFun());
			fun.getTelbetixObjs(0).setCodice(script.getConfiguration() + "/" + tag);
			fun.setTelbetixObjs(0, fun.getTelbetixObjs(0));
		}
		return fun.toString();
	}

	/**
	 * Same two-way construction as attributesFunFrom, with only the configuration as the value.
	 */
	private String tagsFunFrom(Script script) {
		FUN fun = null;
		if (null != getEdt() && "V2".equals(getEdt().getEdtVersion())) {
			String f = FunHelper.EDT_TAGS_FUN_V2.getFun();
			String configuration = script.getConfiguration();
			f = MessageFormat.format(f, configuration);
			fun = new FUNParser().parse(f);
		} else {
			fun = new FUNParser().parse(FunHelper.EDT_TAGS_FUN.getFun());
			fun.getTelbetixObjs(0).setCodice(script.getConfiguration());
			fun.setTelbetixObjs(0, fun.getTelbetixObjs(0));
		}
		return fun.toString();
	}

	/**
	 * Makes one list request for the configuration, then one request per listed child. Only
	 * children whose answer is a document become snippet items, with "<br>" converted to line
	 * breaks. The finished list is cached per configuration and returned as the same instance, so
	 * callers must copy it rather than modify it.
	 */
	private List<SuggestionItem> retrieveSuggestionsItemsWithSnippets(Suggestion suggestion) {
		List<SuggestionItem> suggestionItems = new ArrayList<>();
		
		if (suggestion.getScriptType() != null) {
			String fun = funBuilder.buildAsString(FunHelper.EDT_LIST_SNIPPET_FUN,
					suggestion.getScriptType().getConfiguration());
			suggestionItems = getSuggestionsCache().getSuggestionItems().get(fun);

			if (suggestionItems == null) {
				suggestionItems = new ArrayList<>();

				// Each cache miss costs one list request plus one request per snippet.
				TelbetixTreeNode n = getTelbetixServiceGateway().get(TelbetixTreeNode.class, new FUNParser().parse(fun), true);
				
				for (TelbetixTreeNode child : n.getChildren()) {
					FUN snippetFun = funBuilder.build(FunHelper.EDT_SNIPPET_FUN,
							suggestion.getScriptType().getConfiguration(), child.getUserObject().getCodice());

					TelbetixHtm htm = getTelbetixServiceGateway().get(TelbetixHtm.class, snippetFun, true);
					if (htm.isDocument()) {
						SuggestionItem item = new SuggestionItem();
						item.setDisplayText(child.getUserObject().getTesto());
						item.setText(replaceBr(htm.getData()));
						item.setSnippet(true);
						suggestionItems.add(item);
					}
				}
				getSuggestionsCache().getSuggestionItems().put(fun, suggestionItems);
			}
		}
		return suggestionItems;
	}

	/**
	 * Unlike the other lookups, this result is not cached, so each call makes a request.
	 */
	public TelbetixTable allTelbetixTableRemoteHistoryFrom(EDT xED) {
		return getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(remoteHistoryFunFrom(xED)), true);
	}

	private String remoteHistoryFunFrom(EDT xED) {
		FUN fun = null;
		// V2 upper-cases the file, member and library. The older path puts the file and member
		// unchanged into a class of type "MB".
		if (null != xED && "V2".equals(xED.getEdtVersion())) {
			String f = FunHelper.EDT_REMOTE_HISTORY_FUN_V2.getFun();
			f = MessageFormat.format(f, xED.getMember().getFile().toUpperCase(), xED.getMember().getMember().toUpperCase(), xED.getMember().getLibrary().toUpperCase());
			fun = new FUNParser().parse(f);
		}else { //VECCHI EDT, PER COMPATIBILITÀ 
			fun = funBuilder.build(FunHelper.EDT_REMOTE_HISTORY_FUN);
			fun.getTelbetixObjs(0).getTelbetixClass().setTipo("MB");
			fun.getTelbetixObjs(0).getTelbetixClass().setParametro(xED.getMember().getFile());
			fun.getTelbetixObjs(0).setCodice(xED.getMember().getMember());
			fun.setTelbetixObjs(0, fun.getTelbetixObjs(0));
		}
		return fun.toString();
	}

	public TelbetixTable allTelbetixTableHelpAttributeValuesFrom(EDT xED, String filter, String parameter) {
		return getTelbetixServiceGateway().get(TelbetixTable.class,
				new FUNParser().parse(helpAttributeValuesFunFrom(xED, filter, parameter)), true);
	}

	/**
	 * The filter and the parameter are concatenated with no separator. V2 passes the file and
	 * member without upper-casing them. The older path also wraps the same concatenation as
	 * "Ogg(...)" in the request's parameter.
	 */
	private static String helpAttributeValuesFunFrom(EDT xED, String filter, String parameter) {
		FUN fun = null;
		if (null != xED && "V2".equals(xED.getEdtVersion())) {
			String f = FunHelper.EDT_HELP_ATTRIBUTE_VALUES_V2.getFun();
			f = MessageFormat.format(f, xED.getMember().getFile(), xED.getMember().getMember(), filter + parameter);
			fun = new FUNParser().parse(f);
		}else { //VECCHI EDT, PER COMPATIBILITÀ 
			fun = new FUNParser().parse(FunHelper.EDT_HELP_ATTRIBUTE_VALUES.getFun());
			fun.getTelbetixObjs(0).getTelbetixClass().setTipo("MB");
			fun.getTelbetixObjs(0).getTelbetixClass().setParametro(xED.getMember().getFile());
			fun.getTelbetixObjs(0).setCodice(xED.getMember().getMember());
			fun.setTelbetixObjs(0, fun.getTelbetixObjs(0));
			fun.setParametro("Ogg(" + filter + parameter + ")");
		}
		return fun.toString();
	}

	public EDT getEdt() {
		return edt;
	}

	/**
	 * The change applies to every later request from this instance, since each request builder
	 * reads this field when it is called.
	 */
	public void setEdt(EDT edt) {
		this.edt = edt;
	}
}
