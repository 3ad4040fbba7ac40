/*
 * No constructor or setter fills these fields here, so every getter returns null unless the fields
 * are set from outside.
 */
package net.melsafen.jhub.json;

/** Stand-in for the vendor billing SDK's product answer (not the SDK): the product and whether it is paid. */
public class SonContent extends SonSuccess {
    private Long articleId;
    private String type;
    private String title;
    private String producerTitle;
    private String description;
    private String shortDesc;
    private String author;
    private Long price;
    private Boolean renewable;
    private Boolean paid;

    public Long getArticleId() {
        return articleId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getProducerTitle() {
        return producerTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getAuthor() {
        return author;
    }

    public Long getPrice() {
        return price;
    }

    public Boolean getRenewable() {
        return renewable;
    }

    public Boolean getPaid() {
        return paid;
    }
}
