/*
 * Holds the table name and column names for stored blog feed entries, so database and cursor code
 * use one spelling; "_id" is the key column name Android cursor adapters expect.
 */
package br.com.norrilia.playnotreino.adapter;

public class BlogDBAdapter {

    protected static final String TAG = "ArquivoDBAdapter";

    public static final String TABLE = "FeedBlog";

    public static final String BLOG_FEED_ID = "_id";
    public static final String BLOG_FEED_TITULO = "blog_titulo";
    public static final String BLOG_FEED_DESCRICAO = "blog_descricao";
    public static final String BLOG_FEED_CONTEUDO = "blog_conteudo";
    public static final String BLOG_FEED_DATA = "blog_data";
    public static final String BLOG_FEED_LINK = "blog_link";
}
