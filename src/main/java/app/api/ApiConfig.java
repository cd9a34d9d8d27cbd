/*
 * Builds the service, venue image and menu item image URLs from one host, so one property moves
 * every address together.
 */
package app.api;

public class ApiConfig {
    // The JVM property easycafe.server, when set, replaces the host written here.
    private static final String HOST = System.getProperty("easycafe.server", "http://www.menu-host.example/");
    private String baseUrl = HOST + "Service.asmx/";
    public static String cafeImagesUrl = HOST + "VenueImages/";
    public static String menuItemsImagesUrl = HOST + "MenuItemsImages/";

    // Instantiated by ApiClient, which reads baseUrl in getApiClient()

    public String getBaseUrl(){
        return this.baseUrl;
    }

    /**
     * Changes only this instance's baseUrl; a client ApiClient has already built keeps the URL it
     * started with.
     */
    public void appendToBaseUrl (String append_to_baseurl){
        this.baseUrl += append_to_baseurl;
    }

}
