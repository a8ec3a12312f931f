/*
 * Lists display names for a grammar's tokens, with bracketed names for special tokens and quoted
 * text for keywords and symbols.
 */
package unnamed;

public interface TokenSource {
	/**
	 * Fifty entries, from end of file at index 0 to the error token at index 49.
	 */
	public static final String
	 []TOKEN_IMAGES ={
		 "<EOF>", 
		 "<WS>", 
		 "<COMMENT>",
		 "\"body\"",
		 "\"process\"",
		 "\"local\"",
		 "\"external\"",
		 "\"int\"",
		 "\"chan\"",
		 "\"clock\"",
		 "\"const\"",
		 "\"urgent\"",
		 "\"init\"",
		 "\"state\"",
		 "\"trans\"",
		 "\"commit\"",
		 "\"guard\"",
		 "\"sync\"",
		 "\"assign\"",
		 "\"system\"",
		 "\"import\"",
		 "\"from\"",
		 "\":=\"",
		 "\"<\"",
		 "\"<=\"",
		 "\"(\"",
		 "\")\"",
		 "\"?\"",
		 "\"!\"",
		 "\",\"",
		 "\";\"",
		 "\"{\"",
		 "\"}\"",
		 "\"/\"",
		 "\".\"",
		 "\"=\"",
		 "\"[\"",
		 "\"]\"",
		 "\"+\"",
		 "\"*\"",
		 "\"-\"",
		 "\"->\"",
		 "\":\"",
		 "\"!=\"",
		 "\"==\"",
		 "\">=\"",
		 "\">\"",
		 "<ID>",
		 "<NAT>",
		 "<ERROR>"
};

}
