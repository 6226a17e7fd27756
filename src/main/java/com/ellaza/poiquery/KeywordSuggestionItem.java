package com.ellaza.poiquery;

/**
 * A keyword suggested for what was typed.
 */
public class KeywordSuggestionItem extends BaseItem {

	/** 建议的关键字 */
	public String suggestionKeyword = null;

	/**
	 * The type comes from the caller and is not checked here.
	 */
	public KeywordSuggestionItem(int type, String suggestionKeyword) {
		this.type = type;
		this.suggestionKeyword = suggestionKeyword;
	}
}
