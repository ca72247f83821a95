/*
 * Plain holder for one blog entry: every field is package-private and set through setters with no
 * checks, so a fresh Blog has null strings and id 0.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Blog feed item read from the FeedBlog table; descricao holds HTML.
 */
public class Blog {

    int id;
    String data;
    String titulo;
    String descricao;
    String conteudo;
    String link;

    public Blog() {
    }

    /**
     * id has a setter but no getter, so outside this package it can be written and not read.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getConteudo() {
        return conteudo;
    }

    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
