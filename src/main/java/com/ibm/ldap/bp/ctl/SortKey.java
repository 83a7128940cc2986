package com.ibm.ldap.bp.ctl;

/**
 * One key of a SortedResultsControl: the attribute to sort on, the order, and an optional
 * matching rule (null for the attribute's own ordering).
 */
public class SortKey {

	private String attribute;

	private boolean ascending;

	private String matchingRule;

	public SortKey(String attribute, boolean ascending, String matchingRule) {
		this.attribute = attribute;
		this.ascending = ascending;
		this.matchingRule = matchingRule;
	}

	public String getAttribute() {
		return attribute;
	}

	public boolean isAscending() {
		return ascending;
	}

	public String getMatchingRule() {
		return matchingRule;
	}
}
