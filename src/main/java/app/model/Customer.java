package app.model;

/**
 * The logged-in cafe's session record, one member for each column of the session table; the
 * constructor sets every string to empty and every number to 0, so getters return null only after a
 * setter is given null.
 */
public class Customer {

    private String username;
    private String address;
    private int userId;
    private int cafeId;
    private String countryCode;
    private String phone;
    private String lastLoginDateTime;
    private String fcmToken;
    private int countryId;
    private String countryName;
    private String cafeName;
    private String email;
    private String imgUrl;
    private boolean loggedIn;

    /**
     * setEnabled and setLoggedIn both write the same flag, so isLoggedIn reflects whichever ran
     * last.
     */
    public void setEnabled(boolean enabled) {
        this.loggedIn = enabled;

    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(int userId) {
        this.userId= userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public String getAddress() {
        return this.address;
    }

    public int getCafeId() {
        return this.cafeId;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public int getCountryId() {
        return this.countryId;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public String getCafeName() {
        return this.cafeName;
    }

    public String getPhone() { return this.phone; }

    public String getLastLoginDateTime() {
        return this.lastLoginDateTime;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFcmToken() {
        return this.fcmToken;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUsername() {
        return this.username;
    }

    public void setAddress(String address) { this.address = address; }

    public void setCafeId(int cafeId) { this.cafeId = cafeId; }

    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    /**
     * No range check; negative ids are stored as given.
     */
    public void setCountryId(int countryId) { this.countryId = countryId; }

    public void setCountryName(String countryName) { this.countryName = countryName; }

    public void setCafeName(String cafeName) { this.cafeName = cafeName; }

    public void setLastLoginDateTime(String lastLoginDateTime) { this.lastLoginDateTime = lastLoginDateTime; }

    public void setEmail(String email) { this.email = email; }

    public void setFcmToken(String fcmToken) { this.fcmToken = fcmToken; }

    public void setTier(int loyaltyTier) { }

    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }

    public void setLoggedIn(boolean loggedIn) { this.loggedIn = loggedIn; }

    public Customer(){

        // A new record starts logged out until setEnabled or setLoggedIn sets true.
        loggedIn = false;
        cafeId = 0;
        userId = 0;
        lastLoginDateTime="";
        fcmToken="";
        countryId=0;
        countryName="";
        address="";
        email="";
        cafeName="";
        username="";
        imgUrl="";
        phone="";
        countryCode="";
    }
}
