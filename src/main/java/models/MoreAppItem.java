/*
 * Mutable holder filled through its setters. MoreAppsAdapter reads back the name and the link for
 * each cell.
 */
package models;

/**
 * One app of the more-apps list.
 */
public class MoreAppItem {
    private String name;
    private String link;
    private String packName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }
}
