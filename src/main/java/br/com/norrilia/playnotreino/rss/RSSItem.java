package br.com.norrilia.playnotreino.rss;

/**
 * One feed entry as UtilBlog stores it; every field starts empty, so a missing element is stored as "".
 */
public class RSSItem {

	/**
	 * Fields start as "" so the getters can be used without null checks. A setter passed null
	 * still stores null.
	 */
	private String title = "";
	private String link = "";
	private String description = "";
	private String content = "";
	private String date = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
