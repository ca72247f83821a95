/*
 * Describes one video for a list: title, thumbnail, channel name, view count, date and duration,
 * all kept as display-ready strings, plus the video id and a local int id.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Video of the trainer's YouTube channel; videoID is the YouTube id.
 */
public class YoutubeVideo {

    /**
     * The int id has only a setter, so it can be stored but not read back through this class.
     */
    int id;
    String titulo;
    String thumbnail;
    String nomecanal;
    /**
     * View count, date and duration are strings, so sorting by them numerically or by time needs
     * parsing first.
     */
    String vizualizacao;
    String data;
    String duracao;
    String videoID;

    public YoutubeVideo() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getNomecanal() {
        return nomecanal;
    }

    public void setNomecanal(String nomecanal) {
        this.nomecanal = nomecanal;
    }

    public String getVizualizacao() {
        return vizualizacao;
    }

    public void setVizualizacao(String vizualizacao) {
        this.vizualizacao = vizualizacao;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDuracao() {
        return duracao;
    }

    public void setDuracao(String duracao) {
        this.duracao = duracao;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }
}
