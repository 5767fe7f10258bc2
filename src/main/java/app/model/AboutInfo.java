/*
 * Holds the about details as strings that are set once in the constructor and read through
 * getters. The about task builds it from the server reply.
 */
package app.model;

/**
 * The app's about details as the server gives them; content is HTML.
 */
public class AboutInfo {

    /**
     * The about task fills these from app_name, app_logo, app_version, app_company, app_contact,
     * app_email, app_website and app_description, in that order.
     */
    private final String appName, logoName, appVersion, company, contact, email, website, content;

    public AboutInfo(String appName, String logoName, String appVersion, String company, String contact,
                     String email, String website, String content) {
        this.appName = appName;
        this.logoName = logoName;
        this.appVersion = appVersion;
        this.company = company;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.content = content;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogoName() {
        return logoName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCompany() {
        return company;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getContent() {
        return content;
    }
}
