package app.api;

public class ApiConfig {
    private String baseUrl = "http://www.menu-host.example/Service.asmx/";
    public static String cafeImagesUrl = "http://www.menu-host.example/VenueImages/";
    public static String menuItemsImagesUrl = "http://www.menu-host.example/MenuItemsImages/";

    // Instantiated by ApiClient, which reads baseUrl in getApiClient()

    public String getBaseUrl(){
        return this.baseUrl;
    }

    public void appendToBaseUrl (String append_to_baseurl){
        this.baseUrl += append_to_baseurl;
    }

}
