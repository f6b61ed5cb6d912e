/*
 * Mutable holder for one app-list entry: name, logo, link and banner strings, each with a getter
 * and setter that store and return the value as given, with no checks, so a field may be null.
 */
package allvideo.downloaderapp.statussaver2021.ad_moreappads;

/**
 * One app of the app list.
 */
public class appdeta {
    private String appname;
    private String logo;
    private String applink;
    private String banner;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getApplink() {
        return applink;
    }

    public void setApplink(String applink) {
        this.applink = applink;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
