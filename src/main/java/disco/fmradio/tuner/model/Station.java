package disco.fmradio.tuner.model;

import java.util.Objects;

/**
 * One station of the list. The XML attributes land as: name to callSign, region to logoUrl, img
 * to website (the art URL) and url to description (the stream URL). Gson stores it as JSON.
 */
public class Station {
    public String callSign;
    public String genre;
    public String logoUrl;
    private String website;
    private String description;

    public String getCallSign() {
        return callSign;
    }

    public void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The player's first line: the region. */
    public String getArtist() {
        return logoUrl;
    }

    /** The player's second line: the genre. */
    public String getAlbum() {
        return genre;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Station)) return false;
        Station other = (Station) o;
        return Objects.equals(callSign, other.callSign) && Objects.equals(genre, other.genre)
                && Objects.equals(logoUrl, other.logoUrl) && Objects.equals(website, other.website)
                && Objects.equals(description, other.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(callSign, genre, logoUrl, website, description);
    }
}
