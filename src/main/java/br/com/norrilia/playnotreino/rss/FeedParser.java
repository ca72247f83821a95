/*
 * Contract for parsers that turn a feed into a list of RSSItem entries.
 */
package br.com.norrilia.playnotreino.rss;

import java.util.List;

public interface FeedParser {

	public List<RSSItem> parse();
}
